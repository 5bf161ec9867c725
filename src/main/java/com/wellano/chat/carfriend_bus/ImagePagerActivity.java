/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at a given index, with a
 * counter such as 3/5. lanuch packs the URLs and the index into the Intent. init builds one
 * ImageView page per URL, which the image loader fills, and a tap on any page closes the screen.
 */
package com.wellano.chat.carfriend_bus;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.adapter.ViewPagerAdapter;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：全屏翻看一组图片，从点击的那张开始
 */
public class ImagePagerActivity extends BaseFragmentActivity {

	private static final String EXTRA_URLS = "image_urls";
	private static final String EXTRA_INDEX = "image_index";

	private ViewPager mPager;
	private TextView mIndicator;

	public static void lanuch(Activity startAct, Class<?> cls, List<String> urls, int index) {
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		// Copied into an ArrayList, the only list type putStringArrayListExtra accepts.
		intent.putStringArrayListExtra(EXTRA_URLS, new ArrayList<String>(urls));
		intent.putExtra(EXTRA_INDEX, index);
		startAct.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.image_pager_layout;
	}

	@Override
	protected void findViews() {
		mPager = (ViewPager) findViewById(R.id.image_pager);
		mIndicator = (TextView) findViewById(R.id.image_indicator);
	}

	@Override
	protected void init() {
		final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
		List<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(url, img);
			pages.add(img);
		}
		mPager.setAdapter(new ViewPagerAdapter(pages));
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions count from 0, so page 0 of 5 reads 1/5.
				mIndicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// Defaults to the first image when no index was passed.
		int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		mPager.setCurrentItem(index);
		// Sets the counter for the start page directly rather than waiting for a page change;
		// index 2 of 5 reads 3/5.
		mIndicator.setText((index + 1) + "/" + urls.size());
	}
}
