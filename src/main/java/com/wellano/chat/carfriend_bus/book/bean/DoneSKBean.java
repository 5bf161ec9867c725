/*
 * Holds five strings and YYRQ, a list of DoneLessonBean entries, so one instance carries those
 * entries nested beneath it. Accessors store and return references without checks or copies, and
 * the list stays null until setYYRQ is given one.
 */
package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

public class DoneSKBean {
    private String QSID;

    private String QSNAME;

    private String XNSD;

    private String XNSDNAME;

    private String SFKK;

    /**
     * Shares its name with the YYRQ string in DoneLessonBean, but here holds the whole list of
     * those entries.
     */
    private List<DoneLessonBean> YYRQ;

    public String getQSID() {
        return QSID;
    }

    public void setQSID(String qSID) {
        QSID = qSID;
    }

    public String getQSNAME() {
        return QSNAME;
    }

    public void setQSNAME(String qSNAME) {
        QSNAME = qSNAME;
    }

    public String getXNSD() {
        return XNSD;
    }

    public void setXNSD(String xNSD) {
        XNSD = xNSD;
    }

    public String getXNSDNAME() {
        return XNSDNAME;
    }

    public void setXNSDNAME(String xNSDNAME) {
        XNSDNAME = xNSDNAME;
    }

    public String getSFKK() {
        return SFKK;
    }

    public void setSFKK(String sFKK) {
        SFKK = sFKK;
    }

    public List<DoneLessonBean> getYYRQ() {
        return YYRQ;
    }

    public void setYYRQ(List<DoneLessonBean> yYRQ) {
        YYRQ = yYRQ;
    }

}
