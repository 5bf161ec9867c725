/*
 * Gson fills the fields by name, so the capitalised names Total, Result, XFNR, XFSJ and XFJE must
 * match the reply's keys exactly. The reply nests a paging block in data: Total is the full row
 * count and Result holds the rows of this page. Each row carries the spending text, time and
 * amount as strings.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.List;

/**
 * Reply of /Qianbao/GetXFMXList (Gson): one page of spending rows and the total row count.
 */
public class ConsumptionBean {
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
            private String XFNR;
            private String XFSJ;
            private String XFJE;

            public String getXFNR() {
                return XFNR;
            }

            public String getXFSJ() {
                return XFSJ;
            }

            public String getXFJE() {
                return XFJE;
            }
        }
    }
}
