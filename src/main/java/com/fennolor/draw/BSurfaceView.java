/*
 * Passes the three usual view constructors through to BaseSurfaceView. Subclasses such as
 * SpO2SurfaceView can then be created in code or inflated from layout XML.
 */
package com.fennolor.draw;

import android.content.Context;
import android.util.AttributeSet;

import com.fennolor.drawWave.BaseDraw.BaseSurfaceView;

/**
 * Base of the wave views in this package; the drawing is BaseSurfaceView's.
 */
public abstract class BSurfaceView extends BaseSurfaceView {

    public BSurfaceView(Context context) {
        super(context);
    }

    public BSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
