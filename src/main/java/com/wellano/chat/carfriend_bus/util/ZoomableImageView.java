/*
 * All transforms live in one Matrix that the view draws through (ScaleType.MATRIX). fit resets it
 * to a centred fit whenever a bitmap is set or the layout changes, which also sets scale back to
 * 1. Pinch steps scale the matrix around the focus point while scale tracks the total zoom against
 * the fit, and one-finger drags add translations.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (1x to 4x) and pans with one.
 */
public class ZoomableImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted picture, kept between 1 and 4.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp applies to the total zoom: with scale 3.5 and a gesture factor of 1.5,
                // 5.25 is cut to 4, so the step is 4 / 3.5 and scale lands on 4 exactly.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a layout that changed the view's bounds refits, so an ordinary relayout keeps the
        // user's zoom.
        if (changed) {
            fit();
        }
    }

    /** Centres the whole picture in the view. */
    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is 0, and a drawable with no intrinsic size cannot be mapped, so
        // the matrix stays as it is.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is current for this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning while pinching or with more than one finger down.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last point is updated even when no pan happened, so the next one-finger move
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, tracking moves to the finger that stays: if pointer 0
                // lifts, pointer 1 is used.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        // Every event is consumed so move events keep coming; super.onTouchEvent is not called, so
        // click listeners on this view do not fire.
        return true;
    }
}
