/*
 * Groups one lesson period with the name of its slot and the dated lessons of that period. qsInfo
 * starts null and is only filled through setQsInfo, so callers must check it or set it before
 * reading.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

/**
 * 约课: one lesson period (Qsid, QsName) in one time slot, with its lesson dates.
 */
public class YYSKBean {
    private String XnsdName;
    private String QsName;
    private String Qsid;
    private List<LessonBean> qsInfo;

    public String getXnsdName() {
        return XnsdName;
    }

    public void setXnsdName(String xnsdName) {
        XnsdName = xnsdName;
    }

    public String getQsName() {
        return QsName;
    }

    public void setQsName(String qsName) {
        QsName = qsName;
    }

    public String getQsid() {
        return Qsid;
    }

    public void setQsid(String qsid) {
        Qsid = qsid;
    }

    public List<LessonBean> getQsInfo() {
        return qsInfo;
    }

    public void setQsInfo(List<LessonBean> qsInfo) {
        this.qsInfo = qsInfo;
    }
}
