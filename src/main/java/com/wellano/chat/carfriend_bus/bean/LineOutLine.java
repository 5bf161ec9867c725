/*
 * One line entry, used in BusServiceBean's bound and unbound lists. Accessors only store and
 * return values.
 */
package com.wellano.chat.carfriend_bus.bean;

public class LineOutLine {
    private String XLID;//	线路id
    private String XLMC; //	线路名称
    private String XLJC; //	线路简称
    private String XLSX; //	上下行
    private String FCSJ; //	发车时间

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

    public String getXLJC() {
        return XLJC;
    }

    public void setXLJC(String XLJC) {
        this.XLJC = XLJC;
    }

    public String getXLSX() {
        return XLSX;
    }

    public void setXLSX(String XLSX) {
        this.XLSX = XLSX;
    }

    public String getFCSJ() {
        return FCSJ;
    }

    public void setFCSJ(String FCSJ) {
        this.FCSJ = FCSJ;
    }

    /**
     * The printed label is "LocationDetail", so log lines from this class appear under that name.
     * All five fields are included.
     */
    @Override
    public String toString() {
        return "LocationDetail{" +
                "XLID='" + XLID + '\'' +
                ", XLMC='" + XLMC + '\'' +
                ", XLJC='" + XLJC + '\'' +
                ", XLSX='" + XLSX + '\'' +
                ", FCSJ='" + FCSJ + '\'' +
                '}';
    }
}
