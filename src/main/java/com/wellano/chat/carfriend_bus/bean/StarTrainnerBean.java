/*
 * Maps a result envelope of a status code, a message and a data block. The data block holds a
 * Total count and a Result list of ResultBean records. Each ResultBean is a flat set of fields
 * with plain getters and setters. Some fields are typed String and one is an int, but many are
 * typed Object, so those keep whatever value the populating code stores, with no conversion.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.List;

public class StarTrainnerBean {

    /**
     * Stays null when the envelope carries no data block, so check it before calling getTotal or
     * getResult.
     */
    private DataBean data;
    /**
     * A primitive int, so an absent code reads as 0. Callers must not treat 0 as a reported value
     * without knowing the source sets it.
     */
    private int code;
    private String message;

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
     * Groups the count and the record list. Nothing here ties Total to the size of Result, so the
     * two may differ, for example when Result holds one page of a larger total.
     */
    public static class DataBean {

        /**
         * Defaults to 0 when not set, which is the same as a reported total of zero.
         */
        private int Total;
        /**
         * Null until set. An empty list and a null list are different states, and callers must
         * handle both before iterating.
         */
        private List<ResultBean> Result;

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }

        public List<ResultBean> getResult() {
            return Result;
        }

        public void setResult(List<ResultBean> Result) {
            this.Result = Result;
        }

        /**
         * One record in the Result list. String fields come back as given, and Object fields need
         * an instanceof check before any cast, because their runtime type depends on what was
         * stored.
         */
        public static class ResultBean {

            /**
             * Typed Object, like ZJZG, GROUP_TRAINID, YY, YYName, KSF, JLYBH, JL, ZJCH, JGID,
             * SFZH, ZH and JX. Any value, including null, is held as stored.
             */
            private Object CNBH;
            /**
             * Kept as text even though the name suggests a rating. Code that compares or sums it
             * must parse it first and handle text that is not a number or is null.
             */
            private String STARS;
            private String ZJL;
            private String CSRQ;
            private String IMG;
            private Object ZJZG;
            private String PDATE;
            private Object GROUP_TRAINID;
            private Object YY;
            private Object YYName;
            private String XKH;
            private String ZJCZ;
            private Object KSF;
            private String EMPID;
            private String XM;
            private Object JLYBH;
            private Object JL;
            private Object ZJCH;
            private Object JGID;
            private String XB;
            private Object SFZH;
            private Object ZH;
            private Object JX;
            /**
             * The only int field in the record, so if it is never set it reads as 0 rather than
             * null.
             */
            private int SDKS;
            private String TYPE;

            public String getEMPID() {
                return EMPID;
            }

            public void setEMPID(String EMPID) {
                this.EMPID = EMPID;
            }

            /**
             * Returns Object, so callers that expect text should use String.valueOf or check the
             * type; a direct cast fails if a number was stored.
             */
            public Object getJLYBH() {
                return JLYBH;
            }

            public void setJLYBH(Object JLYBH) {
                this.JLYBH = JLYBH;
            }

            public String getXKH() {
                return XKH;
            }

            public void setXKH(String XKH) {
                this.XKH = XKH;
            }

            public String getXM() {
                return XM;
            }

            public void setXM(String XM) {
                this.XM = XM;
            }

            public String getXB() {
                return XB;
            }

            public void setXB(String XB) {
                this.XB = XB;
            }

            public String getCSRQ() {
                return CSRQ;
            }

            public void setCSRQ(String CSRQ) {
                this.CSRQ = CSRQ;
            }

            public String getZJCZ() {
                return ZJCZ;
            }

            public void setZJCZ(String ZJCZ) {
                this.ZJCZ = ZJCZ;
            }

            public Object getJL() {
                return JL;
            }

            public void setJL(Object JL) {
                this.JL = JL;
            }

            public String getZJL() {
                return ZJL;
            }

            public void setZJL(String ZJL) {
                this.ZJL = ZJL;
            }

            public Object getZH() {
                return ZH;
            }

            public void setZH(Object ZH) {
                this.ZH = ZH;
            }

            public Object getJX() {
                return JX;
            }

            public void setJX(Object JX) {
                this.JX = JX;
            }

            public Object getZJCH() {
                return ZJCH;
            }

            public void setZJCH(Object ZJCH) {
                this.ZJCH = ZJCH;
            }

            public Object getZJZG() {
                return ZJZG;
            }

            public void setZJZG(Object ZJZG) {
                this.ZJZG = ZJZG;
            }

            public Object getYY() {
                return YY;
            }

            public void setYY(Object YY) {
                this.YY = YY;
            }

            public Object getYYName() {
                return YYName;
            }

            public void setYYName(Object YYName) {
                this.YYName = YYName;
            }

            public String getPDATE() {
                return PDATE;
            }

            public void setPDATE(String PDATE) {
                this.PDATE = PDATE;
            }

            public Object getGROUP_TRAINID() {
                return GROUP_TRAINID;
            }

            public void setGROUP_TRAINID(Object GROUP_TRAINID) {
                this.GROUP_TRAINID = GROUP_TRAINID;
            }

            public Object getKSF() {
                return KSF;
            }

            public void setKSF(Object KSF) {
                this.KSF = KSF;
            }

            /**
             * Returns the stored Object unchanged. The same name in other types of this package is
             * a String, so values cannot be compared there without conversion.
             */
            public Object getJGID() {
                return JGID;
            }

            public void setJGID(Object JGID) {
                this.JGID = JGID;
            }

            public Object getSFZH() {
                return SFZH;
            }

            public void setSFZH(Object SFZH) {
                this.SFZH = SFZH;
            }

            public Object getCNBH() {
                return CNBH;
            }

            public void setCNBH(Object CNBH) {
                this.CNBH = CNBH;
            }

            public String getSTARS() {
                return STARS;
            }

            public void setSTARS(String STARS) {
                this.STARS = STARS;
            }

            public String getIMG() {
                return IMG;
            }

            public void setIMG(String IMG) {
                this.IMG = IMG;
            }

            /**
             * Returns 0 both when the value was never set and when it was set to 0.
             */
            public int getSDKS() {
                return SDKS;
            }

            public void setSDKS(int SDKS) {
                this.SDKS = SDKS;
            }

            /**
             * TYPE is a String here, so any comparison must be a string comparison, not an integer
             * one.
             */
            public String getTYPE() {
                return TYPE;
            }

            public void setTYPE(String TYPE) {
                this.TYPE = TYPE;
            }
        }
    }
}
