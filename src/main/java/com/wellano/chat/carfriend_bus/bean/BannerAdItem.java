package com.wellano.chat.carfriend_bus.bean;

/**
 * One banner ad: link url ("#" for none) and image url.
 */
public class BannerAdItem {
    private String url;
    private String img;

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
