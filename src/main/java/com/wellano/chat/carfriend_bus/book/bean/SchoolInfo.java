/*
 * Holds one driving school. jgid and url have setters only, while title, schoolcode and pinyin
 * have both. Code outside can therefore read the name, code and pinyin through this class but not
 * the id or the server url.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 驾校: school id (jgid), its booking-server url, name, school code and the name's pinyin.
 */
public class SchoolInfo {
    private String jgid;
    private String url;
    private String title;
    private String schoolcode;
    private String pinyin;

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
