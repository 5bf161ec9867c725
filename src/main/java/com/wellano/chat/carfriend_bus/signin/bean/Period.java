package com.wellano.chat.carfriend_bus.signin.bean;

/**
 * Holds a single String value.
 */
public class Period {
    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * accessors.
     */
    String JcsdName;

    public String getJcsdName() {
        return JcsdName;
    }

    public void setJcsdName(String jcsdName) {
        JcsdName = jcsdName;
    }
}
