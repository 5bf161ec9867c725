/*
 * Hosts a three-title bar and switches the content area R.id.train_content between fragments. init
 * must set fragmentManager before setTabSelect(0), since every selection opens a transaction on
 * it. Each selection hides every fragment created so far, restyles the three titles, then adds the
 * chosen fragment on its first visit or shows it later, so each fragment is created once and kept.
 * The middle title only restyles the bar, leaving the content area empty.
 */
package com.wellano.chat.carfriend_bus.buslocation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.Base3FragmentActivity;
import com.wellano.chat.carfriend_bus.buslocation.fragment.LineFragment;
import com.wellano.chat.carfriend_bus.buslocation.fragment.RealFragment;

/**
 * 地图主页面
 */
public class MapHomeActivity extends Base3FragmentActivity {

	private FragmentManager fragmentManager;

	/**
	 * Null until its title is first selected; non-null means it was already added to the
	 * container.
	 */
	private LineFragment lineFragment;
	private RealFragment realFragment;


	@Override
	protected int getLayoutId() {
		return R.layout.three_tab_title_layout;
	}

	@Override
	protected void init() {
		fragmentManager = getSupportFragmentManager();
		setTitle("线路", "位置", "实时");
		setTabSelect(0);
		setListerner();
	}

	private void setListerner() {
		setAllTitleOnClickLister(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabSelect(0);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabSelect(1);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabSelect(2);
			}
		});
	}

	/**
	 * i must be 0, 1 or 2; any other value hides all fragments and commits without restyling the
	 * titles.
	 */
	private void setTabSelect(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//隐藏所有fragment
		hideFragments(transaction);
		switch (i) {
			case 0:
				// The selected title gets the press background and base_color text, the other two
				// the nor background and white text.
				setAllTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.title_center_shape_nor, R.drawable.book_title_right_shape_nor);
				setAllTitleTextColor(MapHomeActivity.this.getResources().getColor(R.color.base_color), MapHomeActivity.this.getResources().getColor(R.color.white), MapHomeActivity.this.getResources().getColor(R.color.white));
				if (lineFragment == null) {
					lineFragment = new LineFragment();
					transaction.add(R.id.train_content, lineFragment);
				} else {
					transaction.show(lineFragment);
				}
				break;
			// No fragment belongs to this title, so after hiding the others the container shows
			// nothing.
			case 1:
				setAllTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.title_center_shape_press, R.drawable.book_title_right_shape_nor);
				setAllTitleTextColor(MapHomeActivity.this.getResources().getColor(R.color.white), MapHomeActivity.this.getResources().getColor(R.color.base_color), MapHomeActivity.this.getResources().getColor(R.color.white));
				break;
			case 2:
				setAllTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.title_center_shape_nor, R.drawable.book_title_right_shape_press);
				setAllTitleTextColor(MapHomeActivity.this.getResources().getColor(R.color.white), MapHomeActivity.this.getResources().getColor(R.color.white), MapHomeActivity.this.getResources().getColor(R.color.base_color));
				if (realFragment == null) {
					realFragment = new RealFragment();
					transaction.add(R.id.train_content, realFragment);
				} else {
					transaction.show(realFragment);
				}
				break;
		}
		transaction.commit();
	}

	/**
	 * Null checks skip fragments that have never been created, since hide needs one already added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (lineFragment != null) {
			transaction.hide(lineFragment);
		}
		if (realFragment != null) {
			transaction.hide(realFragment);
		}
	}
}
