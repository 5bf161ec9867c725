/*
 * Holds one station record as seven String fields with plain accessors. It shares ZDID, ZDMC,
 * ZPDZ, ZDMS, BDJD and BDWD with Station4BoundData, but adds ZDSJ in place of that class's SFBD
 * and line list. StationListData collects these records in its ZDS list.
 */
package com.wellano.chat.carfriend_bus.bean;

public class StationDetail {
    private String ZDID;
    private String ZDMC;
    private String ZPDZ;
    private String ZDMS;
    /**
     * Stored as text like BDWD, so any arithmetic on either value needs parsing, with null or
     * non-numeric text handled first.
     */
    private String BDJD;
    private String BDWD;
    private String ZDSJ;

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

    public String getZDSJ() {
        return ZDSJ;
    }

    public void setZDSJ(String ZDSJ) {
        this.ZDSJ = ZDSJ;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside quotes, which looks the same as the literal text
        // "null".
        return "StationDetail{" +
                "ZDID='" + ZDID + '\'' +
                ", ZDMC='" + ZDMC + '\'' +
                ", ZPDZ='" + ZPDZ + '\'' +
                ", ZDMS='" + ZDMS + '\'' +
                ", BDJD='" + BDJD + '\'' +
                ", BDWD='" + BDWD + '\'' +
                ", ZDSJ='" + ZDSJ + '\'' +
                '}';
    }


}
