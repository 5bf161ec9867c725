/*
 * Fetches an update description over HTTP on background threads and posts the outcome either to
 * its own Handler or, in getLastVersion, to a caller's Handler; it also shows an AppTipDialog that
 * reports the user's choice through DownActionListener. getSubApkInfo and checkVersion store the
 * parsed UpdataInfo in the instance field info before posting, and the Handler reads that field to
 * show the update dialog. Unlike CheckVersionTask, checkVersion compares version names as exact
 * strings and reports every exception as NETWORK_ERROR.
 */
package com.wellano.chat.carfriend_bus.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownSubApkUtils {
    /**
     * Per instance; the worker threads of getSubApkInfo and checkVersion write it just before
     * posting and the Handler reads it afterwards, so two checks running on one instance share it.
     */
    private UpdataInfo info;
    private DownActionListener downListener;

    private Context context;

    /**
     * Only an Activity is accepted, so the cast back to Activity in showApkInfoDialog cannot fail.
     */
    public DownSubApkUtils(Activity context) {
        this.context = context;
    }

    /**
     * Codes 0, 1, 2 and 4 have the same values as in CheckVersionTask; here GET_VERSION_OK and
     * XML_PARSE_ERROR are public, while SERVER_ERROR and NETWORK_ERROR stay private.
     */
    private static final int SERVER_ERROR = 1;
    private static final int NETWORK_ERROR = 2;
    public static final int GET_VERSION_OK = 0;
    @Deprecated
    public static final int SHOW_UPDATE_INFO = 3;
    public static final int XML_PARSE_ERROR = 4;

    public static final int LOAD_MAIN_UI = 5;
    public static final int SHOW_Home_UPDATE_INFO = 6;
    public static final int SHOW_Home_UPDATE_INFO2 = 7;
    public static final int LOAD_MAIN_UI2 = 8;
    public static final int SHOW_APK_INFO = 9;
    private String TAG = "CheckVersionTask";

    /**
     * Bound to the Looper of the constructing thread, which must have one; SERVER_ERROR and
     * NETWORK_ERROR match no case and are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MAIN_UI2:
                    Toast.makeText(context, "您当前已是最新版本!", Toast.LENGTH_SHORT).show();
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
                    downHelper2.showCustomUpdataDialog(info.isForceUpdate());
                    break;
                case SHOW_APK_INFO:
                    boolean isforce4 = info.isForceUpdate();

                    break;
                case XML_PARSE_ERROR:
                    Toast.makeText(context, "解析XML文件失败....", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * 获取子Apk内容
     *
     * @param stringUrl
     * @param action
     */
    public void getSubApkInfo(final String stringUrl, DownActionListener action) {
        // Keeps the listener in the field, then posts exactly one message from a new thread:
        // SHOW_APK_INFO when parsing yields info, XML_PARSE_ERROR when the parser returns null,
        // SERVER_ERROR on a status other than 200, NETWORK_ERROR on any exception.
        downListener = action;
        new Thread() {
            public void run() {
                Message message = Message.obtain();
                try {
                    URL url = new URL(stringUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    Logger.i(TAG, code + "");
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        // The inner finally closes the stream and disconnects even if the parser
                        // throws; that exception then reaches the outer catch and is reported as
                        // NETWORK_ERROR.
                        try {
                            info = UPdateInfoParser.getUpdateInfo(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                        if (info != null) {
                            message.what = SHOW_APK_INFO;
                        } else {
                            message.what = XML_PARSE_ERROR;
                        }
                    } else {
                        message.what = SERVER_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = NETWORK_ERROR;
                }
                handler.sendMessage(message);
            }

            ;
        }.start();


    }

    /**
     * The title is a fixed greeting followed directly by the app name and version, so name X with
     * version 1.2 reads X1.2 before a fixed closing word, and the description becomes the body.
     * Button callbacks go to the listener passed here, not to the field set by getSubApkInfo, and
     * with a null listener the buttons call nothing here.
     */
    public void showApkInfoDialog(AppInfo appInfo, final DownActionListener downListener) {
        String title = "公交驾校用户您好,\n正在下载" + appInfo.getName() + appInfo.getVersion() + "版本";
        String content = appInfo.getDescript();
        AppTipDialog appDialog = new AppTipDialog((Activity) context, title, content);

        // For a forced download the cancel button is hidden, leaving only confirm.
        if (appInfo.isForceDown()) {
            appDialog.hideCancleBtn();
        }
        appDialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {

            @Override
            public void onConfirm() {
                if (downListener != null) {
                    downListener.confirDown();
                }
            }


            @Override
            public void onCancle() {
                if (downListener != null) {
                    downListener.cancleDown();
                }
            }
        });
        appDialog.show();
    }

    /**
     * 检查升级
     *
     * @param stringUrl
     * @param versionName
     */
    public void checkVersion(final String stringUrl, final String versionName) {

        new Thread() {
            public void run() {
                Message message = Message.obtain();
                try {
                    Logger.i(TAG, "get update carfrien inf url :\n" + stringUrl);
                    URL url = new URL(stringUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    int code = conn.getResponseCode();
                    Logger.i(TAG, code + "");
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        try {
                            info = UPdateInfoParser.getUpdateInfo(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                        if (info != null) {
                            // Only an exact string match counts as the same version: 2.0 against
                            // 2.0.0, or a lower server version, still posts SHOW_Home_UPDATE_INFO.
                            // A null versionName throws inside the try and is reported as
                            // NETWORK_ERROR.
                            if (versionName.equals(info.getVersion())) {
                                // 版本相同
                                message.what = LOAD_MAIN_UI;
                            } else {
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
                    message.what = NETWORK_ERROR;
                }


                handler.sendMessage(message);
            }

            ;
        }.start();
    }

    /**
     * 获取最新版本的信息
     *
     * @param path
     * @param mhanlder
     */
    public static void getLastVersion(final String path, final Handler mhanlder) {
        // Static and free of instance state; on GET_VERSION_OK obj is the UpdataInfo, and on each
        // error code it is a String holding an error text or the exception description, so the
        // receiver must check what before casting. A parser that throws comes back as
        // NETWORK_ERROR through the outer catch.
        new Thread() {
            public void run() {
                Message message = Message.obtain();
                try {

                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        UpdataInfo info;
                        try {
                            info = UPdateInfoParser.getUpdateInfo(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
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
                }

                mhanlder.sendMessage(message);
            }
        }.start();

    }

    /**
     * Receives the choice made in showApkInfoDialog: confirDown on confirm, cancleDown on cancel.
     */
    public interface DownActionListener {
        void confirDown();

        void cancleDown();

    }
}
