package com.wellano.chat.carfriend_bus.bean;

/**
 * The shared link of a url-link message: target url, thumbnail and thumbnail text.
 */
public class Transmit {
    private String url;
    private String imgUrl;
    private String thumbContent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumbContent() {
        return thumbContent;
    }

    public void setThumbContent(String thumbContent) {
        this.thumbContent = thumbContent;
    }
}
