/*
 * Drives an ECG12SurfaceView through the surface callbacks with a proxy SurfaceHolder whose
 * lockCanvas gives a canvas on a 600 x 300 bitmap and whose other methods return null. Live
 * threads named DrawECG12Wave are counted before, during and after, which shows how many draw
 * threads the view starts and ends.
 */
package com.fennolor.draw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * The 12-lead wave view on a surface as the platform gives it: created, changed (again on a new
 * size) and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ECG12SurfaceViewTest {

    /**
     * A speed set before the surface exists holds on it; a second surfaceChanged leaves one draw
     * thread, and none is left once the surface is destroyed.
     */
    @Test
    public void speedHoldsAndOneDrawThreadRunsUntilTheSurfaceGoes() {
        int before = drawThreads();
        ECG12SurfaceView view = new ECG12SurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 600, 300);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        view.mHolder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null);
        // Set before surfaceCreated, so the later mXScale check shows that the speed survives the
        // surface setup.
        view.setSpeed(ECG12SurfaceView.ECGSPEED_3);

        view.surfaceCreated(view.mHolder);
        view.surfaceChanged(view.mHolder, 0, 600, 300);
        view.surfaceChanged(view.mHolder, 0, 600, 300);
        int running = drawThreads();
        view.surfaceDestroyed(view.mHolder);

        // The expected scale is 50 / (0.135 × 500) = 50 / 67.5 ≈ 0.7407.
        assertEquals(50 / (0.135f * 500), view.mXScale, 1e-6);
        // One more than before: the second surfaceChanged must not add a second draw thread.
        assertEquals(before + 1, running);
        assertEquals(before, drawThreads());
    }

    /**
     * Counts every live thread in the JVM with that name, so threads left over from elsewhere are
     * already included in the before count.
     */
    private static int drawThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("DrawECG12Wave") && t.isAlive()) {
                n++;
            }
        }
        return n;
    }
}
