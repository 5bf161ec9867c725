/*
 * Wraps the Universal Image Loader singleton for user avatars: one set of display options, two
 * ways to load an avatar, and a cache wipe. The Handler variant posts the Bitmap as a message with
 * what 0, so the caller reads it in handleMessage on the handler's thread. The ImageView variant
 * lets the loader draw straight into the view. Both use the same uncached 64-dp options, so every
 * call fetches the picture again.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;

import java.io.File;

public class ImageUtils {

    /** The 64-dp avatar: a placeholder while loading or on failure; never cached, so a new photo shows at once. */
    public static DisplayImageOptions getDisplay64ptions() {
        // A new options object is built on each call. EXACTLY_STRETCHED scales the picture to the
        // view size, even upward, and RGB_565 uses 2 bytes per pixel instead of 4.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head_sixty_four)
                .showImageForEmptyUri(R.drawable.img_head_sixty_four)
                .showImageOnFail(R.drawable.img_head_sixty_four)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /** Deletes the web image cache files (cache/web_image_cache) and the loader's memory cache. */
    public static void clearSmartImageCache(Context context) {
        // listFiles gives null when the folder does not exist, hence the check. File.delete fails
        // on a non-empty subfolder, so only files and empty folders directly inside are removed.
        File[] files = new File(context.getCacheDir(), "web_image_cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // Only the loader's memory cache is cleared; its disk cache is not touched here.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Loads the avatar of userid and sends it to handler in msg.obj; defaultRes when it fails. */
    public static void setImage(String userid, final int defaultRes, final Context context, final Handler handler) {
        // The URL is userHeadUrl with the user id appended directly, e.g. userHeadUrl + "42".
        ImageLoader.getInstance().loadImage(GlobalParameter.userHeadUrl + userid, getDisplay64ptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // what is 0 and obj is the loaded Bitmap; the receiver tells success from
                        // failure only by the picture itself.
                        handler.sendMessage(Message.obtain(handler, 0, loadedImage));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the local drawable is decoded and sent the same way, so the
                        // handler always gets exactly one message per call.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);
                        handler.sendMessage(Message.obtain(handler, 0, bitmap));
                    }
                });
    }

    /** Shows the avatar of the user named username. */
    public static void setImage(String username, Context context, ImageView imageView) {
        // The username goes into the query string as given, and the context argument is not read.
        ImageLoader.getInstance().displayImage(
                GlobalParameter.httpBaseUrl + "/User/getuserphotoimg?username=" + username,
                imageView, getDisplay64ptions());
    }
}
