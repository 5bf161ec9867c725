/*
 * Hosts three tabs, basic, training and exam, each backed by a fragment in R.id.train_content.
 * init stores the fragment manager, sets the tab titles, selects tab 0 and wires each title to its
 * tab index. Every selection runs one transaction: it hides every fragment already created,
 * restyles the three titles, then adds the chosen fragment on first use or shows the existing
 * instance. Fragments are never removed, so a tab keeps its state and earlier request after it is
 * first opened.
 */
package com.wellano.chat.carfriend_bus.traininfo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.Base3FragmentActivity;

public class TIHomeActivity extends Base3FragmentActivity {

	public static final String TAG = "BIHomeActivity";
	private FragmentManager fragmentManager;
	
	private PersonInfoFragment personInfoFragment;
	private TrainInfoFragment trainInfoFragment;
	private ExamInfoFragment examInfoFragment;
	@Override
	protected int getLayoutId() {
		return R.layout.three_tab_title_layout;
	}

	@Override
	protected void init() {
		// Must be set before setTabSelect, which opens a transaction on it.
		fragmentManager=getSupportFragmentManager();
		setTitle("基本","培训","考试");
		setTabSelect(0);
		setListerner();
	}

	private void setListerner() {
		setAllTitleOnClickLister(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabSelect(0);
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabSelect(1);
			}
		}, new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				setTabSelect(2);
			}
		});
	}


	/**
	 * Tab index 0, 1 or 2 maps to the person, train or exam fragment. Any other index hides all
	 * three and commits with nothing shown. The pressed title gets the press background and
	 * base_color text, and the others get the normal background and white text.
	 */
	private void setTabSelect(int i) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding first in the same transaction means only the chosen fragment stays visible after
		// commit.
		hideFragments(transaction);
		switch (i) {
			case 0:
				setAllTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.title_center_shape_nor, R.drawable.book_title_right_shape_nor);
				setAllTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white), getResources().getColor(R.color.white));
				// Lazily created, so a null field means the fragment was never added. A later
				// selection only calls show on the kept instance.
				if(personInfoFragment==null){
					personInfoFragment=new PersonInfoFragment();
					transaction.add(R.id.train_content, personInfoFragment);
				}else{
					transaction.show(personInfoFragment);
				}
				break;
			case 1:
				setAllTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.title_center_shape_press, R.drawable.book_title_right_shape_nor);
				setAllTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
				if(trainInfoFragment==null){
					trainInfoFragment=new TrainInfoFragment();
					transaction.add(R.id.train_content, trainInfoFragment);
				}else{
					transaction.show(trainInfoFragment);
				}
				break;
			case 2:
				setAllTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.title_center_shape_nor, R.drawable.book_title_right_shape_press);
				setAllTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
				if(examInfoFragment==null){
					examInfoFragment=new ExamInfoFragment();
					transaction.add(R.id.train_content, examInfoFragment);
				}else{
					transaction.show(examInfoFragment);
				}
				break;
			default:
				break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (examInfoFragment != null)
			transaction.hide(examInfoFragment);
		if (personInfoFragment != null)
			transaction.hide(personInfoFragment);
		if (trainInfoFragment != null)
			transaction.hide(trainInfoFragment);
	}
}
