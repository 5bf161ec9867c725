/*
 * Declares the callback a photo grid uses to report a photo being checked or unchecked, together
 * with the current selection count.
 */
package com.wellano.chat.carfriend_bus.photopicker.event;

import com.wellano.chat.carfriend_bus.photopicker.entity.Photo;

public interface OnItemCheckListener {
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
