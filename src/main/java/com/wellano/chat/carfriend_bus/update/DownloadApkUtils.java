/*
 * Shows an update prompt, downloads the new APK on a background task that can resume a partial
 * file, and then launches the system installer. Either prompt dialog leads to
 * showDownLoadProgress, which checks the URL, builds a progress dialog, wires the retry, cancel
 * and install buttons, and starts MyAsyTask. The task picks external or internal storage by free
 * space and sends a Range request starting at the current local file length. It reports bytes
 * through onProgressUpdate; onPostExecute then opens the installer and registers BootReceiver,
 * which deletes the APK once a package is added. The static localApkPath ties the task, the
 * buttons and the receiver to the same file.
 */
package com.wellano.chat.carfriend_bus.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.DeviceUtils;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 有SD卡下载到SD卡 没有就下载到data/data/包名下
 *
 */
public class DownloadApkUtils {
    protected static final String TAG="DownloadApkUtils";
    /**
     * Static, so every instance, the install button and BootReceiver share the path last chosen by
     * doInBackground. It is empty until a task has run, and the retry and install handlers read it
     * as it stands.
     */
    public static String localApkPath = "";
    /**
     * The task currently downloading. It is replaced on retry and set to null on cancel, because
     * an AsyncTask instance can only be executed once.
     */
    private MyAsyTask mAsyTask;
    /**
     * These views belong to the progress dialog and are only assigned in showDownLoadProgress. The
     * task's UI callbacks use them, so the task must not run before that method has inflated the
     * layout.
     */
    private ProgressBar download_progress;
    private View btn_install;
    private View bt_ok;
    private View bt_cancel;
    private TextView bt_cancel_tx;
    private TextView download_title;
    private Context context;
    private UpdataInfo info;
    /**
     * Created and registered when the installer is first launched, and cleared by the receiver
     * itself after it unregisters, so this code keeps at most one registration per instance.
     */
    private BootReceiver installedRecever;

    /**
     * A snapshot of info taken when the download starts; version and appName together form the APK
     * file name, e.g. appName "Bus" and version "2.1" give "Bus2.1.apk".
     */
    private String version;

    private String appName;

    /**
     * The progress dialog, kept so the cancel handler and onPostExecute can dismiss it.
     */
    private Dialog dialog;

    /**
     * When false, onPostExecute dismisses the progress dialog after the download; when true, the
     * dialog stays open so its install button remains reachable.
     */
    private boolean isMainApk = false;

    public DownloadApkUtils(Context context, UpdataInfo info) {
        this.context = context;
        this.info = info;
    }

