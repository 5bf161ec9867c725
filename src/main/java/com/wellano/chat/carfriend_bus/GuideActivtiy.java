/*
 * Shows a three-page swipeable guide built from imageIds, with three dot views marking the current
 * page. The pager adapter builds each page on demand and removes it when the pager discards it.
 * Only the last page shows a button, which opens MainActivity and finishes this activity so the
 * guide is not left on the back stack.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页activity
 */
public class GuideActivtiy extends BaseFragmentActivity {
    private ViewPager viewpager; // 滑动页
    private Adapter adaper; // 适配器
    private ArrayList<View> dots; // 小圆点
    /**
     * The length of this array sets the page count and is the modulus for dot indexes, so the
     * three dot views found in init must match its three entries.
     */
    private int[] imageIds = {R.drawable.guide_bg_1, R.drawable.guide_bg_2, R.drawable.guide_bg_3_1};
    private int currentIndex = 0;
    private int oldPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_layout;
    }

    @Override
    protected void findViews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager_guide);
    }

    @Override
    protected void init() {
        MobclickAgent.updateOnlineConfig(mContext);//更新友盟在线参数

        adaper = new Adapter();
        viewpager.setAdapter(adaper);
        viewpager.setOnPageChangeListener(new PageListener());
        dots = new ArrayList<View>();

        dots.add(findViewById(R.id.guide_dot_0));
        dots.add(findViewById(R.id.guide_dot_1));
        dots.add(findViewById(R.id.guide_dot_2));
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moving from page 0 to 1 gives dot 1 dot_focused and dot 0 dot_normal, then sets
            // oldPosition to 1 for the next change.
            currentIndex = position;
            dots.get(position % imageIds.length).setBackgroundResource(R.drawable.dot_focused);
            dots.get(oldPosition % imageIds.length).setBackgroundResource(R.drawable.dot_normal);
            oldPosition = position;
        }
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentIndex = position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RelativeLayout contentRl = new RelativeLayout(mContext);
            RelativeLayout rl = (RelativeLayout) View.inflate(mContext, R.layout.guide_page, null);
            ImageView image = (ImageView) rl.findViewById(R.id.image);
            ImageView go_rightnow = (ImageView) rl.findViewById(R.id.go_rightnow);//立即体验
            image.setImageDrawable(getResources().getDrawable(imageIds[position]));

            // Position 2 is the last of the three pages, so the "立即体验" button shows only there.
            if (position == 2) {
                go_rightnow.setVisibility(View.VISIBLE);
            } else {
                go_rightnow.setVisibility(View.GONE);
            }
            go_rightnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(GuideActivtiy.this, MainActivity.class));
                    finish();
                }
            });
            contentRl.addView(rl);
            container.addView(contentRl);


            return contentRl;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
