package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of view.MyGridView, under the name other screens use.
 */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
