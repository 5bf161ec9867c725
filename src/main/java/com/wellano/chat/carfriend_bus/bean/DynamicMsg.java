/*
 * Holds one hall message for the list screens: the author, the text, the time, the counts and the
 * fields for each type, namely the ad image and link for ads and a Transmit for shared links. The
 * two lists start empty and are only added to, never replaced, so hasImages and getCommentSize
 * work without null checks. getIssueTimeConver turns issueTime into display text through
 * TimeRender, and like and likeCount hold the like state shown with the message.
 */
package com.wellano.chat.carfriend_bus.bean;

import com.wellano.chat.carfriend_bus.util.TimeRender;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the dynamic hall (also a comment row in DynamicComment). type is 0 image/text,
 * 1 ad, 2 url link.
 */
public class DynamicMsg {
    private String infoId;
    private String userName;
    private String username2;
    private String userid;
    private String nickname;
    private String iconUrl;
    private String content;
    private String issueTime;
    /**
     * This is the count as sent by the server, kept as a string apart from comments. It can differ
     * from getCommentSize, which counts only the comments added here.
     */
    private String commentCount;
    private String imageurl;
    private String dynamictype;
    private String from;
    /**
     * Holds 0, 1 or 2 as in the class comment; nothing here checks the range.
     */
    private int type;
    private String adimageurl;
    private String adimagelinkurl;
    private String addesc;
    private Transmit transmit;
    /**
     * Starts empty rather than null. getImgUrls hands out this list itself, not a copy, so any
     * change made through it shows up here.
     */
    private List<String> imgUrls = new ArrayList<String>();
    /**
     * getComments also returns the live list, so an adapter that edits it changes this message.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * Holds a reply draft for this message; the class only stores it and never reads it.
     */
    private String replyTempText;
    private boolean like;
    private int likeCount;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername2() {
        return username2;
    }

    public void setUsername2(String username2) {
        this.username2 = username2;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    /** The issue time as relative text ("3天前", "刚刚"). */
    public String getIssueTimeConver() {
        // The conversion runs again on every call; nothing is cached here.
        return TimeRender.string2DataString(issueTime);
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getDynamictype() {
        return dynamictype;
    }

    public void setDynamictype(String dynamictype) {
        this.dynamictype = dynamictype;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdimageurl() {
        return adimageurl;
    }

    public void setAdimageurl(String adimageurl) {
        this.adimageurl = adimageurl;
    }

    public String getAdimagelinkurl() {
        return adimagelinkurl;
    }

    public void setAdimagelinkurl(String adimagelinkurl) {
        this.adimagelinkurl = adimagelinkurl;
    }

    public String getAddesc() {
        return addesc;
    }

    public void setAddesc(String addesc) {
        this.addesc = addesc;
    }

    public Transmit getTransmit() {
        return transmit;
    }

    public void setTransmit(Transmit transmit) {
        this.transmit = transmit;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void addImgUrl(String imgUrl) {
        imgUrls.add(imgUrl);
    }

    /**
     * True once at least one url has been added; the urls themselves are not checked.
     */
    public boolean hasImages() {
        return !imgUrls.isEmpty();
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getCommentSize() {
        return comments.size();
    }

    public void addComment(Comment comment) {
        comments.add(comment);
    }

    /**
     * Appends and keeps the earlier comments, so adding the same page twice leaves duplicates.
     */
    public void addAllComments(List<Comment> list) {
        comments.addAll(list);
    }

    public String getReplyTempText() {
        return replyTempText;
    }

    public void setReplyTempText(String replyTempText) {
        this.replyTempText = replyTempText;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /** A String, because callers hand it straight to TextView.setText. */
    public String getLikeCount() {
        // String.valueOf gives decimal text, e.g. 12 becomes "12". Handing the int to setText
        // would make TextView read it as a resource id instead.
        return String.valueOf(likeCount);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
