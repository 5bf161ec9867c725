/*
 * Lets a logged-in user change their phone number: it shows the current number, requests a
 * verification code for the new number by SMS or voice, and submits the new number with that code.
 * Both code buttons go through onClick into getRandCode with type "1" or "2", and a successful
 * request starts the shared TimeCount, which keeps both buttons locked until its onFinish. The
 * title-bar "修改" action calls submit, which validates the input and posts the change with the user
 * id and an MD5 of the password from PreferenceUtils. On success the user is logged out and sent
 * to LoginActivity.
 */
package com.wellano.chat.carfriend_bus;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.utils.Verify;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.MD5;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Bind(R.id.newphone_curphone_tv)
	TextView mCurPhone;
	@Bind(R.id.newphone_phone_et)
	EditText mPhone;
	@Bind(R.id.newphone_code_et)
	EditText mCode;
	@Bind(R.id.newphone_voice_tv)
	TextView mVoice;
	@Bind(R.id.newphone_verifyCode_btn)
	TextView mGetVerify;
	/**
	 * A single timer instance is reused for every request: 60000 ms in total with a tick every
	 * 1000 ms, so the button counts down in whole seconds.
	 */
	TimeCount timer = new TimeCount(60000, 1000);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone;
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void init() {
		setTitle("更改手机号");
		setRightText("修改");
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// append keeps any text the layout already gives this TextView in front of the number.
		mCurPhone.append(PreferenceUtils.getUserPhone());
	}

	/**
	 *获取验证码,type 1 短信, 2 语音
	 */
	private void getRandCode(final String type) {
		// The number is checked with the same regex as in submit; an invalid number sends no
		// request.
		if (!isMobileNumber(mPhone.getText().toString())) {
			PromtTools.showToast(mContext, "请输入有效手机号");
		} else {
			String url = GlobalParameter.httpBaseUrl + "/sms/GetSmsRandCode";
			Map<String, String> params = new HashMap<String, String>();
			params.put("Phonenum", mPhone.getText().toString());
			// Only codemark changes between calls; the other flags are constants, with
			// isUpdatePhoneNum set to "1".
			params.put("sfregister", "0");
			params.put("smstype", "1");
			params.put("isfindpwd", "0");
			params.put("codemark", type);
			params.put("isUpdatePhoneNum", "1");
			AsyRequestData.get(url, params, getApplicationContext(),
					new AsyRequestData.RequestCallback() {
						@Override
						public void processData(String content) {
							try {
								JSONObject jObject = new JSONObject(content);
								String code = jObject.getString("code");
								String message = jObject.getString("message");
								// On code "0" both buttons are locked until TimeCount.onFinish. An
								// alpha of 76 out of 255 dims the button background to about 30%.
								if (code.equals("0")) {
									timer.start();
									mGetVerify.setClickable(false);
									mGetVerify.getBackground().setAlpha(76);
									mVoice.setClickable(false);
									mVoice.setTextColor(getResources().getColor(
											R.color.cotent_gray));
									PromtTools
											.showToast(mContext, message);
								} else
									Toast.makeText(mContext, message,
											Toast.LENGTH_SHORT).show();

							} catch (JSONException e) {
								// A reply that is not valid JSON is only printed, and the buttons
								// stay usable.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String content) {
							Toast.makeText(mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	protected void setListener() {
		mVoice.setOnClickListener(this);
		mGetVerify.setOnClickListener(this);
	}

	private void submit() {
		// The number is checked before the code. An empty code is rejected, but a code made only
		// of spaces is sent.
		if (!isMobileNumber(mPhone.getText().toString())) {
			PromtTools.showToast(mContext, "请输入有效手机号");
		} else if (mCode.getText().toString().equals("")) {
			PromtTools.showToast(mContext, "验证码不能为空");
		} else {
			String url = GlobalParameter.httpBaseUrl
					+ "/usercenter/userinfo/UpdatePhoneNum";
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", PreferenceUtils.getUserId());
			params.put("phonenum", mPhone.getText().toString());
			// The server receives the hex MD5 of the password that PreferenceUtils returns, not
			// the password itself.
			params.put("passwordmd5",
					MD5.hexdigest(PreferenceUtils.getUserPassWord()));
			params.put("phonecode", mCode.getText().toString());
			AsyRequestData.post(url, params,
					new AsyRequestData.RequestCallback() {
						@Override
						public void processData(String content) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								String code = jsonObject.getString("code");
								String message = jsonObject
										.getString("message");
								// The server message is shown whatever the code is; only code "0"
								// goes on to log the user out.
								PromtTools.showToast(
										getApplicationContext(), message);
								if (code.equals("0")) {
									// On success the user must log in again: login info is
									// cleared, other screens are told through the string event
									// "updateUserUI", and this screen is replaced by
									// LoginActivity.
									PreferenceUtils.clearUserLoginInfo();
									EventBus.getDefault().post("updateUserUI");
									Intent intent = new Intent(ModifyPhoneActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String content) {
							PromtTools.showToast(getApplicationContext(),
									content);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		// The voice text requests type "2" and the button requests type "1", which matches the
		// type comment on getRandCode.
		switch (v.getId()) {
		case R.id.newphone_voice_tv:
			getRandCode("2");
			break;
		case R.id.newphone_verifyCode_btn:
			getRandCode("1");
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码时间计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mGetVerify.setText("重新获取");
			mGetVerify.getBackground().setAlpha(255);
			mGetVerify.setClickable(true);
			mVoice.setClickable(true);
			mVoice.setTextColor(getResources().getColor(R.color.verify_btn_color));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, so 42500 ms left is shown as "42s".
			mGetVerify.setText(millisUntilFinished / 1000 + "s");
		}
	}

	public boolean isMobileNumber(String mobiles) {
		// The pattern is compiled again on every call from Verify.getRegular, and matches()
		// requires the whole string to fit it.
		Pattern p = Pattern.compile(Verify.getRegular(ModifyPhoneActivity.this));
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any ticks that would otherwise update views after the activity is gone.
		timer.cancel();
	}
}
