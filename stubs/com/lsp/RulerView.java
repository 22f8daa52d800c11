/*
 * Stand-in for com.lsp.RulerView (RulerView, not served by the registry), written from the app's calls:
 * a horizontal ruler (one tick per 0.1, a longer one per whole number) with the chosen value under a
 * centre mark and written above it. computeScrollTo(value) moves the ruler to a value; dragging it moves
 * the value, told to the OnChooseResulterListener while dragging (onScrollResult) and when let go
 * (onEndResult), as text with one decimal.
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
    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 150f;
    private static final float STEP = 0.1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float tickSpacing;
    private float value = 36.5f;
    private float lastX;
    private OnChooseResulterListener onChooseResulterListener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickSpacing = 8 * density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the ruler to this value. */
    public void computeScrollTo(float value) {
        this.value = clamp(value);
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        onChooseResulterListener = listener;
    }

    private static float clamp(float value) {
        return Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
    }

    private String result() {
        return String.format(Locale.US, "%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float base = getHeight() - getPaddingBottom();
        float tickHeight = getHeight() / 4f;
        int center = Math.round(value / STEP);
        int half = (int) (centerX / tickSpacing) + 1;
        for (int i = center - half; i <= center + half; i++) {
            if (i < MIN_VALUE / STEP || i > MAX_VALUE / STEP) {
                continue;
            }
            float x = centerX + (i * STEP - value) / STEP * tickSpacing;
            float height = i % 10 == 0 ? tickHeight * 2 : i % 5 == 0 ? tickHeight * 1.5f : tickHeight;
            canvas.drawLine(x, base, x, base - height, linePaint);
        }
        linePaint.setColor(Color.RED);
        canvas.drawLine(centerX, base, centerX, base - tickHeight * 2.5f, linePaint);
        linePaint.setColor(Color.GRAY);
        canvas.drawText(result(), centerX, getPaddingTop() - textPaint.ascent(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the ruler to the left brings larger values under the mark.
                value = clamp(value + (lastX - event.getX()) / tickSpacing * STEP);
                lastX = event.getX();
                invalidate();
                if (onChooseResulterListener != null) {
                    onChooseResulterListener.onScrollResult(result());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                value = clamp(Math.round(value / STEP) * STEP);
                invalidate();
                if (onChooseResulterListener != null) {
                    onChooseResulterListener.onEndResult(result());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnChooseResulterListener {
        void onScrollResult(String result);

        void onEndResult(String result);
    }
}
