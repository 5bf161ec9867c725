/*
 * Callback for a tap on a banner page, given that page's data index.
 */
package com.wellano.chat.carfriend_bus.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
