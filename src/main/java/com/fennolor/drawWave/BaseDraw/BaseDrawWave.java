/*
 * Abstract view that plots a stream of samples as a sweeping trace on an offscreen bitmap. Each
 * call to addData maps the sample index and value through the subclass's getX and getY. It draws a
 * segment from the previous point and erases a narrow scan gap just ahead of the pen. When x
 * reaches the view width, the bitmap is cleared and the sweep restarts at the left edge. While the
 * view is attached, a self-reposting runnable keeps invalidating it, and onDraw copies the bitmap
 * to the screen. onSizeChanged must run before addData or clean, because that is where mCanvas is
 * created.
 */
package com.fennolor.drawWave.BaseDraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 绘制波形的基类
 */
public abstract class BaseDrawWave extends BaseView {
    public Paint wavePaint;//波画笔
    /**
     * A radius of 20 px rounds the corners of stroked paths.
     */
    protected CornerPathEffect cornerPathEffect = new CornerPathEffect(20);
    protected Paint scanPaint;//扫描的画笔
    private Bitmap mDrawBitmap;
    protected Canvas mCanvas;
    protected float step = 0;
    /**
     * Emptied by clean; addData does not use it.
     */
    protected ArrayList<Integer> drawDataList = new ArrayList<>();
    protected int gain = 2;
    /**
     * Last plotted point, where the next segment starts; it begins at (0, 0).
     */
    private PointF p = new PointF();
    protected Path mPath = new Path();
    /**
     * Sample index passed to getX; it resets to 0 on every wrap.
     */
    private int count = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    // Reposts itself each run, so the view is invalidated on every pass of this thread's message
    // queue while it is attached to a window.
    private Runnable mInvalidate = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
            mHandler.post(this);
        }
    };

    public BaseDrawWave(Context context) {
        super(context);
        init(context);
    }

    public BaseDrawWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseDrawWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setColor(Color.RED);
        wavePaint.setStrokeWidth(displayMetrics.density * 2);
        wavePaint.setPathEffect(cornerPathEffect);
        scanPaint = new Paint();
        // DST_OUT with this opaque paint makes the pixels it covers transparent, so whatever is
        // behind the view shows through.
        scanPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//清除画笔
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.post(mInvalidate);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Taken off the queue, which would otherwise hold the view and its context for good.
        mHandler.removeCallbacks(mInvalidate);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap is made on each size change, so any trace already drawn is dropped; super
        // has already stored the new width and height.
        mDrawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mDrawBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint's alpha also applies when the bitmap is copied.
        canvas.drawBitmap(mDrawBitmap, 0, 0, wavePaint);//将bitmap画布的内容画到画布上
    }

    public void addData(int data) {
        // Both coordinates are truncated to whole pixels.
        int x = (int) getX(count);
        int y = (int) getY(data);
        count++;
        if (x < mViewWidth) {
            //绘制bitmap内部
            mPath.reset();
            mPath.moveTo(p.x, p.y);
            // With the control point at the midpoint of the chord, each quadratic segment is a
            // straight line.
            mPath.quadTo((p.x + x) / 2, (p.y + y) / 2, x, y);
            mCanvas.drawPath(mPath, wavePaint);
        } else {
            // Wrap case, for example getX(count) = 2 * count on a 400 px view: sample 200 gives x
            // = 400. No segment is drawn, the bitmap is cleared, and that sample's y becomes the
            // start point at x = 0.
            count = 0;
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//绘制背景色
            mCanvas.drawRect(0, 0, 20, mViewWidth, scanPaint);//不用重置画布
            x = 0;
        }
        //绘制扫描线
        mCanvas.drawRect(x + 5, 0, x + 10, mViewHeight, scanPaint);
        // Saved as the start of the next segment.
        p.x = x;
        p.y = y;
    }

    public abstract float getX(int x);
    public abstract float getY(int y);

    public Paint getWavePaint() {
        return wavePaint;
    }

    public void setWavePaint(Paint wavePaint) {
        this.wavePaint = wavePaint;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    /**
     * Puts the pen back at the origin and erases the bitmap; CLEAR mode ignores the color, so
     * every pixel becomes transparent.
     */
    public void clean(){
        p.x=0.00f;
        p.y=0.00f;
        count=0;
        mPath.reset();
        mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        drawDataList.clear();
    }
}
