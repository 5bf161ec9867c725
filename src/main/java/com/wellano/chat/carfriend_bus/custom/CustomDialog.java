/*
 * Assembles a dialog from the view_alertdialog layout. The builder stores a title, a content view
 * and up to two buttons, and create() inflates the layout, hides its message text and puts the
 * caller's view where that text sits. Each button shows only when its text was given, and the
 * divider between them only when both were. The dialog body is sized to 80 percent of the screen
 * width.
 */
package com.wellano.chat.carfriend_bus.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;

/**
 * Dialog with a title, a caller's content view and two buttons, laid out like view_alertdialog.
 * The button listeners dismiss the dialog themselves.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    /**
     * Values stay null until set, and create() reads them at call time, so setters called
     * afterwards do not change a dialog already built.
     */
    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
            LinearLayout bg = (LinearLayout) layout.findViewById(R.id.lLayout_bg);
            TextView titleView = (TextView) layout.findViewById(R.id.txt_title);
            titleView.setText(title);
            // A null title hides the title row instead of showing an empty one.
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView msg = (TextView) layout.findViewById(R.id.txt_msg);
            msg.setVisibility(View.GONE);
            if (contentView != null) {
                // The content view goes right after the hidden message, taking its place in the
                // column. A view that already has a parent cannot be added, so the same view
                // cannot go into two created dialogs.
                bg.addView(contentView, bg.indexOfChild(msg) + 1);
            }
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_neg), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_pos), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            layout.findViewById(R.id.img_line).setVisibility(
                    negativeText != null && positiveText != null ? View.VISIBLE : View.GONE);
            dialog.setContentView(layout);
            // On a 1080-pixel-wide screen this gives 864 pixels; the cast drops any fraction.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * A button without text is hidden and gets no click handler. Otherwise a tap passes this
         * dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to the listener. With a null listener the
         * tap does nothing and the dialog stays open.
         */
        private void bindButton(final Dialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
