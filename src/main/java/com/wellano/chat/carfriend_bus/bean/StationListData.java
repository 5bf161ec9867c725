/*
 * Pairs a ZDS list of StationDetail with a LJDS list of VirtualDot. Both lists are null until set,
 * and toString relies on each element's own toString.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.ArrayList;

public class StationListData {
    private ArrayList<StationDetail> ZDS;
    private ArrayList<VirtualDot> LJDS;

    public ArrayList<StationDetail> getZDS() {
        return ZDS;
    }

    public void setZDS(ArrayList<StationDetail> ZDS) {
        this.ZDS = ZDS;
    }

    public ArrayList<VirtualDot> getLJDS() {
        return LJDS;
    }

    public void setLJDS(ArrayList<VirtualDot> LJDS) {
        this.LJDS = LJDS;
    }

    @Override
    public String toString() {
        return "StationListData{" +
                "ZDS=" + ZDS +
                ", LJDS=" + LJDS +
                '}';
    }
}
