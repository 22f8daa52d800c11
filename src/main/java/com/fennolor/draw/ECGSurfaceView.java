/*
 * Single-trace ECG view built on BSurfaceView. It sets a dark green wave paint and supplies the
 * coordinate mappings: x is the sample index times a density-scaled step, and y maps the 0 to 4096
 * range so that larger values sit higher.
 */
package com.fennolor.draw;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class ECGSurfaceView extends BSurfaceView {

	private float zoom;

	public ECGSurfaceView(Context context) {
		super(context);
		setWavePaint();
	}

	public ECGSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWavePaint();
	}

	public ECGSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWavePaint();
	}

	private void setWavePaint() {
		this.mWavePaint.setColor(Color.rgb(0, 100, 0));
	}
	
	public void setWavePaint(int color) {
		this.mWavePaint.setColor(color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each resize resets step to 2 dp and the gain to 1, overriding any earlier setStep.
		step = 2.0f * mDisplayMetrics.density;
		mGain = 1;
		zoom = this.mSurfaceViewHeight / 416.0f;
	}
	
	public void setStep(int step){
		this.step = step;
	}

	@Override
	public float getX(int i) {
		return i * this.step;
	}

	@Override
	public float getY(int wave) {
		// The gain stretches values about mid-scale 2048. For example, with gain 1 and height 400,
		// 3072 maps to 400 - 3072*400/4096 = 100.
		wave = (wave - 2048) * mGain + 2048;
		return mSurfaceViewHeight - wave * mSurfaceViewHeight / 4096;
	}
	
	public void setZoom(float z){
		this.zoom = this.mSurfaceViewHeight/z;
	}

}
