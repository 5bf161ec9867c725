/*
 * Shows two lesson tabs in one container (booking, and lessons already booked) and switches
 * between them by hiding both and then showing or adding the chosen one. init first looks both
 * fragments up by tag and then selects tab 0, and the two title buttons call setTabSelection with
 * 0 or 1. Each fragment is created on its first selection and is only shown after that. Through
 * refreshData, either fragment can make the other reload its data.
 */
package com.wellano.chat.carfriend_bus.book.lesson;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseBookFragmentActivity;

public class BLHomeActivity extends BaseBookFragmentActivity implements DataChanged{
	protected String TAG = "MainActivity";
	private FragmentManager fragmentManager;
	private StudentBookingLessonFragment studentBookingLessonFragment;
	private StudentPromiseLessonFragment studentPromiseLessonFragment;
	/**
	 * These tags are used both when a fragment is added and when init looks it up, so they must
	 * stay identical.
	 */
	private static final String TAG_BOOKING = "tab_booking";
	private static final String TAG_PROMISE = "tab_promise";
	
	@Override
	protected int getLayoutId() {
		return R.layout.bookcar_home_layout;
	}
	
	@Override
	protected void findViews() {
		
	}

	@Override
	protected void init() {
		fragmentManager = this.getSupportFragmentManager();
		// If the activity is recreated, the FragmentManager may already hold restored fragments
		// under these tags. Reusing them stops setTabSelection from adding a second copy into
		// bk_content.
		studentBookingLessonFragment = (StudentBookingLessonFragment) fragmentManager.findFragmentByTag(TAG_BOOKING);
		studentPromiseLessonFragment = (StudentPromiseLessonFragment) fragmentManager.findFragmentByTag(TAG_PROMISE);
		setTitle("预约", "已约");
        // The booking tab is the one selected on start.
        setTabSelection(0);
	}


	@Override
	protected void setListener() {
		setBothTitleOnClickLister(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(0);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelection(1);
			}
		});
	}

	/**
	 * Index 0 selects the booking tab and 1 the promise tab. Any other index only hides both and
	 * commits, leaving the title styling unchanged. The first selection of a tab adds its fragment
	 * with its tag; later selections just show it.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Hiding both first ensures only the chosen fragment stays visible. The null checks skip
		// fragments that have not been created yet.
		hideFragment(fragmentTransaction);
		switch (index) {
		case 0:
			// The selected side gets the pressed shape and base-colour text, and the other side
			// gets the normal shape and white text. Case 1 mirrors this.
			setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
			setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
			if (studentBookingLessonFragment == null) {
				studentBookingLessonFragment = new StudentBookingLessonFragment(this);
				fragmentTransaction.add(R.id.bk_content,
						studentBookingLessonFragment, TAG_BOOKING);
			} else {
				fragmentTransaction
						.show(studentBookingLessonFragment);
			}
			break;
		case 1:
			setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
			setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
			if (studentPromiseLessonFragment == null) {
				studentPromiseLessonFragment = new StudentPromiseLessonFragment(this);
				fragmentTransaction
						.add(R.id.bk_content, studentPromiseLessonFragment, TAG_PROMISE);
			} else {
				fragmentTransaction.show(studentPromiseLessonFragment);
			}
			break;
		}
		fragmentTransaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (studentPromiseLessonFragment != null) {
			transaction.hide(studentPromiseLessonFragment);
		}
		if (studentBookingLessonFragment != null) {
			transaction.hide(studentBookingLessonFragment);
		}
	}

	@Override
	public void refreshData(int type) {
		if(studentPromiseLessonFragment != null){
			if(type == 1){
				studentPromiseLessonFragment.requestPromiseCars();
			}
		}
		if(studentBookingLessonFragment != null){
			if(type == 0){
				studentBookingLessonFragment.getDataList(null);
			}
		}
	}
}
