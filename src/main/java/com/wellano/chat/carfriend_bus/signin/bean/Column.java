/*
 * Top level of a three-level tree: a Column holds two strings and a list of EstimateDetail, and
 * each EstimateDetail holds a list of EstimateResult.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

import java.util.List;

public class Column {
    private String Lxid;
    private String Lxname;
    private List<EstimateDetail> PjxmlList;

    public String getLxname() {
        return Lxname;
    }

    public void setLxname(String lxname) {
        Lxname = lxname;
    }

    public String getLxid() {
        return Lxid;
    }

    public void setLxid(String lxid) {
        Lxid = lxid;
    }

    public List<EstimateDetail> getPjxmlList() {
        return PjxmlList;
    }

    public void setPjxmlList(List<EstimateDetail> pjxmlList) {
        PjxmlList = pjxmlList;
    }

    /**
     * String concatenation calls the list's toString, which calls each EstimateDetail's toString,
     * so one call prints the whole tree; a null list prints as null.
     */
    @Override
    public String toString() {
        return "Column{" +
                "Lxid='" + Lxid + '\'' +
                ", Lxname='" + Lxname + '\'' +
                ", PjxmlList=" + PjxmlList +
                '}';
    }
}
