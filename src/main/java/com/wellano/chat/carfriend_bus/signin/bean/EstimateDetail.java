/*
 * Middle level of the tree: one item with an id, a name and the EstimateResult entries under it.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

import java.util.ArrayList;

public class EstimateDetail {
    /**
     * The field is declared as ArrayList rather than List, so the setter accepts only an ArrayList
     * or a subclass of it.
     */
    private ArrayList<EstimateResult> PjxxlList;
    private String Xmid;
    private String Xmname;

    public ArrayList<EstimateResult> getPjxxlList() {
        return PjxxlList;
    }

    public void setPjxxlList(ArrayList<EstimateResult> pjxxlList) {
        PjxxlList = pjxxlList;
    }

    public String getXmid() {
        return Xmid;
    }

    public void setXmid(String xmid) {
        Xmid = xmid;
    }

    public String getXmname() {
        return Xmname;
    }

    public void setXmname(String xmname) {
        Xmname = xmname;
    }

    /**
     * Nested results are printed through EstimateResult.toString, and a null list shows as null.
     */
    @Override
    public String toString() {
        return "EstimateDetail{" +
                "PjxxlList=" + PjxxlList +
                ", Xmid='" + Xmid + '\'' +
                ", Xmname='" + Xmname + '\'' +
                '}';
    }
}
