/*
 * Holds one station record together with the bus lines linked to it. It has the same six leading
 * String fields as StationDetail, plus SFBD and a JGXLS list of BusLineSummarize. All scalar
 * values stay as text, so any numeric use needs parsing by the caller.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.ArrayList;

public class Station4BoundData {
    private String ZDID;
    private String ZDMC;
    private String ZPDZ;
    private String ZDMS;
    private String BDJD;
    private String BDWD;
    private String SFBD;
    /**
     * Null until set. getJGXLS returns this same list object rather than a copy, so changes the
     * caller makes to it also change this record.
     */
    private ArrayList<BusLineSummarize> JGXLS;

    public String getZDID() {
        return ZDID;
    }

    public void setZDID(String ZDID) {
        this.ZDID = ZDID;
    }

    public String getZDMC() {
        return ZDMC;
    }

    public void setZDMC(String ZDMC) {
        this.ZDMC = ZDMC;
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

    public String getBDJD() {
        return BDJD;
    }

    public void setBDJD(String BDJD) {
        this.BDJD = BDJD;
    }

    public String getBDWD() {
        return BDWD;
    }

    public void setBDWD(String BDWD) {
        this.BDWD = BDWD;
    }

    public String getSFBD() {
        return SFBD;
    }

    public void setSFBD(String SFBD) {
        this.SFBD = SFBD;
    }

    public ArrayList<BusLineSummarize> getJGXLS() {
        return JGXLS;
    }

    public void setJGXLS(ArrayList<BusLineSummarize> JGXLS) {
        this.JGXLS = JGXLS;
    }

    @Override
    public String toString() {
        // Builds its text from each BusLineSummarize element's own toString. A null JGXLS prints
        // as "null", and a null string field prints as 'null' inside quotes.
        return "Station4BoundData{" +
                "ZDID='" + ZDID + '\'' +
                ", ZDMC='" + ZDMC + '\'' +
                ", ZPDZ='" + ZPDZ + '\'' +
                ", ZDMS='" + ZDMS + '\'' +
                ", BDJD='" + BDJD + '\'' +
                ", BDWD='" + BDWD + '\'' +
                ", SFBD='" + SFBD + '\'' +
                ", JGXLS=" + JGXLS +
                '}';
    }
}
