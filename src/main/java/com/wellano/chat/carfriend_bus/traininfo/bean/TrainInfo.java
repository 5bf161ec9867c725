/*
 * Holds four string fields and is reached from PersonBaseInfo through its tran field;
 * remainEffectiveTime is stored as text, so any parsing or arithmetic on it happens elsewhere, and
 * with no toString an instance prints as class name and hash code.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

public class TrainInfo {

	private String XYKMLX;

	private String XYKMLXName;

	private String remainEffectiveTime;

	private String tranInfo;

	public String getXYKMLX() {
		return XYKMLX;
	}

	public void setXYKMLX(String xYKMLX) {
		XYKMLX = xYKMLX;
	}

	public String getXYKMLXName() {
		return XYKMLXName;
	}

	public void setXYKMLXName(String xYKMLXName) {
		XYKMLXName = xYKMLXName;
	}

	public String getRemainEffectiveTime() {
		return remainEffectiveTime;
	}

	public void setRemainEffectiveTime(String remainEffectiveTime) {
		this.remainEffectiveTime = remainEffectiveTime;
	}

	public String getTranInfo() {
		return tranInfo;
	}

	public void setTranInfo(String tranInfo) {
		this.tranInfo = tranInfo;
	}

}
