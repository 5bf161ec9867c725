/*
 * Plain data holder for one line summary from the server data. Field names follow that source.
 * Accessors only store and return values, with no parsing or checks.
 */
package com.wellano.chat.carfriend_bus.bean;

public class BusLineSummarize {
    private String XLID; //	线路ID
    private String XLMC; //	线路名称
    private String XLJC; //	线路简称
    private String XLSX; //	上下行（1或2）始发站至终点站为1，同上同下（1或2）
    private String ZDSX; //	终点顺序（因上下行顺序不一，所以要进行判断）
    private String ZDSJ; //	终点时间

    public String getXLJC() {
        return XLJC;
    }

    public void setXLJC(String XLJC) {
        this.XLJC = XLJC;
    }

    public String getXLID() {
        return XLID;
    }

    public void setXLID(String XLID) {
        this.XLID = XLID;
    }

    public String getXLMC() {
        return XLMC;
    }

    public void setXLMC(String XLMC) {
        this.XLMC = XLMC;
    }

    public String getXLSX() {
        return XLSX;
    }

    public void setXLSX(String XLSX) {
        this.XLSX = XLSX;
    }

    public String getZDSX() {
        return ZDSX;
    }

    public void setZDSX(String ZDSX) {
        this.ZDSX = ZDSX;
    }

    public String getZDSJ() {
        return ZDSJ;
    }

    public void setZDSJ(String ZDSJ) {
        this.ZDSJ = ZDSJ;
    }

    /**
     * Lists every field except XLJC.
     */
    @Override
    public String toString() {
        return "BusLineSummarize{" +
                "XLID='" + XLID + '\'' +
                ", XLMC='" + XLMC + '\'' +
                ", XLSX='" + XLSX + '\'' +
                ", ZDSX='" + ZDSX + '\'' +
                ", ZDSJ='" + ZDSJ + '\'' +
                '}';
    }
}
