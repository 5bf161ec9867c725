/*
 * Plain mutable record with two int ids, three strings and a list of StationDetail stops, each
 * behind an unchecked getter and setter; unset strings and the list stay null and the ints stay
 * zero.
 */
package com.wellano.chat.carfriend_bus.buslocation.bean;

import java.util.List;

/**
 * 公交线路
 */
public class LineDetails {
    private int XLID ;
    private int JGID ;
    private String XLMC ;
    private String BCCH ;
    /**
     * The setter stores the caller's list reference as given; nothing here sorts, copies or
     * null-checks it.
     */
    private List<StationDetail> BCZDS ;
    private String XLJC;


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

    public String getXLMC() {
        return XLMC;
    }

    public void setXLMC(String XLMC) {
        this.XLMC = XLMC;
    }

    public String getBCCH() {
        return BCCH;
    }

    public void setBCCH(String BCCH) {
        this.BCCH = BCCH;
    }

    public List<StationDetail> getBCZDS() {
        return BCZDS;
    }

    public void setBCZDS(List<StationDetail> BCZDS) {
        this.BCZDS = BCZDS;
    }

    public String getXLJC() {
        return XLJC;
    }

    public void setXLJC(String XLJC) {
        this.XLJC = XLJC;
    }
}
