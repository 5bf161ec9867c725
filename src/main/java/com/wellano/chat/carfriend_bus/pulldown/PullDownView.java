/*
 * Builds its parts in code: the list fills the frame, and the footer row is added as a list footer
 * that cannot be selected. The list's scroll listener belongs to this class, so setting another
 * one through getListView replaces it and stops auto fetch. A footer tap and the scroll check both
 * go through fetchMore, which lets only one onMore run at a time; loadingMore stays set until
 * notifyDidMore or RefreshNomore clears it. A pull-to-refresh clears the no-more state and
 * restores the footer text before onRefresh runs.
 */
package com.wellano.chat.carfriend_bus.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;

/**
 * Frame around a ScrollOverListView with pull-to-refresh and a "more" footer row. With auto fetch
 * on, scrolling within the given number of rows of the end asks for more; so does tapping the
 * footer. notifyDidMore ends a "more" request, RefreshNomore marks the end of the data until the
 * next refresh.
 */
public class PullDownView extends FrameLayout {
    private final ScrollOverListView listView;
    private final TextView footer;
    private OnPullDownListener onPullDownListener;
    private boolean autoFetchMore;
    /**
     * Rows from the end at which auto fetch starts, header and footer rows included: with 25 rows
     * in all and index 3, it asks once the first visible position plus the visible count reaches
     * 22.
     */
    private int autoFetchIndex;
    private boolean loadingMore;
    private boolean scrolling;
    private boolean noMore;
    /**
     * Text the footer returns to on each refresh; setFootText replaces it, but the no-more text
     * does not.
     */
    private String footText = "加载更多";

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ScrollOverListView(context) {
            @Override
            protected void onPullRefresh() {
                noMore = false;
                footer.setText(footText);
                if (onPullDownListener != null) {
                    onPullDownListener.onRefresh();
                }
            }
        };
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout footerFrame = new FrameLayout(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dip2px(context, 12);
        footer.setPadding(padding, padding, padding, padding);
        footer.setText(footText);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        footerFrame.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerFrame, null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any state other than idle, a touch scroll or a fling, counts as scrolling.
                scrolling = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only data rows count, so a list holding just the header and footer never
                // triggers a fetch.
                int dataRows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                // Only the user's scrolling asks: a layout pass of a short list would otherwise ask
                // again while the screen's first load is still under way.
                if (autoFetchMore && scrolling && dataRows > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - autoFetchIndex) {
                    fetchMore();
                }
            }
        });
    }

    private void fetchMore() {
        // One request at a time, none past the end, none while the footer is hidden, and none
        // without a listener.
        if (loadingMore || noMore || footer.getVisibility() != VISIBLE || onPullDownListener == null) {
            return;
        }
        // Set before onMore is called, so a scroll event during onMore cannot start a second
        // request.
        loadingMore = true;
        onPullDownListener.onMore();
    }

    public ScrollOverListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.onPullDownListener = listener;
    }

    public void enableAutoFetchMore(boolean enable, int index) {
        this.autoFetchMore = enable;
        this.autoFetchIndex = index;
    }

    public void setFootText(String text) {
        footText = text;
        footer.setText(text);
    }

    public void setHideFooter() {
        // Hiding the text view also makes fetchMore refuse, for taps and for scrolling alike.
        footer.setVisibility(GONE);
    }

    public void setShowFooter() {
        footer.setVisibility(VISIBLE);
    }

    public void setHideHeader() {
        listView.hideRefreshing();
    }

    public void setShowHeader() {
        listView.showRefreshing();
    }

    /**
     * Closes the header only; loadingMore and the footer text are left as they are.
     */
    public void RefreshComplete() {
        listView.hideRefreshing();
    }

    public void notifyDidMore() {
        loadingMore = false;
    }

    public void RefreshNomore() {
        loadingMore = false;
        noMore = true;
        footer.setText("没有更多了");
    }

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }
}
