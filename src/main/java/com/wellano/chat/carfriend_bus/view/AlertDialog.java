/*
 * Builds a modal message dialog from the view_alertdialog layout and shows it with show(), using
 * chained setters. The constructor inflates the layout, hides every part and sizes the card. Each
 * setter shows only the part it fills, so any title, message or button never set stays hidden.
 * Both button setters go through bind, which wraps the caller's listener and updates the divider
 * between the buttons.
 */
package com.wellano.chat.carfriend_bus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

/**
 * Fluent message dialog from view_alertdialog. A button first dismisses the dialog, then runs its
 * listener; the title and any button not set stay hidden.
 */
public class AlertDialog {
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;

    public AlertDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        // Every part starts hidden, and only the setters below make a part visible again.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The card is 80% of the screen width, e.g. a 1080 px wide screen gives 864 px, and its
        // height wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the same instance unchanged, so a chain may start with builder() or skip it.
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsgLeft(String msg) {
        setMsg(msg);
        // Runs after setMsg so that it overrides the centered gravity, aligning the text left but
        // keeping it vertically centered.
        txt_msg.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btn_neg, text, listener);
        return this;
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and it still closes when the
                // listener passed in is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The divider shows only once both buttons are visible. Since every bind checks, it
        // appears whichever button is set second, and a one-button dialog never shows it.
        if (btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        dialog.show();
    }
}
