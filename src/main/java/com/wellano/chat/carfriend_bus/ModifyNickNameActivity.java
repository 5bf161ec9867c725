/*
 * Lets the user change their nickname. The Save text in the title bar calls submitModifyInfo,
 * which rejects blank input and sends the username and new nickname to /User/updateUserInfo
 * through AsyRequestData.get. When the server answers with data "true", the new name is written to
 * UserInfoSp and PreferenceUtils and the screen closes; otherwise a failure toast shows. A
 * progress dialog covers the time between sending and either callback, and Umeng page tracking
 * runs in onResume and onPause.
 */
package com.wellano.chat.carfriend_bus;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.JsonHelper;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改昵称
 *
 */
public class ModifyNickNameActivity extends BaseFragmentActivity {

    private EditText mNickName;
    private String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void findViews() {
        mNickName = (EditText) findViewById(R.id.nickname_text_et);

    }

    @Override
    protected void init() {
        setTitle("修改昵称");
        // The current nickname is shown only as a hint, so the field starts empty, and pressing
        // Save without typing is rejected as empty.
        mNickName.setHint(PreferenceUtils.getNickName());

        setRightText("保存");

    }

    @Override
    protected void setListener() {
        setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitModifyInfo();
            }
        });
    }

    /**
     * 提交修改
     */
    private void submitModifyInfo() {
        String nkname = mNickName.getText().toString().trim();

        // Input is trimmed first, so a name made only of spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(nkname)) {
            PromtTools.showToast(mContext, "昵称不能为空");
            return;
        }

        String username = PreferenceUtils.getUserName();

        // 网络请求
        // 网络请求url
        String url = GlobalParameter.httpBaseUrl + "/User/updateUserInfo";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("nickname", nkname);

        // This progress dialog is closed as the first step of both callbacks, so it never outlives
        // the request.
        PromtTools.showProgressDialog(ModifyNickNameActivity.this, "正在提交");
        AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = JsonHelper.getString(jsonObject, "data");
                    String message = JsonHelper.getString(jsonObject, "message");

                    // Only the exact string "true" in data counts as success. Any other value,
                    // including a missing field, shows the server's message after the failure
                    // prefix.
                    if ("true".equals(data)) {
                        // 设置到界面上
                        nickName = mNickName.getText().toString().trim();
                        mNickName.setText(nickName);
                        new UserInfoSp(mContext);
                        UserInfoSp.put("nickname", nickName);
                        // 修改preference
                        PreferenceUtils.setNickName(nickName);

                        PromtTools.showToast(mContext, "修改成功");
                        // 关闭
                        ModifyNickNameActivity.this.finish();
                    } else {
                        PromtTools.showToast(mContext, "修改失败:" + message);
                    }

                } catch (Exception e) {
                    PromtTools.showToast(mContext, "修改失败");
                }
            }

            @Override
            public void onFailure(String content) {
                // Network failures show the callback's content string as the toast text.
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, content);
            }
        });

    }

    @Override
    protected void onResume(){
        super.onResume();
        // The page name is the class's simple name, so renaming the class changes the page
        // reported to analytics.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
