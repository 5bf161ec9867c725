package com.wellano.chat.carfriend_bus.signin.bean;

/**
 * Four public String fields, each with a getter and setter. StarPJbean keeps instances of it in
 * its XJLIST.
 */
public class StarChildbean {
    public String PJXJTYPE;
    public String PJXJTYPEEND;
    public String PJXJDESCRIBE;
    public String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPJXJDESCRIBE() {
        return PJXJDESCRIBE;
    }

    public void setPJXJDESCRIBE(String PJXJDESCRIBE) {
        this.PJXJDESCRIBE = PJXJDESCRIBE;
    }

    public String getPJXJTYPE() {
        return PJXJTYPE;
    }

    public void setPJXJTYPE(String PJXJTYPE) {
        this.PJXJTYPE = PJXJTYPE;
    }

    public String getPJXJTYPEEND() {
        return PJXJTYPEEND;
    }

    public void setPJXJTYPEEND(String PJXJTYPEEND) {
        this.PJXJTYPEEND = PJXJTYPEEND;
    }
}
