/*
 * Holds a module title and a numeric module id.
 */
package com.wellano.chat.carfriend_bus.bean;

public class Function {
    private String module_title;  //模块名称
    private int moduleid;  //模块id

    public String getModule_title() {
        return module_title;
    }

    public void setModule_title(String module_title) {
        this.module_title = module_title;
    }

    public int getModuleid() {
        return moduleid;
    }

    /**
     * Takes text and parses it with Integer.parseInt, so "12" stores 12. Null or non-numeric text
     * throws NumberFormatException and leaves the old id in place.
     */
    public void setModuleid(String moduleid) {
        this.moduleid = Integer.parseInt(moduleid);
    }
}
