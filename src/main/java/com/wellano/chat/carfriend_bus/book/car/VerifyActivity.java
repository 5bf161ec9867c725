/*
 * Lets the logged-in user confirm their identity with an SMS code before opening SetQueryPassword.
 * It shows the stored phone number masked, and a tap on the code view requests an SMS and starts a
 * 60-second countdown that keeps that view disabled. The next button shows a progress dialog and
 * posts the typed code, and the request callbacks dismiss that dialog. On a success code the
 * activity finishes and opens SetQueryPassword. A clickable number in the service hint leads to a
 * confirm-then-call dialog, asking for CALL_PHONE first if needed.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.custom.AlertDialog;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class VerifyActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Tapping this view requests an SMS and starts the countdown; TimeCount rewrites its text and
     * enabled state on every tick and at the end.
     */
    private TextView mMsgCodetv;
    private TextView mPhonetv;
    private EditText mPWDEt;
    private Button mNext;
    private TextView tv_service;

    /**
     * Assigned only in onClick just before commit(); both commit callbacks read it without a null
     * check, so commit must not run before the dialog is shown.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_verify;
    }

    @Override
    protected void findViews()
    {
        mMsgCodetv = (TextView) findViewById(R.id.verify_code_tv);
        mPhonetv = (TextView) findViewById(R.id.verify_phone_tv);
        mPWDEt = (EditText) findViewById(R.id.verify_et);
        mNext = (Button) findViewById(R.id.verify_next_btn);
        tv_service = (TextView) findViewById(R.id.tv_service);

        setOnListener();
    }

    @Override
    protected void init()
    {
        setTitle("验证身份");
        // The masking assumes at least 11 characters; an 11-digit number keeps its first three and
        // last four digits with four stars between them, and a shorter stored value would make
        // substring throw.
        if (PreferenceUtils.getUserPhone() != null)
        {
            mPhonetv.setText(PreferenceUtils.getUserPhone().substring(0, 3) + "****" + PreferenceUtils.getUserPhone().substring(7, 11));
        }

        // A transparent highlight stops the TextView from tinting the span's background while it
        // is pressed.
        tv_service.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append("您如果收不到验证码，请拨打客服电\n55501234查询！");

        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                callPhone();

            }
        };
        // In the appended text, index 16 is the line break and indices 17 to 24 are the eight
        // digits, so the range 16 to 25 (end exclusive) makes only the number clickable; the
        // colour span below uses the same range.
        style.setSpan(clickableSpan, 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_service.setText(style);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#037BFF"));
        style.setSpan(foregroundColorSpan, 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //配置给TextView
        tv_service.setMovementMethod(LinkMovementMethod.getInstance());
        tv_service.setText(style);

    }

    /**
     * Only the code view and the next button get listeners; tv_service gets its clicks through the
     * ClickableSpan and LinkMovementMethod instead.
     */
    private void setOnListener()
    {
        mMsgCodetv.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The request and the countdown start together, so the view is disabled right after
            // the tap even if the request later fails.
            case R.id.verify_code_tv:
                getSms();
                time.start();//重新获取验证码
                break;

            case R.id.verify_next_btn:
                // The last argument makes the dialog cancelable, so the user can dismiss it while
                // the request is still running.
                progressDialog = ProgressDialog.show(this, "", "正在验证...", true, true);
                commit();
                break;
        }
    }

    /**
     * Drives the resend cooldown on mMsgCodetv: every tick keeps the view disabled and shows the
     * seconds left, and onFinish re-enables it with a resend label.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {//计时完毕时触发
            mMsgCodetv.setText("重新获取");
            mMsgCodetv.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {//计时过程显示
            mMsgCodetv.setEnabled(false);
            // Integer division drops the fraction, so 59500 ms left is shown as 59s.
            mMsgCodetv.setText("获取验证码：（" + millisUntilFinished / 1000 + "s）");
        }
    }

    /**
     * One timer instance is shared by every resend; the view stays disabled while it runs, so
     * start() is only reached again after onFinish.
     */
    private TimeCount time = new TimeCount(60000, 1000);

    /**
     * Posts the stored phone number and fixed form values to the SMS code endpoint, then toasts
     * the server's message whether or not the code is "0".
     */
    public void getSms()
    {

        HashMap<String, String> params = null;
        if (params == null)
        {
            params = new HashMap();
        }
        params.put("Phonenum", PreferenceUtils.getUserPhone());
        params.put("smstype", "3");
        params.put("sfregister", "0");
        params.put("isfindpwd", "0");
        params.put("codemark", "1");
        String url = GlobalParameter.httpBaseUrl + "/sms/GetSmsRandCode?";
        AsyRequestData.post(url, params,
                new AsyRequestData.RequestCallback()
                {
                    @Override
                    public void processData(String content)
                    {
                        if (content != null)
                        {
                            try
                            {
                                // A reply missing "code" or "message" throws JSONException, and
                                // the exception text is toasted instead; a null reply shows
                                // nothing.
                                JSONObject jsonObject = new JSONObject(content.toString());
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("message");
                                if (code.equals("0"))
                                {
                                }
                                Toast.makeText(VerifyActivity.this, msg, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(VerifyActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String content)
                    {
                        Toast.makeText(VerifyActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Sends the code exactly as typed, even empty, with the stored phone number; the server
     * decides whether it is valid.
     */
    public void commit()
    {
        HashMap<String, String> params = null;
        if (params == null)
        {
            params = new HashMap();
        }

        params.put("phonenum", PreferenceUtils.getUserPhone());
        params.put("phonecode", mPWDEt.getText().toString());
        params.put("smstype", "3");

        String url = GlobalParameter.httpBaseUrl + "/sms/VertifySmsRandCode?";
        AsyRequestData.post(url, params,
                new AsyRequestData.RequestCallback()
                {
                    @Override
                    public void processData(String content)
                    {
                        // The dialog is dismissed before anything else, so it closes on every
                        // reply, including a null one.
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        if (content != null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(content.toString());
                                String code = jsonObject.getString("code");
                                if (code.equals("0"))
                                {
                                    // On code "0" this screen finishes and SetQueryPassword
                                    // starts; the message toast below is shown on success as well
                                    // as on failure.
                                    finish();
                                    Intent intent = new Intent(getApplicationContext(), SetQueryPassword.class);
                                    startActivity(intent);
                                }
                                makeToast(jsonObject.getString("message"));
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(VerifyActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String content)
                    {
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(VerifyActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * ACTION_CALL dials without the dialer's own confirmation, so it needs CALL_PHONE. When that
     * is missing, this call requests it with request code 1, and onPermissionsGranted asks again
     * once it is granted.
     */
    private void callPhone()
    {
        if (EasyPermissions.hasPermissions(VerifyActivity.this, Manifest.permission.CALL_PHONE))
        {
            // The button set with setNegativeButton carries the confirm label and places the call,
            // while the one set with setPositiveButton carries the cancel label and does nothing.
            new AlertDialog(VerifyActivity.this).builder().setCancelable(true).setTitle("提示")
                    .setMsg("是否拨打免费客服电话010-55501234？").setNegativeButton("确定", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01055501234"));
                    startActivity(intent);
                }
            }).setPositiveButton("取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            }).show();

        } else
        {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "请您为公交打开呼叫通话权限",
                    1, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // Any other request code is ignored.
        if (requestCode == 1)
        {
            callPhone();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops a running countdown from calling onTick or onFinish after the activity
        // is destroyed.
        time.cancel();
    }

    @Override
    public void onEventMainThread(Object obj)
    {
        // Any object other than the string "can_close" is ignored.
        if (obj.equals("can_close"))
        {
            finish();
        }
    }

}
