/*
 * Works out each sample's magnitude and counts one step when it rises above HIGH while armed; that
 * disarms counting until a sample falls below LOW. Magnitudes between the two thresholds change
 * nothing. The count lives in the static CURRENT_SETP.
 */
package com.bellavan.medic.familycare.stepcount;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer: a step is a swing of the acceleration's magnitude above
 * HIGH after it has dropped below LOW (m/s², around gravity's 9.8), so the shaking of one step
 * is not counted twice. StepCounterActivity reads and resets the count.
 */
public class StepDetector implements SensorEventListener {
    /**
     * Static, so the count is shared by all detectors and outlives the service.
     */
    public static int CURRENT_SETP = 0;

    private static final float HIGH = 11.5f;
    private static final float LOW = 8.5f;
    /**
     * Starts armed so the first peak counts. For example, magnitudes 9.8, 12.0, 11.8, 8.0, 12.3
     * give two steps: 12.0 counts and disarms, 11.8 is ignored, 8.0 re-arms and 12.3 counts.
     */
    private boolean down = true;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores events from any sensor other than the accelerometer.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (down && magnitude > HIGH) {
            CURRENT_SETP++;
            down = false;
        } else if (magnitude < LOW) {
            down = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
