/*
 * A numeric password EditText that hides its own text and draws its state instead. The constructor
 * limits input to six digits and styles the field. onDraw splits the width into six equal boxes
 * and puts a dot in each of the first boxes, up to the typed length. getPasswordString returns the
 * typed digits.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;

/**
 * Six-digit password field drawn as six boxes, with a dot in each box that holds a digit.
 */
public class PayPsdInputView extends EditText {
    private static final int LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        setMinHeight(DeviceUtils.dip2px(context, 45));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(0xffcccccc);
        boxPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    public String getPasswordString() {
        return getText().toString();
    }

    /**
     * super.onDraw is not called, so the EditText's digits and cursor are never painted; only the
     * boxes and dots appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is a sixth of the width, e.g. 300 px gives 50 px boxes that start at 0, 50, and
        // so on up to 250.
        float boxWidth = (float) getWidth() / LENGTH;
        float height = getHeight();
        // The loop stops at LENGTH, so even a longer text shows at most six dots.
        int filled = getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * boxWidth;
            // Each box is inset by 1 px on every side so the 2 px strokes of neighbouring boxes
            // stay inside the view.
            canvas.drawRect(left + 1, 1, left + boxWidth - 1, height - 1, boxPaint);
            if (i < filled) {
                // The dot radius is an eighth of the box's shorter side, e.g. a box 50 px wide and
                // 120 px high gives 6.25 px.
                canvas.drawCircle(left + boxWidth / 2, height / 2, Math.min(boxWidth, height) / 8, dotPaint);
            }
        }
    }
}
