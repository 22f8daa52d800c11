/*
 * Stand-in for com.lsp.RulerView (a ruler-picker view): a horizontal ruler in tenths whose value
 * under the centre line is the reading. computeScrollTo scrolls it to a value; dragging it reports
 * the value while moving (onScrollResult) and when let go (onEndResult). Only the members the app
 * calls.
 */
package com.lsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class RulerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** px between two tenths */
    private final int mGap;
    private float mLastX;
    private OnChooseResulterListener mListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = Math.max(1, (int) (8 * getResources().getDisplayMetrics().density));
        mPaint.setStrokeWidth(2);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void computeScrollTo(float value) {
        scrollTo(Math.round(value * 10) * mGap, 0);
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        mListener = listener;
    }

    private String valueText() {
        return String.format(Locale.US, "%.1f", Math.round(getScrollX() / (float) mGap) / 10f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(0, getScrollX() + (int) (mLastX - event.getX())), 0);
                mLastX = event.getX();
                if (mListener != null)
                    mListener.onScrollResult(valueText());
                return true;
            case MotionEvent.ACTION_UP:
                scrollTo(Math.round(getScrollX() / (float) mGap) * mGap, 0);
                if (mListener != null)
                    mListener.onEndResult(valueText());
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = getScrollX() + getWidth() / 2f;
        int first = (int) ((getScrollX() - getWidth() / 2f) / mGap) - 1;
        int last = (int) ((getScrollX() + getWidth() / 2f) / mGap) + 1;
        mPaint.setColor(Color.GRAY);
        for (int i = Math.max(0, first); i <= last; i++) {
            float x = getWidth() / 2f + i * mGap;
            float length = i % 10 == 0 ? getHeight() / 2f : getHeight() / 4f;
            canvas.drawLine(x, 0, x, length, mPaint);
            if (i % 10 == 0)
                canvas.drawText(String.valueOf(i / 10), x, getHeight() * 0.8f, mPaint);
        }
        mPaint.setColor(Color.RED);
        canvas.drawLine(centre, 0, centre, getHeight() / 2f, mPaint);
    }

    public interface OnChooseResulterListener {
        void onScrollResult(String result);

        void onEndResult(String result);
    }
}
