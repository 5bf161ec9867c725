/*
 * Eight public string fields. PJXMID is text here, while CkpjBean.DataBean holds it as an int.
 */
package com.wellano.chat.carfriend_bus.bean;

public class JlToMypj {
    public String PJXMID;
    public String EMPID;
    public String XYBH;
    public String XNSD;
    public String XNSDNAME;
    public String CONTENT;
    public String XLRQ;
    public String CDATE;

}
