/*
 * A small builder that collects picker options into one Intent and launches PhotoPickerActivity
 * for a result. The setters hand the Intent to PhotoPickerIntent, and start() only adds the target
 * class. Options set in any order before start() therefore all reach the activity.
 */
package com.wellano.chat.carfriend_bus.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.wellano.chat.carfriend_bus.photopicker.utils.PhotoPickerIntent;

/**
 * Opens PhotoPickerActivity for the caller's result: request code 233, the chosen files' paths
 * in the ArrayList&lt;String&gt; extra "SELECTED_PHOTOS".
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * There is one Intent per builder, so calling start() again launches with the same
         * options.
         */
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            PhotoPickerIntent.setPhotoCount(intent, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            PhotoPickerIntent.setShowCamera(intent, showCamera);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
