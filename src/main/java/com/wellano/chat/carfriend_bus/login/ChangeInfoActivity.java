/*
 * Shows the stored ID number and name in masked form, plus the school name, and lets the user
 * confirm an update of their driving-school info. The right title text opens a confirm dialog
 * whose left button runs changeInfoRequest. On a "0" reply, each field of "data" is written
 * through PreferenceUtils, "UpDataBg" is posted on EventBus, a login is retried with the stored
 * credentials, and the screen finishes. The customer-service text dials a number once CALL_PHONE
 * is held. The school row opens SelectSchoolActivity, and the name it returns is shown.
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

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SelectSchoolActivity;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**********************************************************
 *
 * 修改绑定驾校信息
 */
public class ChangeInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    @Bind(R.id.tv_idcard_name)
    TextView tvIdcardName;
    @Bind(R.id.bind_user_name_tv)
    TextView bindUserNameTv;
    @Bind(R.id.tv_school_name)
    TextView tvSchoolName;

    TextView tvKefu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_schoolinfo;
    }



    @Override
    protected void findViews() {
        tvKefu = (TextView) findViewById(R.id.layout_error_tv_kefu);
        tvKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone();
            }
        });
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Without CALL_PHONE the permission is requested (code 1), and onPermissionsGranted
        // asks again once it is granted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            // The confirm label "确定" is set as the negative button and "取消" as the positive one;
            // confirming sends ACTION_CALL, which places the call directly instead of opening the
            // dialer.
            new AlertDialog(this).builder().setCancelable(true).setTitle("提示").setMsg("是否拨打免费客服电话400-123-4567？")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                            startActivity(intent);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            }).show();
        } else {
            // Request code 1 is the value onPermissionsGranted checks before calling callPhone
            // again.
            EasyPermissions.requestPermissions(ChangeInfoActivity.this,
                    "请您为学车不打开呼叫通话权限", 1, Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After a grant with code 1, callPhone runs again, now passes the permission check, and
        // shows the dialog.
        if (requestCode == 1) {
            callPhone();
        }
    }

    @Override
    protected void init() {
        setTitle("更新信息");
        setRightText("立即更新");
        String idCard = PreferenceUtils.getSfzh();
        if(!idCard.equals("")){
            // Keeps the first and last characters and stars everything between, e.g. an
            // 18-character ID becomes its first character, 16 stars and its last character.
            idCard = idCard.substring(0, 1) + changeXing(idCard,2) + idCard.substring(idCard.length()-1, idCard.length());
            tvIdcardName.setText(idCard);
        }
        String name = PreferenceUtils.getXm();
        if(!name.equals("")){
            // Two-character names show the first character and one star; longer ones keep the
            // first and last characters, e.g. a 3-character name becomes first + "*" + last. A
            // 1-character name shows that character twice, because its first and last characters
            // are the same.
            if(name.length() == 2){
                name = name.substring(0, 1)+"*";
            }else{
                name = name.substring(0, 1) + changeXing(name, 2) + name.substring(name.length()-1, name.length());
            }
            bindUserNameTv.setText(name);
        }
        tvSchoolName.setText(PreferenceUtils.getJxmc());

    }

   /**
    * Returns text.length() - length stars, but only when text has more than 2 characters (the
    * check uses 2, not the parameter); otherwise it returns an empty string. Example: 5 characters
    * with length 2 gives "***".
    */
   private String changeXing(String text,int length) {
       String jiamixing = "";
       if(text.length() - 2 > 0){
           for (int i = 0; i < text.length() - length; i++) {
               jiamixing = jiamixing + "*";
           }
       }
       return jiamixing;
   }

    /**
     * The left "确定" button runs changeInfoRequest and then dismisses the dialog; the right "取消"
     * button only dismisses it.
     */
    private void showConfirmBook(String tipContent) {
        final DoubleButtonDialog tipDialog = DoubleButtonDialog.getInstance(this);
        tipDialog.setOkRight("取消").setOkLeft("确定").setMessage(tipContent).showTimer().setTitleShow(false);
        tipDialog.setOnLeftClickListener(new DoubleButtonDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                changeInfoRequest();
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
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 0 is used, and the returned school name is shown by onActivityResult.
            case R.id.bdschool_selectschool_rl:// 选择学校
                Intent intent = new Intent();
                intent.setClass(ChangeInfoActivity.this, SelectSchoolActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        // The school row is not a bound field, so it is looked up here to attach this activity as
        // its listener.
        findViewById(R.id.bdschool_selectschool_rl).setOnClickListener(this);
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipcontent = "本操作将更新您在公交驾校的学车信息,请确认是本人操作，切勿重复使用！";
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

    /**
     * Only the network is checked before sending; the POST carries no parameters from this screen.
     */
    private void changeInfoRequest() {
        if (!DeviceUtils.isNetWorkAvailable(mContext)) {
            PromtTools.showToast(mContext, "网络未连接");
            return;
        }
        PromtTools.showProgressDialog(this, "加载中..");
        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/updatejxinfo";
        AsyRequestData.post(url, null, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(content);
                    String code = jObj.getString("code");
                    String message = jObj.getString("message");
                    // On "0", each key read below must be present in "data": getString throws on a
                    // missing key, which jumps to the catch and its failure toast after the
                    // earlier values have already been stored.
                    if ("0".equals(code)) {
                        JSONObject data = jObj.getJSONObject("data");

                        String XXZH = data.getString("XXZH");
                        PreferenceUtils.setXxzh(XXZH);

                        String ID = data.getString("ID");
                        PreferenceUtils.setUserId(ID);

                        String USERNAME = data.getString("USERNAME");
                        PreferenceUtils.setUserName(USERNAME);

                        String phonenum = data.getString("PHONENUM");
                        PreferenceUtils.setUserPhone(phonenum);

                        String jgid = data.getString("JGID");
                        PreferenceUtils.setJgid(jgid);

                        String xm = data.getString("XM");
                        PreferenceUtils.setXm(xm);

                        String sfzh = data.getString("SFZH");
                        PreferenceUtils.setSfzh(sfzh);

                        String jxmc = data.getString("JXMC");
                        PreferenceUtils.setJxmc(jxmc);

                        String jxcode = data.getString("JXCODE");
                        PreferenceUtils.setSchoolCode(jxcode);


                        String nickName = data.getString("NICKNAME");
                        PreferenceUtils.setNickName(nickName);

                        String city = data.getString("DZ");
                        PreferenceUtils.setCity(city);

                        String stubh = data.getString("XYBH");
                        PreferenceUtils.setXybh(stubh);

                        String schoolPwd = data.getString("SCHOOLPWD");
                        PreferenceUtils.setSchoolPwd(schoolPwd);

                        String banxing = data.getString("SSBX");
                        PreferenceUtils.setBanXing(banxing);

                        // Only the "bookingcarapi" entry of the parsed APIURL is stored; an empty
                        // APIURL skips this step and leaves the stored book URL unchanged.
                        String jsonData = data.getString("APIURL");
                        if (!jsonData.equals("")) {
                            PreferenceUtils.setBookUrl(SpitApiUrlTool.spitUrl2Map(jsonData).get("bookingcarapi"));
                        }
                        PreferenceUtils.setUpDataUserInfo("");
                        // The event is posted and the login retried before finish, so they run
                        // while the new values are already stored.
                        EventBus.getDefault().post("UpDataBg");
                        loginAutho();
                        finish();
                        PromtTools.showToast(mContext, "更新成功！");
                    } else {
                        if(message!=null) {
                            PromtTools.showToast(mContext, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PromtTools.showToast(mContext, "更新失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(String content) {
                // A null content shows no toast, but the progress dialog is closed in either case.
                if (content != null) {
                    PromtTools.showToast(mContext, content);
                }
                PromtTools.closeProgressDialog();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request or result code updates the label whenever an intent comes back, using its
        // "schoolName" extra.
        if (data != null) {
            tvSchoolName.setText(data.getStringExtra("schoolName"));
        }
    }

    /**************************************************************
     * <p>
     * 自动登陆鉴权
     */
    private void loginAutho() {
        String password = PreferenceUtils.getUserPassWord();
        String username = PreferenceUtils.getUserName();
        // The login runs when either the stored username or the stored password is non-empty, not
        // only when both are.
        if (!username.equals("") || !password.equals("")) {
            LoginUtil.login(0, username, password, "", this, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and fills the three @Bind fields through
        // ChangeInfoActivity$$ViewBinder.
        ButterKnife.bind(this);
    }
}
