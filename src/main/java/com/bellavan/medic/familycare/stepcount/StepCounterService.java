/*
 * onCreate raises FLAG, creates a StepDetector and registers it for accelerometer events at the
 * game rate; onDestroy lowers FLAG and unregisters it. onBind returns null, so the service can
 * only be started, not bound.
 */
package com.bellavan.medic.familycare.stepcount;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps while it runs: it listens to the accelerometer with a StepDetector. FLAG tells
 * StepCounterActivity's worker thread that counting is on.
 */
public class StepCounterService extends Service {
    /**
     * True from onCreate until onDestroy of the running service.
     */
    public static boolean FLAG = false;

    private SensorManager mSensorManager;
    private StepDetector mStepDetector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FLAG = true;
        mStepDetector = new StepDetector();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_GAME gives frequent samples, fast enough to catch the brief peaks and dips
        // StepDetector compares against its thresholds.
        mSensorManager.registerListener(mStepDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLAG = false;
        // Unregistering stops the detector, so CURRENT_SETP keeps its last value.
        mSensorManager.unregisterListener(mStepDetector);
    }
}
