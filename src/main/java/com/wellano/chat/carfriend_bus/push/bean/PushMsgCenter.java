/*
 * Serializable message-center entry with public string fields and click code 200.
 */
package com.wellano.chat.carfriend_bus.push.bean;

import java.io.Serializable;

public class PushMsgCenter implements Serializable
{
	public static final int CLICK_MYSSAGE_ITEM = 200;
	
	public String CLASSIFYID;
	
	public String CLASSIFYNAME;
	
	public String CONTENT;
	
	public String DATE;
	
	public String UNREADNUM;
	
	public String ISREAD;
	
	public String CLASSIFYIMG;
	
}
