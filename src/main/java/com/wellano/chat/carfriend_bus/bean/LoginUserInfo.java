/*
 * Write-only carrier for the login fields, among them the account, password, identity number,
 * school id and name. It has setters and no getters, so the class itself never reads the values
 * back.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * Student data from the login reply (util/JsonParse.getUserData).
 */
public class LoginUserInfo {
    private String jgid;
    private String xxzh;
    private String passWord;
    private String xybh;
    private String sfzh;
    private String jxmc;
    private String xm;

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public void setXxzh(String xxzh) {
        this.xxzh = xxzh;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setXybh(String xybh) {
        this.xybh = xybh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setJxmc(String jxmc) {
        this.jxmc = jxmc;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
