/*
 * Holds six values for one entry: four ints, YyrqXH, IsBkCheck, SL and IsBpked_SK, and two
 * strings, Yyrq and DisplayYyrq. Ints read 0 and strings null until set, and no setter derives
 * DisplayYyrq from Yyrq, so each must be set separately. UIDatas keeps YyrqXH, SL and IsBpked_SK
 * as strings instead.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 课次
 */
public class LessonBean {
    private int YyrqXH;

    private String Yyrq;

    private String DisplayYyrq;

    private int IsBkCheck;

    private int SL;

    private int IsBpked_SK;

    public int getIsBkCheck() {
        return IsBkCheck;
    }

    public void setIsBkCheck(int isBkCheck) {
        IsBkCheck = isBkCheck;
    }

    public String getYyrq() {
        return Yyrq;
    }

    public void setYyrq(String yyrq) {
        Yyrq = yyrq;
    }

    public int getYyrqXH() {
        return YyrqXH;
    }

    public void setYyrqXH(int yyrqXH) {
        YyrqXH = yyrqXH;
    }

    public String getDisplayYyrq() {
        return DisplayYyrq;
    }

    public void setDisplayYyrq(String displayYyrq) {
        DisplayYyrq = displayYyrq;
    }

    public int getSL() {
        return SL;
    }

    public void setSL(int sL) {
        SL = sL;
    }

    public int getIsBpked_SK() {
        return IsBpked_SK;
    }

    public void setIsBpked_SK(int isBpked_SK) {
        IsBpked_SK = isBpked_SK;
    }
}
