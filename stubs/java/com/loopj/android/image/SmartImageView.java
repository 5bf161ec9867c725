// Stand-in for loopj's SmartImageView: an ImageView whose URL loading is handed on to Universal Image Loader.
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SmartImageView extends ImageView {

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** update = true fetches the image afresh instead of from the caches. */
    public void setImageUrl(String url, boolean update) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(!update).cacheOnDisk(!update).build();
        ImageLoader.getInstance().displayImage(url, this, options);
    }
}
