package com.wellano.chat.carfriend_bus.view.pullableview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout around a scrolling page, with a bottom loading view that setLoading shows
 * or hides.
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {
    private View loadingLayout;

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingLayout(View loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    public void setLoading(boolean loading) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
