package com.wellano.chat.carfriend_bus.custom;

import android.content.Context;

/**
 * The same dialog as view.AlertDialog, under the name the custom package's callers import.
 */
public class AlertDialog extends com.wellano.chat.carfriend_bus.view.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        return this;
    }
}
