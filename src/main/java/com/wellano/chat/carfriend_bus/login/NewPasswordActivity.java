/*
 * Change-password screen in which the title bar's right text acts as the submit button. Its click
 * runs a chain of checks on the device before posting the old and new passwords to the server. The
 * two fields are filled by the generated ViewBinder through @Bind, and findViews does nothing. On
 * success it clears stored login data, opens the login screen, broadcasts a close action and
 * finishes itself.
 */
package com.wellano.chat.carfriend_bus.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.NetUtil;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordActivity extends BaseFragmentActivity  {
    @Bind(R.id.newpwd_pwd_et)
    EditText mPwd;
    @Bind(R.id.newpwd_confirm_et)
    EditText mConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newpwd;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {
        setTitle("修改密码");
        setRightText("修改");

    }

    @Override
    protected void setListener() {
        setRightTextListener(new View.OnClickListener() {
            /**
             * 修改密码
             *
             */
            @Override
            public void onClick(View v) {
                // Without a network the click does nothing at all, not even a toast.
                if (NetUtil.hasNetwork(mContext)) {
                    // The checks run in order and only the first failing one is shown. For
                    // example, a new password of "12345" with a confirmation of "12345" stops at
                    // the length check before the match test.
                    if (TextUtils.isEmpty(mPwd.getText().toString())) {
                        PromtTools.showToast(getApplicationContext(), "请输入新密码！");
                    } else if (mPwd.getText().toString().length() < 6) {
                        PromtTools.showToast(getApplicationContext(), "请输入6至16位新密码！");
                    } else if (mConfirm.getText().toString().length() < 6) {
                        PromtTools.showToast(getApplicationContext(), "请输入6至16位确认密码！");
                    } else if (TextUtils.isEmpty(mConfirm.getText().toString())) {
                        PromtTools.showToast(getApplicationContext(), "请输入确认密码！");
                    } else if (!(LoginActivity.isContainsSpace(mPwd.getText().toString()))) {
                        PromtTools.showToast(NewPasswordActivity.this, "密码中含有非法字符");
                    }else if (!mPwd.getText().toString().equals(mConfirm.getText().toString())) {
                        PromtTools.showToast(getApplicationContext(), "确认密码和新密码不一致，请重新输入");
                    } else if (mPwd.getText().toString().equals(PreferenceUtils.getUserPassWord())) {
                        PromtTools.showToast(getApplicationContext(), "新密码不能和旧密码相同");
                    } else {
                        // The old password is sent as the stored plain text. The new password is
                        // taken from the confirm field, which equals mPwd by this point.
                        String oldpassword = PreferenceUtils.getUserPassWord();
                        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/UpdatePassword";
                        HashMap<String, String> params = new HashMap<>();
                        // The phonenum parameter takes the stored user name, which login set from
                        // the USERNAME field of the response.
                        params.put("phonenum", PreferenceUtils.getUserName());
                        params.put("oldpassword", oldpassword);
                        params.put("newpassword", mConfirm.getText().toString());
                        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {

                            @Override
                            public void processData(String content) {

                                try {
                                    JSONObject jObject = new JSONObject(content);
                                    String code = jObject.getString("code");
                                    String message = jObject.getString("message");
                                    if (code.equals("0")) {
                                        // Stored login info is cleared before the login screen
                                        // opens.
                                        PreferenceUtils.clearUserLoginInfo();
                                        Intent intent = new Intent(NewPasswordActivity.this, LoginActivity.class);
                                        startActivity(intent);

                                        Intent mintent = new Intent();
                                        // Receivers registered elsewhere for this action are told
                                        // to close before this screen finishes.
                                        mintent.setAction("close.verify.activity");
                                        sendBroadcast(mintent);
                                        PromtTools.showToast(getApplicationContext(), jObject.getString("message"));
                                        NewPasswordActivity.this.finish();

                                    } else {
                                        // A rejection from the server keeps this screen open, so
                                        // the user can correct the input and retry.
                                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A response without code or message ends up here and shows a
                                    // generic retry message.
                                    PromtTools.showToast(getApplicationContext(), "修改密码失败，请稍后重试");
                                }

                            }

                            @Override
                            public void onFailure(String content) {
                                Toast.makeText(mContext, "网络错误！", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        });
                    }
                }
            }

        });
    }


}
