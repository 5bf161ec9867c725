package com.wellano.chat.carfriend_bus.bean;

/**
 * The push binding of this device: push user id, channel id and school (jgid).
 */
public class PushBaseBean {
    private String userId;
    private String channelId;
    private String jgid;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
