/*
 * Connects the pull-to-refresh list to a listener. When the user pulls, onPullRefresh forwards to
 * the registered OnRefreshListener, and the caller must end the refresh itself by calling
 * onRefreshComplete after loading. setAdView puts an ad view under the refresh header.
 */
package com.wellano.chat.carfriend_bus.book.engine;

import android.content.Context;
import android.util.AttributeSet;

import com.wellano.chat.carfriend_bus.ad.BaiAdview;
import com.wellano.chat.carfriend_bus.pulldown.ScrollOverListView;

/**
 * Pull-to-refresh list of the booking screens, with an ad row under the refresh header.
 */
public class MyListView extends ScrollOverListView {
    private OnRefreshListener refreshListener;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onPullRefresh() {
        // With no listener set, nothing is loaded, and onRefreshComplete is not called from here.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        hideRefreshing();
    }

    public void setAdView(BaiAdview adView) {
        addViewBelowHead(adView);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
