/*
 * Holds one study record under the same ID, VID, ZJMC, KSMC, KMMC and XBSJ names that
 * VideoHomeActivity reads from GetShouldChapter, but keeps every value as a String, Interval and
 * XBSJ included. Accessors only; nothing converts or validates.
 */
package com.wellano.chat.carfriend_bus.video.bean;

public class VideoRecord {
	private String ID;
	private String Interval; // 学习时间间隔
	private String XBSJ;
	private String VID;
	private String ZJMC;
	private String KSMC;
	private String KMMC;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getInterval() {
		return Interval;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	public String getXBSJ() {
		return XBSJ;
	}

	public void setXBSJ(String xBSJ) {
		XBSJ = xBSJ;
	}

	public String getVID() {
		return VID;
	}

	public void setVID(String vID) {
		VID = vID;
	}

	public String getZJMC() {
		return ZJMC;
	}

	public void setZJMC(String zJMC) {
		ZJMC = zJMC;
	}

	public String getKSMC() {
		return KSMC;
	}

	public void setKSMC(String kSMC) {
		KSMC = kSMC;
	}

	public String getKMMC() {
		return KMMC;
	}

	public void setKMMC(String kMMC) {
		KMMC = kMMC;
	}

}
