/*
 * Message-center screen that only inflates messages_layout; findViews and init do nothing.
 */
package com.wellano.chat.carfriend_bus;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;

/**
 * 消息中心
 */
public class MessagesActivity extends BaseFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.messages_layout;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void init() {

	}

}
