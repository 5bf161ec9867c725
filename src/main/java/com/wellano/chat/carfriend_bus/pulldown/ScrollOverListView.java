/*
 * The header starts at height 0, and its height is what the touch handler reads to decide what a
 * release does. While the list is at the top, downward finger travel is halved into header height,
 * capped at twice the refresh height. Letting go at the refresh height or more switches to
 * refreshing and calls onPullRefresh, which subclasses override. While refreshing, touches go
 * straight to ListView, so only hideRefreshing ends that state.
 */
package com.wellano.chat.carfriend_bus.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;

/**
 * ListView whose one header row is a pull-to-refresh indicator. Pulling down at the top opens
 * the header; letting go once it is fully open shows it refreshing and calls onPullRefresh.
 * hideRefreshing closes it again. Further header rows go below it.
 */
public class ScrollOverListView extends ListView {
    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final int refreshHeight;
    /**
     * Finger y where the pull began, or -1 while no pull is being tracked.
     */
    private float startY = -1;
    private boolean refreshing;

    public ScrollOverListView(Context context) {
        this(context, null);
    }

    public ScrollOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp; the spinner is three fifths of it, for example 75px and 45px at density 1.5.
        refreshHeight = DeviceUtils.dip2px(context, 50);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        header.addView(headerProgress, new LinearLayout.LayoutParams(refreshHeight * 3 / 5, refreshHeight * 3 / 5));
        headerText = new TextView(context);
        header.addView(headerText);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    protected void onPullRefresh() {
    }

    public void addViewBelowHead(View view) {
        addHeaderView(view);
    }

    protected void showRefreshing() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        setHeaderHeight(refreshHeight);
    }

    protected void hideRefreshing() {
        refreshing = false;
        startY = -1;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // ListView measures a header of height 0 by its content, so an empty header is hidden by its children
        if (height == 0) {
            headerProgress.setVisibility(GONE);
        }
        headerText.setVisibility(height > 0 ? VISIBLE : GONE);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    private boolean atTop() {
        // Position 0 is the refresh header; the list is at the top when that row is not scrolled
        // above the top padding, and an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts below the top becomes a pull only once the list reaches the
                // top during a move.
                startY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && atTop()) {
                    startY = ev.getY();
                }
                // Half the finger travel: a 120px drag opens the header 60px, while moving up past
                // the start gives 0 or less and falls through to normal scrolling.
                int pulled = startY < 0 ? 0 : (int) ((ev.getY() - startY) / 2);
                if (pulled > 0) {
                    headerProgress.setVisibility(GONE);
                    headerText.setText(pulled >= refreshHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(Math.min(pulled, refreshHeight * 2));
                    // Consumed, so the list does not scroll while the header is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header height holds the last pull: 60px against a 75px refresh height closes
                // again, and 80px starts a refresh.
                if (header.getLayoutParams().height >= refreshHeight) {
                    showRefreshing();
                    onPullRefresh();
                    return true;
                }
                // Also clears startY for the next gesture.
                hideRefreshing();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
