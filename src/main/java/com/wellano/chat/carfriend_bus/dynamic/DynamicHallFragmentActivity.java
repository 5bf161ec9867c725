/*
 * Hosts a single DynMainMsgFragment in the dynamic_framelayout container under the title "动态信息".
 * The right-hand title text opens PublishDynamicActivity. getLayoutId stores the FragmentManager
 * that init uses, and setListener needs the fragment created in init, so these calls depend on
 * that order.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.base.fragments.BaseMsgFragment;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;

/**
 * 
 * 动态信息大厅 fragment activity
 *
 */
public class DynamicHallFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	private FragmentManager mFramentManager;
	private DynMainMsgFragment mainFragement;
	private Dialog dialog;
	private String TAG = "DynamicHallFragmentActivity";


	@Override
	protected int getLayoutId() {
		// The manager is fetched here because init needs it to add the fragment.
		mFramentManager = getSupportFragmentManager();
		return R.layout.hall_fragment_layout;
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setListener() {
		super.setListener();
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PublishDynamicActivity.lanuch(DynamicHallFragmentActivity.this,PublishDynamicActivity.class);
			}
		});

		// mainFragement is assigned only in init; if this ran before init it would throw a
		// NullPointerException.
		mainFragement.setOnShareListener(new BaseMsgFragment.ShareListener() {
            @Override
            public void OnClick(DynamicMsg mDynamicMsg) {

            }
        });
	}

	@Override
	protected void init() {
		setTitle("动态信息");
        setRightText("发表");
        mainFragement = new DynMainMsgFragment();
        FragmentTransaction fragmentTransaction = mFramentManager.beginTransaction();
        fragmentTransaction.add(R.id.dynamic_framelayout, mainFragement);
        // commit is asynchronous, so the fragment's views do not exist yet when init returns.
        fragmentTransaction.commit();
        Log.d(TAG,"执行");
	}


    @Override
    public void onBackPressed() {
        // Back first closes the fragment's edit view and leaves the screen only when that view is
        // already hidden.
        if (mainFragement.isEditeViewShow()) {
            mainFragement.hideEditeView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
