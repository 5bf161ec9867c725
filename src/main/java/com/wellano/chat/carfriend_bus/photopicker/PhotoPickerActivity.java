/*
 * Sends one chooser request to the system picker, then turns its reply into local file paths.
 * onActivityResult handles three reply shapes in order: a camera bitmap, several picked items, or
 * one picked item. Each ends up as a JPEG or a byte copy in the cache directory. A result is set
 * only when at least one path was produced; otherwise the caller gets the default cancelled
 * result.
 */
package com.wellano.chat.carfriend_bus.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Asks the system's image picker (and the camera, when "SHOW_CAMERA" is set) for up to
 * "MAX_COUNT" pictures, copies each into the app's cache and returns their paths in
 * "SELECTED_PHOTOS". Nothing is returned when the user backs out.
 */
public class PhotoPickerActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the chooser launched earlier is still pending, and launching again
        // would open a second one. Its reply still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Multiple selection is requested only when MAX_COUNT is above 1; without the extra, the
        // limit is 1.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("MAX_COUNT", 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra("SHOW_CAMERA", false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out, or a reply with no data, finishes without setting a result.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        int maxCount = getIntent().getIntExtra("MAX_COUNT", 1);
        ArrayList<String> paths = new ArrayList<String>();
        try {
            // A camera capture without an output file returns a small preview Bitmap under "data",
            // which is saved here as a JPEG at quality 90.
            Bitmap shot = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            ClipData clip = data.getClipData();
            if (shot != null) {
                File file = newCacheFile();
                OutputStream out = new FileOutputStream(file);
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                paths.add(file.getAbsolutePath());
            } else if (clip != null) {
                // Items beyond the limit are dropped: five picked with MAX_COUNT 3 keep the first
                // three.
                for (int i = 0; i < clip.getItemCount() && i < maxCount; i++) {
                    paths.add(copyToCache(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(copyToCache(data.getData()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!paths.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private File newCacheFile() {
        return new File(getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
    }

    private String copyToCache(Uri uri) throws IOException {
        File file = newCacheFile();
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
