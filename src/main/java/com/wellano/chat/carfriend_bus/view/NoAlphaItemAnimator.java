package com.wellano.chat.carfriend_bus.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator that rebinds a changed row in place instead of cross-fading it.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
