package com.wellano.chat.carfriend_bus.bean;

/**
 * One bus position of the bus-location reply (Gson). TYPE "1": LAT/LNG are Baidu coordinates,
 * otherwise GPS.
 */
public class BusLocation {
    private String TYPE;
    private String LAT;
    private String LNG;

    public String getTYPE() {
        return TYPE;
    }

    public String getLAT() {
        return LAT;
    }

    public String getLNG() {
        return LNG;
    }
}
