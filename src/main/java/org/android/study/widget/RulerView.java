/*
 * Draws a ruler whose ticks scroll under a fixed centre indicator. offset holds the scroll
 * distance in pixels, and scale holds the tick nearest the centre. A drag moves offset by the
 * finger's travel, clamped to the ruler's ends, and updateScale reports each change of the rounded
 * tick. Lifting the finger snaps offset back onto that tick. onDraw draws only the ticks that fall
 * within the view's width, placing tick i at i times spacing from the ruler's start.
 */
package org.android.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.android.study.util.ScreenUtils;

/**
 * A horizontal ruler from 0 to 200 with its current scale under the centre line. Dragging left
 * raises the scale; every change of the whole-number scale is reported to the listener.
 */
public class RulerView extends View {
    private static final int MIN_SCALE = 0;
    private static final int MAX_SCALE = 200;
    private static final int INDICATOR_COLOR = Color.parseColor("#FF8A00");

    public interface OnScaleListener {
        void onScaleChanged(int scale);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int spacing;
    private final int textSize;
    private float offset;
    private float lastX;
    private int scale = MIN_SCALE;
    private OnScaleListener onScaleListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = ScreenUtils.dipToPx(context, 8);
        textSize = ScreenUtils.dipToPx(context, 12);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        offset = MIN_SCALE * spacing;
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises offset, which shifts the ticks left and brings
                // higher values under the centre.
                offset += lastX - event.getX();
                // Clamping to 0..200 ticks in pixels keeps the scale within MIN_SCALE..MAX_SCALE.
                offset = Math.max(MIN_SCALE * spacing, Math.min(offset, MAX_SCALE * spacing));
                lastX = event.getX();
                // e.g. with spacing 8 px, an offset of 92 px gives 11.5, which rounds to tick 12.
                updateScale(Math.round(offset / spacing));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest tick.
                offset = scale * spacing;
                // The snap changes only offset; scale already holds the tick it snaps to, so no
                // listener call is needed.
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer going down, fall through to the default
        // handling.
        return super.onTouchEvent(event);
    }

    private void updateScale(int newScale) {
        // Repeated moves within the same tick report nothing, so the listener sees each
        // whole-number value once per change.
        if (newScale != scale) {
            scale = newScale;
            if (onScaleListener != null) {
                onScaleListener.onScaleChanged(scale);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float centerX = getWidth() / 2f;
        final int height = getHeight();
        // The visible range is the centre plus or minus half the width, converted to ticks and
        // clamped to the ruler; e.g. offset 400, width 320 and spacing 8 give ticks 30 to 71.
        int first = Math.max(MIN_SCALE, (int) ((offset - centerX) / spacing));
        int last = Math.min(MAX_SCALE, (int) ((offset + centerX) / spacing) + 1);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 1));
        for (int i = first; i <= last; i++) {
            // Tick scale lands exactly on centerX when offset equals scale times spacing, as it
            // does after a snap.
            float x = centerX + i * spacing - offset;
            // Every 10th tick is long and numbered, every 5th is medium.
            float tickHeight = i % 10 == 0 ? height / 2f : (i % 5 == 0 ? height / 3f : height / 5f);
            canvas.drawLine(x, 0, x, tickHeight, paint);
            if (i % 10 == 0) {
                // The number sits one text size below the end of the long tick.
                canvas.drawText(String.valueOf(i), x, tickHeight + textSize, paint);
            }
        }
        paint.setColor(INDICATOR_COLOR);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 2));
        // The indicator stays fixed at the centre and reaches 60% of the height, above the longest
        // ticks.
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, paint);
    }
}
