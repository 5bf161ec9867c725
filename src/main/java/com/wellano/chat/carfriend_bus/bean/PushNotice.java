/*
 * Object form of a row in the local notice table: each column has a field, and most have a getter
 * and a setter. readed is stored as an int, and isReaded treats it as a flag that is true only for
 * exactly 1, so any other value counts as unread. msgid and isRemote can only be set through this
 * class. toString prints them with the other fields but leaves out content.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * A push notice as kept in pushmsg.db (notice_table). readed is 0 unread, 1 read.
 */
public class PushNotice {
    private String id;
    private String msgid;
    private String title;
    private String content;
    private String time;
    private String fromw;
    private int readed;
    private String xxzh;
    private String jgid;
    private int isRemote;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromw() {
        return fromw;
    }

    public void setFromw(String fromw) {
        this.fromw = fromw;
    }

    public int getReaded() {
        return readed;
    }

    /**
     * Accepts any int; nothing here keeps it to 0 or 1.
     */
    public void setReaded(int readed) {
        this.readed = readed;
    }

    public boolean isReaded() {
        return readed == 1;
    }

    public String getXxzh() {
        return xxzh;
    }

    public void setXxzh(String xxzh) {
        this.xxzh = xxzh;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public void setIsRemote(int isRemote) {
        this.isRemote = isRemote;
    }

    @Override
    public String toString() {
        // content is left out, so a log line shows the metadata but not the message body.
        return "PushNotice [id=" + id + ", msgid=" + msgid + ", title=" + title + ", time=" + time
                + ", fromw=" + fromw + ", readed=" + readed + ", xxzh=" + xxzh + ", jgid=" + jgid
                + ", isRemote=" + isRemote + "]";
    }
}
