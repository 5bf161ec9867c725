/*
 * Performs the login request and, on success, copies the returned user record into preferences and
 * global fields. It then starts follow-up work: the school module list, an optional binding call,
 * push registration and saved auto-login data. login posts the username and the MD5 hex digest of
 * the password, and it reports through GetInfoListener only from processData; a transport failure
 * shows a toast and never calls the listener. getFunctionList reads the school code that login
 * stores, and it skips its request while that code is empty. Both requests are asynchronous, so
 * their results arrive after the methods return.
 */
package com.wellano.chat.carfriend_bus.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.book.engine.JsonService;
import com.wellano.chat.carfriend_bus.book.util.SpitApiUrlTool;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.push.PushControlBaidu;
import com.wellano.chat.carfriend_bus.util.AsyRequestData;
import com.wellano.chat.carfriend_bus.util.BingUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.PromtTools;
import com.wellano.chat.carfriend_bus.util.SdCardutil;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;
import com.sina.weibo.sdk.utils.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交登录参数，登录服务器
 */
public class LoginUtil {
    public interface GetKeyListener {
        public void success(String key);

        public void failure();
    }

    /**
     * Result callback for login. success receives the full raw response string, and failure
     * receives the server's message or a fixed retry text.
     */
    public interface GetInfoListener {
        public void success(String url);

        public void failure(String content);
    }


    protected static final String TAG = "LoginUtil";

