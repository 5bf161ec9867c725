/*
 * Holds seven string fields plus a nested TrainInfo under tran, all null until set and reached
 * only through plain getters and setters. No toString is defined, so printing an instance, as
 * PersonDetailInfo.toString does, shows the default class name and hash code instead of field
 * values.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

public class PersonBaseInfo {
	private String XM;
	private String BZNAME;

	private String XLCXNAME;
	private String xxzh;
	private String PDATE;
	private String LXXZRQ;
	private String JGMC;

	private String impRemind;

	/**
	 * Keeps the very TrainInfo instance passed to setTran, so later changes made through that
	 * object are visible here too.
	 */
	private TrainInfo tran;
	
	
	public TrainInfo getTran() {
		return tran;
	}

	public void setTran(TrainInfo tran) {
		this.tran = tran;
	}

	public String getXM() {
		return XM;
	}

	public void setXM(String xM) {
		XM = xM;
	}

	
	public String getBZNAME() {
		return BZNAME;
	}

	public void setBZNAME(String bZNAME) {
		BZNAME = bZNAME;
	}

	public String getXLCXNAME() {
		return XLCXNAME;
	}

	public void setXLCXNAME(String xLCXNAME) {
		XLCXNAME = xLCXNAME;
	}

	public String getXxzh() {
		return xxzh;
	}

	public void setXxzh(String xxzh) {
		this.xxzh = xxzh;
	}

	public String getPDATE() {
		return PDATE;
	}

	public void setPDATE(String pDATE) {
		PDATE = pDATE;
	}

	public String getImpRemind() {
		return impRemind;
	}

	public void setImpRemind(String impRemind) {
		this.impRemind = impRemind;
	}

	public String getLXXZRQ() {
		return LXXZRQ;
	}

	public void setLXXZRQ(String lXXZRQ) {
		LXXZRQ = lXXZRQ;
	}

	public String getJGMC() {
		return JGMC;
	}

	public void setJGMC(String jGMC) {
		JGMC = jGMC;
	}

}
