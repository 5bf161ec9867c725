/*
 * Builds and fills one banner page. createView makes a single ImageView stretched to fill its
 * bounds, and UpdateUI loads the ad's image url into it through the shared ImageLoader. createView
 * must run before UpdateUI, because UpdateUI writes into the view that createView stored.
 */
package com.wellano.chat.carfriend_bus.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.wellano.chat.carfriend_bus.banner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner page for one ad: an ImageView showing the ad's picture.
 */
public class BannerImgHolderView implements Holder<BannerAdItem> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerAdItem data) {
        ImageLoader.getInstance().displayImage(data.getImg(), imageView);
    }
}
