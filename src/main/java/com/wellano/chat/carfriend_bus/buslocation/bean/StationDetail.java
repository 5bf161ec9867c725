/*
 * Mutable record for one stop held in the stop list of LineDetails: two int fields, five strings
 * and two doubles, each behind an unchecked getter and setter; defaults are zero and null.
 */
package com.wellano.chat.carfriend_bus.buslocation.bean;

/**
 * 公交线路站点
 */
public class StationDetail {
    private int ZDID ;
    /**
     * Held as raw text; no format is checked when it is set.
     */
    private String ZDSJ ;
    private int ZDSX ;
    private String ZDMC ;
    private String ZDPY ;
    private String ZPDZ ;
    private String ZDMS ;
    /**
     * BDJD and BDWD are doubles that default to 0.0, so this class alone cannot tell an unset pair
     * from a real 0.0 value.
     */
    private double BDJD ;
    private double BDWD ;

    public int getZDID() {
        return ZDID;
    }

    public void setZDID(int ZDID) {
        this.ZDID = ZDID;
    }

    public String getZDSJ() {
        return ZDSJ;
    }

    public void setZDSJ(String ZDSJ) {
        this.ZDSJ = ZDSJ;
    }

    public int getZDSX() {
        return ZDSX;
    }

    public void setZDSX(int ZDSX) {
        this.ZDSX = ZDSX;
    }

    public String getZDMC() {
        return ZDMC;
    }

    public void setZDMC(String ZDMC) {
        this.ZDMC = ZDMC;
    }

    public String getZDPY() {
        return ZDPY;
    }

    public void setZDPY(String ZDPY) {
        this.ZDPY = ZDPY;
    }

    public String getZPDZ() {
        return ZPDZ;
    }

    public void setZPDZ(String ZPDZ) {
        this.ZPDZ = ZPDZ;
    }

    public String getZDMS() {
        return ZDMS;
    }

    public void setZDMS(String ZDMS) {
        this.ZDMS = ZDMS;
    }

    public double getBDJD() {
        return BDJD;
    }

    public void setBDJD(double BDJD) {
        this.BDJD = BDJD;
    }

    public double getBDWD() {
        return BDWD;
    }

    public void setBDWD(double BDWD) {
        this.BDWD = BDWD;
    }
}
