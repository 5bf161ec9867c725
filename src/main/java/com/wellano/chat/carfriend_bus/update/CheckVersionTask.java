/*
 * Checks for a newer app version in three ways: fetching an update description over HTTP on a
 * background thread and posting the outcome to this task's Handler, a static fetch that posts the
 * parsed info to a caller's Handler, or reading a JSON config value through MobclickAgent. The
 * instance check stores the parsed UpdataInfo in the static field info before posting, and the
 * Handler reads that field to build a DownloadApkUtils and show its update dialog.
 * checkVersionByUmeng returns its result instead, and showUpdateResult compares it with the
 * installed version and shows the same dialog when the remote one is higher.
 */
package com.wellano.chat.carfriend_bus.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CheckVersionTask {
    /**
     * Shared by every instance: the worker thread of checkVersion writes it just before posting
     * and the Handler reads it when the message arrives, so a second check started meanwhile can
     * replace it. getLastVersion and checkVersionByUmeng never touch it, since their local
     * variables of the same name shadow it.
     */
    private static UpdataInfo info;
    private Context context;

    public CheckVersionTask(Context context) {
        this.context = context;
    }

    /**
     * Only GET_VERSION_OK is public; the error codes getLastVersion can post are SERVER_ERROR 1,
     * NETWORK_ERROR 2 and XML_PARSE_ERROR 4, which DownSubApkUtils defines with the same values.
     */
    private static final int SERVER_ERROR = 1;
    private static final int NETWORK_ERROR = 2;
    public static final int GET_VERSION_OK = 0;
    private static final int SHOW_UPDATE_INFO = 3;
    private static final int XML_PARSE_ERROR = 4;
    private static final int LOAD_MAIN_UI = 5;
    private static final int SHOW_Home_UPDATE_INFO = 6;
    private static final int SHOW_Home_UPDATE_INFO2 = 7;
    private static final int LOAD_MAIN_UI2 = 8;
    public static boolean isdownload = false;
    private static String TAG = "CheckVersionTask";

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the task must be
     * created on a thread that has one, such as the main thread, and these cases then run on it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // SERVER_ERROR and XML_PARSE_ERROR, which checkVersion can post, match no case here
            // and so have no visible effect.
            switch (msg.what) {
                case LOAD_MAIN_UI2:
                    Toast.makeText(context, "您当前已是最新版本!", Toast.LENGTH_LONG).show();
                    break;
                case SHOW_UPDATE_INFO:
                    DownloadApkUtils downHelper = new DownloadApkUtils(context, info);
                    boolean isforce = info.isForceUpdate();
                    break;
                case LOAD_MAIN_UI:
                    Logger.i(TAG, "CheckVersionTask 版本号相同,应用进入主界面");
                    break;
                case SHOW_Home_UPDATE_INFO:
                    DownloadApkUtils downHelper2 = new DownloadApkUtils(context, info);
                    boolean isforce2 = info.isForceUpdate();
                    downHelper2.showCustomUpdataDialog(isforce2);
                    break;
            }
        }
    };

    /**
     * 检查升级 普通下载方式。 不推荐。
     *
     * @param stringUrl
     * @param version
     */
    @Deprecated
    public void checkVersion(final String stringUrl, final String version) {
        // Exactly one message is posted per call, after the finally block has closed the stream
        // and the connection.
        new Thread() {
            public void run() {
                Message message = Message.obtain();
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    Logger.i(TAG, "get update carfrien inf url :\n" + stringUrl);
                    URL url = new URL(stringUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    Logger.i(TAG, code + "");
                    // Any status other than 200 skips parsing and posts SERVER_ERROR.
                    if (code == 200) {
                        is = conn.getInputStream();
                        info = UPdateInfoParser.getUpdateInfo(is);
                        if (info != null) {
                            String vFirst = "15.01";
                            if (version.length() > 3) {
                                vFirst = version.substring(0, 3);
                            }
                            float remoteV = info.getVersionFloat();
                            float fcurV = DeviceUtils.conversVersion(version);
                            Logger.i(TAG, "remoteVersion :" + remoteV);
                            Logger.i(TAG, " fcurVersion  :" + fcurV);
                            // Versions are compared as floats: with a server 2.1 and an installed
                            // 2.0, 2.0 >= 2.1 fails and the dialog is requested; an equal or lower
                            // server value leads to LOAD_MAIN_UI, which only logs.
                            if (fcurV >= remoteV) {
                                Logger.i(TAG, "当前版本大于服务器的");

                                message.what = LOAD_MAIN_UI;
                            } else {
                                Logger.i(TAG, "当前版本小于服务器的");
                                message.what = SHOW_Home_UPDATE_INFO;
                            }
                        } else {
                            message.what = XML_PARSE_ERROR;
                        }
                    } else {
                        message.what = SERVER_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = XML_PARSE_ERROR;
                    Logger.i(TAG, "checkVersion Ex:" + e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }


                handler.sendMessage(message);
            }

            ;
        }.start();
    }

    /**
     * 下载最新版本的信息。
     *
     * @param path     url
     * @param mhanlder
     */
    @Deprecated
    public static void getLastVersion(final String path, final Handler mhanlder) {
        // Posts to the caller's Handler instead of the task's own; on GET_VERSION_OK obj is the
        // parsed UpdataInfo, while on each error code it is a String holding an error text or the
        // exception description, so the receiver must check what before casting obj.
        new Thread() {
            public void run() {
                Message message = Message.obtain();
                HttpURLConnection conn = null;
                InputStream is = null;
                try {

                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        UpdataInfo info = UPdateInfoParser.getUpdateInfo(is);
                        if (info != null) {
                            message.obj = info;
                            message.what = GET_VERSION_OK;
                        } else {
                            message.obj = "解释出错";
                            message.what = XML_PARSE_ERROR;
                        }
                    } else {
                        message.obj = "服务器连接异常";
                        message.what = SERVER_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = e.toString();
                    message.what = NETWORK_ERROR;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // This call sits outside the try, so a null mhanlder throws on the worker thread
                // after the request has already finished.
                mhanlder.sendMessage(message);
            }
        }.start();

    }

    /**
     * 读取友盟在线参数 updateconfig 并解析为更新信息，解析失败时返回 null。
     */
    public static UpdataInfo checkVersionByUmeng(final Activity context) {

        // Each of the five keys is read with getString, which throws when a key is absent, so one
        // missing key makes the whole result null, as does a config value that does not parse as a
        // JSON object; forcedupdating goes to setForceUpdate as text.
        final UpdataInfo info;
        String updateconfig = MobclickAgent.getConfigParams(context, "updateconfig");
        Logger.i(TAG, "checkVersionByUmeng:" + updateconfig);
        try {
            JSONObject data = new JSONObject(updateconfig);
            String name = data.getString("name");
            String version = data.getString("version");
            String description = data.getString("description");
            String path = data.getString("path");
            String forcedupdating = data.getString("forcedupdating");
            Logger.i(TAG, "force:" + forcedupdating);
            info = new UpdataInfo();
            info.setName(name);
            info.setVersion(version);
            info.setPath(path);
            info.setDescription(description);
            info.setForceUpdate(forcedupdating);

        } catch (Exception e) {
            Logger.e(TAG, "checkVersionByUmeng ex:" + e.toString());
            e.printStackTrace();
            return null;
        }
        return info;
    }


    /*
     * 回调后检测更新
     */
    public static void showUpdateResult(UpdataInfo info, Activity context) {

        // A null info, as checkVersionByUmeng returns on failure, does nothing. Otherwise the
        // dialog appears only when the remote float is strictly higher, so 2.1 against an
        // installed 2.0 shows it and 2.1 against 2.1 only logs, the same equality rule
        // checkVersion uses.
        String curVersion = DeviceUtils.getVersion(context);
        float fcurV = DeviceUtils.conversVersion(curVersion);
        if (info != null) {
            float fremoV = info.getVersionFloat();
            Logger.i(TAG, "fcurV:" + fcurV);
            Logger.i(TAG, "fremoV:" + fremoV);
            if (fremoV > fcurV) {
                Logger.e(TAG, "有更新");
                DownloadApkUtils sdk = new DownloadApkUtils(context, info);
                boolean isforce = info.isForceUpdate();
                Logger.i(TAG, "descitp:" + info.getDescription());
                Logger.i(TAG, "url:" + info.getPath());
                sdk.showCustomUpdataDialog(isforce);
            } else {
                Logger.e(TAG, "无更新");
            }
        }
    }


}
