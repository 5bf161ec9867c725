/*
 * Leaf of the tree: four String fields with accessors and a toString for logging.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

public class EstimateResult {
    private String Pjxxbj;
    private String Xxid;
    private String Xxname;
    private String Xxtiptext;

    public String getPjxxbj() {
        return Pjxxbj;
    }

    public void setPjxxbj(String pjxxbj) {
        Pjxxbj = pjxxbj;
    }

    public String getXxid() {
        return Xxid;
    }

    public void setXxid(String xxid) {
        Xxid = xxid;
    }

    public String getXxname() {
        return Xxname;
    }

    public void setXxname(String xxname) {
        Xxname = xxname;
    }

    public String getXxtiptext() {
        return Xxtiptext;
    }

    public void setXxtiptext(String xxtiptext) {
        Xxtiptext = xxtiptext;
    }

    /**
     * Each field is printed between single quotes, so an unset field shows as 'null' and an empty
     * one shows as ''.
     */
    @Override
    public String toString() {
        return "EstimateResult{" +
                "Pjxxbj='" + Pjxxbj + '\'' +
                ", Xxid='" + Xxid + '\'' +
                ", Xxname='" + Xxname + '\'' +
                ", Xxtiptext='" + Xxtiptext + '\'' +
                '}';
    }
}
