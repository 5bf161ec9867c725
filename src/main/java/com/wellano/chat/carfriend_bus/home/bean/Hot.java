/*
 * Holds one record of string values as a plain mutable bean, with one getter and one setter for
 * each field. No field has a default, so each getter returns null until its setter has been
 * called. Nothing here checks, converts or links the values, so any format rules for them belong
 * to the code that fills or reads the record.
 */
package com.wellano.chat.carfriend_bus.home.bean;

public class Hot {
	
	/**
	 * Each field is a String, whatever the value looks like, so numeric or flag-like values have
	 * to be parsed by the caller.
	 */
	private String JGID;
	private String ID;
	private String LOGOPIC;
	private String JXNAME;
	private String BXMC;
	private String CXMC;
	private String JZLX;
	private String BMRS;
	private String ZFFS;
	private String YHHD;
	private String JLFP;
	private String SHRQ;
	private String YCXS;
	private String ZZFW;
	private String JXSL;
	private String XLC;
	private String JXMJ;
	private String SFXJ;
	private String XLCX;
	private String XQTP;
	private String BMBX;
	private String JZLXID;
	private String LcsjName;
	private String TYPE;
	private String TSFWID;
	private String BXJS;
	private String XLCXID ;
	private String BXLXID;
	private String BXIMG;
	private String LCSJ;
	private String BZ;
	private String SFYX;
	private String JG;
	private String YHJG;

	public String getLcsjName() {
		return LcsjName;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the field
	 * is assigned without a "this." prefix.
	 */
	public void setLcsjName(String lcsjName) {
		LcsjName = lcsjName;
	}

	public String getTYPE() {
		return TYPE;
	}

	/**
	 * Here the parameter has exactly the field's name and hides it, so "this." is needed or the
	 * assignment would change only the parameter.
	 */
	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}

	public String getTSFWID() {
		return TSFWID;
	}

	public void setTSFWID(String TSFWID) {
		this.TSFWID = TSFWID;
	}

	public String getBXJS() {
		return BXJS;
	}

	public void setBXJS(String BXJS) {
		this.BXJS = BXJS;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getJGID() {
		return JGID;
	}
	/**
	 * As in setLcsjName, the case difference between parameter and field lets the assignment work
	 * without "this.".
	 */
	public void setJGID(String jGID) {
		JGID = jGID;
	}
	public String getBXIMG() {
		return BXIMG;
	}
	public void setBXIMG(String BXIMG) {
		this.BXIMG = BXIMG;
	}
	public String getBXLXID() {
		return BXLXID;
	}
	public void setBXLXID(String BXLXID) {
		this.BXLXID = BXLXID;
	}
	public String getJG() {
		return JG;
	}
	public void setJG(String JG) {
		this.JG = JG;
	}
	public String getYHJG() {
		return YHJG;
	}
	public void setYHJG(String YHJG) {
		this.YHJG = YHJG;
	}
	public String getLCSJ() {
		return LCSJ;
	}
	public void setLCSJ(String LCSJ) {
		this.LCSJ = LCSJ;
	}
	public String getXLCXID() {
		return XLCXID;
	}
	public void setXLCXID(String XLCXID) {
		this.XLCXID = XLCXID;
	}
	public String getBZ() {
		return BZ;
	}
	public void setBZ(String BZ) {
		this.BZ = BZ;
	}
	public String getSFYX() {
		return SFYX;
	}
	public void setSFYX(String SFYX) {
		this.SFYX = SFYX;
	}
	public String getLOGOPIC() {
		return LOGOPIC;
	}
	public void setLOGOPIC(String LOGOPIC) {
		this.LOGOPIC = LOGOPIC;
	}
	public String getJXNAME() {
		return JXNAME;
	}
	public void setJXNAME(String JXNAME) {
		this.JXNAME = JXNAME;
	}
	public String getBXMC() {
		return BXMC;
	}
	public void setBXMC(String BXMC) {
		this.BXMC = BXMC;
	}
	public String getCXMC() {
		return CXMC;
	}
	public void setCXMC(String CXMC) {
		this.CXMC = CXMC;
	}
	public String getJZLX() {
		return JZLX;
	}
	public void setJZLX(String JZLX) {
		this.JZLX = JZLX;
	}
	public String getBMRS() {
		return BMRS;
	}
	public void setBMRS(String BMRS) {
		this.BMRS = BMRS;
	}
	public String getZFFS() {
		return ZFFS;
	}
	public void setZFFS(String ZFFS) {
		this.ZFFS = ZFFS;
	}
	public String getYHHD() {
		return YHHD;
	}
	public void setYHHD(String YHHD) {
		this.YHHD = YHHD;
	}
	public String getJLFP() {
		return JLFP;
	}
	public void setJLFP(String JLFP) {
		this.JLFP = JLFP;
	}

	public String getSHRQ() {
		return SHRQ;
	}

	public void setSHRQ(String SHRQ) {
		this.SHRQ = SHRQ;
	}

	public String getYCXS() {
		return YCXS;
	}
	public void setYCXS(String YCXS) {
		this.YCXS = YCXS;
	}
	public String getZZFW() {
		return ZZFW;
	}
	public void setZZFW(String ZZFW) {
		this.ZZFW = ZZFW;
	}
	public String getJXSL() {
		return JXSL;
	}
	public void setJXSL(String JXSL) {
		this.JXSL = JXSL;
	}
	public String getXLC() {
		return XLC;
	}
	public void setXLC(String XLC) {
		this.XLC = XLC;
	}
	public String getJXMJ() {
		return JXMJ;
	}
	public void setJXMJ(String JXMJ) {
		this.JXMJ = JXMJ;
	}
	public String getSFXJ() {
		return SFXJ;
	}
	public void setSFXJ(String SFXJ) {
		this.SFXJ = SFXJ;
	}
	public String getXLCX() {
		return XLCX;
	}
	public void setXLCX(String XLCX) {
		this.XLCX = XLCX;
	}
	public String getXQTP() {
		return XQTP;
	}
	public void setXQTP(String XQTP) {
		this.XQTP = XQTP;
	}
	public String getBMBX() {
		return BMBX;
	}
	public void setBMBX(String BMBX) {
		this.BMBX = BMBX;
	}
	public String getJZLXID() {
		return JZLXID;
	}
	public void setJZLXID(String JZLXID) {
		this.JZLXID = JZLXID;
	}
}
