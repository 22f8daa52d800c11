/*
 * Lays the wave views out at 200 x 100 without a window, feeds them samples through addData and
 * reads their private mDrawBitmap by reflection to check the pixels. The second test attaches an
 * ECGView to a Robolectric activity, removes it, then runs the main looper until its queue is
 * empty.
 */
package com.fennolor.drawWave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.fennolor.drawWave.BaseDraw.BaseDrawWave;
import com.fennolor.drawWave.ECGView.ECGView;
import com.fennolor.drawWave.ECGView.ECGWaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sweeping wave views (BaseDrawWave and its ECG views) of a 200 x 100 px area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WaveViewTest {

    /**
     * A sweep high in the view, then a few samples at the baseline past the right edge: the new
     * sweep starts on a cleared view, the old trace is gone from its middle.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSweepPastTheEdgeStartsOnAClearedView() {
        // NATIVE graphics mode makes the bitmap hold real drawn pixels, which getPixel needs. Only
        // ECGWaveView has its sample rate and AD value set; ECGView keeps its own settings.
        ECGWaveView ecg = new ECGWaveView(RuntimeEnvironment.getApplication());
        ecg.setSampleRate(500);
        ecg.setAdValue(100);
        ECGView plain = new ECGView(RuntimeEnvironment.getApplication());
        for (BaseDrawWave view : new BaseDrawWave[]{ecg, plain}) {
            view.layout(0, 0, 200, 100);
            // The row where sample 2348 is drawn; the later samples of 2048 lie on a different
            // row.
            int y = (int) view.getY(2348);
            int samples = 0;
            // Stops at the first sample whose x reaches 200, so the trace spans the full width.
            while (view.getX(samples) < 200) {
                view.addData(2348);
                samples++;
            }
            Bitmap drawn = ReflectionHelpers.getField(view, "mDrawBitmap");
            // Column 150 is mid-sweep, so the trace must be on that row.
            assertNotEquals(Color.TRANSPARENT, drawn.getPixel(150, y));
            for (int i = 0; i < 5; i++) {
                view.addData(2048);
            }
            // Five baseline samples past the edge start the new sweep; the class name in the
            // message shows which view failed.
            assertEquals(view.getClass().getSimpleName(), Color.TRANSPARENT, drawn.getPixel(150, y));
        }
    }

    /** Once taken out of its window the view leaves nothing on the main thread's queue. */
    @Test
    public void aDetachedViewLeavesTheQueue() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ECGView view = new ECGView(screen.get());
        screen.get().setContentView(view);
        ((ViewGroup) view.getParent()).removeView(view);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 100 tasks, so a view that keeps posting ends the loop and the idle check then
        // fails.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }

        assertTrue(looper.isIdle());
        // Tears down the activity created by setup.
        screen.pause().stop().destroy();
    }
}
