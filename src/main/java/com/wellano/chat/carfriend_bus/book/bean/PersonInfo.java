/*
 * Holds twelve string fields with plain getters and setters that accept any value, null included,
 * and formats all of them into one diagnostic string in toString. Nothing is derived or validated;
 * each setter simply overwrites its field.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class PersonInfo {

    private String ST_IDCARD;
    /** 驾照卡号 */
    private String ST_NO;
    /** 学生编号 */
    private String ST_ID;
    /** 学生姓名 */
    private String ST_NAME;

    /** 性别 */
    private String ST_SEX;

    private String SQCXNAME;
    private String JXNAME;
    private String XLXSS;
    private String YYWLXSS;
    private String SYXSS;
    private String ZFXSS;
    private String GMXSS;

    public String getST_IDCARD() {
        return ST_IDCARD;
    }

    public void setST_IDCARD(String sT_IDCARD) {
        ST_IDCARD = sT_IDCARD;
    }

    public String getST_NO() {
        return ST_NO;
    }

    public void setST_NO(String sT_NO) {
        ST_NO = sT_NO;
    }

    public String getST_ID() {
        return ST_ID;
    }

    public void setST_ID(String sT_ID) {
        ST_ID = sT_ID;
    }

    public String getST_NAME() {
        return ST_NAME;
    }

    public void setST_NAME(String sT_NAME) {
        ST_NAME = sT_NAME;
    }

    public String getST_SEX() {
        return ST_SEX;
    }

    public void setST_SEX(String sT_SEX) {
        ST_SEX = sT_SEX;
    }

    public String getSQCXNAME() {
        return SQCXNAME;
    }

    public void setSQCXNAME(String sQCXNAME) {
        SQCXNAME = sQCXNAME;
    }

    public String getJXNAME() {
        return JXNAME;
    }

    public void setJXNAME(String jXNAME) {
        JXNAME = jXNAME;
    }

    public String getXLXSS() {
        return XLXSS;
    }

    public void setXLXSS(String xLXSS) {
        XLXSS = xLXSS;
    }

    public String getYYWLXSS() {
        return YYWLXSS;
    }

    public void setYYWLXSS(String yYWLXSS) {
        YYWLXSS = yYWLXSS;
    }

    public String getSYXSS() {
        return SYXSS;
    }

    public void setSYXSS(String sYXSS) {
        SYXSS = sYXSS;
    }

    public String getZFXSS() {
        return ZFXSS;
    }

    public void setZFXSS(String zFXSS) {
        ZFXSS = zFXSS;
    }

    public String getGMXSS() {
        return GMXSS;
    }

    public void setGMXSS(String gMXSS) {
        GMXSS = gMXSS;
    }

    @Override
    public String toString() {
        // Each of the twelve fields is printed twice, first read directly and then through its
        // getter, so the two halves match as long as the getters stay plain returns. Null fields
        // show as the text null, since string concatenation converts null rather than throwing.
        // The tail adds getClass(), hashCode() and super.toString(); as hashCode is not
        // overridden, both come from Object, and super.toString() yields the class name, an at
        // sign and that hash in hex. Calling super.toString() rather than toString() keeps this
        // method from calling itself without end.
        return "PersonInfo [ST_IDCARD=" + ST_IDCARD + ", ST_NO=" + ST_NO
                + ", ST_ID=" + ST_ID + ", ST_NAME=" + ST_NAME + ", ST_SEX="
                + ST_SEX + ", SQCXNAME=" + SQCXNAME + ", JXNAME=" + JXNAME
                + ", XLXSS=" + XLXSS + ", YYWLXSS=" + YYWLXSS + ", SYXSS="
                + SYXSS + ", ZFXSS=" + ZFXSS + ", GMXSS=" + GMXSS
                + ", getST_IDCARD()=" + getST_IDCARD() + ", getST_NO()="
                + getST_NO() + ", getST_ID()=" + getST_ID()
                + ", getST_NAME()=" + getST_NAME() + ", getST_SEX()="
                + getST_SEX() + ", getSQCXNAME()=" + getSQCXNAME()
                + ", getJXNAME()=" + getJXNAME() + ", getXLXSS()="
                + getXLXSS() + ", getYYWLXSS()=" + getYYWLXSS()
                + ", getSYXSS()=" + getSYXSS() + ", getZFXSS()=" + getZFXSS()
                + ", getGMXSS()=" + getGMXSS() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

}
