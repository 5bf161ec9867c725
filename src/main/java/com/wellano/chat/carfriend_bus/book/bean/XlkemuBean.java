/*
 * Holds string values for one selectable entry, each in a public field and also reachable through
 * accessors named in upper case, such as getTRAINTYPE for TrainType. Because the fields are
 * public, direct writes and setter writes change the same value.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 虚拟时段Bean类
 * 
 */

public class XlkemuBean {
	public static final int ONLICK_ITEM = 0x83;// 点击item

	public String SfXsPic;// 训练科目图片

	public String TrainType;
	public String TraintName;
	public String YyXss;// 预约学时费
	public String XlXss;// 训练学时费
	public String ZfXss;// 总费用
	public String Sfmn;// [SFMN】：考场用为2，实车科目二用为3，实车科目三用为4.
	public String Sskm;// 所属科目：0-科目1，1-科目2，2-科目3,3-科目4
	public String Yyzt;// 预约规定训练次数：客车用为18次，货车用为12次。

	public String getSyXss() {
		return SyXss;
	}

	public void setSyXss(String syXss) {
		SyXss = syXss;
	}

	/**
	 * SyXss has mixed-case accessors, getSyXss and setSyXss, unlike the other accessors in this
	 * class.
	 */
	public String SyXss;

	/**
	 * getSFXSPIC and setSFXSPIC read and write SfXsPic; the names differ only in letter case.
	 */
	public String getSFXSPIC() {
		return SfXsPic;
	}

	public void setSFXSPIC(String SFXSPIC) {
		this.SfXsPic = SFXSPIC;
	}

	public String getTRAINTYPE() {
		return TrainType;
	}

	public void setTRAINTYPE(String TRAINTYPE) {
		this.TrainType = TRAINTYPE;
	}

	public String getTRAINTNAME() {
		return TraintName;
	}

	public void setTRAINTNAME(String TRAINTNAME) {
		this.TraintName = TRAINTNAME;
	}

	public String getYYXSS() {
		return YyXss;
	}

	public void setYYXSS(String YYXSS) {
		this.YyXss = YYXSS;
	}

	public String getXLXSS() {
		return XlXss;
	}

	public void setXLXSS(String XLXSS) {
		this.XlXss = XLXSS;
	}

	public String getZFXSS() {
		return ZfXss;
	}

	public void setZFXSS(String ZFXSS) {
		this.ZfXss = ZFXSS;
	}

	public String getSFMN() {
		return Sfmn;
	}

	public void setSFMN(String SFMN) {
		this.Sfmn = SFMN;
	}

	public String getSSKM() {
		return Sskm;
	}

	public void setSSKM(String SSKM) {
		this.Sskm = SSKM;
	}

	public String getYYZT() {
		return Yyzt;
	}

	public void setYYZT(String YYZT) {
		this.Yyzt = YYZT;
	}

}
