/*
 * Drives the registration screen. init builds the agreement text with a tappable link to a web
 * page, and setListener hooks up the two code buttons, the agreement row and the title bar's right
 * text. Tapping a code button sends the phone number to the SMS code endpoint; on success the
 * shared TimeCount disables both code buttons and counts down 60 seconds before re-enabling them.
 * Submitting checks the agreement box, password and code locally, then posts them to the register
 * endpoint. On a zero code it saves the phone and password in preferences and moves on to
 * BindSchoolActivityNew.
 */
package com.wellano.chat.carfriend_bus.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityNew extends BaseFragmentActivity  implements View.OnClickListener{


    @Bind(R.id.reg_phone_et)
    EditText mPhone;

    @Bind(R.id.reg_verifyCode_et)
    EditText mVerifyCode;

    @Bind(R.id.reg_verifyCode_btn)
    TextView mGetVerify;

    @Bind(R.id.reg_pwd_et)
    EditText mPwd;

    @Bind(R.id.reg_protocol_cb)
    CheckBox mProtocolCb;

    @Bind(R.id.reg_protocol_tv)
    TextView mProtocolTv;

    @Bind(R.id.reg_voice_tv)
    TextView mVoiceTv;

    @Bind(R.id.reg_protocol_rl)
    RelativeLayout mProtocolRl;

    private static final String TAG = "RegisterActivity";
    /**
     * One timer shared by both code buttons: 60000 ms in total with a tick each 1000 ms. It is
     * started on a successful code request and cancelled in onDestroy.
     */
    TimeCount timer = new TimeCount(60000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {

        // 设置activity标题
        setTitle("注册");
        // The right-side title text acts as the submit button; its click listener is set in
        // setListener and calls regist.
        setRightText("提交");

        mProtocolTv.setText(R.string.reg_protocol);
        // Only the agreement name is made clickable: the plain prefix is set first, and a span
        // covering this whole string is appended after it.
        SpannableString sp_protocol = new SpannableString(getResources().getString(R.string.reg_protocol_name));
        // 为协议名称设置点击事件
        sp_protocol.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app green without an underline, replacing the default link
                // look set by super.
                ds.setColor(getResources().getColor(R.color.button_green));//设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线

            }

            @Override
            public void onClick(View widget) {

                Intent intent =new Intent(RegisterActivityNew.this,WebviewActivity.class);
                //拼接url
                String url=GlobalParameter.htmlUrl+"/xuechebu/protocol.html?jgid=124001&code=gjjx_zcxy";
                intent.putExtra("url",url);
                intent.putExtra("title","公交驾校注册协议");
                startActivity(intent);
            }
        }, 0, sp_protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        //去除点击后显示的灰色高亮
        mProtocolTv.setHighlightColor(Color.TRANSPARENT);
        mProtocolTv.append(sp_protocol);
        //注意：要让点击事件有效必须设置
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());


    }

    @Override
    protected void setListener() {
        mGetVerify.setOnClickListener(this);
        mVoiceTv.setOnClickListener(this);
        mProtocolRl.setOnClickListener(this);

        // Submit is reachable only through the title bar text, not through the onClick switch
        // below.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_protocol_rl:
                // A tap anywhere on the agreement row flips the checkbox, so the whole row toggles
                // it.
                if ( mProtocolCb.isChecked() ) {
                    mProtocolCb.setChecked(false);
                } else {
                    mProtocolCb.setChecked(true);
                }
                break;

            //获取短信验证码 ，type 为一
            case R.id.reg_verifyCode_btn:
                getRandCode("1");
                break;

            //语音验证码 type 为二
            case R.id.reg_voice_tv:
                getRandCode("2");
                break;

            default:
                break;
        }
    }

    /**
     * type is sent as codemark and is the only parameter that differs between the SMS and voice
     * requests. The phone number is sent as typed, without trimming or the isMobileNumber check.
     */
    private void getRandCode( final  String type){
        String url = GlobalParameter.httpBaseUrl + "/sms/GetSmsRandCode";
        Map<String, String> params = new HashMap<>();
        params.put("Phonenum", mPhone.getText().toString());
        params.put("sfregister", "1");
        params.put("smstype", "1");
        params.put("isfindpwd", "0");
        params.put("codemark", type);
        AsyRequestData.get(url, params, this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                try {
                    Log.d(TAG, "processData: " + content);
                    JSONObject jObject = new JSONObject(content);
                    String code = jObject.getString("code");
                    String message = jObject.getString("message");
                    // code and message are read as strings. A reply missing either key throws
                    // JSONException and lands in the catch, which shows a generic failure toast
                    // without changing the buttons.
                    if (code.equals("0")) {
                        timer.start();
                        mGetVerify.setClickable(false);
                        // Alpha 76 of 255 dims the background to about 30 percent; onFinish
                        // restores it to 255. Both buttons are locked for the countdown, so a
                        // second tap can't start another request while the timer runs.
                        mGetVerify.getBackground().setAlpha(76);

                        mVoiceTv.setClickable(false);
                        mVoiceTv.setTextColor(getResources().getColor(R.color.cotent_gray ));

                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        // On a non-zero code both buttons stay usable and the server message is
                        // shown.
                        mGetVerify.setClickable(true);
                        mVoiceTv.setClickable(true);
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String content) {
                // A request failure leaves both buttons clickable and shows the content passed in
                // by the request helper.
                mGetVerify.setClickable(true);
                mVoiceTv.setClickable(true);
                Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks run in order, and only the first failing one is reported: agreement box, password
     * length, password characters, then code. The phone number is not checked here.
     */
    private void regist(){
        final String phoneNumber = mPhone.getText().toString().trim();
        final String psw = mPwd.getText().toString().trim();
        final String phoneCode = mVerifyCode.getText().toString().trim();
        if (!mProtocolCb.isChecked()) {
            PromtTools.showToast(mContext, "请同意公交驾校平台服务协议！");
        } else if (psw.length() < 6) {
            PromtTools.showToast(mContext, "请输入6-16位登录密码");
        } else
        if(!LoginActivity.isContainsSpace(mPwd.getText().toString())){
            PromtTools.showToast(this,"密码中含有非法字符");
        } else if (TextUtils.isEmpty(phoneCode)) {
            PromtTools.showToast(mContext, "请输入验证码");
        }
        else {
            // The dialog is closed in both callbacks, so any new reply path must also call
            // closeProgressDialog or the dialog stays up.
            PromtTools.showProgressDialog(RegisterActivityNew.this,"注册中，请等待");
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", phoneNumber);
            params.put("password", psw);
            params.put("phonecode",phoneCode);
            String url = GlobalParameter.httpBaseUrl + "/user/Register?";
            AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    Logger.d(TAG, content);
                    PromtTools.closeProgressDialog();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(content);
                        String msg = json.getString("message");
                        // code is read with get and toString, so a numeric 0 and a string "0" both
                        // count as success.
                        if (json.get("code").toString().equals("0")) {
                            PromtTools.showToast(mContext, msg);
                            // The trimmed password and phone are stored only after success;
                            // VerifyPwdActivity compares typed passwords with
                            // PreferenceUtils.getUserPassWord.
                            PreferenceUtils.setUserPassWord(psw);
                            PreferenceUtils.setUserPhone(phoneNumber);
                            Intent intent = new Intent(RegisterActivityNew.this, BindSchoolActivityNew.class);
                            intent.putExtra("from", 0);
                            startActivity(intent);
                            // finish removes this screen, so pressing back from the bind-school
                            // screen does not return to registration.
                            finish();
                        } else {
                            PromtTools.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PromtTools.showToast(mContext, "注册失败");
                    }
                }

                @Override
                public void onFailure(String content) {
                    // Any failure gets a fixed network message here; unlike in getRandCode, the
                    // helper's content is not shown.
                    PromtTools.closeProgressDialog();
                    PromtTools.showToast(mContext, "网络错误！");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing uses the simple class name as the page key; onPause ends the same key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onTick and onFinish don't touch the views of a
        // destroyed activity.
        timer.cancel();
    }
    /**
     * An inner, non-static class so it can reach the activity's views. onFinish re-enables both
     * buttons and restores the look that getRandCode changed.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长和计时间隔
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds rounded down; for example, 59400 ms left gives 59400 / 1000 = 59
            // and the text "59s".
            mGetVerify.setText(millisUntilFinished / 1000 + "s");
        }
        @Override
        public void onFinish() {
            mGetVerify.setText("重新获取");
            mGetVerify.getBackground().setAlpha(255);
            mGetVerify.setClickable(true);

            mVoiceTv.setClickable(true);
            mVoiceTv.setTextColor(getResources().getColor(R.color.verify_btn_color));
        }

    }

    /**
     * Accepts eleven digits starting with 13, 14, 15, 17 or 18, with an optional leading 0. For
     * example, "13812345678" and "013812345678" match, but "12812345678" does not.
     */
    public boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile("^0?(13|15|18|14|17)[0-9]{9}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }
}
