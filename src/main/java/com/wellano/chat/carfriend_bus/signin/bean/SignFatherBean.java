/*
 * Serializable base for LessonDetail and TrainDetail, with four public fields that can be used
 * directly or through the accessors.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

import java.io.Serializable;
import java.util.List;

public class SignFatherBean implements Serializable {
    public String PAGECOUNT;
    public String STUSUBJECT;
    public String STUSUBJECTCODE;
    /**
     * SignInfo also implements Serializable, so its elements do not stop this list from being
     * serialized with the bean. Whether the list itself can be serialized depends on the List
     * implementation that is stored.
     */
    public List<SignInfo> XLINFO;

    public String getPAGECOUNT() {
        return PAGECOUNT;
    }

    public void setPAGECOUNT(String PAGECOUNT) {
        this.PAGECOUNT = PAGECOUNT;
    }

    public String getSTUSUBJECT() {
        return STUSUBJECT;
    }

    public void setSTUSUBJECT(String STUSUBJECT) {
        this.STUSUBJECT = STUSUBJECT;
    }

    public String getSTUSUBJECTCODE() {
        return STUSUBJECTCODE;
    }

    public void setSTUSUBJECTCODE(String STUSUBJECTCODE) {
        this.STUSUBJECTCODE = STUSUBJECTCODE;
    }

    public List<SignInfo> getXLINFO() {
        return XLINFO;
    }

    public void setXLINFO(List<SignInfo> XLINFO) {
        this.XLINFO = XLINFO;
    }
}
