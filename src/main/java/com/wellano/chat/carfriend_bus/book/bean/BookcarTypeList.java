/*
 * Mutable holder of two strings, TRAINTYPE and TRAINTNAME; each setter overwrites its field
 * unchecked and each getter returns it unchanged.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class BookcarTypeList {

    private String TRAINTYPE;

    public String getTRAINTYPE() {
        return TRAINTYPE;
    }

    private String TRAINTNAME;

    public String getTRAINTNAME() {
        return TRAINTNAME;
    }

    public void setTRAINTNAME(String TRAINTNAME) {
        this.TRAINTNAME = TRAINTNAME;
    }

    public void setTRAINTYPE(String TRAINTYPE) {
        this.TRAINTYPE = TRAINTYPE;
    }

}
