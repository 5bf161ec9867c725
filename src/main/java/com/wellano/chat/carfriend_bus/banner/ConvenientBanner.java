/*
 * Lays a ViewPager and a bottom row of indicator dots over each other, with pages built on demand
 * by Holders from holderCreator. Auto turning is one self-reposting Runnable on this view's queue:
 * startTurning schedules it, a touch-down or detach cancels it, and a finger lift or reattach
 * reschedules it.
 */
package com.wellano.chat.carfriend_bus.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellano.chat.carfriend_bus.banner.holder.CBViewHolderCreator;
import com.wellano.chat.carfriend_bus.banner.holder.Holder;
import com.wellano.chat.carfriend_bus.banner.listener.OnItemClickListener;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages built by Holders over a data list. startTurning moves to the next page (after
 * the last one, back to the first) at a fixed interval; a finger on the banner holds it still.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * One dot per data item, in page order, rebuilt by setPageIndicator.
     */
    private final List<ImageView> indicators = new ArrayList<ImageView>();
    private List<T> datas = new ArrayList<T>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private OnItemClickListener onItemClickListener;
    /**
     * Null until setPageIndicator runs; before then indicators is empty, so updateIndicators
     * touches nothing.
     */
    private int[] indicatorRes;
    private long turningTime;
    /**
     * Only ever set, by startTurning; it lets a finger lift or a reattach restart the timer.
     */
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // With 3 items the pages go 0, 1, 2, 0 as (current + 1) % 3. At one page or fewer the
            // task stops reposting, and only startTurning, a touch release or a reattach starts it
            // again.
            if (turning && datas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit centered at the bottom, 8dp above the edge.
        params.bottomMargin = DeviceUtils.dip2px(context, 8);
        addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * A new adapter rebuilds the pages from the new list. The dots are rebuilt here only if
     * setPageIndicator ran before; otherwise a later setPageIndicator builds them.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        viewPager.setAdapter(new BannerAdapter());
        if (indicatorRes != null) {
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    /**
     * page_indicatorId[0] marks the other pages, page_indicatorId[1] the page shown.
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicatorRes = page_indicatorId;
        indicatorLayout.removeAllViews();
        indicators.clear();
        int margin = DeviceUtils.dip2px(getContext(), 4);
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            // 4dp of padding on each side leaves 8dp between neighbouring dots.
            point.setPadding(margin, 0, margin, 0);
            indicatorLayout.addView(point);
            indicators.add(point);
        }
        // Marks the current page now, since the listener runs only on the next page change.
        updateIndicators(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing any pending run first keeps a single timer even when startTurning is called
        // again.
        removeCallbacks(turnTask);
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    private void updateIndicators(int current) {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setImageResource(indicatorRes[i == current ? 1 : 0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Watching touches here, before they reach the ViewPager, pauses turning even while the
        // pager consumes the swipe.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No task stays queued once the view leaves the window; onAttachedToWindow requeues it
        // when turning.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh Holder and view are made each time a page is instantiated; nothing is
            // cached.
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            // position is captured per page and the listener is read at click time, so a listener
            // set after setPages still receives the data index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
