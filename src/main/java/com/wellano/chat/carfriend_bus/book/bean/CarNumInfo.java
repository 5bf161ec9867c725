package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 可选车辆: car number CNBH, coach car number JLCBH, use YT and coach name JLYXM.
 */
public class CarNumInfo {
    private String CNBH;
    private String JLCBH;
    private String YT;
    private String JLYXM;

    public String getCNBH() {
        return CNBH;
    }

    public void setCNBH(String CNBH) {
        this.CNBH = CNBH;
    }

    public void setJLCBH(String JLCBH) {
        this.JLCBH = JLCBH;
    }

    public String getYT() {
        return YT;
    }

    public void setYT(String YT) {
        this.YT = YT;
    }

    public String getJLYXM() {
        return JLYXM;
    }

    public void setJLYXM(String JLYXM) {
        this.JLYXM = JLYXM;
    }
}
