package com.wellano.chat.carfriend_bus.bean;

import java.util.List;

/**
 * Reply of /ad/GetPageAdview_jucheyou (Gson): the banner ads in data.
 */
public class BannerAd {
    private List<BannerAdItem> data;

    public List<BannerAdItem> getData() {
        return data;
    }
}
