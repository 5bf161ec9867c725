/*
 * Shows a user's profile page. lanuch puts the user name and id into the intent and starts the
 * activity, and init places a UserCenterFragment into the content frame. The getters read the name
 * and id back from those intent extras.
 */
package com.wellano.chat.carfriend_bus.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.usercenter.UsercenterBaseFragment.ShareListener;

public class UserCenterActivity extends BaseFragmentActivity {

	protected static final String TAG = "UserCenterActivity";
	/**
	 * These static copies are written by lanuch, but the getters below read the intent, not these
	 * fields.
	 */
	private static String username;
	private static String userid;
	private static final String EXTRA_USER_NAME = "user_center_user_name";
	private static final String EXTRA_USER_ID = "user_center_user_id";
	
	private UserCenterFragment fragment;

	/**
	 * 启动个人中心
	 */
	public static void lanuch(Activity startAct, String userName,String userId) {
		// The target user is passed through intent extras, which getUserName/getUserId_2 read.
		username = userName;
		UserCenterActivity.userid = userId;
		Intent intent = new Intent(startAct.getApplicationContext(),UserCenterActivity.class);
		intent.putExtra(EXTRA_USER_NAME, userName);
		intent.putExtra(EXTRA_USER_ID, userId);
		startAct.startActivity(intent);
	}

	public String getUserName() {
		return getIntent().getStringExtra(EXTRA_USER_NAME);
	}
	
	public String getUserId_2() {
		return getIntent().getStringExtra(EXTRA_USER_ID);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_center_layout;
	}

	@Override
	protected void findViews() {

	}
	
	@Override
	protected void init() {
		// 设置标题
		setTitle("个人中心");
		
		fragment = new UserCenterFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		// Uses the fragment created in init, so init must run before setListener.
		fragment.setOnShareListener(new ShareListener() {
			@Override
			public void OnClick(DynamicMsg dynamicMsg) {
			}
		});
	}

}
