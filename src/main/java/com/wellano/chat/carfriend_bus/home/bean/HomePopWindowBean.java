package com.wellano.chat.carfriend_bus.home.bean;

/**
 * Reply of /BmPop/GetBmPop (Gson): the daily pop-up image and its link.
 */
public class HomePopWindowBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String href;

        public String getImage() {
            return image;
        }

        public String getHref() {
            return href;
        }
    }
}
