/*
 * Two public string fields with no behaviour; values are kept as raw text.
 */
package com.wellano.chat.carfriend_bus.bean;

public class HomePjBean {
    public String YYRQ;
    public String XNSD;
}
