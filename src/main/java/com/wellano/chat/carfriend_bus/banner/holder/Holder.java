/*
 * Banner page contract: createView builds the view; UpdateUI binds data for a position.
 */
package com.wellano.chat.carfriend_bus.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
