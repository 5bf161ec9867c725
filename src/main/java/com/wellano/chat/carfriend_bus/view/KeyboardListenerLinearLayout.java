package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports the soft keyboard opening or closing, judged by the layout's own
 * height shrinking or growing by more than a quarter of the screen.
 */
public class KeyboardListenerLinearLayout extends LinearLayout {
    private KeyboardListener keyboardListener;

    public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardListener == null || oldh == 0) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (oldh - h > threshold) {
            keyboardListener.onKeyBoardShow();
        } else if (h - oldh > threshold) {
            keyboardListener.onKeyBoardHide();
        }
    }

    public interface KeyboardListener {
        void onKeyBoardHide();

        void onKeyBoardShow();
    }
}
