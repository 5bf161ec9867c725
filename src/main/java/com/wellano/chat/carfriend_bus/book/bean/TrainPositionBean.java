package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

/**
 * Reply listing the simulator positions (Gson): MDMC is the position code, MDMCSHOW its text.
 */
public class TrainPositionBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String MDMC;
        private String MDMCSHOW;

        public String getMDMC() {
            return MDMC;
        }

        public String getMDMCSHOW() {
            return MDMCSHOW;
        }
    }
}
