/*
 * Shows and hides a loading dialog and long toasts. One static LoadingDialog is shared: each
 * showProgressDialog call replaces it with a new dialog for the given activity, and
 * closeProgressDialog dismisses only the one created last, so overlapping shows are not tracked
 * separately. Each method catches and logs its own exceptions, so none of them throws to the
 * caller.
 */
package com.wellano.chat.carfriend_bus.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.view.LoadingDialog;

public class PromtTools {
    private static final String TAG = "DialogTools";
    private static LoadingDialog dialog;

    /**
     * 显示进度条
     */
    public static void showProgressDialog(Activity context) {
        try {
            dialog = new LoadingDialog(context);
            // Skips showing on a finishing activity; the unshown dialog stays in the field, and
            // closeProgressDialog leaves it there because isShowing is false.
            if (!context.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示进度条
     *
     * @param title   标题
     */
    public static void showProgressDialog(Activity context, String title) {
        try {
            dialog = new LoadingDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (!context.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * 关闭进度条
     */
    public static void closeProgressDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Cleared only after a dismiss, so a second close does nothing.
                dialog = null;
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * 用于调试
     */
    public static void showDebugToast(Context context, Object msg) {
    }

    /**
     * 用于输出短暂提示
     */
    public static void showToast(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.i(TAG, "showToast Ex:" + e.toString());
        }
    }

    public static void showToast(Context context, String msg, int gravity) {
        try {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            // The gravity constant places the toast with zero x and y offsets.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.i(TAG, "showToast Ex:" + e.toString());
        }
    }

    /**
     * R is a string resource id passed to makeText.
     */
    public static void showToast(Context context, int R) {
        try {
            Toast toast = Toast.makeText(context, R, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            Logger.i(TAG, "showToast Ex:" + e.toString());
        }
    }
}
