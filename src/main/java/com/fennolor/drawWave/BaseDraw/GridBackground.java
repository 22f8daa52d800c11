/*
 * View, not based on BaseView, that draws grid lines every 5 mm from the top-left corner and a dot
 * at every whole millimeter inside a margin. initWeight uses the current width and height to
 * create the paint and to size three coordinate arrays. drawTable refills those arrays and draws
 * them on every frame. The size comes from onSizeChanged or GetChartWH, and initWeight must have
 * run before onDraw, because the paint and arrays are null until then.
 */
package com.fennolor.drawWave.BaseDraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class GridBackground extends View {
    /**
     * A separate static copy from BaseView's field of the same name.
     */
    protected static float PX2MMUnit;  //1px = PX2MMUnit mm , 在构造函数初始化

    public Paint linePaint = null; // 画网格的线笔

    private float mScreenHeight = 0;
    private float mScreenWidth = 0;


    private float[] pts = null;  //横线坐标 float[] 类型
    private float[] ptsh = null; //竖线坐标
    private float hangw = 0;
    private float hang = 0;


    private float hangwPoint = 0;    //点数
    private float hangPoint = 0;
    private float[] arrPoint = null; //网格交叉点坐标 float[] 类型

    private int mCount = 0;  // int 类型计数
    private float mResx = 0;  //px与mm的换算值，1mm = mResx个px, 在构造函数初始化
    private float mResx5 = 0; //每个大网格像素数 等同于 px与mm的换算值 * 5

    public GridBackground(Context context) {
        super(context);
        initViewUnit(context);
    }

    public GridBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewUnit(context);

    }

    public GridBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewUnit(context);
    }

    //设置网格高宽
    public void GetChartWH(int nHeight, int nWidth) {
        this.mScreenHeight = nHeight;
        this.mScreenWidth = nWidth;

        initWeight();
    }

    public void GetChartWH(int nHeight, int nWidth, int nResx5) {
        this.mScreenHeight = nHeight;
        this.mScreenWidth = nWidth;

        this.mResx5 = nResx5;
        initWeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawTable(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        this.mScreenHeight = h;
        this.mScreenWidth = w;

        initWeight();
    }

    @SuppressLint("NewApi")
    private void initViewUnit(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        PX2MMUnit = (float) 25.4 / displayMetrics.densityDpi;
        mResx = displayMetrics.densityDpi / (float) 25.4;
    }

    protected void initWeight() {
        // Five millimeters in pixels, which is the spacing between grid lines.
        mResx5 = mResx * 5;

        linePaint = new Paint();
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(1);  //线尺

        // Number of horizontal lines: with 800 px of height at 12.6 px/mm, 800 / 12.6 / 5 + 1 ≈
        // 13.7, so the loop draws rows 0 to 13. The array holds (int)(14.7) * 4 = 56 floats,
        // exactly 14 lines.
        hangw = mScreenHeight / mResx / 5 + 1;
        hang = mScreenWidth / mResx / 5 + 1;

        // Dot rows and columns: the size less 2 mm, in millimeters.
        hangwPoint = (mScreenHeight - mResx * 2) / mResx;    //点数
        hangPoint = (mScreenWidth - mResx * 2) / mResx;

        if (null != pts)
            pts = null;
        if (null != ptsh)
            ptsh = null;
        if (null != arrPoint)
            arrPoint = null;

        mCount = 0;
        // drawLines takes four floats per line and drawPoints takes two per dot.
        arrPoint = new float[(int) (hangwPoint * 2 * hangPoint * 2)];
        pts = new float[(int) (hangw + 1) * 4];
        ptsh = new float[(int) (hang + 1) * 4];
    }

    //画点阵
    private void drawTable(Canvas canvas) {
        float w, h;
        // Reset so the dot index starts again on each frame.
        mCount = 0;
        for (w = 0; w < hangw; w++) {
            // 加入 线的坐标，左到右
            pts[(int) w * 4 + 0] = 0;
            // Row w sits w * 5 mm from the top and spans the full width.
            pts[(int) w * 4 + 1] = w * mResx5;
            pts[(int) w * 4 + 2] = mScreenWidth;
            pts[(int) w * 4 + 3] = w * mResx5;
        }
        canvas.drawLines(pts, linePaint);

        for (h = 0; h < hang; h++) //竖线
        {
            // 加入 线的坐标 ，上到下
            ptsh[(int) h * 4 + 0] = h * mResx5;
            ptsh[(int) h * 4 + 1] = 0;
            ptsh[(int) h * 4 + 2] = h * mResx5;
            ptsh[(int) h * 4 + 3] = mScreenHeight;
        }
        canvas.drawLines(ptsh, linePaint);

        // Dot size follows the stroke width, so this sets 1 px dots.
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.DKGRAY);
        for (w = 1; w < hangwPoint; w++)
            for (h = 1; h < hangPoint; h++) {
                mCount++;
                // Dots sit on whole millimeters starting 1 mm in; h gives x and w gives y.
                arrPoint[mCount * 2 + 0] = h * mResx;
                arrPoint[mCount * 2 + 1] = w * mResx;
            }
        canvas.drawPoints(arrPoint, linePaint);
    }
}
