/*
 * Adds four private String fields to the public fields of SignFatherBean. It is Serializable
 * through its superclass, so these fields are serialized together with the inherited ones.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

public class LessonDetail extends SignFatherBean {
    private String Lsxm;
    private String Jsid;
    private String JsName;
    private String Zwh;

    public String getLsxm() {
        return Lsxm;
    }

    public void setLsxm(String lsxm) {
        Lsxm = lsxm;
    }

    public String getJsid() {
        return Jsid;
    }

    public void setJsid(String jsid) {
        Jsid = jsid;
    }

    public String getJsName() {
        return JsName;
    }

    public void setJsName(String jsName) {
        JsName = jsName;
    }

    public String getZwh() {
        return Zwh;
    }

    public void setZwh(String zwh) {
        Zwh = zwh;
    }

}
