/*
 * Groups a station name with two lists of LineOutLine: BDXL for bound lines and WBDXL for unbound
 * ones. The lists are stored and returned as the same references, so a caller's edits to them show
 * through.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.util.ArrayList;

public class BusServiceBean {
    private ArrayList<LineOutLine> BDXL;//	绑定线路，数组
    private String BDZDMC; //	站点名称
    private ArrayList<LineOutLine> WBDXL; //未绑定线路

    public ArrayList<LineOutLine> getWBDXL() {
        return WBDXL;
    }

    public void setWBDXL(ArrayList<LineOutLine> WBDXL) {
        this.WBDXL = WBDXL;
    }

    public String getBDZDMC() {
        return BDZDMC;
    }

    public void setBDZDMC(String BDZDMC) {
        this.BDZDMC = BDZDMC;
    }

    public ArrayList<LineOutLine> getBDXL() {
        return BDXL;
    }

    public void setBDXL(ArrayList<LineOutLine> BDXL) {
        this.BDXL = BDXL;
    }
}
