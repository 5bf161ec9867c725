/*
 * Extends RecyclerView so that scrolling down to the last row asks a listener for more rows, then
 * waits for loadFinish before it can ask again. It can also pause and resume an image loader as
 * the scroll state changes. One scroll listener, added in the constructor, does both jobs, and it
 * reads the flags and loader set through the public setters.
 */
package com.wellano.chat.carfriend_bus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView that asks its listener for more rows once the last row scrolls into view. Only one
 * request runs at a time: loadFinish ends it. Image loading can pause while the list scrolls.
 */
public class AutoLoadRecyclerView extends RecyclerView {
    private onLoadMoreListener loadMoreListener;
    /**
     * True from the moment loadMore is requested until loadFinish. While it is true, further
     * scrolling never calls loadMore again.
     */
    private boolean isLoadingMore;
    private boolean loadMoreEnable = true;
    private ImageLoader imageLoader;
    private boolean pauseOnScroll;
    private boolean pauseOnFling;

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (imageLoader == null) {
                    return;
                }
                if (newState == SCROLL_STATE_IDLE) {
                    imageLoader.resume();
                } else if (newState == SCROLL_STATE_DRAGGING ? pauseOnScroll : pauseOnFling) {
                    imageLoader.pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A load can start only on a downward scroll (dy > 0), with a listener set,
                // loading enabled, no request pending and a LinearLayoutManager.
                if (dy <= 0 || loadMoreListener == null || isLoadingMore || !loadMoreEnable
                        || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                // Fires once the last visible position reaches the last item, e.g. with 20 items,
                // when position 19 is visible.
                if (last >= getAdapter().getItemCount() - 1) {
                    // The flag is set before the call so that scroll events arriving before
                    // loadFinish can't call loadMore a second time.
                    isLoadingMore = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(onLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * The argument is ignored. Only the pending flag is cleared, so the next scroll to the end can
     * load again.
     */
    public void loadFinish(Object obj) {
        isLoadingMore = false;
    }

    public void setLoadMoreEnble(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void setOnPauseListenerParams(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public interface onLoadMoreListener {
        void loadMore();
    }
}
