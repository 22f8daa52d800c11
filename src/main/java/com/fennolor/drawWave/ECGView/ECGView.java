/*
 * Draws a dark green trace. Its x is the sample index times a density-scaled step, and its y maps
 * raw values in a 0 to 4096 range onto the view height, inverted so that larger values sit higher.
 */
package com.fennolor.drawWave.ECGView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.fennolor.drawWave.BaseDraw.BaseDrawWave;

public class ECGView extends BaseDrawWave {

    public ECGView(Context context) {
        super(context);
        setWavePaint();
    }

    public ECGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWavePaint();
    }

    public ECGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWavePaint();
    }

    private void setWavePaint() {
        wavePaint.setColor(Color.rgb(0, 100, 0));
    }

    public void setWavePaint(int color) {
        wavePaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each sample advances two density-independent pixels, and gain goes back to 1 whenever
        // the size changes.
        step = displayMetrics.density * 2.0F;
        gain = 1;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public float getY(int y) {
        // 以2048为基线放大增益后映射到0~4096的显示范围
        y -= 2048;
        y *= gain;
        y += 2048;

        // Example: with height 800 and gain 2, input 3072 becomes 4096 and maps to 0, the top
        // edge, while 2048 maps to 400 at any gain.
        return mViewHeight - y * mViewHeight / 4096;
    }

    @Override
    public float getX(int x) {
        return x * step;
    }
}
