/*
 * Shows a bitmap in a ZoomableImageView. lanuch stores the bitmap in the static mBitmap and then
 * starts the activity, and init gives that bitmap to the view, so the image is not carried in the
 * Intent.
 */
package com.wellano.chat.carfriend_bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.wellano.chat.carfriend_bus.base.activitys.BaseFragmentActivity;
import com.wellano.chat.carfriend_bus.util.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShowImageActivity extends BaseFragmentActivity {

    private ZoomableImageView imageView = null;

    /**
     * Holds the bitmap from the latest lanuch call; init uses whatever is stored here when it
     * runs.
     */
    private static Bitmap mBitmap;

    public static void lanuch(Activity startAct, Class<?> cls, Bitmap bitmap) {
        Intent i = new Intent(startAct.getApplicationContext(), cls);
        mBitmap = bitmap;
        startAct.startActivity(i);
    }

    ;

    /**
     * 通过URL请求图片资源，获得drawable。
     */
    public static Drawable loadImageFromUrl(String url) throws IOException {
        // Opens the URL's content and decodes it into a Drawable; the finally block closes the
        // stream even when decoding throws.
        URL m = new URL(url);
        InputStream i = (InputStream) m.getContent();
        Drawable d;
        try {
            d = Drawable.createFromStream(i, "src");
        } finally {
            i.close();
        }
        return d;
    }

    ;

    @Override
    protected int getLayoutId() {
        return R.layout.show_webimage;
    }

    @Override
    protected void findViews() {
        imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
    }

    @Override
    protected void init() {
        imageView.setImageBitmap(mBitmap);
    }

}
