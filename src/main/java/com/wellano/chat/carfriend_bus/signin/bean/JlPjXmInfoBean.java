package com.wellano.chat.carfriend_bus.signin.bean;

import java.util.List;

/**
 * Reply of GetStuPjInfo (Gson): the evaluation options (XMID, XMNAME) and, once evaluated, the
 * given stars PJXJ and comment PJCONTENT.
 */
public class JlPjXmInfoBean {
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
        private int XMID;
        private String XMNAME;
        private String PJXJ;
        private String PJCONTENT;

        public int getXMID() {
            return XMID;
        }

        public String getXMNAME() {
            return XMNAME;
        }

        public String getPJXJ() {
            return PJXJ;
        }

        public String getPJCONTENT() {
            return PJCONTENT;
        }
    }
}
