/*
 * Base fragment that inflates the layout id given by the subclass, then runs findViews, init,
 * initView and setListener in that order before returning the view. The attaching activity and its
 * application context are kept in fields for subclasses.
 */
package com.wellano.chat.carfriend_bus.base.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BaseFragment类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity mAct;
	protected Context mContext;
	protected View mFragmentLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// mAct holds the activity itself, while mContext holds the application context, which
		// stays valid after the activity is gone.
		mAct = getActivity();
		mContext = getActivity().getApplicationContext();
	}

	/**
	 * 创建的view 资源id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化数据
	 */
	protected abstract void init();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false inflates without adding to container; the fragment manager attaches the
		// returned view itself.
		mFragmentLayout = inflater.inflate(getLayoutId(), container, false);

		// findViews runs first so that init, initView and setListener can use the views it looked
		// up.
		findViews();
		init();
		initView();
		setListener();
		return mFragmentLayout;
	}

	/**
	 * initView
	 */
	protected void initView(){}
	
	/**
	 * setListener
	 */
	protected void setListener(){}
	
	/**
	 * 初始化views
	 */
	protected abstract void findViews();

	protected View findViewById(int viewId) {
		// Returns null if called before onCreateView has inflated the layout.
		return mFragmentLayout != null ? mFragmentLayout.findViewById(viewId)
				: null;
	}

}
