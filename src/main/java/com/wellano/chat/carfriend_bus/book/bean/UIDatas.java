/*
 * Holds one entry's values, mostly strings plus two booleans, IsBpked and IsCreate. IsBpked has
 * two accessor pairs, isBpked/setBpked and getIsBpked/setIsBpked, which read and write the same
 * field, so either pair sees the other's changes. Unlike LessonBean, YyrqXH, SL and IsBpked_SK are
 * strings here, so comparing them as numbers needs parsing.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * IsBpked_SK:0无预约，1有约；
 * <p>
 * IsBpked:true 已经有约不可点击；false 无约
 * <p>
 * IsCreate:false 未创建，true 已创建可取消
 */
public class UIDatas {
	/**
	 * These fields have package access, so other classes in this package can read or write them
	 * without the accessors.
	 */
	String yyrq;
	String XLZMC;

	public String getXLZMC() {
		return XLZMC;
	}

	public void setXLZMC(String XLZMC) {
		this.XLZMC = XLZMC;
	}

	public String getKS() {
		return KS;
	}

	public void setKS(String KS) {
		this.KS = KS;
	}

	String KS;
	boolean IsBpked;
	boolean IsCreate;

	public boolean isBpked() {
		return IsBpked;
	}

	public void setBpked(boolean bpked) {
		IsBpked = bpked;
	}

	public boolean isCreate() {
		return IsCreate;
	}

	public void setCreate(boolean create) {
		IsCreate = create;
	}

	public String getYyrqXH() {
		return YyrqXH;
	}

	public void setYyrqXH(String yyrqXH) {
		YyrqXH = yyrqXH;
	}

	String YyrqXH;
	String Qsid;

	public String getQsid() {
		return Qsid;
	}

	public void setQsid(String qsid) {
		Qsid = qsid;
	}

	public String getIsBpked_SK() {
		return IsBpked_SK;
	}

	public void setIsBpked_SK(String isBpked_SK) {
		IsBpked_SK = isBpked_SK;
	}

	String IsBpked_SK;

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public String getXnsd() {
		return Xnsd;
	}

	public void setXnsd(String xnsd) {
		Xnsd = xnsd;
	}

	String Xnsd;

	public String getSL() {
		return SL;
	}

	public void setSL(String sL) {
		SL = sL;
	}

	String SL;

	public boolean getIsBpked() {
		return IsBpked;
	}

	public void setIsBpked(boolean isBpked) {
		IsBpked = isBpked;
	}
}
