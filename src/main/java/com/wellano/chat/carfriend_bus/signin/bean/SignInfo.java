package com.wellano.chat.carfriend_bus.signin.bean;

import java.io.Serializable;

/**
 * Serializable record of twenty public String fields, plus six int constants. Only XCSJ has
 * accessor methods; every other field is read and written directly.
 */
public class SignInfo implements Serializable {

    /**
     * The six codes run from 1200 to 1205 and are all distinct, so receivers can tell them apart.
     * Being static, they are not part of the serialized state.
     */
    public static final int CLICK_SIGN_ITEM = 1200;
    public static final int CLICK_CANTACT_TEACHER_ITEM = 1201;
    public static final int CLICK_CLASSDETAIL_ITEM = 1202;
    public static final int CLICK_SIGN_PUSH_ITEM = 1203;
    public static final int CLICK_SEE_PINGJA_ITEM = 1204;
    public static final int CLICK_ZFTS_ITEM = 1205;



    public String XLRQ;
    public String XNSD;
    public String XLCODE;
    public String XLLX;
    public String XLLXNAME;
    public String ZFTS;
    public String XCSJ;
    public String STUSUBJECT;
    public String STUSUBJECTCODE;
    public String XLLINE;
    public String JLXM;
    public String CNBH;
    public String EMPID;
    public String JLPJSTATE;
    public String XLCOURSESTATE;
    /**
     * Unlike SignFatherBean.XLINFO, which is a list of SignInfo, this field is a plain String.
     */
    public String XLINFO;
    public String XKH;
    public String XLSTATE;
    public String XLLXSTATE;
    public String PICTYPE;

    public String getXCSJ() {
        return XCSJ;
    }

    public void setXCFJ(String XCSJ) {
        this.XCSJ = XCSJ;
    }
}
