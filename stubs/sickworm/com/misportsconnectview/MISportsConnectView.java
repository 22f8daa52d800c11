/*
 * Stand-in for sickworm.com.misportsconnectview.MISportsConnectView (MISportsConnectView, not served by
 * the registry), written from the app's calls: a ring filled to the data's progress, with the steps in
 * its middle and the distance and calories under them; setConnected colours the ring (connected) or
 * greys it.
 */
package sickworm.com.misportsconnectview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class MISportsConnectView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float density;
    private SportsData sportsData = new SportsData();
    private boolean connected;

    public MISportsConnectView(Context context) {
        this(context, null);
    }

    public MISportsConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        invalidate();
    }

    public void setSportsData(SportsData data) {
        sportsData = data;
        invalidate();
    }

    /**
     * Draws one still frame from the current data, while the library's view animates its ring and
     * its connecting state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8 * density;
        if (radius <= 0) {
            return;
        }
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(connected ? Color.WHITE : Color.LTGRAY);
        canvas.drawArc(ring, -90, 360f * Math.max(0, Math.min(100, sportsData.progress)) / 100f, false, ringPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(radius / 2.5f);
        canvas.drawText(String.valueOf(sportsData.step), cx, cy, textPaint);
        textPaint.setTextSize(radius / 7f);
        canvas.drawText(String.format(Locale.US, "距离 %.2f | 卡路里 %d", sportsData.distance, sportsData.calories),
                cx, cy + radius / 3f, textPaint);
    }
}
