/*
 * Password reset screen built on the registration layout. Tapping the code button or the voice
 * view requests a verification code for the typed phone number, and success starts a 60-second
 * countdown that locks both views. The right title text checks the code and new password locally,
 * then posts them with the phone number. On success the stored login info is cleared and the
 * screen closes. The countdown is cancelled in onDestroy.
 */
package com.wellano.chat.carfriend_bus.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivityNew extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * Part of the registration layout that init hides on this screen.
     */
    @Bind(R.id.reg_protocol_ll)
    LinearLayout mProtlcolLL;
    @Bind(R.id.reg_phone_et)
    EditText mPhone;
    @Bind(R.id.reg_verifyCode_et)
    EditText mVerifyCode;
    @Bind(R.id.reg_verifyCode_btn)
    TextView mGetVerify;
    @Bind(R.id.reg_pwd_et)
    EditText mPwd;
    @Bind(R.id.reg_voice_tv)
    TextView mVoiceTv;

    /**
     * Runs 60 s with a tick each second; shared by both code requests so either one locks both
     * views.
     */
    TimeCount timer = new TimeCount(60000, 1000);

    @Override
    protected int getLayoutId() {
        // The registration layout is reused; init hides its protocol row and sets this screen's
        // title and submit text.
        return R.layout.activity_register_new;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {
        //隐藏协议栏
        mProtlcolLL.setVisibility(View.GONE);
        setTitle("忘记密码");
        setRightText("提交");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_verifyCode_btn:
                // The code button sends codemark "1" and the voice view sends "2"; the other
                // request parameters are the same.
                getRandCode("1", timer);
                break;
            case R.id.reg_voice_tv:
                getRandCode("2", timer);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {

        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        mGetVerify.setOnClickListener(this);
        mVoiceTv.setOnClickListener(this);
    }

    private void submit() {

        // Checks run in order and stop at the first failure: code present, password present,
        // LoginActivity.isContainsSpace returning true, then length 6 to 16 inclusive. A
        // 5-character password is rejected and a 16-character one passes.
        if (TextUtils.isEmpty(mVerifyCode.getText().toString())) {
            PromtTools.showToast(mContext, "请输入验证码");
        } else if (TextUtils.isEmpty(mPwd.getText().toString())) {
            PromtTools.showToast(getApplicationContext(), "新密码不能为空");
        } else if (!LoginActivity.isContainsSpace(mPwd.getText().toString())) {
            PromtTools.showToast(this, "密码中含有非法字符");

        } else if (mPwd.getText().toString().length() < 6 || mPwd.getText().toString().length() > 16) {
            PromtTools.showToast(getApplicationContext(), "请输入6-16位新密码！");
        } else {


            String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/UpdatePassword";
            Map<String, String> params = new HashMap<>();
            // The phone number is sent as typed; submit does not check it.
            params.put("phonenum", mPhone.getText().toString());
            // The old password goes out empty; the request relies on the phone number and SMS code
            // instead.
            params.put("oldpassword", "");
            params.put("newpassword", mPwd.getText().toString());
            params.put("phonecode", mVerifyCode.getText().toString());

            AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {

                @Override
                public void processData(String content) {

                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject.getString("code").equals("0")) {

                            // Stored login info is cleared before the server's message is shown
                            // and the screen closes.
                            PreferenceUtils.clearUserLoginInfo();
                            PromtTools.showToast(getApplicationContext(), jsonObject.getString("message"));
                            finish();
                        } else {
                            PromtTools.showToast(getApplicationContext(), jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        // A malformed response is logged and a failure toast is shown.
                        e.printStackTrace();
                        // A malformed response shows a fixed failure text instead of the server
                        // message.
                        PromtTools.showToast(getApplicationContext(), "修改密码失败");
                    }

                }

                @Override
                public void onFailure(String content) {
                    PromtTools.showToast(getApplicationContext(), content);
                }
            });
        }


    }

    private void getRandCode(final String type, final TimeCount timer) {
        String url = GlobalParameter.httpBaseUrl + "/sms/GetSmsRandCode";
        Map<String, String> params = new HashMap<>();
        // The phone number is sent as typed, with fixed flag values and the caller's codemark.
        params.put("Phonenum", mPhone.getText().toString());
        params.put("sfregister", "0");
        params.put("smstype", "1");
        params.put("isfindpwd", "1");
        params.put("codemark", type);

        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    JSONObject jObject = new JSONObject(content);
                    String code = jObject.getString("code");
                    String message = jObject.getString("message");
                    if (code.equals("0")) {
                        // Success starts the countdown and disables both views. Alpha 76 of 255
                        // dims the button background until onFinish restores 255.
                        timer.start();
                        mGetVerify.setClickable(false);
                        mVoiceTv.setClickable(false);
                        mGetVerify.getBackground().setAlpha(76);
                        PromtTools.showToast(mContext, message);

                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String content) {
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 手机号码
     */
    public boolean isMobileNumber(String mobiles) {
        // Matches an optional leading 0, a prefix from 13, 15, 18, 14 or 17, and nine more digits,
        // so eleven digits without the 0. "13000000000" matches and "12000000000" does not.
        Pattern p = Pattern
                .compile("^0?(13|15|18|14|17)[0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * Drives the code-button label during the lock. Each tick shows the whole seconds left by
     * integer division, e.g. 59500 ms shows "59s". onFinish re-enables both views and restores the
     * button's opacity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Replaces the last seconds label with the retry text once the count ends.
            mGetVerify.setText("重新获取");
            mGetVerify.getBackground().setAlpha(255);
            mGetVerify.setClickable(true);
            mVoiceTv.setClickable(true);
            mVoiceTv.setTextColor(getResources().getColor(R.color.verify_btn_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mGetVerify.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
