/*
 * Plain holder for one comment: the ids of the comment and of its message, the author's id and
 * name, and the text. Each field has a getter and a setter, and none does any check.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * One comment under a dynamic message; msgId is the message's infoId.
 */
public class Comment {
    private String cmId;
    /**
     * Ties the comment to its DynamicMsg, which also keeps its own list of Comment objects.
     */
    private String msgId;
    private String userid;
    private String username;
    private String content;

    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
