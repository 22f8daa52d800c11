/*
 * Plots one channel on a SurfaceView as a sweeping trace. addData clamps each sample, maps its
 * index and value with getX and getY, and skips same-column samples that add nothing visible. It
 * then locks and repaints only the strip between the previous point and the new one. The counter,
 * the last drawn point and a two-point history persist between calls, and clean resets them.
 * sampleRate and adValue start at 0 and are divisors, so both must be set before data arrives.
 */
package com.fennolor.drawWave.ECGView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;

import com.fennolor.drawWave.BaseDraw.BaseSurfaceView;

public class ECGWaveSurfaceView extends BaseSurfaceView {

    public static final float ECGSPEED_0 = 25 / 4f;
    public static final float ECGSPEED_1 = 25 / 2f;
    public static final float ECGSPEED_2 = 25f;
    public static final float ECGSPEED_3 = 50f;

    /**走纸速度*/
    private float ecgSpeed = ECGSPEED_2;

    /**采样率*/
    private int sampleRate = 0;

    /**基线值*/
    private int baseValue=2048;

    /* 通道数量 */
    private int channelNum = 0;

    /* AD 值，即10mV对用的AD值 */
    private int adValue = 0;

    /** 前一个点的X轴偏移位置  */
    private int oldPointXOff=0;
    /*** 临时变量 */
    private Point oldPointY1=new Point(0,0);
    /*** 临时变量1 */
    private Point oldPointY2=new Point(0,0);

    /**临时变量的总个数*/
    private int flag;
    /**临时点*/
    private Point nextPoint;
    /**
     * Counts samples dropped by the same-column test; clean resets it.
     */
    int reptcnt;


    public ECGWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECGWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ECGWaveSurfaceView(Context context) {
        super(context);
    }


    @Override
    public float getY(int y) {
        // Deviation from baseValue in adValue steps, scaled by mResx and mGain and measured up
        // from mid-height; e.g. adValue 200, mResx 6, gain 1 and height 600 put 2448 at 300 - 12 =
        // 288.
        float mY = (float) (y - baseValue) / adValue * mResx * mGain;
        return mSurfaceViewHeight/2-mY;
    }

    @Override
    public float getX(int x) {
        // Index over sampleRate gives seconds, then speed and mResx scale it; at 500 Hz, speed 25
        // and mResx 6, sample 100 lands at 30 px.
        float mX = (float) x / sampleRate * ecgSpeed * mResx;
        return mX;
    }

    public void setSpeed(float ecgSpeed) {
        // Restarts the sweep, since existing points used the old horizontal scale.
        clean();
        this.ecgSpeed = ecgSpeed;
    }

    public float getEcgSpeed() {
        return ecgSpeed;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public int getAdValue() {
        return adValue;
    }

    public void setAdValue(int adValue) {
        this.adValue = adValue;
    }

    @Override
    public void addData(int sampleValue) {
        // Serialises addData calls on this view, so the counter, history and mStartPoint change as
        // one step per sample.
        synchronized (this) {
            // Clamps to ten adValue steps either side of the baseline.
            if (sampleValue > baseValue + (adValue * 10)) {
                sampleValue = baseValue + (adValue * 10);
            }
            if (sampleValue < baseValue - (adValue * 10)) {
                sampleValue = baseValue - (adValue * 10);
            }
            //新点的x值
            int newPointXOff = (int) getX(mCount);
            //新点的y值
            int newPointYVal = (int) getY(sampleValue);
            mCount++;
            if (newPointYVal > mSurfaceViewHeight) {
                newPointYVal = mSurfaceViewHeight;
            }
            if (newPointYVal <= 0) {
                newPointYVal = 0;
            }
            nextPoint = null;
            /******************************判断平线逻辑********************************/
            if (flag != 0) {
                // A new pixel column, or the second sample after clean, is always kept and becomes
                // the newest entry of the two-point history.
                if (newPointXOff != oldPointXOff || flag == 1) {
                    nextPoint = new Point(newPointXOff, newPointYVal);
                    oldPointY2 = oldPointY1;
                    oldPointY1 = nextPoint;
                    oldPointXOff = newPointXOff;
                    flag++;
                } else {
                    // Same column: a value between the last two kept y values, in either order, is
                    // skipped and leaves nextPoint null.
                    if (oldPointY2.y <= newPointYVal && newPointYVal <= oldPointY1.y) {//中间线不画,即平线就去掉多余的点
                        nextPoint = null;
                        reptcnt++;
                    } else {
                        if (oldPointY2.y >= newPointYVal && oldPointY1.y <= newPointYVal) {
                            nextPoint = null;
                            reptcnt++;
                        } else {
                            //历史数据
                            nextPoint = new Point(newPointXOff, newPointYVal);
                            oldPointY2 = oldPointY1;
                            oldPointY1 = nextPoint;
                            oldPointXOff = newPointXOff;
                        }
                    }
                }
                // Drawing starts once mCount exceeds 2; an unchanged x would be a zero-width
                // strip, so nothing is drawn and mStartPoint is kept.
                if (mCount > 2) {
                    if (mStartPoint.x==newPointXOff) {
                        return;
                    }

                    // 先画出轮廓
                    mRect.set(mStartPoint.x, 0, newPointXOff + mScanLineWidth, mSurfaceViewHeight);
                    // Only the strip from the last point to the new one plus the scan line width
                    // is locked, and drawBackground repaints it before the new segment goes on.
                    Canvas canvas = mHolder.lockCanvas(mRect);

                    if (canvas == null) {
                        return; // 放到后台,或未固定

                    }
                    drawBackground(canvas);

                    if (newPointXOff < mSurfaceViewWidth) {
                        if (mStartPoint != null && nextPoint != null) {
                            // 根据起始点和终点获取一个路径 再绘制
                            mPath.reset();
                            mPath.moveTo(mStartPoint.x, mStartPoint.y);
                            // With the control point at the midpoint of the ends, this quadratic
                            // draws a straight segment.
                            mPath.quadTo((mStartPoint.x + nextPoint.x) / 2.0f, (mStartPoint.y + nextPoint.y) / 2.0f, nextPoint.x, nextPoint.y);
                            canvas.drawPath(mPath, mWavePaint);
                        }
                    } else {
                        // Past the right edge the counter restarts, so the next sample maps back
                        // to x = 0.
                        mCount = 0;

                    }
                    mHolder.unlockCanvasAndPost(canvas); // 将该线程的数据显示出来

                }
                // A skipped sample leaves mStartPoint on the last kept point.
                if (mStartPoint != null && nextPoint != null) {
                    mStartPoint = nextPoint;
                }
            } else {
                // The first sample after clean only seeds the history; nothing is drawn for it.
                oldPointY1.x = newPointXOff;
                oldPointY1.y = newPointYVal;
                oldPointXOff = newPointXOff;
                flag++;
                nextPoint = new Point(newPointXOff, newPointYVal);
            }
        }

    }

    @Override
    public void clean() {
        super.clean();
        reptcnt = 0;
        oldPointXOff = 0;
        // With flag at 0, the next sample re-seeds the history instead of being compared with
        // stale points.
        flag = 0;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
