/*
 * Callback for a tapped row, given the row view and its bound item.
 */
package com.wellano.chat.carfriend_bus.adapter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
 public   void onItemClick(View view, Object data);
}