    /**
     * @param where       0,用于切换用户;1.正在登录
     * @param schoolCode  未使用
     */
    public static void login(int where, String loginName, final String password, String schoolCode,
                             final Activity mContext, final GetInfoListener getInfoTask) {
        String url = GlobalParameter.httpBaseUrl + "/usercenter/userinfo/login";
        HashMap<String, String> params = new HashMap<>();
        params.put("username", loginName);
        // The request carries only the MD5 hex digest; the plain password stays captured for
        // storage in the callback.
        params.put("passwordmd5", MD5.hexdigest(password));
        Log.e(TAG, "login url:======" + url + "?username=" + loginName);
        AsyRequestData.post(url, params, new AsyRequestData.RequestCallback() {

            @Override
            public void processData(String json) {
                // The dialog is closed before parsing, so it is dismissed whether the response
                // succeeds, fails or is malformed.
                PromtTools.closeProgressDialog();

                Logger.i(TAG, "login json:" + json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // getString throws when code or message is absent, and the outer catch turns
                    // that into the generic failure text.
                    String code = obj.getString("code");
                    String message = obj.getString("message");
                    // Only code "0" counts as success; any other code passes the server's message
                    // to failure.
                    if ("0".equals(code)) {
                        Logger.i(TAG, "login success");
                        // Every field below is read with getString, so one missing key skips all
                        // remaining steps and reports failure. Preferences written before that key
                        // keep their new values.
                        JSONObject data = obj.getJSONObject("data");
                        PreferenceUtils.setXxzh(data.getString("XXZH").trim());
                        BCGlobalParams.xybh = data.getString("XYBH");
                        PreferenceUtils.setXybh(data.getString("XYBH"));
                        PreferenceUtils.setUserName(data.getString("USERNAME"));
                        PreferenceUtils.setSfzh(data.getString("SFZH").trim());
                        PreferenceUtils.setCity(data.getString("DZ"));
                        PreferenceUtils.setUserPhone(data.getString("PHONENUM").trim());
                        // This stored password is what NewPasswordActivity later compares against
                        // and sends as the old password.
                        PreferenceUtils.setUserPassWord(password);
                        PreferenceUtils.setSchoolPwd(data.getString("SCHOOLPWD"));
                        PreferenceUtils.setJxmc(data.getString("JXMC"));
                        PreferenceUtils.setXm(data.getString("XM"));
                        PreferenceUtils.setNickName(data.getString("NICKNAME"));
                        PreferenceUtils.setUserPhone(data.getString("PHONENUM").trim());
                        PreferenceUtils.setSchoolCode(data.getString("JXCODE").trim());
                        BCGlobalParams.userid = data.getString("ID");

                        BCGlobalParams.xxzh = data.getString("XXZH").trim();
                        PreferenceUtils.setUserId(data.getString("ID"));

                        PreferenceUtils.setBanXing(data.getString("SSBX"));

                        // This request needs the school code stored just above, so it has to come
                        // after setSchoolCode.
                        LoginUtil.getFunctionList(mContext);
                        Log.e(TAG, "login url:======444");
                        // 从接口地址列表中取出约车接口地址
                        try {
                            // The inner try keeps a malformed APIURL from failing the whole login;
                            // setBookUrl is then skipped, and the earlier stored value remains.
                            Map<String, String> urpMap = SpitApiUrlTool.spitUrl2Map(data.getString("APIURL"));
                            if (urpMap != null) {
                                PreferenceUtils.setBookUrl(urpMap.get("bookingcarapi"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With a booking URL, binding goes to BingUtils with the caller's where
                        // value. Without one, a normal login (where != 0) closes the calling
                        // activity here.
                        if (!TextUtils.isEmpty(PreferenceUtils.getBookUrl())) {
                            String url = PreferenceUtils.getBookUrl() + "/Student/setbadingstuinfo";
                            BingUtils.SetUserbinding(mContext, url, PreferenceUtils.getXxzh(), PreferenceUtils.getSchoolPwd(), PreferenceUtils.getJgid(), where);
                        } else {
                            if (where != 0) {
                                mContext.finish();
                            }

                        }

                        Log.e(TAG, "login url:======555");
                        // A fixed jgid is stored on every success, so the isEmpty check below
                        // always passes and push binding always runs.
                        String jgid = "124001";
                        PreferenceUtils.setJgid(jgid);
                        if (!TextUtils.isEmpty(jgid)) {
                            Logger.d(TAG, "执行了设置ChannelId");
                            PushControlBaidu.uploadBind(mContext, UserInfoSp.getPushBaseInfo(mContext));
                        }


                        // 登录成功后，保存用户信息
                        UserInfoSp.saveAsAutoLigin(mContext, loginName, password,
                                data.getString("JXCODE").trim(), data.getString("XXZH").trim());
                        Log.e(TAG, "login url:======666");
                        // The listener receives the whole response string, and a null listener is
                        // allowed.
                        if (getInfoTask != null) {
                            getInfoTask.success(json);
                        }
                    } else {
                        if (getInfoTask != null) {
                            getInfoTask.failure(message);
                        }
                    }

                } catch (Exception e) {
                    // Any exception from parsing or from the steps above lands here, including one
                    // thrown by the listener's own success callback, and reports the generic
                    // failure text.
                    e.printStackTrace();
                    if (getInfoTask != null) {
                        getInfoTask.failure("登录失败，请重新登录！");
                    }
                }
            }

            @Override
            public void onFailure(String content) {
                Log.e(TAG, "login url:======777");
                PromtTools.closeProgressDialog();
                // The listener is not called here, so the caller learns of a transport error only
                // through this toast.
                Toast.makeText(mContext, "网络错误！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Always returns null; the module list is delivered asynchronously into
     * GlobalParameter.functions instead.
     */
    public static List<String> getFunctionList(Context mContext) {
        // Creating the disk cache directory is a side effect that happens before the request.
        File cacheDir = SdCardutil.getDiskCacheDir(mContext, "cache");
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String url = GlobalParameter.httpBaseUrl + "/school/GetModuleListBySchoolCode?";
        HashMap<String, String> params = new HashMap<>();
        params.put("schoolcode", PreferenceUtils.getSchoolCode());
        // With no saved school code, for example before any successful login, no request is sent
        // and GlobalParameter.functions stays unchanged.
        if (!PreferenceUtils.getSchoolCode().equals(""))
            AsyRequestData.get(url, params, mContext, new AsyRequestData.RequestCallback() {
                @Override
                public void processData(String content) {
                    try {
                        JSONObject jObject;


                        jObject = new JSONObject(content);
                        String code = jObject.getString("code");
                        // On a nonzero code or bad JSON, the previous function list is kept.
                        if (code.equals("0")) {
                            GlobalParameter.functions = JsonService.getFunction(content);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String content) {
                    System.out.println(content);

                }

            });
        return null;

    }

}
