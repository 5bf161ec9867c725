/*
 * Looks up the student bound to the current account by posting stored credentials to a
 * caller-given URL. It then syncs the returned student number, class type and car type into
 * PreferenceUtils. The server code picks the outcome: "0" stores the data, "301" and "302" show a
 * confirmation dialog that opens ChangeInfoActivity or ChangeSchoolActivity, and any other code
 * only shows the message. A changed student number or class type is pushed to the user-center
 * service through AsyRequestData.post, and a successful student-number update re-runs the lookup.
 * Passing where as 1 marks the login path, which adds a progress dialog, finishing of the activity
 * and a non-cancelable dialog.
 */
package com.wellano.chat.carfriend_bus.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ChangeSchoolActivity;
import com.wellano.chat.carfriend_bus.view.AlertDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定信息工具类
 */

public class BingUtils {
    protected String tag = "BingUtils";
    private static final String TAG = "BingUtils";
    /**
     * Callback contract with success, generic failure, user failure and message-carrying failure.
     * BindingFailer is overloaded, so implementers must supply both forms.
     */
    public interface bindingSuccessListener {
        public void BindingSuccess();

        public void BindingFailer();

        public void BindingUserFailer();

        void BindingFailer(String message);
    }

    /*绑定方法*/
    public static void SetUserbinding(final Activity context, String getStudentUrl, final String xxzh, final String password, final String jgid, final int where) {
        //匹配绑定学员信息
        HashMap<String, String> params = new HashMap<String, String>();
        // Credentials come from PreferenceUtils and GlobalParameter, and id_type is sent as the
        // fixed value "1".
        params.put("xybh", PreferenceUtils.getXybh());
        params.put("password", PreferenceUtils.getSchoolPwd());
        params.put("jgid", GlobalParameter.jgid);
        params.put("id_type", "1");
        // Only the login path (where == 1) shows a progress dialog; other callers run without any
        // UI.
        if (where == 1) {
            PromtTools.showProgressDialog(context, "正在加载学员信息...");
        }
        PostFormBuilder fromBuilder = OkHttpUtils.post().url(getStudentUrl);
        fromBuilder.params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e.getMessage());
                // The dialog is closed on any transport error, whatever the value of where, and no
                // message reaches the user.
                PromtTools.closeProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    String xxzh = "";
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("message");
                    // Code "0" means the student is matched. A missing "data" key or a missing
                    // field throws JSONException, which is printed below (closing the dialog on
                    // the login path).
                    if (code.equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        xxzh = object.getString("Xxzh");
                        //更新XXZH
                        if (!TextUtils.isEmpty(xxzh)) {
                            if (!xxzh.equals(PreferenceUtils.getXxzh())) {
                                PreferenceUtils.setXxzh(xxzh);
                                updateXXZH(context, xxzh);
                            }
                        }
                        String banxing = object.getString("SSBX");
                        //更新班型
                        if (!banxing.equals(PreferenceUtils.getBanXing())) {
                            PreferenceUtils.setBanXing(banxing);
                            updateBanXing(banxing);
                        }
                        PreferenceUtils.setString("XPHF_TYPE", object.getString("TYPE"));
                        //更新车型
                        String chexing = object.getString("SQCX");
                        if (!chexing.equals(PreferenceUtils.getCheXing())) {
                            PreferenceUtils.setCheXing(chexing);
                        }
                        // A matched student is marked as not withdrawn, which clears a "yes" left
                        // by an earlier 302 response.
                        PreferenceUtils.setYiTuiXue("no");
                        // On the login path, success shows a toast and finishes the calling
                        // activity.
                        if (where == 1) {
                            PromtTools.showToast(context, "登录成功");
                            context.finish();
                            PromtTools.closeProgressDialog();
                        }
                    } else if (code.equals("301")) {
                        if (where == 1) {
                            PromtTools.closeProgressDialog();
                        }
                        showConfirmBook(context, msg, 0, where);
                        PreferenceUtils.setYiTuiXue("no");
                        PreferenceUtils.setUpDataUserInfo("yes");
                        PreferenceUtils.setString("302codeMsg", msg);
                    } else if (code.equals("302")) {
                        PreferenceUtils.setYiTuiXue("yes");
                        PreferenceUtils.setUpDataUserInfo("no");
                        String draivemsg = "您在" + PreferenceUtils.getJxmc() + "已退学，请更换驾校才能正常使用APP！";
                        PreferenceUtils.setString("302codeMsg", msg);
                        if (where == 1) {
                            PromtTools.closeProgressDialog();
                        }
                        showConfirmBook(context, msg, 1, where);
                    } else if (where == 1) {
                        PromtTools.closeProgressDialog();
                        PromtTools.showToast(context, msg);
                    }
                    Log.d(TAG, "new xxzh" + xxzh);
                    Log.d(TAG, "old xxzh" + PreferenceUtils.getXxzh());

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (where == 1) {
                        PromtTools.closeProgressDialog();
                    }
                }
            }
        });
    }

    /*弹出提示信息，点击确定后按detailcode跳转到相应界面*/
    public static void showConfirmBook(final Activity context, String tipContent, final int detailcode, final int where) {
        // The dialog is cancelable unless changed below. Its button opens ChangeInfoActivity for
        // detailcode 0 or ChangeSchoolActivity for 1, and any other detailcode opens nothing. On
        // the login path the current activity is finished after the new one is started.
        final AlertDialog builder = new AlertDialog(context).builder().setCancelable(true).setMsg(tipContent)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*跳转界面*/
                        if (detailcode == 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, ChangeInfoActivity.class);
                            context.startActivity(intent);
                            if (where == 1) {
                                context.finish();
                            }
                        }
                        if (detailcode == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, ChangeSchoolActivity.class);
                            context.startActivity(intent);
                            if (where == 1) {
                                context.finish();
                            }
                        }
                    }
                });
        // The login path makes the dialog non-cancelable, so the user has to press the confirm
        // button.
        if (where == 1) {
            builder.setCancelable(false);
        }
        builder.show();

    }

    /*本地XXZH与服务器获取的XXZH不一致的时候，更新XXZH*/
    private static void updateXXZH(final Activity context, String xxzh) {
        // Sends the new student number, already saved locally, to the user-center service. On code
        // "0" the lookup re-runs with where 0 against the booking URL from preferences, so no
        // dialog or activity finish follows.
        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/UpdateXXZH";
        Map<String, String> map = new HashMap<>();
        map.put("xxzh", xxzh);
        AsyRequestData.post(url, map, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    //修改成功之后重新获取学员信息，修正学员数据信息
                    if (code.equals("0")) {
                        String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                        SetUserbinding(context, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), 0);
                        Log.d(TAG, "processData: 更新XXZH成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                Log.d(TAG, "processData: 更新XXZH失败");
            }
        });
    }

    /*本地班型与服务器获取的班型不一致的时候，更新班型*/
    private static void updateBanXing(String banxing) {
        // Reports the new class type. The result is only logged, and the local value stays changed
        // even if this call fails.
        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/UpdateSSBX?";
        Map<String, String> map = new HashMap<>();
        map.put("ssbx", banxing);
        AsyRequestData.post(url, map, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");

                    if (code.equals("0")) {
                        Log.d(TAG, "processData: 更新班型成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                Log.d(TAG, "processData: 更新班型失败");
            }
        });
    }
}
