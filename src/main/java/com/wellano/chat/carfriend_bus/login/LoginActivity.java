/*
 * Login screen that reads a phone number and password, checks them on the device, and hands them
 * to LoginUtil.login for the server call. The base activity drives setup through getLayoutId,
 * findViews, init, setListener and initView, and setListener depends on the view fields that
 * findViews has already filled. Every click goes through one onClick switch to the forgot-password
 * screen, the register screen or login(). When the screen is destroyed it posts an empty string on
 * the default EventBus. NewPasswordActivity reuses the static password check.
 */
package com.wellano.chat.carfriend_bus.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private  final static String TAG = "LoginActivity";
    /**
     * Trimmed password from the latest attempt; login() overwrites it, together with tempUserName,
     * on every press, so spaces at either end are never sent.
     */
    private String password;
    private TextView longin_btn;
    private EditText input_name, input_psw;
    private TextView forget_psw, login_register_tv;
    private String tempUserName;

    /**
     * <p>Title: lanuch</p>
     * <p>Description: 从给定的活动启动指定的界面</p>
     *
     * @param startAct 启动活动的上下文
     * @param cls      要启动的类;
     */
    public static void lanuch(Activity startAct, Class<?> cls) {
        // The application context only resolves the target component; the activity is still
        // started from startAct.
        Intent intent = new Intent(startAct.getApplicationContext(), cls);
        startAct.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    protected void findViews() {
        longin_btn = (TextView) findViewById(R.id.longin_btn);
        input_name = (EditText) findViewById(R.id.input_name);
        input_psw = (EditText) findViewById(R.id.input_psw);
        forget_psw = (TextView) findViewById(R.id.forget_psw);
        login_register_tv = (TextView) findViewById(R.id.login_register_tv);
    }

    @Override
    protected void init() {
        setTitle("登录");
    }

    @Override
    protected void setListener() {
        longin_btn.setOnClickListener(this);
        login_register_tv.setOnClickListener(this);
        forget_psw.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitle("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_psw:
                ForgetPwdActivityNew.lanuch(this, ForgetPwdActivityNew.class);
                break;
            case R.id.login_register_tv:
                RegisterActivityNew.lanuch(this, RegisterActivityNew.class);
                // Registration replaces this screen, so it is finished. The forgot-password branch
                // keeps it, so Back returns here.
                finish();
                break;
            case R.id.longin_btn:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // The network check comes first, so no message about the input appears while offline.
        if (!DeviceUtils.isNetWorkAvailable(mContext)) {
            PromtTools.showToast(mContext, "网络未连接");
        } else {
            tempUserName = input_name.getText().toString().trim();
            password = input_psw.getText().toString().trim();
            if (TextUtils.isEmpty(tempUserName)) {
                PromtTools.showToast(mContext, "请输入手机号");
            } else if (tempUserName.length() != 11) {
                PromtTools.showToast(mContext, "请输入有效11位手机号");
            } else if (TextUtils.isEmpty(password)) {
                PromtTools.showToast(mContext, "请输入密码");
            } else {
                // LoginUtil's processData and onFailure close this dialog, and the callbacks below
                // close it again.
                PromtTools.showProgressDialog(this, " 登录中,请稍后...");
                // where=1 marks a normal login, so LoginUtil finishes this activity itself when no
                // booking URL is stored. The schoolCode argument is passed empty.
                LoginUtil.login(1, tempUserName, password, "", mBaseActivity, new LoginUtil.GetInfoListener() {
                    @Override
                    public void success(String url) {
                        Log.e(TAG, "onFailure: =====2222");
                        PromtTools.closeProgressDialog();
                        // LoginUtil.login already requested the module list before calling
                        // success, so this sends a second request.
                        LoginUtil.getFunctionList(mContext);
                    }

                    @Override
                    public void failure(String content) {
                        PromtTools.closeProgressDialog();
                        PromtTools.showToast(mContext, content);
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every String subscriber on the default bus is notified whenever this screen is
        // destroyed, including after finish() in the register branch.
        EventBus.getDefault().post("");
    }


    /**
     * 判断密码是否只由数字、字母和英文标点组成，且长度为6到16位
     */
    public static boolean isContainsSpace(String str) {
        // The pattern is anchored, so the whole string must be 6–16 characters from the listed
        // set. For example, "abc123" matches, while "abc 123" (space) and "abc12" (5 characters)
        // do not.
        String regEx = "^[a-zA-Z0-9,.?!@#$%&*:<>;]{6,16}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

}
