/*
 * Screen where a signed-in user re-binds to a fixed school code. init masks the stored ID number
 * and name and shows the stored school name. The right title text opens a confirmation dialog, and
 * confirming posts the school code. A success response is copied field by field into
 * PreferenceUtils before a re-login and a jump to the personal info screen. A separate help-line
 * view dials a phone number once CALL_PHONE is granted, asking for the permission first when
 * needed.
 */
package com.wellano.chat.carfriend_bus.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.PersonalInfoActivityNew;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.book.util.SpitApiUrlTool;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.chat.carfriend_bus.view.DoubleButtonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * describe:更改绑定学校界面
 */
public class ChangeSchoolActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.tv_idcard_name)
    TextView tvIdcardName;
    @Bind(R.id.bind_user_name_tv)
    TextView bindUserNameTv;
    @Bind(R.id.tv_school_name)
    TextView tvSchoolName;
    @Bind(R.id.layout_error_tv_kefu)
    TextView layoutErrorTvKefu;
    /**
     * Looked up again with findViewById for the same id as layoutErrorTvKefu; this reference is
     * the one given the dialling click handler.
     */
    TextView tvKefu;

    /**
     * Sent as the "code" parameter by changschoool; nothing in this class reassigns it.
     */
    private String schoolCode = "340800035";
    private String schoolName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_schoolname;
    }

    @Override
    protected void findViews() {
        // findViewById returns null if the layout lacks this id, and the next call would then
        // throw.
        tvKefu = (TextView) findViewById(R.id.layout_error_tv_kefu);
        tvKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

    }

    /**
     * When CALL_PHONE is granted, a confirm dialog is shown before dialling. Otherwise the code
     * asks for the permission (request code 1), and onPermissionsGranted asks again once it is
     * granted.
     */
    private void callPhone() {
        if (EasyPermissions.hasPermissions(ChangeSchoolActivity.this, Manifest.permission.CALL_PHONE)) {

            // The negative button carries the confirm label and places the call; the positive
            // button carries the cancel label and has an empty handler.
            new AlertDialog(this).builder().setCancelable(true).setTitle("提示").setMsg("是否拨打免费客服电话400-555-0100？").setNegativeButton("确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // ACTION_CALL starts the call directly rather than opening the dialer,
                            // which is why CALL_PHONE is checked first.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550100"));
                            startActivity(intent);

                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            //无权限，直接请求
            EasyPermissions.requestPermissions(this, "请您为星河助手打开呼叫通话权限", 1, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 1, the one used in callPhone, re-enters the dial flow.
        if (requestCode == 1) {
            callPhone();
        }
    }

    /**
     * The left button, labelled confirm, runs changschoool and then dismisses the dialog; the
     * right button only dismisses it.
     */
    private void showConfirmBook(String s) {
        final DoubleButtonDialog tipDialog = DoubleButtonDialog.getInstance(this);
        tipDialog.setOkRight("取消").setOkLeft("确定").setMessage(s).showTimer().setTitleShow(false);
        tipDialog.setOnLeftClickListener(new DoubleButtonDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                changschoool();
                tipDialog.dismiss();
            }
        });
        tipDialog.setOnRightClickListener(new DoubleButtonDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    @Override
    protected void init() {
        setTitle("重新认证");
        setRightText("立即认证");

        // An empty stored ID leaves the view with its layout text. Otherwise the first and last
        // characters are kept and each inner one becomes "*", e.g. "123456" gives "1" + "****" +
        // "6" = "1****6".
        String idCard = PreferenceUtils.getSfzh();
        if (!idCard.equals("")) {
            idCard = idCard.substring(0, 1) + changeXing(idCard, 2) + idCard.substring(idCard.length() - 1, idCard.length());
            tvIdcardName.setText(idCard);
        }

        String name = PreferenceUtils.getXm();
        if (!name.equals("")) {
            // A two-character name is special-cased because changeXing returns no stars for it,
            // which would show both characters; "AB" becomes "A*". A longer name such as "ABC"
            // becomes "A*C".
            if (name.length() == 2) {
                name = name.substring(0, 1) + "*";
            } else {
                name = name.substring(0, 1) + changeXing(name, 2) + name.substring(name.length() - 1, name.length());
            }

            bindUserNameTv.setText(name);
        }
        // The school name is shown as stored, without masking.
        tvSchoolName.setText(PreferenceUtils.getJxmc());

    }

    /**
     * Returns one "*" for each character beyond `length`, e.g. a text of length 5 with length 2
     * gives "***". The guard compares the text length against 2 rather than `length`; every caller
     * here passes 2. A text of length 2 or less yields "".
     */
    private String changeXing(String text, int length) {
        String jiamixing = "";
        if (text.length() - 2 > 0) {
            for (int i = 0; i < text.length() - length; i++) {
                jiamixing = jiamixing + "*";
            }
        }
        return jiamixing;
    }

    @Override
    public void onClick(View v) {
        // No case matches an id, so every click falls to default and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void setListener() {

        // The title's right text starts the confirmation dialog rather than the request itself;
        // the request only runs from the dialog's confirm button.
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipcontent = "本操作将更新您在星河培训中心的学车信息,请确认是本人操作，切勿重复使用！";
                showConfirmBook(tipcontent);
            }
        });

        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void changschoool() {
        // The network is checked before the progress dialog opens, so no dialog is left showing
        // when no request is sent.
        if (!DeviceUtils.isNetWorkAvailable(mContext)) {
            PromtTools.showToast(mContext, "网络未连接");
        } else {
            PromtTools.showProgressDialog(this, "正在认证");
            String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/replacejxinfo?";
            Map<String, String> params = new HashMap<>();
            // Only the fixed school code is posted.
            params.put("code", schoolCode);

            AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {

                    // The progress dialog is closed first on success, and onFailure closes it too,
                    // so both callbacks clear it.
                    PromtTools.closeProgressDialog();
                    try {
                        //解析json数据
                        JSONObject jObj = new JSONObject(content);

                        // getString throws JSONException for a missing key. The catch below shows
                        // the exception text as a toast.
                        String code = jObj.getString("code");
                        String message = jObj.getString("message");

                        // On code "0" the data object is copied into PreferenceUtils one key at a
                        // time. A missing key stops the copy at that point with the earlier values
                        // already stored.
                        if ("0".equals(code)) {

                            //获取数据信息
                            JSONObject data = jObj.getJSONObject("data");

                            String XXZH = data.getString("XXZH");
                            PreferenceUtils.setXxzh(XXZH);
                            PreferenceUtils.setUserId(data.getString("ID"));
                            PreferenceUtils.setUserName(data.getString("USERNAME"));
                            PreferenceUtils.setUserPhone(data.getString("PHONENUM"));
                            PreferenceUtils.setJgid(data.getString("JGID"));
                            PreferenceUtils.setXm(data.getString("XM"));
                            PreferenceUtils.setSfzh(data.getString("SFZH"));
                            PreferenceUtils.setJxmc(data.getString("JXMC"));
                            PreferenceUtils.setSchoolCode(data.getString("JXCODE"));
                            PreferenceUtils.setNickName(data.getString("NICKNAME"));
                            PreferenceUtils.setCity(data.getString("DZ"));
                            PreferenceUtils.setXybh(data.getString("XYBH"));
                            PreferenceUtils.setSchoolPwd(data.getString("SCHOOLPWD"));
                            PreferenceUtils.setBanXing(data.getString("SSBX"));

                            // A non-empty APIURL is split into a map, and only its "bookingcarapi"
                            // entry is kept as the booking URL.
                            if (!data.getString("APIURL").equals("")) {
                                Map<String, ?> urlParams = SpitApiUrlTool.spitUrl2Map(data.getString("APIURL"));
                                String bookurl = (String) urlParams.get("bookingcarapi");
                                PreferenceUtils.setBookUrl(bookurl);
                            }


                            PromtTools.showToast(mContext, "认证成功！");
                            // finish only schedules the activity's end, so loginAutho and the
                            // start of PersonalInfoActivityNew still run afterwards with this
                            // activity as context.
                            ChangeSchoolActivity.this.finish();
                            loginAutho();
                            Intent intent = new Intent(ChangeSchoolActivity.this, PersonalInfoActivityNew.class);
                            startActivity(intent);

                        } else {
                            if (message != null) {
                                PromtTools.showToast(mContext, message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e != null) {
                            PromtTools.showToast(mContext, e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(String content) {

                    // Records the "bind_school_failed" analytics event before closing the dialog
                    // and showing the failure text.
                    MobclickAgent.onEvent(getApplicationContext(), "bind_school_failed");
                    PromtTools.closeProgressDialog();
                    if (content != null) {
                        PromtTools.showToast(mContext, content);
                    }

                }
            });
        }
    }


    /**
     * Logs in again with the stored username and password, which the success path above has just
     * refreshed.
     */
    private void loginAutho() {
        String password = PreferenceUtils.getUserPassWord();
        String username = PreferenceUtils.getUserName();
        // The login runs when either value is non-empty; it is skipped only when both are empty.
        if (!username.equals("") || !password.equals("")) {
            LoginUtil.login(0, username, password, "", this, null);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records the page by its class name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the four @Bind fields through ChangeSchoolActivity$$ViewBinder.
        ButterKnife.bind(this);
    }
}
