/*
 * Target of the Gson parse in VideoInfoActivity, so each field name must match a key of the
 * reply's data object exactly, the underscore in STU_NAME included. VideoInfoActivity shows JGMC,
 * STU_NAME, KM, ZXS, WCXS and SYXS; ZYTS and JGID are parsed but not displayed there.
 */
package com.wellano.chat.carfriend_bus.video.bean;

public class VideoStudentInfo {
		
	private String KM;
	
	private String ZYTS;
	private String SYXS;
	private String ZXS;
	private String WCXS;
	private String JGMC;
	private String JGID;
	private String STU_NAME;
	public String getKM() {
		return KM;
	}
	public void setKM(String kM) {
		KM = kM;
	}
	public String getZYTS() {
		return ZYTS;
	}
	public void setZYTS(String zYTS) {
		ZYTS = zYTS;
	}
	public String getSYXS() {
		return SYXS;
	}
	public void setSYXS(String sYXS) {
		SYXS = sYXS;
	}
	public String getZXS() {
		return ZXS;
	}
	public void setZXS(String zXS) {
		ZXS = zXS;
	}
	public String getWCXS() {
		return WCXS;
	}
	public void setWCXS(String wCXS) {
		WCXS = wCXS;
	}

	public String getJGMC() {
		return JGMC;
	}
	public void setJGMC(String jGMC) {
		JGMC = jGMC;
	}
	public String getJGID() {
		return JGID;
	}
	public void setJGID(String jGID) {
		JGID = jGID;
	}
	public String getSTU_NAME() {
		return STU_NAME;
	}
	public void setSTU_NAME(String sTU_NAME) {
		STU_NAME = sTU_NAME;
	}

}
