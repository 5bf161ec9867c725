/*
 * Mutable record for one entry of the line list that LineFragment fetches: four ints and five
 * strings, each behind a plain getter and setter with no validation. LineFragment shows getXLMC as
 * the row text and passes getXLID to LineActivity as the int extra "XLID".
 */
package com.wellano.chat.carfriend_bus.buslocation.bean;

public class LineInfo {

    private int XLID ;
    private int JGID ;
    /**
     * Kept as a String, unlike the int XLID and JGID, so its text is stored exactly as set, with
     * no parsing.
     */
    private String BCID ;
    private int XLLB ;
    private String BCCH ;
    private String XLMC ;
    private String SFQY ;
    private int XLGLS ;
    private String XLBZ ;

    public String getXLMC() {
        return XLMC;
    }

    public void setXLMC(String XLMC) {
        this.XLMC = XLMC;
    }

    public String getBCID() {
        return BCID;
    }

    public void setBCID(String BCID) {
        this.BCID = BCID;
    }

    public String getSFQY() {
        return SFQY;
    }

    public void setSFQY(String SFQY) {
        this.SFQY = SFQY;
    }

    public String getXLBZ() {
        return XLBZ;
    }

    public void setXLBZ(String XLBZ) {
        this.XLBZ = XLBZ;
    }

    public String getBCCH() {
        return BCCH;
    }

    public void setBCCH(String BCCH) {
        this.BCCH = BCCH;
    }

    public int getXLID() {
        return XLID;
    }

    public void setXLID(int XLID) {
        this.XLID = XLID;
    }

    public int getJGID() {
        return JGID;
    }

    public void setJGID(int JGID) {
        this.JGID = JGID;
    }

    public int getXLLB() {
        return XLLB;
    }

    public void setXLLB(int XLLB) {
        this.XLLB = XLLB;
    }

    public int getXLGLS() {
        return XLGLS;
    }

    public void setXLGLS(int XLGLS) {
        this.XLGLS = XLGLS;
    }
}
