/*
 * Serializable bean for an online booking push message with public string fields and click code
 * 203.
 */
package com.wellano.chat.carfriend_bus.push.bean;

import java.io.Serializable;

/**
 * 线上预约推送bean
 */
public class PushXCBean  implements Serializable
{
	public static final int CLICK_MYSSAGE_ITEM = 203;
	
	public String ID;
	public String TITLE;
	public String CONTENT;
	public String CREATEDATE;
	public String STATE;
	public String totalCount;
}
