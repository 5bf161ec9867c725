/*
 * Serializable holder for one coach push message, with an upper-case set of public string fields
 * and a separate lower-case set, plus click code 202.
 */
package com.wellano.chat.carfriend_bus.push.bean;

import java.io.Serializable;

/**
 * 教练推送的内容bean
 * 
 */
public class PushJXMsgBean implements Serializable {

	public String ID;
	/** 机构id */
	public String JGID;
	/** 标题 */
	public String TITLE;
	/** 内容 */
	public String CONTENT;
	/** 创建时间 */
	public String CREATEDATE;
	/** 状态 */
	public String STATE;
	/** 总数 */
	public String TOTALCOUNT;
	
	
	public String id;
	public String jgid;
	public String title;
	public String content;
	public String date;
	public String totalCount;
	
	public static final int CLICK_MYSSAGE_ITEM = 202;
}
