/*
 * Paints the whole view with a background color and, unless the grid is turned off, a 5 mm grid on
 * top of it. Vertical lines start at the left edge. Horizontal lines are spaced outward from the
 * vertical center, so one always lies on the midline. An optional blue gain marker is an I-shaped
 * bar centered on the midline that is `gain` grid cells tall. All spacing comes from BaseView's
 * mm-to-pixel conversion.
 */
package com.fennolor.drawWave.BaseDraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class BackGround extends BaseView {
    //背景颜色
    public static int mBackgroundColor = Color.WHITE;
    //网格画笔
    private Paint mGridPaint;
    private Paint mGainPaint;
    private boolean isDrawGrid = true;
    //增益
    private int gain = 2;
    private float gridHeight = 0;
    //是否绘制增益参照
    private boolean isDrawGain = false;

    public BackGround(Context context) {
        super(context);
        initPaint();
    }


    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BackGround(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setColor(Color.DKGRAY);
        // One density-independent pixel wide.
        mGridPaint.setStrokeWidth(displayMetrics.density);
        // Copies the grid paint so the gain marker keeps its anti-aliasing and width but can
        // change color on its own.
        mGainPaint = new Paint(mGridPaint);
        mGainPaint.setColor(Color.BLUE);

        // Grid step in pixels, which relies on the super constructor having set PX2MMUnit; at 160
        // dpi it is 5 / (25.4 / 160) ≈ 31.5 px.
        gridHeight = fMMgetPx(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);//填充背景色
        // The background fill above still happens when the grid is off.
        if (!isDrawGrid) return;
        //绘画5mm的网格

        for (float i = 0; i < mViewWidth; i += gridHeight) {
            canvas.drawLine(i, 0, i, mViewHeight, mGridPaint);
        }
        // Lines are drawn upward and then downward from the midline, so the midline always gets a
        // line whatever the height; the midline is drawn by both loops.
        for (float i = mViewHeight / 2.0F; i >= 0; i -= gridHeight) {
            canvas.drawLine(0, i, mViewWidth, i, mGridPaint);
        }
        for (float i = mViewHeight / 2.0F; i <= mViewHeight; i += gridHeight) {
            canvas.drawLine(0, i, mViewWidth, i, mGridPaint);
        }
        if (isDrawGain) {
            // Half the marker height: with gain 2 and a 31.5 px step the offset is 31.5, so the
            // bar spans one cell above and one cell below the midline.
            float offset = (gridHeight * gain) / 2;
            // Two ticks half a cell long at the top and bottom, joined by a vertical bar a quarter
            // cell from the left edge.
            canvas.drawLine(0, mViewHeight / 2 - offset, gridHeight / 2, mViewHeight / 2 - offset, mGainPaint);
            canvas.drawLine(0, mViewHeight / 2 + offset, gridHeight / 2, mViewHeight / 2 + offset, mGainPaint);
            canvas.drawLine(gridHeight / 4, mViewHeight / 2 - offset, gridHeight / 4, mViewHeight / 2 + offset, mGainPaint);
        }
    }

    public Paint getmGridPaint() {
        return mGridPaint;
    }

    public void setmGridPaint(Paint mGridPaint) {
        this.mGridPaint = mGridPaint;
    }

    public Paint getmGainPaint() {
        return mGainPaint;
    }

    public void setmGainPaint(Paint mGainPaint) {
        this.mGainPaint = mGainPaint;
    }

    public int getmBackgroundColor() {
        return mBackgroundColor;
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        BackGround.mBackgroundColor = mBackgroundColor;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public boolean isDrawGrid() {
        return isDrawGrid;
    }

    public void setDrawGrid(boolean drawGrid) {
        // These setters do not invalidate; the change shows on the next onDraw.
        isDrawGrid = drawGrid;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public boolean isDrawGain() {
        return isDrawGain;
    }

    public void setDrawGain(boolean drawGain) {
        isDrawGain = drawGain;
    }
}
