package com.fennolor.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fennolor.pc700.ECG12Config.ECG12Data;

public class ECG12SurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	private static final String TAG = "ECG12SurfaceView";
	
	public final static float ECGSPEED_0 = 6.25f;	// ECG speed, MM / sec
	public final static float ECGSPEED_1 = 12.5f;	// ECG speed, MM / sec
	public final static float ECGSPEED_2 = 25.0f;	// ECG speed, MM / sec
	public final static float ECGSPEED_3 = 50.0f;	// ECG speed, MM / sec
	
	/**
	 * Kept so that surfaceCreated can apply the last requested speed again once the width is
	 * known.
	 */
	private float  ecgSpeed = ECGSPEED_2;	// ECG speed, MM / sec
	/**
	 * Samples per second, used only as the divisor in setSpeed's x scale.
	 */
	private int sampleRate = 500;
	/**
	 * Used as the divisor in getYValue and, times 10, as the clamp half-range in addWave. While it
	 * stays 0, every sample clamps to zeroValue, 0/0.0 gives NaN, and the int cast turns that into
	 * 0, so the trace sits on each row's centre line.
	 */
	private int adValue = 0;	// AD value
	private int leadTextColor = Color.RED;
	private int leadTextSize =25;
	/**
	 * Baseline of each lead label, measured down from the top of its row.
	 */
	private int leadTextY = 50;
	
	protected SurfaceHolder mHolder;		// SurfaceHolder for surface
    protected Canvas mCanvas; 				// canvas
    protected Paint mPaint;					// paint
    
    /**
     * At 0.135 mm per pixel, mGridSize of 37.037 px spans 5 mm and its fifth, 7.407 px, spans 1
     * mm.
     */
    public final static float mmPerPixels = 0.135f;	// mm per pixels
    
    public int mSurfaceWidth;				// width
	public int mSurfaceHeight;				// height
	public int mBackColor = Color.BLACK;	// back ground color
	protected int mGridColor = Color.DKGRAY;// grid color
	public int mWaveColor = Color.GREEN;	// wave color
	public int mWavePaintWidth = 1;			// wave paint width
    /**
     * Fifo index of the next sample autoDraw will draw. It advances modulo mBufSize and goes back
     * to 0 whenever the fifo is replaced or cleared.
     */
    protected int mPosition = 0;			// current paint position
    /**
     * Number of samples that fit across half the width, because each half shows its own six leads.
     */
    protected int mBufSize = 0;				// data buffer size
    protected Fifo<ECG12Data> mWaveFifo; 	// data fifo
    /**
     * Holds the grid and the labels. beginPaint copies parts of it back onto the surface to erase
     * old trace.
     */
    protected Bitmap mBackBitmap = null;	// back ground
    
    /**
     * Pixels advanced per sample, as computed by setSpeed.
     */
    public float mXScale = 1;				// x axis
    /**
     * True only between surfaceCreated and surfaceDestroyed. addWave and autoDraw do nothing while
     * it is false.
     */
    private boolean bViewed = false;		// view ready
    private int resx = 7;					// x resolution
    public float mGridSize = 37.037037f;	// grid size
    /**
     * Reused for every locked region, so beginPaint does not allocate a Rect on each pass.
     */
    private Rect freshRect = new Rect();		// fresh area
    public int mYStart = 0;					// Y start
    /**
     * Pixel x of mPosition within the left half.
     */
    private float mXStart = 0;				// X start
    private double YGain = 10; 				// Y gain
    
    /**
     * Target length of one DrawThread pass, in milliseconds.
     */
    int sleepTime = 25;
    /**
     * Written by whoever calls startDraw or stopDraw and read by DrawThread's loop. It is volatile
     * so that the other thread sees the change.
     */
    volatile boolean bStopDraw = false;
	DrawThread mDrawTh;
	
	/**
	 * Height of one lead row, which is a sixth of the surface height.
	 */
	private int dHeight;
    
    /**
     * @see android.view.SurfaceView#SurfaceView(android.content.Context)
     */
    public ECG12SurfaceView(Context context) {
        super(context);
        init(context);
    }

    /**
     * @see android.view.SurfaceView#SurfaceView(android.content.Context,
     *      android.util.AttributeSet)
     */
    public ECG12SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @see android.view.SurfaceView#SurfaceView(android.content.Context,
     *      android.util.AttributeSet, int)
     */
    public ECG12SurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Registers the view as its own surface callback, so surfaceCreated, surfaceChanged and
     * surfaceDestroyed drive setup, drawing and teardown.
     */
    public void init(Context context) {
    	
        bViewed = false;
        // get SurfaceHolder
        mHolder = this.getHolder();
        // set callback functions
        mHolder.addCallback(this);
        
        // create new paint
        mPaint = new Paint();
        // set paint width
        mPaint.setStrokeWidth(1f);
        // set anti alias
        mPaint.setAntiAlias(true);   
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// The size is read only here. surfaceChanged only restarts the thread, so a later resize
    	// does not rebuild the bitmap or the fifo.
    	mSurfaceWidth = this.getWidth();
    	mSurfaceHeight = this.getHeight();
        mBufSize = (int) (mSurfaceWidth/mXScale)/2;
        mWaveFifo = new Fifo<ECG12Data>(ECG12Data.class, mBufSize);
        // dHeight has to be set before drawGrid because the labels are placed at multiples of it.
        // drawGrid also writes through mCanvas, which at this point is still the bitmap's canvas.
        // screenClear's beginPaint then replaces mCanvas with the locked surface canvas, so the
        // grid must be drawn before it.
        dHeight = mSurfaceHeight/6;
        
        // create bitmap data, same as view
        mBackBitmap = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight,
                Bitmap.Config.ARGB_8888);
        // create canvas for bitmap
        mCanvas = new Canvas(mBackBitmap);
        // set back ground color
        mCanvas.drawColor(mBackColor);
        
        // draw grid to back ground of bitmap
        drawGrid(0, 0, mSurfaceWidth, mSurfaceHeight);
        // fresh screen
        screenClear();

        // The speed last set, 25 mm/s until one is.
        setSpeed(ecgSpeed);
        
        // Set last, so addWave accepts samples only after the fifo and the bitmap exist.
        bViewed = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    	 // Runs after surfaceCreated and again whenever the format or size changes. startDraw ends
    	 // any running thread first, so at most one DrawThread draws.
    	 startDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    	// Cleared first so that addWave stops queueing while the thread is being stopped. The fifo
    	// is then emptied so the next surface starts drawing from index 0.
    	bViewed = false;
    	stopDraw();
    	mWaveFifo.clear();
        mPosition = 0;
    }
    
    /*
     * Clamps each lead value around zeroValue, converts it to a y offset
     * and stores the samples for drawing.
     */
    public void addWave(ECG12Data ecg[], int zeroValue) { 
    	// Frames that arrive before the surface exists, or after it is destroyed, are dropped.
    	if(bViewed == false) return;
        // store data 
    	for(int i=0;i<ecg.length;i++)
		{
	        // Only leads 0 to 11 of each frame are read, and their values are overwritten in place
	        // in the caller's array.
	        for(int j=0;j<12;j++)
	        {	        	
	            // Clamps to zeroValue ± adValue*10. For example, with zeroValue 2048 and adValue
	            // 100, any value above 3048 becomes 3048.
	            if (ecg[i].buf[j] > zeroValue+adValue*10)
	            { 
	            	ecg[i].buf[j] = zeroValue + adValue*10; 
	            }
	            if (ecg[i].buf[j] < zeroValue-adValue*10)
	            {  
	            	ecg[i].buf[j] = zeroValue-adValue*10; 
	            }
	            
	            // The value is inverted because screen y grows downward, so values above zeroValue
	            // plot upward.
	            ecg[i].buf[j] = zeroValue - ecg[i].buf[j];
	            ecg[i].buf[j] = getYValue(ecg[i].buf[j]);
	            // Moves the value to the row's centre. drawPart0 and drawPart1 then add the row's
	            // top y.
	            ecg[i].buf[j] += dHeight/2;
	        }
		}
		insert(ecg);
    }
    
    protected void insert(ECG12Data ecg[]) {
        // Null until surfaceCreated or setSpeed builds a fifo.
        if (mWaveFifo == null) 
        	return;
        for(int i=0;i<ecg.length;i++)
		{
	        // Whenever space() is 0, one entry is popped before the push, so pushing continues
	        // after the fifo has filled.
	        if (mWaveFifo.space() == 0)	// fifo full, discard oldest data
	            mWaveFifo.pop();
	        mWaveFifo.push(ecg[i]);		// push data to fifo
		}
    }
    
    /**
     * Draws every queued sample between mPosition and offset(), repeating until they meet, and
     * returns 0 on every path.
     */
    public int autoDraw() {
    	
    	if(bViewed == false) 
    		return 0;
    	
    	// Held for the whole pass, so setSpeed cannot swap the fifo or reset mPosition between
    	// reads.
    	synchronized (this) {
            while (true) {
            	 int count = 0;
                 // A wrap takes two iterations. For example, with mBufSize 1458, mPosition 1400
                 // and offset 20, the first iteration draws 58 samples up to the buffer end and
                 // mPosition becomes 0; the second draws the remaining 20.
                 if (mWaveFifo.offset() == mPosition)    
                     break;			// paint over, end loop
                 else if (mWaveFifo.offset() > mPosition)  
                     count = mWaveFifo.offset() - mPosition;
                 else 
                     count = mBufSize - mPosition;
                 // create new canvas for screen, x=mXStart, y=0,
                 // width=(count+1)*mXScale,
                 // height = mSurfaceHeight
                 if (beginPaint(mXStart - mXScale*2, count*mXScale + 3, mYStart,
                         mSurfaceHeight) != 0)
                     return 0; 			// create canvas failed
                 // The strip just locked starts two samples left of mXStart and reaches more than
                 // 20 px past the new samples. beginPaint's background copy therefore wipes the
                 // previous sweep's trace just ahead of the pen.
                 mPaint.setColor( mWaveColor );
                 mPaint.setStrokeWidth(mWavePaintWidth);
                 
                 // Redraws the segment from mPosition-2 to mPosition-1, which the background copy
                 // just erased, so the trace stays joined. The guard keeps both indices
                 // non-negative.
                 if (mPosition > 1)
                 {
                     drawPart0( (int)(mXStart - mXScale*2), 
                    		 mWaveFifo.getAbs((mPosition - 2) % mBufSize), 
                    		 (int)(mXStart - mXScale*1), 
                    		 mWaveFifo.getAbs((mPosition - 1)) );
                 }
                 for (int i = 0; i < count; i++) {
                     // At mPosition 0, the first segment would need index -1 because Java's %
                     // keeps the sign, so it is skipped and the sweep starts fresh at the left
                     // edge.
                     if (mPosition == 0 && i == 0)
                         continue;
                     drawPart0( (int)(mXStart + (i -1)*mXScale), 
                    		 mWaveFifo.getAbs((mPosition + i - 1) % mBufSize), 
                    		 (int)(mXStart + i*mXScale), 
                    		 mWaveFifo.getAbs(mPosition + i) );
                 }
                 endPaint(); 			// unlock canvas, put to screen
                 // Repeats the same samples for leads V1 to V6, shifted right by half the surface
                 // width.
                 beginPaint( (mPosition-2)*mXScale + mSurfaceWidth/2, (count+4)*mXScale, mYStart,
                         mSurfaceHeight);
                 mPaint.setColor(mWaveColor);
                 mPaint.setStrokeWidth(mWavePaintWidth);
                 if (mPosition > 1)
                 {
                     drawPart1( (int)(mXStart - mXScale*2) + mSurfaceWidth/2, 
                    		 		mWaveFifo.getAbs((mPosition - 2) % mBufSize), 
                    		 		(int)(mXStart - mXScale*1) + mSurfaceWidth/2, 
                    		 		mWaveFifo.getAbs((mPosition - 1)) );
                 }
                 for (int i = 0; i < count; i++) {
                     if (mPosition == 0 && i == 0)
                         continue;
                     drawPart1( (int)(mXStart + (i -1)*mXScale) + mSurfaceWidth/2, 
                    		 	mWaveFifo.getAbs((mPosition + i - 1) % mBufSize), 
                    		 	(int)(mXStart + i*mXScale) + mSurfaceWidth/2, 
                    		 	mWaveFifo.getAbs(mPosition + i) );
                 }
                 endPaint(); 			// unlock canvas, put to screen
                 // Advancing by count lands exactly on offset(), or on 0 after the buffer end, so
                 // the next iteration either exits or draws the wrapped part.
                 mPosition = (mPosition + count) % mBufSize;		// loop
                 mXStart = mPosition * mXScale;						// x pointer move
             }
         }
         return 0;
    } 

    // draws leads I..AVF in the left half
    private void drawPart0( int pos0, Object obj0, int pos1, Object obj1)
    {
    	ECG12Data data0 = (ECG12Data)obj0;
    	ECG12Data data1 = (ECG12Data)obj1;
    	
        // Draws nothing if either fifo entry is null.
        if (obj0 == null || obj1 == null || mCanvas == null)
            return;
        int yStart=0;
        for(int i=0;i<6;i++)
        {
        	// Each row's top is dHeight*i, and buf already holds the offset within the row from
        	// addWave.
        	yStart = dHeight*i;
            mCanvas.drawLine(pos0, yStart + data0.buf[i], 
            		pos1, yStart + data1.buf[i], mPaint);
        }
    }
    
    // draws leads V1..V6 in the right half
    private void drawPart1( int pos0, Object obj0, int pos1, Object obj1)
    {
    	ECG12Data data0 = (ECG12Data)obj0;
    	ECG12Data data1 = (ECG12Data)obj1;
    	
        if (obj0 == null || obj1 == null || mCanvas == null)
            return;
        int yStart=0;
        mPaint.setColor( mWaveColor );
        for(int i=6;i<12;i++)
        {
        	// The row index restarts at 0, so V1 shares the top row with lead I, just on the right
        	// half.
        	yStart = dHeight*(i-6);
            mCanvas.drawLine(pos0, yStart + data0.buf[i], 
            		pos1, yStart + data1.buf[i], mPaint);
        }
    }
    
    /**
     * Draws horizontal lines every fifth of mGridSize, with every fifth line solid, and vertical
     * lines only at each full mGridSize. It then writes the lead label at the top of each row.
     */
    protected void drawGrid(int x, int y, int width, int height) {
    	
        // set paint color
        mPaint.setColor(mGridColor);
        // set paint width
        mPaint.setStrokeWidth(1 );
        
        // set grid path effect
        float[] dash1 =
        {
            mGridSize*0.05f, mGridSize*0.20f
        };
        // Dashes are 5% of a grid square on and 20% off, with the pattern phase shifted by 30% of
        // a square.
        DashPathEffect pe1 = new DashPathEffect(dash1, 0.3f*mGridSize);
        
        // draw horizontal line, every fifth one solid
        float yStep = mGridSize*0.2f;
        // Starting at y/yStep keeps the lines on the same grid when y is not 0. With the default
        // size, yStep is about 7.4 px.
        for (int yPos = (int)(y/yStep); yPos <= height/yStep; yPos ++) 
        {
            if( (yPos)%5 == 0 )
            {
                mPaint.setPathEffect(null);
            }
            else 
            {
            	mPaint.setPathEffect(pe1);
            }
            mCanvas.drawLine(x, yPos*yStep, 
            		width, yPos*yStep, mPaint);
        }
        mPaint.setPathEffect(null);
        // draw vertical line
        float xPos = x - x%mGridSize;
        while ((int)xPos <= width)
        {
        	// Each position is truncated to a whole pixel before the next step, so starting from x
        	// 0 the lines fall at 0, 37, 74 and 111.
        	float lineX = (int)xPos;
        	mCanvas.drawLine(lineX, y, lineX, height, mPaint);
        	xPos = lineX + mGridSize;
        }
        
        // Text colour, size and fake bold stay set on the shared mPaint afterwards. autoDraw and
        // beginPaint reset only the colour and the stroke width.
        mPaint.setColor(leadTextColor);//设置字体颜色
        mPaint.setTextSize(leadTextSize);
        mPaint.setFakeBoldText(true); //设置是否为粗体文字
        for(int i=0;i<6;i++) 
        {
        	 int yPos = dHeight*i;
        	 mCanvas.drawText(sLable[i], 5, yPos + leadTextY, mPaint);
        }
        for(int i=6;i<12;i++) 
        {
	       int yPos = dHeight*(i-6);
	       // Right-column labels start 5 px past the midline, matching drawPart1's half-width
	       // shift.
	       mCanvas.drawText(sLable[i], mSurfaceWidth/2+5, yPos+ leadTextY, mPaint);
        }
       
        
    }
    
    /**
     * Listed in lead order, matching buf indices 0 to 11.
     */
    private static final String[] sLable = {"I","II","III","AVR","AVL","AVF","V1","V2","V3",
    		"V4","V5","V6"
    };
    
    /**
     * Computes v / adValue * YGain * resx in double, then truncates toward zero. For example, v
     * -100 with adValue 100, YGain 10 and resx 7 gives -70, which puts the sample 70 px above the
     * row centre.
     */
    public  int getYValue(int v) {
    	int result = (int)((v/(double)adValue)*YGain*resx);
    	return result;
    }
    
    /**
     * Draws text straight onto the surface, centred and then shifted 20 px right, with its
     * baseline at mid-height. The text stays until a strip locked by autoDraw restores the
     * background over it. The skew set here also stays on mPaint.
     */
    public void drawLable(String lable, int color, int size) {
    	
        mPaint.setTextSize(size);
        
        float length = mPaint.measureText(lable);
        
        // The locked box runs from size above mid-height to size/2 below it.
        if(beginPaint(mSurfaceWidth/2-(int)(length/2)+20, (int)length, 
        		mSurfaceHeight/2-size, mSurfaceHeight/2+size/2 ) != 0) 
     	return; 
        mPaint.setTextSize(size);
        mPaint.setColor(color);//设置字体颜色
        mPaint.setFakeBoldText(true); //设置是否为粗体文字
        mPaint.setTextSkewX(-0.3f); //设置字体水平倾斜度，普通斜体字是-0.25
        mCanvas.drawText(lable, mSurfaceWidth/2-(int)(length/2)+20, 
        		mSurfaceHeight/2, mPaint);
        endPaint();
    }
    
    /**
     * Locks only the given area, widened 20 px to the right and 1 px down. It fills that area with
     * mBackColor, then copies the same area from mBackBitmap, so earlier drawing there is replaced
     * by the grid. mCanvas becomes the locked surface canvas. Returns -1 when lockCanvas yields
     * null.
     */
    protected int beginPaint(float x, float w, int y, int h) {
        freshRect.set((int) x, y, (int)(x + w + 20), h + 1);
        mCanvas = mHolder.lockCanvas(freshRect);
        if (mCanvas == null || mHolder == null) 
        	return -1; // fail
        // set paint style
        mPaint.setColor(mBackColor);
        mPaint.setStrokeWidth(1);
        // fresh area
        mCanvas.drawRect(freshRect, mPaint); 
        
        // Source and destination are the same rectangle because the bitmap was created at the
        // surface's size.
        mCanvas.drawBitmap(mBackBitmap, freshRect, freshRect, mPaint);

        return 0;
    }
    
    /**
     * Posts whatever mCanvas holds, so it belongs after a beginPaint whose lockCanvas returned a
     * canvas.
     */
    protected void endPaint() {
        if (mHolder != null && mCanvas != null)
        {
            mHolder.unlockCanvasAndPost(mCanvas);
        }
    }
    
    /**
     * Repaints the whole surface from the grid bitmap, removing all trace.
     */
    public void screenClear() {
        // fresh surface
        beginPaint(0, mSurfaceWidth, 0, mSurfaceHeight);
        // draw bitmap
        Rect rect = new Rect(0, 0, mBackBitmap.getWidth(), mBackBitmap.getHeight());
        Rect frect = new Rect(0, 0, mBackBitmap.getWidth(), mBackBitmap.getHeight());
        mCanvas.drawBitmap(mBackBitmap, rect, frect, mPaint);
        
        endPaint();
    }
    
    /**
     * Applies only to samples passed to addWave from now on. Frames already queued keep their
     * scaled y.
     */
    public void setGain(int gain) {
    	YGain = gain;
    }
    
    /**
     * Example: 25 mm/s at 500 samples/s gives 25 / 67.5 ≈ 0.370 px per sample, so a 1024 px
     * surface holds (int)(1024 / 0.370) / 2 = 1382 samples per half. Called before the surface
     * exists, the width is 0 and so is the buffer size; surfaceCreated calls it again afterwards.
     * Every queued frame is discarded.
     */
    public void setSpeed(float speed) {
        synchronized (this) {
            ecgSpeed = speed;
            mXScale = speed / (mmPerPixels * sampleRate);
            mBufSize = (int)(mSurfaceWidth/mXScale)/2;
            mWaveFifo =new Fifo<ECG12Data>(ECG12Data.class,mBufSize);
            mPosition = 0;
            mWaveFifo.clear();
        }
    }
    
    /**
     * Runs on every surfaceChanged. Any previous thread is ended first, so at most one DrawThread
     * runs at a time.
     */
    public void startDraw(){
    	
    	if(mDrawTh!=null)
    	{
    		bStopDraw = true;
    		// Waited for, so the old thread has left its loop before the new one clears the flag.
    		try {
    			mDrawTh.join();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		mDrawTh = null;
    	}

		mDrawTh = new DrawThread("DrawECG12Wave");
		mDrawTh.start();
		
    }
    
    
    class DrawThread extends Thread 
	{
		public DrawThread(String worker) {
			bStopDraw = false;
			setName(worker);
		}
		@Override
		public void run() {
			// Each pass draws whatever is queued, then sleeps out the rest of sleepTime, so a new
			// pass starts about every 25 ms unless autoDraw takes longer.
			while(!bStopDraw)
			{
				long lstart = System.currentTimeMillis();
				autoDraw();
				long tempTime = System.currentTimeMillis() - lstart;
				if(tempTime < sleepTime){
					try {
						Thread.sleep(sleepTime - tempTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
    
    public void stopDraw(){
    	
    	if(mDrawTh!=null)
    	{
    		bStopDraw = true;
    		// Waited for, so the thread no longer locks the surface or reads the fifo once this
    		// returns.
    		try {
    			mDrawTh.join();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		mDrawTh = null;
    	}
    	
    }
    
    /**
     * Read only by setSpeed, so the new rate changes the x scale at the next setSpeed call.
     */
    public void setSampleRate(int sampleRate){
    	this.sampleRate = sampleRate;
    }
    
    /**
     * Affects only later addWave calls.
     */
    public void setAdValue(int adValue){
    	this.adValue = adValue;
    }
    
    public void setWaveColor(int color){
    	mWaveColor = color;
    }
    
    /**
     * Stores the colour for this view's own drawing and does not pass it to View. The grid bitmap
     * is filled with it at the next surfaceCreated.
     */
    @Override
    public void setBackgroundColor(int color){
    	mBackColor = color;
    }
    
    /**
     * drawGrid reads the label colour, size and baseline, and it runs only from surfaceCreated.
     */
    public void setLeadTextColor(int color){
    	leadTextColor  = color;
    }
    
    public void setLeadTextSize(int size){
    	leadTextSize  = size;
    }
    
    public void setLeadTextY(int y){
    	leadTextY = y;
    }
    
    /**
     * Stroke width of every trace segment, applied at the start of each autoDraw pass.
     */
    public void setWavePaintWidth(int wavePaintWidth)
    {
    	this.mWavePaintWidth = wavePaintWidth;
    }

}
