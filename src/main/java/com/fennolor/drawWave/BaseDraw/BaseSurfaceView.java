/*
 * Plots a sweeping trace onto a SurfaceView: subclasses turn a sample index into x with getX and a
 * sample value into y with getY. addData locks only the strip that changed, repaints it with the
 * background and joins the previous point to the new one. mStartPoint and mCount carry the sweep
 * from one call to the next, and both addData and clean hold the object's monitor while they
 * change them. onSizeChanged must have run before any sample can be drawn, and surfaceCreated
 * starts the surface blank through clean.
 */
package com.fennolor.drawWave.BaseDraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface-backed sweep of one wave, the SurfaceView twin of BaseDrawWave. Each addData sample is
 * plotted at getX(mCount); only the strip from the previous point to the new one (plus the scan
 * line ahead of it) is erased and redrawn. Samples may come from any thread.
 */
public abstract class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holder whose canvas is locked once per sample; init also registers this view with it for the
     * surface callbacks.
     */
    protected SurfaceHolder mHolder;
    protected DisplayMetrics mDisplayMetrics;
    protected Paint mWavePaint;
    protected Path mPath = new Path();
    protected Rect mRect = new Rect();
    /**
     * Previous plotted point: the left edge of the next strip and the start of the next segment.
     */
    protected Point mStartPoint = new Point(0, 0);
    /**
     * Index of the next sample passed to getX; set back to 0 on a wrap and by clean.
     */
    protected int mCount = 0;
    /**
     * Stays 0 until onSizeChanged runs, so until then every sample takes the wrap branch of
     * addData and nothing is drawn.
     */
    protected int mSurfaceViewWidth;
    protected int mSurfaceViewHeight;
    /** Width in px erased ahead of the newest point. */
    protected int mScanLineWidth;
    protected int mGain = 1;
    /** px per mm */
    protected float mResx;
    /** px between two samples */
    protected float step;
    protected int mBackgroundColor = Color.WHITE;

    public BaseSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHolder = getHolder();
        mHolder.addCallback(this);
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by 25.4 mm per inch gives px per mm. At 480 dpi that is about 18.9,
        // so mScanLineWidth becomes 37 px, and at density 3 step is 6 px.
        mResx = mDisplayMetrics.densityDpi / 25.4f;
        step = 2.0f * mDisplayMetrics.density;
        mScanLineWidth = (int) (mResx * 2);
        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.STROKE);
        mWavePaint.setStrokeWidth(mDisplayMetrics.density * 2);
        mWavePaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSurfaceViewWidth = w;
        mSurfaceViewHeight = h;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        clean();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public abstract float getX(int x);

    public abstract float getY(int y);

    public void addData(int data) {
        synchronized (this) {
            // x comes from the count before the increment, so the first sample after clean or
            // after a wrap lands at getX(0).
            int x = (int) getX(mCount);
            int y = (int) getY(data);
            mCount++;
            // Past the right edge the sweep starts again at x 0.
            if (x >= mSurfaceViewWidth) {
                mCount = 0;
                mStartPoint = new Point(0, y);
                return;
            }
            // The locked strip runs from the previous x to mScanLineWidth past the new x, over the
            // full height, so clearing it also erases the previous sweep just ahead of the pen.
            // For example, a previous x of 100, a new x of 106 and a scan width of 37 give columns
            // 100 to 143.
            mRect.set(mStartPoint.x, 0, x + mScanLineWidth, mSurfaceViewHeight);
            Canvas canvas = mHolder.lockCanvas(mRect);
            // lockCanvas returns null while the surface is not available; the sample is then
            // missing on screen, but mStartPoint still advances.
            if (canvas != null) {
                drawBackground(canvas);
                // mCount is 1 for the first sample after a reset, which has no earlier point to
                // join, so only the strip is cleared.
                if (mCount > 1) {
                    mPath.reset();
                    mPath.moveTo(mStartPoint.x, mStartPoint.y);
                    mPath.lineTo(x, y);
                    canvas.drawPath(mPath, mWavePaint);
                }
                mHolder.unlockCanvasAndPost(canvas);
            }
            // Becomes the start of the next segment and the left edge of the next locked strip.
            mStartPoint = new Point(x, y);
        }
    }

    /**
     * Erases the whole trace.
     */
    public void clean() {
        synchronized (this) {
            mCount = 0;
            // Because the next sample leaves mCount at 1, no segment is ever drawn from this
            // mid-height point; it only sets the left edge of the first strip.
            mStartPoint = new Point(0, mSurfaceViewHeight / 2);
            mPath.reset();
            // Locks the whole surface, unlike the strip lock in addData.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                drawBackground(canvas);
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Paints the background over the canvas, i.e. over the locked strip.
     */
    protected void drawBackground(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }
}
