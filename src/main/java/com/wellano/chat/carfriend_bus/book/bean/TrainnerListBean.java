/*
 * Gson maps the reply into code, message and a data block by field name, so the capitalised names
 * in DataBean and ResultBean must match the reply's keys. data holds Total and this page's rows in
 * Result. Each row has a car number, a coach name, XKH, a price string and STARS, all strings with
 * getters only.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

/**
 * Reply listing the coaches (or cars) free for a slot (Gson). TotalMoney carries its unit, e.g.
 * "120元".
 */
public class TrainnerListBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int Total;
        private List<ResultBean> Result;

        public int getTotal() {
            return Total;
        }

        public List<ResultBean> getResult() {
            return Result;
        }

        public static class ResultBean {
            private String CNBH;
            private String JLYXM;
            private String XKH;
            /**
             * The price is kept as text with its unit, e.g. "120元", so the unit must be stripped
             * before it can be parsed as a number.
             */
            private String TotalMoney;
            /**
             * STARS is also a string; turning it into a rating needs a parse.
             */
            private String STARS;

            public String getCNBH() {
                return CNBH;
            }

            public String getJLYXM() {
                return JLYXM;
            }

            public String getXKH() {
                return XKH;
            }

            public String getTotalMoney() {
                return TotalMoney;
            }

            public String getSTARS() {
                return STARS;
            }
        }
    }
}