    public void showCustomUpdataDialog2(final boolean force) {
        AppTipDialog dialog = new AppTipDialog((Activity) context);
        // A forced update hides the cancel button and blocks both back-press and outside-touch
        // dismissal, so confirming is the only way out.
        if (force) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.hideCancleBtn();
            dialog.setCancelable(false);
        }
        String title = "升级提醒:您好," + info.getName() + "可以升级到" + info.getVersion() + "版本";
        dialog.setTitle(title);
        dialog.setContent(info.getDescription());
        dialog.setConfirmText("立即更新");
        dialog.setCancleText("稍后更新");
        // Confirm goes straight to the download without the storage-permission check that
        // showCustomUpdataDialog performs; the cancel callback does nothing.
        dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                showDownLoadProgress(force);
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();
    }

    /**
     * 弹出版本更新的对话框
     */
    public void showCustomUpdataDialog(final boolean force) {
        // Builds the prompt from app_dialog_layout. On confirm it downloads only if
        // WRITE_EXTERNAL_STORAGE is already granted; otherwise it requests the permission with
        // request code 10 and returns without downloading. Forced mode hides the cancel row and
        // makes the dialog non-cancelable.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View layout = View.inflate(context, R.layout.app_dialog_layout, null);
        dialog.setContentView(layout);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView tip_content = (TextView) layout.findViewById(R.id.tip_content);
        TextView bt_ok = (TextView) layout.findViewById(R.id.bt_ok);
        TextView bt_no = (TextView) layout.findViewById(R.id.bt_no);
        View bt_no_rl = layout.findViewById(R.id.bt_no_rl);
        String titleStr = "升级提醒:您好," + info.getName() + "可以升级到" + info.getVersion() + "版本";
        title.setText(titleStr);
        tip_content.setText(info.getDescription());
        bt_ok.setText("立即更新");
        bt_no.setText("稍后更新");
        if (force) {
            bt_no_rl.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (EasyPermissions.hasPermissions(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Have permission, do the thing!
                    showDownLoadProgress(force);
                } else {
                    // Request one permission
                    EasyPermissions.requestPermissions(((Activity) context), "请您为示例应用打开读取内存卡权限", 10, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        // 不使用
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * @param force 是否强制更新
     */
    public void showDownLoadProgress(final boolean force) {
        // Rejects an empty URL, or one not starting with "http", with a long toast before any UI
        // is built; the prefix check also accepts "https".
        String url = info.getPath();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "更新地址有误", 1).show();
            return;
        }
        if (!url.startsWith("http")) {
            Toast.makeText(context, "更新地址有误", 1).show();
            return;
        }
        Logger.i(TAG, "开始下载 url:" + url);
        version = info.getVersion();
        appName = info.getName();
        try {
            // Dialog setup is wrapped so that a failure while building or showing it is only
            // printed.
            dialog = new Dialog(context, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setCancelable(false);
            View suView = View.inflate(context, R.layout.update_progress_dialog, null);
            dialog.setContentView(suView);
            bt_ok = suView.findViewById(R.id.bt_ok);
            bt_cancel = suView.findViewById(R.id.bt_cancel);
            btn_install = suView.findViewById(R.id.btn_install);
            bt_cancel_tx = (TextView) suView.findViewById(R.id.bt_cancel_tx);
            download_progress = (ProgressBar) suView.findViewById(R.id.download_progress);
            download_title = (TextView) suView.findViewById(R.id.download_title);

            // The dialog is non-cancelable by default; only an optional update lets back-press
            // close it and relabels the cancel button.
            dialog.setCancelable(false);
            if (!force) {
                dialog.setCancelable(true);
                bt_cancel_tx.setText("取消");
                download_title.setText("正在下载:" + appName);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Retry hides the install button and deletes the local file, so the next Range request
        // starts at byte 0. It then cancels any running task and starts a fresh one, since a
        // finished or cancelled AsyncTask cannot be executed again.
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_install.setVisibility(View.GONE);
                download_title.setText("正在下载," + appName + "...");
                Logger.i(TAG, "重新下载本地文件:" + localApkPath);
                File t = new File(localApkPath);
                t.delete();
                if (mAsyTask != null) {
                    mAsyTask.cancel(true);
                    mAsyTask = null;
                    mAsyTask = new MyAsyTask();
                } else {
                    mAsyTask = new MyAsyTask();
                }
                mAsyTask.execute(info.getPath());
            }
        });
        // Cancelling stops the byte loop at its next isCancelled check, and the partial file is
        // kept so a later download resumes from it. A forced update keeps the dialog open, leaving
        // retry as the only action.
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAsyTask != null) {
                    mAsyTask.cancel(true);
                    mAsyTask = null;
                }
                if (!force) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Opens the installer with a plain file URI; unlike onPostExecute, it does not go through
        // FileProvider.
        btn_install.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File t = new File(localApkPath);
                if (!t.exists()) {
                    Toast.makeText(context, "文件不存在", 1).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
        // The first download starts immediately, without waiting for a button press.
        mAsyTask = new MyAsyTask();
        mAsyTask.execute(url);
    }

    /**
     * @param fileName 文件名
     */
    public static Long getLocalFileSize(String fileName) {
        // File.length returns 0 for a file that does not exist, so a fresh download starts with a
        // local size of 0.
        File file = new File(fileName);
        return file.length();
    }

    /**
     * @param url 下载地址
     */
    public static Long getNetFileSize(String url) {
        // Sends a full GET only to read Content-Length; the body is never read. It returns -1 when
        // the status is not 200, there is no entity, or an exception occurs, and getContentLength
        // itself is negative when the server sends no length. The 5000 ms SO_TIMEOUT bounds each
        // wait for data, and the connection manager is shut down in every case.
        Logger.i(TAG, "获取大小");
        Long count = -1l;
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            int code = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                if (code == 200) {
                    count = entity.getContentLength();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        Logger.i(TAG, "获取大小:" + count);
        return count;

    }

    /**
     * Downloads info's path into localApkPath and publishes progress as (bytes written, total
     * bytes). The Long result is always null; the outcome is carried in isFailed and in the file
     * on disk.
     */
    class MyAsyTask extends AsyncTask<String, Long, Long> {
        /**
         * isSpaceOk records that no storage had room. isFailed records an exception during the
         * transfer and makes onPostExecute show a retry toast.
         */
        private boolean isSpaceOk = true;
        private long localLenth = 0;
        private long totalLenth = 0;
        private boolean isFailed = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Long doInBackground(String... params) {
            // Chooses storage: the external path is kept when external storage is available and
            // has more free bytes than the file. Otherwise the internal directory is used if it
            // has more room; if neither fits, the task returns with isSpaceOk false. Example: a 20
            // MB APK with 10 MB free externally and 50 MB internally is saved internally. When the
            // size is unknown (-1), any non-negative free space passes.
            Logger.i(TAG, "doInBackground .....");
            isSpaceOk = true;
            String url = info.getPath();
            Long netFileLenght = getNetFileSize(url);
            long exSize = DeviceUtils.getAvailableExternalMemorySize();
            long inSize = DeviceUtils.getAvailableInternalMemorySize();
            localApkPath = Environment.getExternalStorageDirectory() + "/" + appName + version + ".apk";
            Logger.i(TAG, "外存:" + exSize);
            Logger.i(TAG, "内存:" + inSize);
            // 判断是否有sd卡
            if (DeviceUtils.externalMemoryAvailable()) {
                if (exSize > netFileLenght) {

                    Logger.i(TAG, "Sd exist :");

                } else {

                    if (inSize <= netFileLenght) {
                        isSpaceOk = false;
                        return null;
                    } else {
                        Logger.i(TAG, "Sd not exist :");

                        localApkPath = DeviceUtils.getInternalDirectory(context) + appName + version + ".apk";
                    }
                }
            } else {
                if (inSize <= netFileLenght) {
                    isSpaceOk = false;
                    return null;
                } else {
                    Logger.i(TAG, "Sd not exist :");

                    localApkPath = DeviceUtils.getInternalDirectory(context) + appName +version + ".apk";
                }
            }

            // If the local file already has exactly the remote length, the transfer is skipped and
            // onPostExecute goes on to install the existing file.
            Long localFileLenght = getLocalFileSize(localApkPath);

            if (localFileLenght.equals(netFileLenght)) {
                Logger.i(TAG, "已下载完成");
                return null;
            }

            Logger.i(TAG, "本地大小" + localFileLenght);
            Logger.i(TAG, "netFileLenght大小" + netFileLenght);

            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000);

            HttpGet httpGet = new HttpGet(url);

            // 断点续传：从本地已有长度处继续下载
            httpGet.addHeader("Range", "bytes=" + localFileLenght + "-");
            // A local file of 300000 bytes sends "bytes=300000-". A 206 reply is written at that
            // offset, while a 200 reply carries the whole file, so the file is truncated and
            // written from 0.
            HttpResponse response;
            RandomAccessFile randomAccessFile = null;
            try {
                response = httpClient.execute(httpGet);
                int code = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Any status below 400 is treated as usable; 4xx and 5xx replies write nothing
                    // and do not set isFailed.
                    if (code < 400) {
                        File file = new File(localApkPath);
                        // Mode "rwd" writes each chunk's content synchronously to storage, so
                        // bytes already on disk stay valid for resuming after a cancel or a
                        // process death.
                        randomAccessFile = new RandomAccessFile(file, "rwd");
                        if (code == 200) {
                            localFileLenght = 0L;
                            randomAccessFile.setLength(0);
                        }
                        randomAccessFile.seek(localFileLenght);
                        InputStream inputStream = entity.getContent();
                        byte[] buffer = new byte[1024];
                        int b;
                        // Reads in 1024-byte chunks and checks for cancellation after each chunk
                        // is written, so the file keeps every byte received up to that point.
                        while ((b = inputStream.read(buffer)) != -1) {
                            randomAccessFile.write(buffer, 0, b);
                            localFileLenght += b;
                            Logger.i(TAG, "下载进度:" + localFileLenght + ":" + netFileLenght);
                            if (isCancelled()) {
                                Logger.i(TAG, "终止本次下载------------------");
                                return null;
                            }
                            publishProgress(localFileLenght, netFileLenght);

                        }
                        randomAccessFile.close();
                        inputStream.close();

                        httpClient.getConnectionManager().shutdown();

                        // The arguments here are (total, written), so the bar's maximum becomes
                        // the written count and its progress the total; when the two match, the
                        // bar shows full.
                        publishProgress(netFileLenght, localFileLenght);
                        // Makes the file readable by all users so the installer, a separate app,
                        // can open it; this matters when the file sits in the internal directory.
                        file.setReadable(true, false);
                        Logger.i(TAG, "ok....");
                        Logger.i(TAG, "下载完成");

                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Both exception paths only set isFailed; the finally block still closes the file
                // and shuts down the client.
                isFailed = true;
                Logger.i(TAG, "异常：" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                isFailed = true;
                Logger.i(TAG, "异常：" + e.toString());
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // values[0] is the count so far and values[1] the bar's maximum; both are cast to int
            // because ProgressBar takes int values.
            long count = values[0];
            long progress = values[1];
            Logger.i(TAG, "下载-----count:" + count + "progress" + progress);
            download_progress.setMax((int) progress);
            download_progress.setProgress((int) count);
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs only for tasks that were not cancelled, because AsyncTask calls onCancelled
            // instead after cancel. A transfer exception shows a toast and leaves the dialog as it
            // is; otherwise the bar is set full and the install button is shown.
            if (isFailed) {
                Toast.makeText(context, "下载失败，请重试", 1).show();
                return;
            }
            download_title.setText(appName + "下载完成");
            download_progress.setMax(1);
            download_progress.setProgress(1);
            btn_install.setVisibility(View.VISIBLE);
            if (!isMainApk) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            Logger.i(TAG, "下载完毕,。。。。。。准备打开" + localApkPath);
            File t = new File(localApkPath);
            // The file at localApkPath must be longer than 500 bytes to launch the installer;
            // isSpaceOk is not consulted here.
            if (t.length() > 500) {

                // The receiver is registered before the installer starts, so the PACKAGE_ADDED
                // broadcast for the new install is caught.
                if (installedRecever == null) {
                    installedRecever = new BootReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                    intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                    context.registerReceiver(installedRecever, intentFilter);
                }

                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri uri;
//7.0以上跳转到安装页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 (N), a file URI cannot be passed to another app, so a
                    // content URI is made with FileProvider. The authority string must match the
                    // provider declared for the app, and the read-grant flag lets the installer
                    // open the file. Before N, the plain file URI is used.
                    uri = FileProvider.getUriForFile(context, "com.wellano.chat.carfriend_bus.fileprovider", t);
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                } else {
                    uri = Uri.fromFile(t);
                }

                intent1.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent1);

            } else {
                Toast.makeText(context, "下载失败，请重试", 1).show();
            }


        }
    }

    public class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletes the APK at localApkPath only on PACKAGE_ADDED, whichever package was added.
            // On any broadcast it then unregisters itself and clears installedRecever, so the next
            // successful download registers a new receiver.
            System.out.println("安装了包名的程序");
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getDataString();
                System.out.println("安装了:" + packageName + "包名的程序");
                Logger.i(TAG, "安装了:" + packageName + "包名的程序,准备删apk包");
                File t = new File(localApkPath);
                boolean isSuccess = t.delete();
                if (isSuccess) {
                    Logger.i(TAG, "成功删除:" + packageName + "apk包");
                } else {
                    Logger.i(TAG, "删 除失败:" + packageName + "apk包");
                }
            }
            context.unregisterReceiver(installedRecever);
            installedRecever = null;
        }
    }
}
