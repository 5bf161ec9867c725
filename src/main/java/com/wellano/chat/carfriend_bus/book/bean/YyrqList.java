package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 预约日期: date Yyrq, its display text and the day of the week.
 */
public class YyrqList {
    private String Yyrq;
    private String DisplayYyrq;
    private String DisplayWeek;

    public String getYyrq() {
        return Yyrq;
    }

    public void setYyrq(String yyrq) {
        Yyrq = yyrq;
    }

    public void setDiaplayYyrq(String displayYyrq) {
        DisplayYyrq = displayYyrq;
    }

    public String getDisplayWeek() {
        return DisplayWeek;
    }

    public void setDisplayWeek(String displayWeek) {
        DisplayWeek = displayWeek;
    }
}
