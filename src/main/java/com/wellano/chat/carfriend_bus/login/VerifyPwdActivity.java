/*
 * Asks for the current password before a password change. Tapping the title bar's right text waits
 * one second on a worker thread, then compares the typed value with the password kept in
 * preferences and opens NewPasswordActivity on a match. A broadcast receiver registered in init
 * and unregistered in onDestroy lets another screen close this one by sending the
 * close.verify.activity action.
 */
package com.wellano.chat.carfriend_bus.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Bind(R.id.verify_et)
    EditText mPwd;
    /**
     * Created and registered in init and unregistered in onDestroy, so init must have run before
     * the activity is destroyed.
     */
    private MyBroadCastReceiver broadCastReceiver;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verifypwd;
    }

    @Override
    protected void findViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    protected void init() {
        setTitle("修改密码");
        setRightText("下一步");
        broadCastReceiver = new MyBroadCastReceiver();
        // Any broadcast with this action finishes the activity, whichever screen sends it.
        IntentFilter filter = new IntentFilter("close.verify.activity");
        registerReceiver(broadCastReceiver, filter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the text as typed with no trim, so a password made only of
                // spaces passes on to the comparison.
                final String pass = mPwd.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    PromtTools.showToast(mContext, "请输入旧密码");
                } else {
                    PromtTools.showProgressDialog(VerifyPwdActivity.this, "正在验证请稍后...");
                    Log.d("Verify", "onClick: verifying password");
                    // The worker only sleeps; the comparison itself runs back on the UI thread,
                    // because it reads mPwd and touches views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An interrupt cuts the delay short, but the check still goes
                                // ahead.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VerifyPwdActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PromtTools.closeProgressDialog();
                                    // The field is read again here instead of the captured pass
                                    // value, so any edit made during the delay is what gets
                                    // compared. The field is cleared either way.
                                    if (mPwd.getText().toString().equals(PreferenceUtils.getUserPassWord())) {
                                        Intent intent = new Intent(VerifyPwdActivity.this, NewPasswordActivity.class);
                                        startActivity(intent);
                                        mPwd.setText("");
                                    } else {
                                        PromtTools.showToast(mContext, R.string.verifypwd_fail);
                                        mPwd.setText("");
                                    }
                                }
                            });
                        }
                    }).start();

                }
            }
        });
    }

    /**
     * Same pattern as in RegisterActivityNew: an optional 0, then eleven digits beginning with 13,
     * 14, 15, 17 or 18.
     */
    public boolean isMobileNumber(String mobiles) {
        Pattern pattern = Pattern.compile("^0?(13|15|18|14|17)[0-9]{9}$");
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VerifyPwdActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses getLocalClassName as the page key, which keeps any package part below the app
        // package, unlike the simple name RegisterActivityNew uses.
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init; without this call the receiver would outlive the
        // activity.
        unregisterReceiver(broadCastReceiver);
    }
}
