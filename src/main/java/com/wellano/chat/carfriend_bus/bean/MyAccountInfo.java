/*
 * Write-only holder of the signed-in account. Its setters store the username, password, phone,
 * email and the student's school fields, and it declares no getters.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * Account data of the signed-in student (util/JsonParse, util/CancelUtils).
 */
public class MyAccountInfo {
    private String userName;
    private String password;
    private String phoneNum;
    private String email;
    /**
     * Holds the same xxzh, jgid, xybh, sfzh, xm and jxmc as LoginUserInfo, here next to the
     * contact fields.
     */
    private String xxzh;
    private String jgid;
    private String xybh;
    private String sfzh;
    private String xm;
    private String jxmc;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setXxzh(String xxzh) {
        this.xxzh = xxzh;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public void setXybh(String xybh) {
        this.xybh = xybh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setJxmc(String jxmc) {
        this.jxmc = jxmc;
    }
}
