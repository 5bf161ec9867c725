/*
 * Maps a result envelope of a status code, a message and a data block. The data block holds a
 * jginfo string and a yy list of YyBean entries. Each YyBean carries Yyrq, its display forms, an
 * ISZM flag string and an xnsdlist of XnsdlistBean slots. Every scalar here is a String, and the
 * lists stay null until set, so the caller does all parsing and null checks.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.List;

public class TrainTimeBean {

    private DataBean data;
    /**
     * A primitive int, so a missing code reads as 0.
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

    public static class DataBean {

        private String jginfo;
        /**
         * Null until set. Callers must check for null before looping over the YyBean entries and
         * their nested xnsdlist.
         */
        private List<YyBean> yy;

        public String getJginfo() {
            return jginfo;
        }

        public void setJginfo(String jginfo) {
            this.jginfo = jginfo;
        }

        public List<YyBean> getYy() {
            return yy;
        }

        public void setYy(List<YyBean> yy) {
            this.yy = yy;
        }

        /**
         * One entry in yy. Yyrq holds the raw value, and DisplayWeek and DisplayYyrq hold the text
         * forms, so code that sorts or compares entries should use Yyrq.
         */
        public static class YyBean {

            private String Yyrq;
            private String DisplayWeek;
            private String DisplayYyrq;
            private String ISZM;
            /**
             * Each entry carries its own slot list, which is null when the entry has none.
             */
            private List<XnsdlistBean> xnsdlist;

            public String getISZM() {
                return ISZM;
            }

            public void setISZM(String ISZM) {
                this.ISZM = ISZM;
            }

            public String getYyrq() {
                return Yyrq;
            }

            public void setYyrq(String Yyrq) {
                this.Yyrq = Yyrq;
            }

            public String getDisplayWeek() {
                return DisplayWeek;
            }

            public void setDisplayWeek(String DisplayWeek) {
                this.DisplayWeek = DisplayWeek;
            }

            public String getDisplayYyrq() {
                return DisplayYyrq;
            }

            public void setDisplayYyrq(String DisplayYyrq) {
                this.DisplayYyrq = DisplayYyrq;
            }

            public List<XnsdlistBean> getXnsdlist() {
                return xnsdlist;
            }

            public void setXnsdlist(List<XnsdlistBean> xnsdlist) {
                this.xnsdlist = xnsdlist;
            }

            /**
             * One slot in xnsdlist. It has six String fields: Xnsd as the key and XnsdName as its
             * label, with SDJG and ZMSDJG kept as separate values that are never combined.
             */
            public static class XnsdlistBean {

                private String Xnsd;
                private String XnsdName;
                /**
                 * Kept as text next to ZMSDJG, so any comparison or arithmetic requires parsing
                 * both and handling null.
                 */
                private String SDJG;
                private String ZMSDJG;
                private String JLY;
                private String TYPE;

                public String getXnsd() {
                    return Xnsd;
                }

                public void setXnsd(String Xnsd) {
                    this.Xnsd = Xnsd;
                }

                public String getXnsdName() {
                    return XnsdName;
                }

                public void setXnsdName(String XnsdName) {
                    this.XnsdName = XnsdName;
                }

                public String getSDJG() {
                    return SDJG;
                }

                public void setSDJG(String SDJG) {
                    this.SDJG = SDJG;
                }

                public String getZMSDJG() {
                    return ZMSDJG;
                }

                public void setZMSDJG(String ZMSDJG) {
                    this.ZMSDJG = ZMSDJG;
                }

                public String getJLY() {
                    return JLY;
                }

                public void setJLY(String JLY) {
                    this.JLY = JLY;
                }

                /**
                 * Compared as a string, since TYPE is never converted to a number here.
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
}
