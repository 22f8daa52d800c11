/*
 * Maps a sample index and value to screen coordinates for the base view's drawing.
 */
package com.fennolor.draw;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SpO2 pleth wave: samples between min and max of setScope fill the height, one step apart.
 */
public class SpO2SurfaceView extends BSurfaceView {
    /** The unit sends 7-bit samples. */
    private int mMax = 0x7f;
    private int mMin = 0;

    public SpO2SurfaceView(Context context) {
        super(context);
    }

    public SpO2SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpO2SurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScope(int max, int min) {
        mMax = max;
        mMin = min;
    }

    @Override
    public float getX(int i) {
        // Samples are spaced evenly by step, starting at x = 0.
        return i * step;
    }

    @Override
    public float getY(int wave) {
        // Linear scale with y growing downward. With height 200 and range 0..127, value 127 maps
        // to 0 at the top and 0 maps to 200. Values outside min..max fall above or below the view.
        return mSurfaceViewHeight - (float) (wave - mMin) * mSurfaceViewHeight / (mMax - mMin);
    }
}
