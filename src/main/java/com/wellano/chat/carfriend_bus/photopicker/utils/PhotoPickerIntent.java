/*
 * Static helpers that write photo-picker options into an Intent as extras before the picker is
 * started. Each setter writes one fixed key, and a later call on the same Intent overwrites that
 * key's earlier value.
 */
package com.wellano.chat.carfriend_bus.photopicker.utils;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {


    public static void setPhotoCount(Intent intent, int photoCount) {
        intent.putExtra("MAX_COUNT", photoCount);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
    }

    public static void setShowGif(Intent intent, boolean showGif) {
        intent.putExtra("SHOW_GIF", showGif);
    }

    public static void setColumn(Intent intent, int column) {
        intent.putExtra("column", column);
    }

    /**
     * The list is stored as a Serializable extra under "ORIGINAL_PHOTOS".
     */
    public static void setSelected(Intent intent, ArrayList<String> imagesUri) {
        intent.putExtra("ORIGINAL_PHOTOS", imagesUri);
    }
}
