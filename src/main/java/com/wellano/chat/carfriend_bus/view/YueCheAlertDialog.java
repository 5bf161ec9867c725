/*
 * Builds a full-window dialog that shows a message, an image and a confirm button, and passes
 * confirm taps to an OK listener. A caller gets an instance from getInstance or the constructor,
 * then calls builder() to inflate the layout and create the Dialog. After that it can set the
 * message, image, card size and cancelability, and then call show(). Every setter except the
 * listener one uses views created in builder(), while show() and cancle() do nothing before
 * builder() runs. getInstance reuses one instance for each live activity.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

import java.lang.ref.WeakReference;

/**
 * 自定义Dialog
 **/
public class YueCheAlertDialog {
    /**
     * Weakly held last instance. It starts empty, so the first getInstance call creates one.
     */
    private static WeakReference<YueCheAlertDialog> instance = new WeakReference<>(null);
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private TextView tvMsg;
    private ImageView imgShow;
    private TextView tvSure;

    private OnOKClickListener mOkClickListener;

    /**
     * The context must be an Activity, since it is cast to one. The existing instance is returned
     * while it is in use for the same activity; it is held weakly, so it keeps no closed activity.
     */
    public static YueCheAlertDialog getInstance(Context context) {
        // A reused instance keeps its previous dialog and listener; a new one has neither until
        // builder() and setOnOKClickListener run.
        YueCheAlertDialog held = instance.get();
        if (held == null || held.context != context || ((Activity) context).isFinishing() == true) {
            synchronized (YueCheAlertDialog.class) {
                held = new YueCheAlertDialog(context);
                instance = new WeakReference<>(held);
            }
        }
        return held;
    }

    public YueCheAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call creates a new Dialog and new views. The confirm handler reads mOkClickListener on
     * each tap, so the listener may be set at any time.
     */
    public YueCheAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_yueche_alert_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tvMsg = (TextView) view.findViewById(R.id.tv_yueche_diolog_msg);
        tvSure = (TextView) view.findViewById(R.id.tv_yuyue_queding);
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOkClickListener != null) {
                    mOkClickListener.onOKClick();
                }
            }
        });
        imgShow= (ImageView) view.findViewById(R.id.img_yuyue_dialog);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The window is stretched to match the screen and its decor padding is removed before the
        // content is set, so the inflated layout can cover the whole window.
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        dialog.setContentView(view);
        // Returning false leaves every key to default handling, so the back key dismisses the
        // dialog only when it is cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

        return this;
    }

    public YueCheAlertDialog setMsg(String msg) {
        // An empty string keeps the message the layout already shows.
        if ("".equals(msg)) {

        } else {
            tvMsg.setText(msg);
        }
        return this;
    }

    public YueCheAlertDialog setImgShow(int imgid){
        imgShow.setImageResource(imgid);
        return this;
    }

    /**
     * Both sizes are fractions of the display width, e.g. 0.8 and 0.6 on a 1080 px display give a
     * card of 864 × 648 px. Needs builder() first.
     */
    public YueCheAlertDialog setWithAndHight(float with,float hight){
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth()*with),
                (int) (display.getWidth()*hight) ));
        return this;
    }


    /**
     * One flag controls both the back key and taps outside the card.
     */
    public YueCheAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        //设置点击Dialog外部任意区域关闭Dialog
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        // Any exception from showing is dropped, and the dialog then stays hidden.
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }

    }

    public void cancle() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public void setOnOKClickListener(OnOKClickListener l) {
        this.mOkClickListener = l;
    }

    public interface OnOKClickListener {
        void onOKClick();
    }

}
