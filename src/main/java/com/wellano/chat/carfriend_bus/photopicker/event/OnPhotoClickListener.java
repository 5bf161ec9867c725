/*
 * Declares the click callback for a photo grid cell, which also reports whether the camera entry
 * is shown.
 */
package com.wellano.chat.carfriend_bus.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
