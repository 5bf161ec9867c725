/*
 * Draws a row of five stars filled up to a mark between 0 and 5, where a fractional mark fills
 * part of a star. Every change to the mark goes through setStarMark, which rounds and clamps it
 * and then redraws. Touches reach setStarMark only when clickAble is set. The star outline is
 * rebuilt into one shared Path for each star while drawing.
 */
package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;

/**
 * Row of five stars showing a mark from 0 to 5. When clickable, a touch sets the mark from the
 * touch position; with integer marks on, a mark is rounded up to a whole star.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int FILLED = 0xffffb400;
    private static final int EMPTY = 0xffdddddd;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;
    private boolean clickAble;
    private boolean integerMark;
    private final int starSize;
    private final int spacing;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = DeviceUtils.dip2px(context, 20);
        spacing = DeviceUtils.dip2px(context, 4);
    }

    public void setStarMark(float mark) {
        if (integerMark) {
            // With integer marks, any fraction rounds up, e.g. 2.3 becomes 3; without them, 2.3
            // stays as it is.
            mark = (float) Math.ceil(mark);
        }
        // Clamped to 0..5, e.g. 7 becomes 5 and -1 becomes 0, so touches beyond either end still
        // give a valid mark.
        starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is five stars plus four gaps, e.g. 60 px stars and 12 px gaps give 348
        // px plus padding. resolveSize then fits this to the parent's spec.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickAble) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        // The mark is the touch offset in star-plus-gap steps, e.g. x = 150 with 60 px stars and
        // 12 px gaps gives 150 / 72 ≈ 2.08, or 3 with integer marks. A touch inside a gap
        // therefore counts toward the next star.
        setStarMark(x / (starSize + spacing));
        // Consuming every event keeps the move events coming, so dragging updates the mark
        // continuously.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(left + starSize / 2f, top + starSize / 2f, starSize / 2f);
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            // The share of star i to fill, e.g. a mark of 2.5 gives 1, 1, 0.5, 0 and 0 for the
            // five stars.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0) {
                // The clip limits the colored copy to the filled share of the star, and restore
                // removes the clip before the next star is drawn.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
            left += starSize + spacing;
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        // Ten points 36° apart, starting straight up at -90°, alternate between the full radius
        // and 0.45 of it to trace a five-pointed star.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.45f;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
    }
}
