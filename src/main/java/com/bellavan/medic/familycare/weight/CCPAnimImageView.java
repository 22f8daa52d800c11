/*
 * Draws the waves itself in onDraw, on top of any image the ImageView holds. A Runnable posted on
 * the view's queue advances the visible arc count every 300 ms and reposts itself. start and stop
 * remove pending frames first, so only one chain runs. Detaching from the window stops the chain.
 */
package com.bellavan.medic.familycare.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The speaker waves of a voice message: a dot and up to three arcs, drawn by the view. While the
 * voice plays the arcs appear one after another, over and over; stopped, all three show. Waves of a
 * received message open to the right, those of a sent one to the left.
 */
public class CCPAnimImageView extends ImageView {
    private static final long FRAME_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    /**
     * true draws a received message, with arcs opening to the right.
     */
    private boolean from = true;
    private int waves = 3;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Cycles 1, 2, 3, 1: from 3, 3 % 3 + 1 = 1; from 1, 1 % 3 + 1 = 2.
            waves = waves % 3 + 1;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public CCPAnimImageView(Context context) {
        this(context, null);
    }

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        // A stroke 2 dp wide, converted to pixels.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setVoiceFrom(boolean from) {
        this.from = from;
        invalidate();
    }

    public void startVoiceAnimation() {
        // Removing first stops a repeated start from running two chains at double speed.
        removeCallbacks(nextFrame);
        waves = 1;
        invalidate();
        postDelayed(nextFrame, FRAME_MS);
    }

    public void stopVoiceAnimation() {
        removeCallbacks(nextFrame);
        waves = 3;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopVoiceAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // step is a third of the shorter side. In a 60 by 90 pixel view it is 20, the dot radius
        // is 5 and the arc radii are 18, 36 and 54.
        float step = Math.min(getWidth(), getHeight()) / 3f;
        // The centre sits on the inner left edge for a received message and on the inner right
        // edge for a sent one.
        float cx = from ? getPaddingLeft() : getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, step / 4f, paint);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 1; i <= waves; i++) {
            float r = step * i * 0.9f;
            arc.set(cx - r, cy - r, cx + r, cy + r);
            // Angles run clockwise from 3 o'clock. Starting at -45 with a 90° sweep covers the
            // right side; starting at 135 covers the left.
            canvas.drawArc(arc, from ? -45 : 135, 90, false, paint);
        }
    }
}
