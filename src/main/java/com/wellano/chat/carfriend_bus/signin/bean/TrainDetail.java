package com.wellano.chat.carfriend_bus.signin.bean;

/**
 * Adds two private String fields to SignFatherBean and inherits its serializability.
 */
public class TrainDetail extends SignFatherBean{
    private String Cnbh;
    private String Jlxm;

    public String getJlxm() {
        return Jlxm;
    }

    public void setJlxm(String jlxm) {
        Jlxm = jlxm;
    }

    public String getCnbh() {
        return Cnbh;
    }

    public void setCnbh(String cnbh) {
        Cnbh = cnbh;
    }
}
