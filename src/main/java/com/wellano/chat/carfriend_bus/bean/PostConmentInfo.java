/*
 * Carries one post or comment record as public String fields named in upper case, with IMGARRAY as
 * the only list field. It also defines integer codes that tell click handlers which part of an
 * item was tapped. The codes form two groups: 100 to 103 for comment views and 1100 to 1102 for
 * dynamic-info views. Images can appear three ways: the IMGARRAY list, and the Imgs and IMGLIST
 * strings.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.io.Serializable;
import java.util.List;

public class PostConmentInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the set of fields
     * stays compatible.
     */
    private static final long serialVersionUID = 7494853012615766749L;

    /**
     * 点击item跳入评论
     */
    public static final int CLICK_ITEM_COMENT = 100;
    /**
     * 点击 评论中用户头像
     */
    public static final int CLICK_COMENT_USER_HEAD_ = 101;
    /**
     * 点击 点赞
     */
    public static final int CLICK_COMENT_ZAN = 102;
    /**
     * 点击评论中 item 中回复 跳入评论
     */
    public static final int CLICK_COMENT_REPLAY = 103;

    /**
     * 点击动态信息跳入详情
     */
    public static final int CLICK_DYNAMICINFO_ITEM = 1100;
    public static final int CLICK_DYNAMICINFO_CAMERA = 1101;
    /**
     * 点击动态信息中图片
     */
    public static final int CLICK_DYNAMICINFO_IMG = 1102;


    /**
     * 评论创建时间
     */
    public String CREATEDATE;
    public String CONTENT;
    public String ID;
    public String USERID;
    public String REPLYNUM;
    public String GOODNUM;
    public String CLASSIFYID;
    public String ISPRAISE;

    public String TYPE;

    public String ISPROHIBIT;
    public String NICKNAME;
    public String CREATEDATESTR;
    public List<String> IMGARRAY;
    public String Imgs;
    public String IMGLIST;
    public String JIAXIAO;
    public String JIAXIAONAME;
    public String HEADURL;
    public String COORD;
    public String ISSHOW;
    public String ISELITE;
    public String CLIENT;
    public String MONTH;
    public String DAY;

    @Override
    public String toString() {
        // Prints only some of the fields. CREATEDATESTR, Imgs, IMGLIST, JIAXIAONAME, COORD,
        // ISELITE, CLIENT, MONTH and DAY are left out, so read those fields directly when
        // debugging them.
        return "PostConmentInfo [CONTENT=" + CONTENT
                + ", CREATEDATE=" + CREATEDATE
                + ", ID=" + ID
                + ", USERID=" + USERID
                + ", REPLYNUM=" + REPLYNUM
                + ", GOODNUM=" +GOODNUM
                + ", CLASSIFYID=" +CLASSIFYID
                + ", ISPRAISE=" + ISPRAISE
                + ", TYPE=" +TYPE
                + ", ISPROHIBIT=" + ISPROHIBIT
                + ", NICKNAME=" +NICKNAME
                + ", IMGARRAY=" + IMGARRAY
                + ", JIAXIAO"+JIAXIAO
                + ",HEADURL"+HEADURL
                + ", ISSHOW="+ISSHOW+"]";
    }
}
