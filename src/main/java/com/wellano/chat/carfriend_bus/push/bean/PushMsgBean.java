/*
 * Serializable push-message bean with public string fields, a click code constant of 202, and a
 * toString that lists the fields.
 */
package com.wellano.chat.carfriend_bus.push.bean;

import java.io.Serializable;

public  class PushMsgBean implements Serializable
{
	/** 内容 */
	public  String MSGCONTENT;
	
	/** 创建时间 */
	public  String CREATEDATE;
	
	/** 标题 */
	public  String MSGTITLE;
	
	public static final int CLICK_MYSSAGE_ITEM = 202;
	
	public  String ISMORE;
	
	public  String IMAGEURL;
	
	public  String MSGID;

	@Override
	public String toString() {
		// Builds a bracketed list of field name and value pairs by string concatenation, so a null
		// field prints as the text null.
		return "PushMsgBean [MSGCONTENT=" + MSGCONTENT + ", CREATEDATE="
				+ CREATEDATE + ", MSGTITLE=" + MSGTITLE + ", ISMORE=" + ISMORE
				+ ", MSGTITLE=" + MSGTITLE + ", IMAGEURL=" + IMAGEURL
				+ ", MSGID=" + MSGID + "]";
	}
	
	
}
