/*
 * Builds and shows a two-item menu dialog, with a top entry and a bottom entry split by a divider,
 * and passes each tap to a listener the caller sets. A caller gets an instance from getInstance or
 * the constructor, then calls builder() to inflate the layout and create the Dialog. After that it
 * can set the texts, item count, cancelability and listeners, and then call show(). The text,
 * visibility and cancel setters use views that exist only after builder() runs, while show() and
 * cancle() do nothing before then. Repeated getInstance calls from one live activity reuse the
 * same object.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

import java.lang.ref.WeakReference;

/**
 * 上下两项菜单的自定义弹窗
 **/
public class PopStyleAlertDialog {
    /**
     * Weak reference to the last instance getInstance handed out; it starts empty, so the first
     * call always creates one.
     */
    private static WeakReference<PopStyleAlertDialog> instance = new WeakReference<>(null);
    /**
     * The activity the dialog belongs to; getInstance compares it by identity to decide whether to
     * reuse the held instance.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private TextView tv_topMenu;
    private TextView tv_bottomMenu;
    private OnTopClickListener mTopClickListener;
    private OnBottomClickListener mBottomClickListener;
    private View view_line;

    /**
     * The context must be an Activity, since it is cast to one. The existing instance is returned
     * while it is in use for the same activity; it is held weakly, so it keeps no closed activity.
     */
    public static PopStyleAlertDialog getInstance(Context context) {
        // A reused instance keeps its old dialog, texts and listeners; a new one has none of these
        // until builder() and the listener setters run.
        PopStyleAlertDialog held = instance.get();
        if (held == null || held.context != context || ((Activity) context).isFinishing() == true) {
            synchronized (PopStyleAlertDialog.class) {
                held = new PopStyleAlertDialog(context);
                instance = new WeakReference<>(held);
            }
        }
        return held;
    }

    public PopStyleAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Kept only to size the dialog card in builder().
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a fresh layout and creates a new Dialog, replacing those from any earlier
     * call. Listeners survive because the click handlers read the fields at tap time.
     */
    public PopStyleAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_bouble_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        tv_topMenu = (TextView) view.findViewById(R.id.tv_photo);
        tv_topMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read on each tap, so it may be set before or after builder().
                if (mTopClickListener != null) {
                    mTopClickListener.onTopClick();
                }
            }
        });
        tv_bottomMenu = (TextView) view.findViewById(R.id.txt_camera);
        view_line = (View) view.findViewById(R.id.img_line);
        tv_bottomMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBottomClickListener != null) {
                    mBottomClickListener.onBottomClick();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content is set first and then lLayout_bg is resized to 80% of the display width with
        // its height wrapping the content, e.g. 864 px wide on a 1080 px display.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public PopStyleAlertDialog setTopMenu(String topMenu) {
        // An empty string keeps the text the layout already shows, and any other value replaces
        // it. builder() must have run first, since tv_topMenu is created there.
        if ("".equals(topMenu)) {

        } else {
            tv_topMenu.setText(topMenu);
        }
        return this;
    }

    public PopStyleAlertDialog setBottom(String sure) {
        // Same rule as setTopMenu: an empty string leaves the bottom item's text unchanged.
        if ("".equals(sure)) {

        } else {
            tv_bottomMenu.setText(sure);
        }
        return this;
    }

    public PopStyleAlertDialog setCancelable(boolean cancel) {
        // Needs builder() first. Passing false stops the back key from dismissing the dialog.
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses the dialog but keeps the instance and its views, so show() can display it again.
     */
    public void cancle() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnTopClickListener(OnTopClickListener l) {
        this.mTopClickListener = l;
    }

    public interface OnTopClickListener {
        void onTopClick();
    }

    public void setOnBottomClickListener(OnBottomClickListener l) {
        this.mBottomClickListener = l;
    }

    public interface OnBottomClickListener {
        void onBottomClick();
    }

    /**
     * A count of 1 hides the bottom item and its divider, and 2 shows them again. Any other count
     * leaves visibility as it is. Needs builder() first.
     */
    public void setItemCount(int count) {
        if (count == 1) {
            view_line.setVisibility(View.GONE);
            tv_bottomMenu.setVisibility(View.GONE);
        }
        if (count == 2) {
            view_line.setVisibility(View.VISIBLE);
            tv_bottomMenu.setVisibility(View.VISIBLE);
        }
    }
}
