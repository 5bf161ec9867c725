/*
 * Plain data holder for eight string fields, each null until set, with a getter and setter per
 * field and a toString that lists all eight.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

public class Km14Bean {
	/**
	 * JSNAME and ZWH keep upper-case field names, while their setters take jSNAME and zWH and
	 * assign without this; that works because Java names are case sensitive, so parameter and
	 * field do not collide.
	 */
	private String JSNAME;
	private String ZWH;
	private String type;
	private String yyrq;
	private String yysd;
	private String kssj;
	private String jssj;
	private String sfxl;
	public String getJSNAME() {
		return JSNAME;
	}
	public void setJSNAME(String jSNAME) {
		JSNAME = jSNAME;
	}
	public String getZWH() {
		return ZWH;
	}
	public void setZWH(String zWH) {
		ZWH = zWH;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getYyrq() {
		return yyrq;
	}
	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}
	public String getYysd() {
		return yysd;
	}
	public void setYysd(String yysd) {
		this.yysd = yysd;
	}
	public String getKssj() {
		return kssj;
	}
	public void setKssj(String kssj) {
		this.kssj = kssj;
	}
	public String getJssj() {
		return jssj;
	}
	public void setJssj(String jssj) {
		this.jssj = jssj;
	}
	public String getSfxl() {
		return sfxl;
	}
	public void setSfxl(String sfxl) {
		this.sfxl = sfxl;
	}
	/**
	 * Fields print in declaration order, as Km14Bean [JSNAME=..., ZWH=..., ...], and a field that
	 * was never set shows as the text null.
	 */
	@Override
	public String toString() {
		return "Km14Bean [JSNAME=" + JSNAME + ", ZWH=" + ZWH
				+ ", type=" + type + ", yyrq=" + yyrq + ", yysd=" + yysd
				+ ", kssj=" + kssj + ", jssj=" + jssj + ", sfxl=" + sfxl + "]";
	}
	
}
