package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height list of view.MyListview, under the name the training screens use.
 */
public class StarListView extends MyListview {

    public StarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
