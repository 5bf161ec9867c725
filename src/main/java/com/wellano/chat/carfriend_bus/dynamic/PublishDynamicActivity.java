/*
 * Collects a text post, checks it and submits it with one GET request. The send button runs its
 * checks in a fixed order and stops at the first that fails: non-empty text, then a stored user
 * name, then a bound school. A failed login or binding check offers the matching screen in a
 * dialog. A successful post puts the Integer 0 on EventBus and closes the screen; a failure leaves
 * the text in place for another try.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发表动态：把用户写的内容发到动态大厅，成功后通知大厅刷新第一页
 */
public class PublishDynamicActivity extends BaseFragmentActivity {

	private EditText mContent;

	@Override
	protected int getLayoutId() {
		return R.layout.publish_dynamic_layout;
	}

	@Override
	protected void findViews() {
		mContent = (EditText) findViewById(R.id.publish_content);
	}

	@Override
	protected void init() {
		setTitle("发表动态");
		setRightText("发送");
	}

	@Override
	protected void setListener() {
		super.setListener();
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so text of only spaces counts as empty and is not
				// sent.
				String content = mContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					PromtTools.showToast(mContext, "请输入要发表的内容！");
				} else if (TextUtils.isEmpty(PreferenceUtils.getUserName())) {
					confirm("您未登录,必须登录才能操作", LoginActivity.class);
				} else if (TextUtils.isEmpty(PreferenceUtils.getXxzh())) {
					confirm("您未绑定,必须绑定才能操作", BindSchoolActivityNew.class);
				} else {
					publish(content);
				}
			}
		});
	}

	/**
	 * Confirming opens the given screen on top of this one; cancelling does nothing, so the post
	 * stays unsent.
	 */
	private void confirm(String tip, final Class<?> cls) {
		AppTipDialog dialog = new AppTipDialog(this, tip);
		dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
			@Override
			public void onConfirm() {
				startActivity(new Intent(PublishDynamicActivity.this, cls));
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	private void publish(String content) {
		String url = GlobalParameter.httpBaseUrl + "/tucao/tucaoWriteMsg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", PreferenceUtils.getUserName());
		params.put("content", content);
		// Each send carries a fresh random content id.
		params.put("contentid", UUID.randomUUID().toString());
		params.put("dynamictype", "1");
		params.put("imgs", "");
		params.put("from", "android");
		// Both callbacks below close this progress dialog before they react.
		PromtTools.showProgressDialog(this);
		AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
			@Override
			public void processData(String json) {
				PromtTools.closeProgressDialog();
				JSONObject obj = JsonHelper.loadJSON(json);
				if ("0".equals(JsonHelper.getString(obj, "code"))) {
					PromtTools.showToast(mContext, "发表成功");
					// DynMainMsgFragment reloads the first page on 0
					EventBus.getDefault().post(0);
					finish();
				} else {
					PromtTools.showToast(mContext, "发表失败:" + JsonHelper.getString(obj, "message"));
				}
			}

			@Override
			public void onFailure(String content) {
				PromtTools.closeProgressDialog();
				PromtTools.showToast(mContext, "发送失败");
			}
		});
	}
}
