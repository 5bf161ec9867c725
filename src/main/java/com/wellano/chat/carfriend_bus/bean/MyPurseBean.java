/*
 * Response envelope with an int code, a message and a single DataBean. Unlike CkpjBean, data here
 * is one object rather than a list. The nested DataBean holds eight string fields that are stored
 * and returned without any parsing.
 */
package com.wellano.chat.carfriend_bus.bean;

public class MyPurseBean {

    private DataBean data;
    /**
     * Only the code is typed as int; the message is stored as given.
     */
    private int code;
    private String message;

    /**
     * Returns the stored reference, or null if no data was set.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created on its own without a MyPurseBean.
     */
    public static class DataBean {
        /**
         * All eight fields are strings, so values that look numeric stay as text and callers must
         * convert them themselves.
         */
        private String JGID;
        private String XYBH;
        private String LSZH;
        private String DJZH;
        private String QBXZ;
        private String CZDJ;
        private String CZFS;
        private String ZFLX;

        public String getJGID() {
            return JGID;
        }

        public void setJGID(String JGID) {
            this.JGID = JGID;
        }

        public String getXYBH() {
            return XYBH;
        }

        public void setXYBH(String XYBH) {
            this.XYBH = XYBH;
        }

        public String getLSZH() {
            return LSZH;
        }

        public void setLSZH(String LSZH) {
            this.LSZH = LSZH;
        }

        public String getDJZH() {
            return DJZH;
        }

        public void setDJZH(String DJZH) {
            this.DJZH = DJZH;
        }

        public String getQBXZ() {
            return QBXZ;
        }

        public void setQBXZ(String QBXZ) {
            this.QBXZ = QBXZ;
        }

        public String getCZDJ() {
            return CZDJ;
        }

        public void setCZDJ(String CZDJ) {
            this.CZDJ = CZDJ;
        }

        public String getCZFS() {
            return CZFS;
        }

        public void setCZFS(String CZFS) {
            this.CZFS = CZFS;
        }

        public String getZFLX() {
            return ZFLX;
        }

        public void setZFLX(String ZFLX) {
            this.ZFLX = ZFLX;
        }
    }
}
