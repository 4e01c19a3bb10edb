/*
 * Draws a progress ring inside the view's padding: a grey full circle as the track, then an orange
 * arc that starts at the top. The arc's sweep is the progress share of 360 degrees. setProgress
 * clamps the value and requests a redraw, and onDraw works out the ring's size from the current
 * bounds on every pass.
 */
package org.android.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.android.study.util.ScreenUtils;

/**
 * A ring filled clockwise from the top in proportion to progress / maxProgress.
 */
public class CircleProgressBar extends View {
    private static final int TRACK_COLOR = Color.parseColor("#DDDDDD");
    private static final int PROGRESS_COLOR = Color.parseColor("#FF8A00");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int ringWidth;
    private int maxProgress = 100;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = ScreenUtils.dipToPx(context, 6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Values are clamped to 0..maxProgress.
     */
    public void setProgress(int progress) {
        // With the default maximum of 100, a value of 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the oval, so half the ring width comes off each side to keep it
        // inside the content; e.g. a 100 px square with an 18 px ring gives radius 41.
        float radius = (Math.min(width, height) - ringWidth) / 2f;
        // When the content is no larger than the ring width there is no room for a ring, so
        // nothing is drawn.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(PROGRESS_COLOR);
        // -90 degrees is the top; e.g. progress 25 of 100 sweeps 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
    }
}
