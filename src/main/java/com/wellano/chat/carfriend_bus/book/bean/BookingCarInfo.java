/*
 * Groups three lists, of UIDatas, Xnsdlist and YyrqList items, behind getters and setters; the
 * fields start null, and each getter returns the stored list reference, so callers share one list.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

/**
 * 教练预约信息
 */
public class BookingCarInfo {
    List<UIDatas> uidatas;
    List<Xnsdlist> xnsdlist;
    List<YyrqList> yyrqlsit;

    public List<UIDatas> getUidatas() {
        return uidatas;
    }

    public void setUidatas(List<UIDatas> uidatas) {
        this.uidatas = uidatas;
    }

    public List<Xnsdlist> getXnsdlist() {
        return xnsdlist;
    }

    public void setXnsdlist(List<Xnsdlist> xnsdlist) {
        this.xnsdlist = xnsdlist;
    }

    public List<YyrqList> getYyrqlsit() {
        return yyrqlsit;
    }

    public void setYyrqlsit(List<YyrqList> yyrqlsit) {
        this.yyrqlsit = yyrqlsit;
    }

}
