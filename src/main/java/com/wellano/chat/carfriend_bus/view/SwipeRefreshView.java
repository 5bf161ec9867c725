/*
 * Extends the swipe-to-refresh layout with pull-up loading for a ListView that must be its first
 * child. onLayout finds that list once and installs a scroll listener on it. The load-more check
 * runs both when a touch ends and on each scroll state change. It fires only if the finger moved
 * up by at least the touch slop, the last adapter row is visible, no load is running, a load
 * listener is set and the size given through setData is at least 20. The caller ends a load with
 * setLoading(false), which removes the footer and clears the press position. Scroll events also
 * report an estimated vertical offset built from cached row heights.
 */
package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉刷新和上拉加载公用控件
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    /**
     * Found lazily in onLayout. It stays null if the first child is not a ListView, and then
     * load-more never fires.
     */
    private ListView mListView;

    private int Id;
    private int size;

    private OnLoadListener mOnLoadListener;
    private OnScrollListener OnScrollListener;

    /**
     * True from the start of a load until setLoading(false), and it blocks further loads.
     */
    private boolean isLoading;

    private float mDownY;
    private float mUpY;

    private int mLastY;
    private final int mScaledTouchSlop;
    private final View mFooterView;

    int lastTop;

    /**
     * Maps adapter position to row height as first measured when that row was at the top of the
     * list. Only the first measurement per position is kept.
     */
    private Map<Integer, Integer> mItemHeights = new HashMap<Integer, Integer>();

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated once. setLoading adds it under the list while loading and removes it
        // afterwards.
        mFooterView = View.inflate(context, R.layout.view_footer, null);

		/* ScaledTouchSlop是一个距离，表示滑动的时候，手的移动要大于这个距离才开始移动控件,或者说也是认为手开始在拖动的 */
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        System.out.println("====" + mScaledTouchSlop);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup only runs until a ListView is found, so the scroll listener is installed
        // once.
        if (mListView == null) {
            if (getChildCount() > 0) {
                if (!(getChildAt(0) instanceof ListView)) {
                    return;
                }
                mListView = (ListView) getChildAt(0);
                setListViewOnScroll();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mUpY = getY();
                // Release is where a pull-up is judged. For example, a press at Y 500 and a last
                // move at 470 with a slop of 24 gives 30, which counts; a last move at 480 gives
                // 20, which does not.
                if (canLoadMore()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the latest move's Y is kept, and isPullUp treats it as the release point.
                mLastY = (int) event.getY();
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoadMore() {
        boolean right;
        try {
            boolean canLoad = true;

            // 上拉状态
            boolean isPullUp = isPullUp();
            if (isPullUp) {
                System.out.println("是上拉状态");
            }
            // 是否滚动到最底部
            boolean isBottom = false;
            if (mListView != null && mListView.getAdapter() != null) {
                // The list is at the bottom when its last visible position is the adapter's final
                // index, e.g. position 19 of 20 rows.
                isBottom = mListView.getLastVisiblePosition() == mListView
                        .getAdapter().getCount() - 1;
            }
            if (isBottom) {
                System.out.println("是最后一个条目");
            }

            // 是否正在加载
            boolean isLoadChange = !isLoading;
            if (isLoadChange) {
                System.out.println("不是正在加载状态");
            }

            canLoad = isPullUp && isBottom && isLoadChange;
            right = canLoad;
        } catch (Exception e) {
            // Any exception during the check counts as "cannot load".
            right = false;
        }
        return right;
    }

    /**
     * 判断是不是上拉状态
     */
    private boolean isPullUp() {
			/*
			 * 判断从按下到抬起，是否移动了足够的距离 这样做，是为了防止手指在拖动滑动控件的时候，稍微有一些移动，还没有开始拖动，而去加载更多的数据了
			 */
        return (mDownY - mLastY) >= mScaledTouchSlop;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading flag and footer are set before onLoad is called, so a check made while the
        // listener runs sees a load in progress.
        if (mOnLoadListener != null && size >= 20) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 设置状态
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        // The footer is changed even if the list has not been found yet. Exceptions from that are
        // dropped, and isLoading is still updated.
        try {
            if (isLoading) {
                mListView.addFooterView(mFooterView);
            } else {
                mListView.removeFooterView(mFooterView);
                // Resetting the press Y means the next load needs a new press to register as a
                // pull-up.
                mDownY = 0;
                mUpY = 0;
            }
        } catch (Exception e) {
        }

    }

    /**
     * ListView 滚动监听
     */
    private void setListViewOnScroll() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the list comes to rest, it reports the first visible position and that
                // row's top offset, or 0 if there are no children. The load-more check below runs
                // on every state change, not only at rest.
                if (scrollState == SCROLL_STATE_IDLE) {

                    int index = view.getFirstVisiblePosition();
                    View v = view.getChildAt(0);
                    lastTop = (v == null) ? 0 : v.getTop();
                    if (OnScrollListener != null) {
                        OnScrollListener.getLastTop(index, lastTop);
                    }
                }
                // 如果滚到最后一行
                if (canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (mListView != null && mListView.getAdapter() != null) {
                    View firstVisableChild = mListView.getChildAt(0);

                    if (firstVisableChild != null) {
                        if (!mItemHeights.containsKey(firstVisibleItem)) {
                            mItemHeights.put(firstVisibleItem, firstVisableChild.getHeight());
                        }
                        int scrollY = computeScrollY(firstVisibleItem, firstVisableChild);
                        if (OnScrollListener != null) {
                            OnScrollListener.OnScroll(scrollY);
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载更多的监听器
     */
    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
        Log.e("TAg", "setOnLoadListener: ===============ID="+Id+",,,size="+size);
    }

    //传进设置好的值
    public void setData(int Id, int size) {
        // In the shown code Id is only logged; size is what loadData checks against 20.
        this.Id = Id;
        this.size = size;

    }

    /**
     * 刷新加载回调接口
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.OnScrollListener = listener;
    }

    public interface OnScrollListener {
        public void OnScroll(int y);

        public void getLastTop(int index, int top);
    }

    /**
     * Estimates the scroll distance by summing cached heights of positions 0 through index,
     * filling uncached positions with the average cached height, then subtracting the first
     * visible row's bottom. E.g. index 3 with rows 0, 1 and 3 cached at 100, 120 and 110: the sum
     * is 330 and the average 110, so 330 + 1×110 = 440, and a bottom of 50 gives 390. With nothing
     * cached it returns 0.
     */
    private int computeScrollY(int index, View firstVisbleChild) {
        int dy = 0;
        int h = 0;
        int count = 0;
        for (int i = 0; i <= index; i++) {
            if (mItemHeights.get(i) != null) {
                h += mItemHeights.get(i);
                count++;
            }
        }
        if (count == 0) {
            dy = 0;
        } else {
            int avarage = h / count;
            dy = h + (index + 1 - count) * avarage;
            dy = dy - firstVisbleChild.getBottom();
        }
        return dy;
    }
}
