/*
 * Base for home-screen sections bound to a container view. Its constructor stores the container
 * and activity, then calls findViews, init and setListener in that order, before any subclass
 * constructor body or field initializer runs.
 */
package com.wellano.chat.carfriend_bus.home;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public abstract class HomeBase {
	protected static Context mContext;
	protected ViewGroup mViewContainer;

	protected Activity mActivity;

	public HomeBase(ViewGroup mViewContainer, Activity dAct) {
		// Static, so the first instance's application context is shared by every later instance.
		if (mContext == null) {
			mContext = dAct.getApplicationContext();
		}
		this.mViewContainer = mViewContainer;
		mActivity=dAct;
		findViews();
		init();
		setListener();
	}
	// 初始化控件引用
	protected abstract void findViews();
	// 初始化内容
	protected abstract void init();
	// 设置监听代码
	protected abstract void setListener();


}
