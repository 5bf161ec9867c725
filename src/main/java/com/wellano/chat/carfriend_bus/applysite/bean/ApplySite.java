/*
 * Data holder for one registration site, filled by Gson, which matches JSON keys to these field
 * names exactly, so renaming a field breaks parsing of that key. The activity uses MC as the name,
 * DZ as the address, DH as the phone, ZPDZ as the photo URL, BDWD as latitude and BDJD as
 * longitude.
 */
package com.wellano.chat.carfriend_bus.applysite.bean;

/***
 *报名站点信息实体
 */
public class ApplySite {

    private int ID;
    private int JGID;
    private int CODE_ID;
    private String MC;
    private String DH;
    private String DZ;
    private String ZPDZ;
    /**
     * A float holds about seven significant digits, so a coordinate such as 116.404123 keeps only
     * about four decimal places.
     */
    private float BDJD;
    private float BDWD;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getJGID() {
        return JGID;
    }

    public void setJGID(int JGID) {
        this.JGID = JGID;
    }

    public int getCODE_ID() {
        return CODE_ID;
    }

    public void setCODE_ID(int CODE_ID) {
        this.CODE_ID = CODE_ID;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public String getDH() {
        return DH;
    }

    public void setDH(String DH) {
        this.DH = DH;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getZPDZ() {
        return ZPDZ;
    }

    public void setZPDZ(String ZPDZ) {
        this.ZPDZ = ZPDZ;
    }

    public float getBDJD() {
        return BDJD;
    }

    public void setBDJD(float BDJD) {
        this.BDJD = BDJD;
    }

    public float getBDWD() {
        return BDWD;
    }

    public void setBDWD(float BDWD) {
        this.BDWD = BDWD;
    }
}
