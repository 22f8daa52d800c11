/*
 * Plots one sweeping channel into the inherited mCanvas. addData clamps each sample, maps it with
 * getX and getY, and skips same-column samples that add nothing. It then draws a segment from
 * startPoint to the kept point and a scan bar just to its right. When x passes the view width the
 * canvas is wiped and the sweep restarts at the left. count, flag, startPoint and the history
 * persist between calls; clean resets them and clears the canvas.
 */
package com.fennolor.drawWave.ECGView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.fennolor.drawWave.BaseDraw.BaseDrawWave;

public class ECGWaveView extends BaseDrawWave {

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
    /**
     * After the first sample, addData moves this to each new sample's position, skipped ones
     * included, so each segment starts at the previous sample.
     */
    private Point startPoint = new Point(0,0);
    private double dval;
    /**临时变量的总个数*/
    private int flag;
    /**临时点*/
    private Point nextPoint;

    int reptcnt;
    /**
     * Sample index along the current sweep; it restarts at 0 when x passes the view width.
     */
    int count=0;

    public ECGWaveView(Context context) {

        super(context);
        setWavePaint();
    }

    public ECGWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWavePaint();
    }

    public ECGWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWavePaint();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setWavePaint();
    }

    private void setWavePaint() {
        wavePaint.setColor(Color.rgb(0, 100, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public float getY(int y) {
        // Deviation from baseValue in adValue steps, times mResx and gain, measured up from
        // mid-height; e.g. adValue 200, mResx 6, gain 2 and height 600 put baseValue + 100 at 294.
        float mY = (float) (y - baseValue) / adValue * mResx * gain;
        return mViewHeight/2-mY;
    }

    @Override
    public float getX(int x) {
        // Seconds since the sweep began times ecgSpeed times mResx; sample 100 at 250 Hz, speed 25
        // and mResx 6 gives 60 px.
        float mX = (float) x / sampleRate * ecgSpeed * mResx;
        return mX;
    }

    public void setSpeed(float ecgSpeed) {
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
        if (sampleValue > baseValue + (adValue * 10)) {
            sampleValue = baseValue + (adValue * 10);
        }
        if (sampleValue < baseValue - (adValue * 10)) {
            sampleValue = baseValue - (adValue * 10);
        }
        //新点的x值
        int newPointXOff = (int) getX(count);
        //新点的y值
        int newPointYVal = (int) getY(sampleValue);
        count++;
        if (newPointYVal > mViewHeight) {
            newPointYVal = mViewHeight;
        }
        if (newPointYVal <= 0) {
            newPointYVal = 0;
        }
        nextPoint = null;
        /******************************判断平线逻辑********************************/
        if (flag != 0) {
            // A new pixel column, or the second sample after clean, is kept and pushed into the
            // two-point history.
            if (newPointXOff != oldPointXOff || flag == 1) {
                nextPoint = new Point(newPointXOff, newPointYVal);
                oldPointY2 = oldPointY1;
                oldPointY1 = nextPoint;
                oldPointXOff = newPointXOff;
                flag++;
            } else {
                // Same column: values between the last two kept y values, in either order, are
                // skipped; only values outside that range extend the history.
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
            // Segments start from the third sample.
            if (count > 2) {
                if (newPointXOff < mViewWidth) {
                    if (startPoint != null && nextPoint != null) {
                        // 根据起始点和终点获取一个路径 再绘制
                        mPath.reset();
                        mPath.moveTo(startPoint.x, startPoint.y);
                        // A quadratic with its control point at the midpoint of its ends draws a
                        // straight line.
                        mPath.quadTo((startPoint.x + nextPoint.x) / 2.0f, (startPoint.y + nextPoint.y) / 2.0f, nextPoint.x, nextPoint.y);
                        mCanvas.drawPath(mPath,wavePaint);
                    }
                } else {
                    // Wrap: x returns to 0, and CLEAR mode wipes the whole canvas to transparent
                    // before a scan bar is drawn at the left.
                    count = 0;
                    newPointXOff = 0;
                    //清除原来的线
                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    //绘制移动线
                    mCanvas.drawRect(0, 0, 20, mViewWidth, scanPaint);
                }
            }
            // Scan bar 5 px wide, starting 5 px right of the newest point, drawn for every sample
            // after the first.
            mCanvas.drawRect(newPointXOff + 5, 0, newPointXOff + 10, mViewHeight, scanPaint);
            startPoint.x = newPointXOff;
            startPoint.y = newPointYVal;
        } else {
            // The first sample after clean only seeds the history; startPoint is not moved and
            // nothing is drawn.
            oldPointY1.x = newPointXOff;
            oldPointY1.y = newPointYVal;
            oldPointXOff = newPointXOff;
            flag++;
            nextPoint = new Point(newPointXOff, newPointYVal);
        }

    }




    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
    @Override
    public void setGain(int gain) {
        super.setGain(gain);
    }

    @Override
    public void clean() {
        startPoint.x = 0;
        startPoint.y = 0;
        reptcnt = 0;
        oldPointXOff = 0;
        count = 0;
        // With flag at 0 the next sample re-seeds the history, and startPoint restarts at (0, 0).
        flag = 0;
        // CLEAR mode ignores the color, so the canvas becomes fully transparent.
        mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        drawDataList.clear();
    }


}
