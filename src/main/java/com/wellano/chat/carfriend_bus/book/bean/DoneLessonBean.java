/*
 * Holds five strings, YYRQ, YYRQXH, JSNAME, ZWH and SFXL, each with a getter and setter that store
 * or return it unchanged; DoneSKBean nests a list of these under its own YYRQ field.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class DoneLessonBean {
    private String YYRQ;

    private String YYRQXH;

    private String JSNAME;

    private String ZWH;

    private String SFXL;

    public String getYYRQ() {
        return YYRQ;
    }

    public void setYYRQ(String yYRQ) {
        YYRQ = yYRQ;
    }

    public String getYYRQXH() {
        return YYRQXH;
    }

    public void setYYRQXH(String yYRQXH) {
        YYRQXH = yYRQXH;
    }

    public String getJSNAME() {
        return JSNAME;
    }

    public void setJSNAME(String jSNAME) {
        JSNAME = jSNAME;
    }

    public String getZWH() {
        return ZWH;
    }

    public void setZWH(String zWH) {
        ZWH = zWH;
    }

    public String getSFXL() {
        return SFXL;
    }

    public void setSFXL(String sFXL) {
        SFXL = sFXL;
    }

}
