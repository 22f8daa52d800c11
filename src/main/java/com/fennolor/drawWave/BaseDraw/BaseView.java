/*
 * View base class that keeps the display metrics, the view's current size, and millimeter/pixel
 * factors worked out from the screen's densityDpi. Static helpers convert between the two units.
 */
package com.fennolor.drawWave.BaseDraw;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public  class BaseView extends View {
    protected final static String TAG = "BaseView";
    protected DisplayMetrics displayMetrics;
    protected int mViewWidth;
    protected int mViewHeight;
    /**
     * For example, at 320 dpi this is 320 / 25.4 ≈ 12.6 px per mm.
     */
    protected float mResx = 0;  //px与mm的换算值，1mm = mResx个px, 在构造函数初始化

    /**
     * Static, so it is shared by all BaseViews and rewritten by each constructor.
     */
    protected static float PX2MMUnit;  //1px = PX2MMUnit mm , 在构造函数初始化

    public BaseView(Context context) {
        super(context);
        initView(context);
    }


    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so subclasses can lay out their drawing.
        this.mViewWidth = w;
        this.mViewHeight = h;
    }

    private void initView(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        PX2MMUnit = (float) 25.4 / displayMetrics.densityDpi;
        mResx = displayMetrics.densityDpi / (float) 25.4;
    }


    /**
     * Needs a BaseView to have been constructed first; until then PX2MMUnit is 0 and the result is
     * infinite.
     */
    public static float fMMgetPx(float fMM) {
        return fMM / PX2MMUnit;
    }

    public static float fPXgetMM(int iPx) {
        return iPx * PX2MMUnit;
    }
}
