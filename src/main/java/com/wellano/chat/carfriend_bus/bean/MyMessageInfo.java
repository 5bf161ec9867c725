/*
 * Serializable holder for one comment or reply message. Every data field is a public string,
 * including flags such as ISREAD and TYPE, so callers compare them as text.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.io.Serializable;

/**
 * 帖子中的评论信息
 *
 */
public class MyMessageInfo implements Serializable{

    public static final int CLICK_MYSSAGE_ITEM = 200;
    /**
     * 内容
     */
    public String CONTENT;
    /**
     * 回复的时间
     */
    public String CREATEDATE;
    /**
     * 帖子的ID
     */
    public String ID;
    /**
     * 回复人的id
     */
    public String USERID;

    /**
     * 被回复的人的id
     */
    public String COMMENTUSERID;
    /**
     * 是否阅读
     */
    public String ISREAD;
    /**
     * 发表的图片
     */
    public String IMAGE;
    /**
     * 类型 0：评论 1：转发
     */
    public String TYPE;
    /**
     * 原帖的Id
     */
    public String POSTSID;
    /**
     * 被回复人的名字
     */
    public String COMMENTUSERNICK;

    /**
     * 被回复人的内容
     */
    public String REPLYCONTENT;

    /**
     * Output is labelled "PostConmentInfo", so log lines from this class appear under that name.
     */
    @Override
    public String toString() {
        return "PostConmentInfo [CONTENT=" + CONTENT + ", CREATEDATE=" + CREATEDATE + ", ID=" + ID + ", USERID=" + USERID + ", COMMENTUSERID=" + COMMENTUSERID + ", ISREAD=" + ISREAD
                + ", IMAGE=" + IMAGE + ", TYPE=" + TYPE + ", POSTSID=" + POSTSID + ", COMMENTUSERNICK=" + COMMENTUSERNICK + ",REPLYCONTENT" + REPLYCONTENT + "]";
    }
}
