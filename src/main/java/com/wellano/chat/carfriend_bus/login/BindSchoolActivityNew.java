/*
 * Screen where the user enters an ID or officer card number and a real name to bind a driving
 * school. Tapping the title bar's right text runs bindRequest, which checks the network and both
 * fields, then sends a GET with the stored phone number, the two inputs and a fixed code. On a "0"
 * code it posts "updateUserUI" on EventBus, opens LoginActivity and finishes. The "from" extra
 * read in init decides whether the back button opens LoginActivity before finishing. Page timing
 * is reported to the analytics agent between onResume and onPause.
 */
package com.wellano.chat.carfriend_bus.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**********************************************************
 *
 * 绑定驾校
 */
public class BindSchoolActivityNew extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.bdschool_selectschool_rl)
    RelativeLayout mSelSchoolRl; // 选择学校
    @Bind(R.id.bdschool_selschool_tv)
    TextView mSchoolTv; // 驾校名称
    @Bind(R.id.bdschool_idcard_et)
    EditText mIdCardEt; // 身份证 或者 军官证
    @Bind(R.id.bdschool_name_et)
    EditText mNameEt; // 姓名

    private String schoolName;
    private String schoolCode;
    private int from;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_school_new;
    }



    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {
        // When the extra is absent, from is 1, so the back button only finishes the screen.
        from = getIntent().getIntExtra("from", 1);
        setTitle("信息绑定");
       setRightText("认证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        mSelSchoolRl.setOnClickListener(this);
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            bindRequest();
            }
        });
        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only from == 0 starts LoginActivity first; 1 and any other value fall through to
                // finish alone.
                if (from == 0) {
                    Intent intent = new Intent(BindSchoolActivityNew.this, LoginActivity.class);
                    startActivity(intent);
                } else if (from == 1) {

                }
                finish();
            }
        });
    }


    /**
     * Checks run in order (network, ID number, name), and the first one that fails shows its toast
     * and returns before any request is sent. Both fields are trimmed for the check, so input of
     * only spaces counts as empty.
     */
    private void bindRequest() {
        String num = PreferenceUtils.getUserPhone();
        if (!DeviceUtils.isNetWorkAvailable(mContext)) {
            PromtTools.showToast(mContext, "网络未连接");
            return;
        }else if(TextUtils.isEmpty(mIdCardEt.getText().toString().trim())){
            PromtTools.showToast(mContext, "请输入身份证或者军官证等证件号码");
            return;
        }else if(TextUtils.isEmpty(mNameEt.getText().toString().trim())){
            PromtTools.showToast(mContext, "请输入真实姓名");
            return;
        }

        // The dialog opened here is closed in both processData and onFailure, so each reply path
        // dismisses it.
        PromtTools.showProgressDialog(BindSchoolActivityNew.this, "正在绑定");
        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/bindjxinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", num);
        params.put("schoolusername", mIdCardEt.getText().toString().trim());
        // The name is checked trimmed but sent as typed, so surrounding spaces reach the server.
        params.put("name", mNameEt.getText().toString());
        // The code value is the same on every request and does not come from user input.
        params.put("code", "340800035");
        AsyRequestData.get(url, params, BindSchoolActivityNew.this, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(content);
                    // A missing "code" or "message" key throws here. The exception is
                    // printed and a failure toast is shown.
                    String code = jObj.getString("code");
                    String message = jObj.getString("message");
                    // The server message is shown for every parsed reply, whether the code is "0"
                    // or not.
                    PromtTools.showToast(mContext, message);
                    if ("0".equals(code)) {
                        // Success order: stored login data is cleared, "updateUserUI" is posted,
                        // the event is logged, LoginActivity is opened, and this screen finishes.
                        PreferenceUtils.clearUserLoginInfo();
                        EventBus.getDefault().post("updateUserUI");
                        MobclickAgent.onEvent(getApplicationContext(), "bind_school_success");
                        Intent intent = new Intent(BindSchoolActivityNew.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        MobclickAgent.onEvent(getApplicationContext(), "bind_school_failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromtTools.showToast(mContext, "绑定失败");
                }
            }

            @Override
            public void onFailure(String content) {
                // The failure event is logged and the callback's content is shown as the toast
                // text.
                MobclickAgent.onEvent(getApplicationContext(), "bind_school_failed");
                PromtTools.closeProgressDialog();
                PromtTools.showToast(mContext, content);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start is logged in onResume and the page end in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume under the same simple class name.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


}
