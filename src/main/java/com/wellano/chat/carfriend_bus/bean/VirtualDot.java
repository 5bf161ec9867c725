/*
 * Holds three string fields for one point, of which BDJD and BDWD carry longitude and latitude,
 * with plain accessors and a toString that prints all three values in quotes.
 */
package com.wellano.chat.carfriend_bus.bean;

public class VirtualDot {
    private String SX;
    /**
     * 经度
     */
    private String BDJD;
    /**
     * 纬度
     */
    private String BDWD;

    public String getSX() {
        return SX;
    }

    public void setSX(String SX) {
        this.SX = SX;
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

    @Override
    public String toString() {
        return "VirtualDot{" +
                "SX='" + SX + '\'' +
                ", BDJD='" + BDJD + '\'' +
                ", BDWD='" + BDWD + '\'' +
                '}';
    }
}
