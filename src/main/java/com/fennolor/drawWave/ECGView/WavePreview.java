/*
 * Draws twelve channels into an off-screen bitmap, which onDraw copies to the screen with lead
 * labels on top in one or two columns. Callers set adValue and sampleRate with setBasePram, then
 * pass each sample to prepareLine with its channel index. The channel's sample count gives x, the
 * distance from the baseline gives y, and a segment joins the new point to the channel's previous
 * one. ChartHW and ClearDraw derive row spacing and sweep length from the screen size and columns;
 * ClearDraw also resets counters and points and erases the buffer.
 */
package com.fennolor.drawWave.ECGView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class WavePreview extends View {
	public String TAG = "frf";
	/* 走纸速度，即1s中走多少毫米(mm) */
	public static final double ECGSPEED_0 = 6.25;
	public static final double ECGSPEED_1 = 12.5;
	public static final double ECGSPEED_2 = 25.0;
	public static final double ECGSPEED_3 = 50.0;
	private double xSpeed = ECGSPEED_2;
	private int CHARTH = 0;// 波形显示窗口高
	private int CHARTW = 0;// 波形显示窗口宽
	private int blankx = 40;// 左空白
	private int blanky = 10;// 上空白
	private int columns = 0;// 列数12通道显示1列，2列
	private int channelnum = 0;// 每列的通道数量
	private int PIXELS_LINE = 0;// 每条线之间的间隔像素
	private int MAXPixel = 0;// 每条线最大长度像素
	private int py = 0;// 每条线的基线位置
	private Paint paint = null;// 画波形线的画笔
	private Paint mpaint = null;// 扫描线的画笔
	private int pointYValue = 0;// 各个点的y值
	private Point p1;// 要画的新点x,y位置的坐标值
	private Point p[] = null;// 每个通道一个点，保留当前x,y的位置
	private int[] count = null;// 每个通道的数据计数当前位置0到显示宽度以此计数
	private double YGain = 10;// 幅度增益
	private int initp = 0;// 初始化点的标识
	private int resx = 0;
	public int adValue = 0;// AD值
	public int sampleRate = 0;// 采样率
	private Bitmap buffBitmap = null;// 缓冲位图
	private Canvas buffCanvas = null;// 缓冲画布
	private int onOff = 1;// 缓冲位图是否允许显示
	private int backGround = 2;// 1为单列通道文字 2为两列通道文字
	private int PointY = 0;// Y轴偏移位置
	private int Xoff = 0;// X轴偏移位置
	private Path path = null;// 路径控制贝塞尔点
	private double dval;
	private float pathX1 = 0;
	private float pathY1 = 0;
	public int Xinterval = 10;
	public Paint m_Paint = null;// 画文字的画笔
	public float oneMv = 0;

	private float L1 = 0;// 通道Y值
	private float L2 = 0;// 通道Y值
	private float L3 = 0;// 通道Y值
	private float L4 = 0;// 通道Y值
	private float L5 = 0;// 通道Y值
	private float L6 = 0;// 通道Y值
	private boolean L7 = true;// 初始化坐标参数标志
	private float row = 0;// 行，将控件的高度分成 12行
	private float rowM = 0;// 半个行间距
	private float verticalH = 0;// 6通道时每个通道占据的高度
	private float verticalM = 0;// 一根线占据的 高度的 一半
	private float vertical = 0;// 垂直空间 只要将控制宽度分成两份就好了

	public WavePreview(Context context, int view) {
		super(context);
		channelnum = 12;// 先设置12通道
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels per millimetre, truncated: 480 dpi gives 480 / 25.4 = 18.9, stored as 18.
		resx = (int) (dm.densityDpi / 25.4);

		CHARTW = dm.widthPixels;// 控件宽度
		CHARTH = dm.heightPixels;// 控件高度
		// view must be 1 or 2; any other value leaves columns at 0, and the 12 / columns divisions
		// below throw ArithmeticException.
		if (view == 1) {
			this.backGround = 1;
			columns = 1;
		} else {
			if (view == 2) {
				columns = 2;
				this.backGround = 2;// 2列
			}
		}

		// 文字坐标
		m_Paint = new Paint();
		m_Paint.setTextSize(10); // 設置文字大小
		m_Paint.setColor(Color.RED);
		m_Paint.setStyle(Paint.Style.FILL);

		path = new Path();
		paint = new Paint();// 创建绘制波形的画笔
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);// 抗锯齿设置为真

		mpaint = new Paint();// 创建扫描线，在缓冲画布上绘制
		mpaint.setAntiAlias(true);// 抗锯齿设置为真
		// DST_OUT with this paint's default opaque color removes whatever its shapes cover, so
		// rectangles drawn with mpaint erase the buffer instead of painting on it.
		mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		buffCanvas = new Canvas();// 创建缓冲画布
		buffBitmap = Bitmap.createBitmap(CHARTW, CHARTH, Bitmap.Config.ARGB_8888);
		buffCanvas.setBitmap(buffBitmap);
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		buffCanvas.setDrawFilter(drawFilter);
		p = new Point[12];
		count = new int[12];
		// initLine runs before ChartHW has set py and PIXELS_LINE, so every start point is seeded
		// at (blankx, 0) until ClearDraw recomputes them.
		initLine();
		ChartHW(CHARTW, CHARTH);// 初期化控件高宽
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);// 从缓冲画布上绘制到窗口中

		// RecyfBitmap sets onOff to 0 first, so the recycled bitmap is not drawn here.
		if (onOff == 1) {
			canvas.drawBitmap(buffBitmap, 0, 0, paint);
		}

		this.selectTextOrientation(canvas);
	}

	public void selectTextOrientation(Canvas c) {
		// 通道信息显示坐标系统
		switch (backGround) {
		case 1:
			DrawTextChN1(c);
			break;
		case 2:
			DrawTextChN2(c);
			break;
		}
	}

	

	public void YGainAdjust(double gain) {
		YGain = gain;
		// The vertical scale changes, so the trace restarts at the left of each column.
		ClearDraw();
	}

	public void XSpeedAdjust(double xSpeed) {
		this.xSpeed = xSpeed;
		ClearDraw();
	}

	public void RecyfBitmap() {
		onOff = 0;// 释放位图前先让其不显示
		if (buffBitmap != null) {
			Log.e(TAG, "释放内存");
			buffBitmap.recycle();
			buffBitmap = null;
		}
		System.gc();// 显式启动垃圾回收
	}

	public void ChannelNumAdjust(int columns, int backGround) {
		// backGround picks the label layout. columns must be non-zero. ClearDraw derives
		// channelnum from columns, so both are set before it runs.
		this.backGround = backGround;
		this.columns = columns;
		ClearDraw();
	}

	private void initLine() {

		if (channelnum == 0 || CHARTW == 0 || CHARTW == 0)
			return;
		// initp stays 1 after seeding, so later calls do nothing until prepareLine finds a null
		// point and clears it.
		if (initp == 0) {
			for (int k = 0; k < count.length; k++) {
				count[k] = 0;// 每个通道坐标归零
			}
			initp = 1;

			for (int k = 0; k < 12; k++) {
				p[k] = new Point(blankx + (k / channelnum) * (CHARTW / columns), py + (k % channelnum) * PIXELS_LINE);
			}
		}
	}

	/*********** 绘制扫描线 *************************************/

	public void DrawCursor() {
		// Example: speed 25 and resx 18 give 0.05 * 25 * 18 = 22 px, and the erased band is twice
		// that, 44 px.
		double t = 0.05 * xSpeed;// 每屏时间 *每秒多少毫米 = 每屏多少毫米
		t *= resx;// 换算成像素
		int tw = (int) t;// 扫描线的宽度
		for (int k = 0; k < 12; k++) {
			// Only the first channel of each column is used; the full-height band clears every
			// channel in that column ahead of it.
			if (k % channelnum == 0) {// 在每列第一个通道画一条扫描线
				buffCanvas.drawRect(p[k].x, 0, p[k].x + tw + tw, CHARTH, mpaint);
			}
		}
	}

	/*********** 准备画线 ******************************/

	public void prepareLine(int value, int j, int baseValue) {
		pointYValue = value;
		pointYValue -= baseValue;// 减基线得到点到0线的y值
		// Channel j's baseline is py plus its row in the column times PIXELS_LINE; positive
		// deviations move the point up.
		PointY = this.py + (j % channelnum) * PIXELS_LINE - PointYValue();// 计算当前点Y的位置
		// 计算当前X的偏移值
		Xoff = PointXoff(this.count[j]);
		// Absolute x adds the left margin and the column offset, CHARTW / columns per column.
		p1 = new Point(Xoff + blankx + (j / channelnum) * (CHARTW / columns), PointY);// 要画的点

		this.count[j]++;// 所有通道依次计数
		// The first sample after a reset only sets the start point; segments begin with the
		// second.
		if (this.count[j] > 1) {
			if (Xoff < MAXPixel) {
				if (p != null) {
					if (p[j] != null) {
						this.path.reset();// 路径清空
						this.path.moveTo(p[j].x, p[j].y);// 移至上一个点的位置
						// 二次贝塞尔曲线连接上一个点和新点
						pathX1 = (p[j].x + p1.x) / 2;
						pathY1 = (p[j].y + p1.y) / 2;
						this.path.quadTo(pathX1, pathY1, p1.x, p1.y);
						buffCanvas.drawPath(path, this.paint);// 在缓冲canvas上画线
					} else
						initp = 0;
				}
			} else {
				// At the sweep limit the channel restarts from count 0, and a 60 px band at the
				// column's left edge is erased for the new pass.
				count[j] = 0; // 超出最大长度后从头开始计数

				if (p != null) {
					p1.x = blankx;
					buffCanvas.drawColor(Color.TRANSPARENT);
					buffCanvas.drawRect(j / channelnum * (CHARTW / columns), 0, j / channelnum * (CHARTW / columns) + 60, CHARTH,
							mpaint);

				}
			}
		}
		if (p != null) {
			if (p[j] != null) {
				// 保存当前点，作为下一次画线的起点
				p[j] = p1; // 保存当前点位置
			} else
				initp = 0;
		}
	}

	/**** 每个点的Y轴刻度位置 ******/
	// 根据偏离基线的ad值换算成像素
	public int PointYValue() {
		// Reads the deviation left in pointYValue by prepareLine and overwrites it with pixels;
		// e.g. 200 over adValue 200, times YGain 10 and resx 18, gives 180 px.
		dval = pointYValue;
		dval /= adValue;
		dval *= YGain; // 乘以增益
		dval *= resx;// 每毫米对应几个像素
		pointYValue = (int) dval;// 点的y值
		return pointYValue;
	}

	/**** 每个点的X轴偏移刻度位置 ******/
	public int PointXoff(int icount) {
		// count / sampleRate gives seconds, times xSpeed, times resx; 250 samples at 500 Hz, speed
		// 25 and resx 18 give 225 px.
		dval = icount;
		dval /= sampleRate;// 换算成秒
		dval *= xSpeed;// 换算成毫米
		dval *= resx;
		return (int) dval;
	}

	/**
	 * Both values are divisors in the pixel conversions, so this must run before prepareLine.
	 */
	public void setBasePram(int adValue, int sampleRate) {
		this.adValue = adValue;
		this.sampleRate = sampleRate;
	}

	public void ClearDraw() {
		// Example with 2 columns: 6 channels per column; CHARTH 1000 gives PIXELS_LINE (1000 - 50
		// - 20) / 6 = 155 and py 10 + 77 = 87, and CHARTW 1080 gives MAXPixel 1080 / 2 - 40 = 500.
		channelnum = 12 / columns;// 重新计算通道数量
		// 重分配画波形的画布空间
		PIXELS_LINE = (CHARTH - 50 - 2 * blanky) / channelnum;
		MAXPixel = CHARTW / (12 / channelnum) - 40;
		py = blanky + PIXELS_LINE / 2;

		// 恢复各个数据和标识计数
		for (int i = 0; i < count.length; i++) {
			count[i] = 0;
		}
		for (int k = 0; k < 12; k++) {
			p[k] = new Point(blankx + (k / channelnum) * (CHARTW / columns), py + (k % channelnum) * PIXELS_LINE);
		}
		// A full-size rectangle drawn with the erasing paint clears the whole buffer.
		buffCanvas.drawRect(0, 0, CHARTW, CHARTH, mpaint);// 清屏
	}

	/**
	 * Computes the same layout as ClearDraw but leaves the counters, points and buffer as they
	 * are.
	 */
	public void ChartHW(int w, int h) {// 控制窗口宽高初始化或者改变了宽高
		CHARTH = h;
		CHARTW = w;
		channelnum = 12 / columns;// 设置重新计算通道数量
		// 重分配画波形的画布空间
		PIXELS_LINE = (CHARTH - 50 - 2 * blanky) / channelnum;
		MAXPixel = CHARTW / (12 / channelnum) - 40;
		py = blanky + PIXELS_LINE / 2;
	}

	// 六导联
	public void DrawTextChN2(Canvas canvas) {

		// Label positions are computed on the first draw only, so later ChartHW calls do not move
		// them.
		if (L7) {
			{
				// Six rows from the height minus 50; each label sits at an odd multiple of half a
				// row, the centre of its row.
				verticalH = (CHARTH - 50) / 6;
				verticalM = verticalH / 2;
				vertical = CHARTW / 2;// 改为横向六导联时修改这个

				m_Paint.setTextSize(18);
				L1 = verticalM;
				L2 = 3 * verticalM;
				L3 = 5 * verticalM;
				L4 = 7 * verticalM;
				L5 = 9 * verticalM;
				L6 = 11 * verticalM;

				L7 = false;
			}
		}
		// 左侧开始绘制文字坐标
		canvas.drawText("I", this.Xinterval, L1, m_Paint);
		canvas.drawText("II", this.Xinterval, L2, m_Paint);
		canvas.drawText("III", this.Xinterval, L3, m_Paint);
		canvas.drawText("AVR", this.Xinterval, L4, m_Paint);
		canvas.drawText("AVL", this.Xinterval, L5, m_Paint);
		canvas.drawText("AVF", this.Xinterval, L6, m_Paint);

		// 右侧开始绘制文字坐标
		canvas.drawText("V1", this.Xinterval + vertical, L1, m_Paint);
		canvas.drawText("V2", this.Xinterval + vertical, L2, m_Paint);
		canvas.drawText("V3", this.Xinterval + vertical, L3, m_Paint);
		canvas.drawText("V4", this.Xinterval + vertical, L4, m_Paint);
		canvas.drawText("V5", this.Xinterval + vertical, L5, m_Paint);
		canvas.drawText("V6", this.Xinterval + vertical, L6, m_Paint);
	}

	// 显示通道 单列坐标系统
	public void DrawTextChN1(Canvas canvas) {
		m_Paint.setTextSize(18);
		{
			// Recomputed on every draw: twelve rows, with each label at the centre of its row.
			row = (CHARTH - 50) / 12;
			rowM = row / 2;

			canvas.drawText("I", this.Xinterval, rowM, m_Paint);
			canvas.drawText("II", this.Xinterval, rowM * 3, m_Paint);
			canvas.drawText("III", this.Xinterval, rowM * 5, m_Paint);
			canvas.drawText("AVR", this.Xinterval, rowM * 7, m_Paint);
			canvas.drawText("AVL", this.Xinterval, rowM * 9, m_Paint);
			canvas.drawText("AVF", this.Xinterval, rowM * 11, m_Paint);
			canvas.drawText("V1", this.Xinterval, rowM * 13, m_Paint);
			canvas.drawText("V2", this.Xinterval, rowM * 15, m_Paint);
			canvas.drawText("V3", this.Xinterval, rowM * 17, m_Paint);
			canvas.drawText("V4", this.Xinterval, rowM * 19, m_Paint);
			canvas.drawText("V5", this.Xinterval, rowM * 21, m_Paint);
			canvas.drawText("V6", this.Xinterval, rowM * 23, m_Paint);
		}
	}

}
