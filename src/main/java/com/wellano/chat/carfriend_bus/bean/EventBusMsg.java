/*
 * Event payload pairing a text with a PostConmentInfo. The fields are public and also have
 * accessors, so both routes reach the same values.
 */
package com.wellano.chat.carfriend_bus.bean;

public class EventBusMsg {
    public String msg;
    public PostConmentInfo conmentInfo;

    public PostConmentInfo getConmentInfo() {
        return conmentInfo;
    }

    public void setConmentInfo(PostConmentInfo conmentInfo) {
        this.conmentInfo = conmentInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
