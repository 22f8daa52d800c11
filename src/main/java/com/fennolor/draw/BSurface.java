/*
 * Scrolls a wave trace across a SurfaceView over a millimetre grid. Samples passed to insert go
 * into a Fifo ring buffer sized in surfaceCreated, and autoDraw plots only the columns between the
 * last drawn position and the Fifo write offset, wrapping at the buffer end. Each pass locks a
 * dirty rectangle, restores the grid from the background bitmap and then calls the subclass
 * drawLine for each segment. initWeight sizes the grid arrays in surfaceCreated before
 * surfaceChanged draws the grid, and the Fifo is built from mClassType, which this class never
 * assigns.
 */
package com.fennolor.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class BSurface<E> extends SurfaceView implements SurfaceHolder.Callback {
	@SuppressWarnings({ "unused", "unused" })
	private static final String TAG = "BSurface";
	public static final float mmPerPixels = 0.135f;
	
    public BSurface(Context context)
    {
        super(context);
        init(context);
    }
    
    public BSurface(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
        init(context);
    }
    
    public void init(Context ctx)
    {
    	mHolder = this.getHolder();
    	mHolder.addCallback(this);
    	mPaint = new Paint()	;
    	mPaint.setStrokeWidth(1);
    	mPaint.setAntiAlias(true);
    	mPaint.setDither(true);
		resx = ctx.getResources().getDisplayMetrics().densityDpi;
    	// densityDpi is dots per inch, so dividing by 25.4 gives pixels per millimetre; for
    	// example 320 dpi gives about 12.6 px/mm, making the 5 mm grid cell about 63 px.
    	resx = resx / 25.4f;//convert inch to mm

    	mGridSize = resx * 5;//5mm
   }
    
   public int mBackColor = Color.BLACK;
   protected int mGridColor = Color.DKGRAY;
   public int mWaveColor = Color.GREEN;
   public int mSurfaceWidth;
   public int mSurfaceHeight;
   public float mGridSize = 10;
   public float resx;
   protected Class<E> mClassType;
   protected Fifo<E> mWaveFifo;
   protected int mPosition = 0;
   protected int mBufSize = 0;
   protected SurfaceHolder mHolder = null;
   protected Paint mPaint = null;
   protected Canvas mCanvas = null;
   protected Bitmap mBackBitMap = null;

   public float mXScale = 1;
	/**
	 * draw background for lake making of the lines. 
	 */
	protected void drawGrid(int x, int y, int w, int h)
	{
		drawTable(mCanvas);
	}
	protected abstract void drawLine(int pos1, E pt1, int pos2, E pt2);
	
	@Override
    public void surfaceDestroyed(SurfaceHolder arg0) 
	{

	}

    @Override
    public void surfaceCreated(SurfaceHolder arg0) 
    {
    	mSurfaceWidth = this.getWidth();
    	mSurfaceHeight = this.getHeight();
    	// The buffer holds half as many samples as there are scaled columns; for example width
    	// 1080 with mXScale 1 gives 540 entries.
    	mBufSize = (int)(mSurfaceWidth/mXScale)/2;
    	this.mWaveFifo = new Fifo<E>(mClassType, this.mBufSize);
    	initWeight();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) 
    {
    	// The grid is kept in this bitmap rather than on the live surface, so each partial redraw
    	// can copy the background back.
    	mBackBitMap = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight, Bitmap.Config.ARGB_8888);
    	// mCanvas targets the bitmap only until the first beginPaint replaces it with the locked
    	// surface canvas.
    	mCanvas = new Canvas(mBackBitMap); 

    	drawGrid(0,0,mSurfaceWidth,mSurfaceHeight);
    	this.screenClear();
    }

    protected void insert(E stVbNts[])
    {	
    	if (null == mWaveFifo)
    	{
    		return;
    	}
    	for(int i = 0;i<stVbNts.length;i++)
    	{
    		// When the buffer is full, the oldest sample is dropped so every new sample still goes
    		// in.
    		if (0 == mWaveFifo.space())
    		{
    			mWaveFifo.pop();
    		}
    		mWaveFifo.push(stVbNts[i]);
    	}
    	this.autoDraw();
    }
    
    public void screenClear()
    {
		// After beginPaint, mCanvas is the surface canvas, so the whole grid bitmap is copied onto
		// the screen.
		this.beginPaint(0,mSurfaceWidth,0,mSurfaceHeight);
		Rect rctSrc   = new Rect(0,0,mBackBitMap.getWidth(),mBackBitMap.getHeight());
		Rect rctDst   = new Rect(0,0,mBackBitMap.getWidth(),mBackBitMap.getHeight());
		mCanvas.drawBitmap(mBackBitMap, rctSrc, rctDst, mPaint);
		this.endPaint();
    }
    /**
     * fifo limit buf clear;
     */
    public int autoDraw()
    {
    	mPaint.setColor(this.mWaveColor);
    	mPaint.setStrokeWidth(4);
    	while(true)
    	{
    		if (mWaveFifo.offset() == mPosition) //no update
    		{
    			return 0;
    		}
    		int paintSize = 0;
    		// Otherwise the write offset has wrapped behind mPosition, so this pass paints to the
    		// buffer end and the next pass starts at zero. For example, with size 540, position
    		// 500 and offset 20, the first pass paints 40 and the second paints 20.
    		if (mWaveFifo.offset() > mPosition) //normal
    		{
        		paintSize = mWaveFifo.offset() - mPosition;
    		}
    		else
    		{
        		paintSize = mBufSize - mPosition;	
    		}
    		// On a failed lock nothing is drawn and mPosition is left unchanged, so the same
    		// columns are retried on the next call.
    		if (0 != this.beginPaint(mPosition-2,paintSize+4,0,mSurfaceHeight))
    		{
    			return 0;
    		}
   	      	mPaint.setColor(mWaveColor);
      		mPaint.setStrokeWidth(2);
			if (mPosition > 1) 
			{
				// The segment just before mPosition is redrawn because the widened dirty rectangle
				// erased it.
				drawLine((mPosition+mBufSize-2)%mBufSize, mWaveFifo.getAbs((mPosition+mBufSize-2)%mBufSize),mPosition-1, mWaveFifo.getAbs(mPosition-1));
			}
			for(int i=0;i<paintSize;++i) 
			{
				// At position 0 the first point has no predecessor in this pass, so no segment
				// ends there.
				if ((mPosition == 0) && (i == 0)) 
				{
				}
				else
				{
					drawLine((mPosition+mBufSize+i-1)%mBufSize, mWaveFifo.getAbs((mPosition+mBufSize+i-1)%mBufSize), mPosition+i, mWaveFifo.getAbs(mPosition+i));
				}
			}
			this.endPaint();
	   	    //draw and clear one loop	
	   	    mPosition = (mPosition+paintSize)%mBufSize;
    	}
     } 
    Rect freshRect = new Rect();
    /**
     * clear one update rect;
     * @param x position on x axis to update;
     * @param w update length on x axis;
     * @param y position on y axis to update;
     * @param h update length on y axis;
     */
    protected int beginPaint(float x, float w,int y, int h)
    {
    	int xf = (int)x;
    	// The rectangle extends 20 px past x+w; for example, x 98 and w 14 give a right edge of
    	// 132.
    	freshRect.set(xf, y, (int)(x + w + 20), h + 1);
    	mCanvas = mHolder.lockCanvas(freshRect);
    	// Returns -1 when no canvas could be locked, and callers then skip drawing.
    	if (null == mCanvas || null == mHolder)
    	{
    		return -1;
    	}
    	mPaint.setColor(mBackColor);
    	mPaint.setStrokeWidth(1);
    	// The area is filled with the background colour and then overwritten with the same area of
    	// the grid bitmap, erasing the old trace.
    	mCanvas.drawRect(freshRect,mPaint);
    	
    	Rect rctSrc   = freshRect;
		Rect rctDst   = freshRect; 
    	mCanvas.drawBitmap(mBackBitMap, rctSrc, rctDst, mPaint);
    	return 0;
    }
    protected void endPaint()
    {
    	if (null != mHolder && null != mCanvas) 
    	{
	    	mHolder.unlockCanvasAndPost(mCanvas);
    	}
    }
    private float hangw,hang,hangwPoint,hangPoint;
    private float[] pts = null;
    private float[] ptsh = null;
    private float[] arrPoint = null ;
    private int mCount = 0;
    protected void initWeight() {
	    mPaint.setColor(Color.DKGRAY);
	    mPaint.setStyle(Style.FILL);
	    mPaint.setStrokeWidth(1);
		// Each count is the side length in 5 mm cells plus one. For example, 600 px at 12.6 px/mm
		// gives 10.5, so the loop draws 11 lines and pts holds 44 floats.
		hangw = this.mSurfaceHeight/resx/5+1;
		hang = this.mSurfaceWidth/resx/5+1;
		// Each count is the side length in millimetres less 2, so the inner dots stay off the
		// edges.
		hangwPoint = (mSurfaceHeight-2*resx)/resx;
		hangPoint = (mSurfaceWidth-2*resx)/resx;
		if(pts != null){
			pts = null;
		}
		if(ptsh != null){
			ptsh = null;
		}
		if(arrPoint != null){
			arrPoint = null;
		}
		mCount = 0;
		arrPoint = new float[(int) (hangwPoint*2 * hangPoint*2)];
		pts = new float[(int) (hangw+1)*4];
		ptsh = new float[(int) (hang+1)*4];
	}
    // 画表格 mCanvas 画笔
	private void drawTable(Canvas canvas) {
		
		mCount = 0;
		//绘制水平线 y0 x0  0:0
		for (int i = 0; i < hangw; i++) {
			pts[i * 4 + 0] =0;
			pts[i * 4 + 1] = i * mGridSize;
			pts[i * 4 + 2] = mSurfaceWidth;
			pts[i * 4 + 3] = i * mGridSize;
		}
		//绘制水平线  0:0
		canvas.drawLines(pts, mPaint);
		//绘制垂直线 y0 x0  0:0
		for (int i = 0; i < hang; i++) {
			ptsh[i * 4 + 0] = i * mGridSize;
			ptsh[i * 4 + 1] = 0;
			ptsh[i * 4 + 2] = i * mGridSize;
			ptsh[i * 4 + 3] = mSurfaceHeight;
		}
		//绘制垂直线  0:0
		canvas.drawLines(ptsh, mPaint);
		// 5*5=25小格子画一个突出点 
		mPaint.setStrokeWidth(1);
		mPaint.setColor(Color.DKGRAY);
		for (int i = 1; i < hangwPoint; i++) {
			for (int j = 1; j < hangPoint; j++) 
			{	mCount++;
				// mCount is incremented before it is used, so slot 0 of arrPoint stays at the
				// origin.
				arrPoint[mCount * 2 + 0] = j *resx;
				arrPoint[mCount * 2 + 1] = i *resx;
			}
		}
		canvas.drawPoints(arrPoint, mPaint);
	}
}
