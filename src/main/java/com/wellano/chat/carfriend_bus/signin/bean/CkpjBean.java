/*
 * Holds a reply made of an int code, a String message and a list of DataBean records. DataBean is
 * a flat record of two int fields and eight String fields. Every class here uses plain getters and
 * setters with no checks, and none of them copies its values.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

import java.util.List;

public class CkpjBean {
    /**
     * Until it is set, code is 0, as Java defaults an int field.
     */
    private int code;
    private String message;
    /**
     * Until setData is called this is null, so callers must check before iterating. The setter
     * stores the list it is given and the getter returns that same list, so changes made through
     * either reference are seen by both.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Being static, a DataBean can be created and filled on its own, without an enclosing
     * CkpjBean.
     */
    public static class DataBean {
        /**
         * ID and PJXMID default to 0, and the eight String fields default to null until they are
         * set.
         */
        private int ID;
        private int PJXMID;
        private String EMPID;
        private String JLCBH;
        private String XYBH;
        private String XNSD;
        private String XNSDNAME;
        private String CONTENT;
        private String XLRQ;
        private String CDATE;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getPJXMID() {
            return PJXMID;
        }

        public void setPJXMID(int PJXMID) {
            this.PJXMID = PJXMID;
        }

        public String getEMPID() {
            return EMPID;
        }

        public void setEMPID(String EMPID) {
            this.EMPID = EMPID;
        }

        public String getJLCBH() {
            return JLCBH;
        }

        public void setJLCBH(String JLCBH) {
            this.JLCBH = JLCBH;
        }

        public String getXYBH() {
            return XYBH;
        }

        public void setXYBH(String XYBH) {
            this.XYBH = XYBH;
        }

        public String getXNSD() {
            return XNSD;
        }

        public void setXNSD(String XNSD) {
            this.XNSD = XNSD;
        }

        public String getXNSDNAME() {
            return XNSDNAME;
        }

        public void setXNSDNAME(String XNSDNAME) {
            this.XNSDNAME = XNSDNAME;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getXLRQ() {
            return XLRQ;
        }

        public void setXLRQ(String XLRQ) {
            this.XLRQ = XLRQ;
        }

        public String getCDATE() {
            return CDATE;
        }

        public void setCDATE(String CDATE) {
            this.CDATE = CDATE;
        }
    }
}
