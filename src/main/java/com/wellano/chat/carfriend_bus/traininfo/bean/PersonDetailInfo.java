/*
 * Combines an LCBMBean, two strings LC and LCN, and a PersonBaseInfo, all null until set. Its
 * toString embeds the toString of LCBM and baseInfo, and baseInfo prints only an object identity
 * because PersonBaseInfo defines no toString.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

public class PersonDetailInfo {

	private LCBMBean LCBM;

	private String LC;

	private String LCN;

	private PersonBaseInfo baseInfo;

	public LCBMBean getLCBM() {
		return LCBM;
	}

	public void setLCBM(LCBMBean lCBM) {
		LCBM = lCBM;
	}

	public String getLC() {
		return LC;
	}

	public void setLC(String lC) {
		LC = lC;
	}

	public String getLCN() {
		return LCN;
	}

	public void setLCN(String lCN) {
		LCN = lCN;
	}

	public PersonBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(PersonBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	@Override
	public String toString() {
		return "PersonDetailInfo [LCBM=" + LCBM + ", LC=" + LC + ", LCN=" + LCN + ", baseInfo=" + baseInfo + "]";
	}

}
