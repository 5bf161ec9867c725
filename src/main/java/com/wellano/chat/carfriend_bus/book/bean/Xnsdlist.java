/*
 * Pairs a time-slot code Xnsd with the name shown for it; both are plain strings with getters and
 * setters.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 时段: code Xnsd and its display name XnsdName.
 */
public class Xnsdlist {
    private String Xnsd;
    private String XnsdName;

    public String getXnsd() {
        return Xnsd;
    }

    public void setXnsd(String xnsd) {
        Xnsd = xnsd;
    }

    public String getXnsdName() {
        return XnsdName;
    }

    public void setXnsdName(String xnsdName) {
        XnsdName = xnsdName;
    }
}
