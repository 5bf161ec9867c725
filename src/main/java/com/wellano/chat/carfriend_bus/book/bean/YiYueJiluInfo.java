/*
 * Holds one record as public string fields, each mirrored by a getter and setter that store or
 * return it unchanged, plus the static constant ONLICK_QUXIAO_ITEM. Since every field is public,
 * code can bypass the accessors; nothing is validated, and unset fields stay null.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class YiYueJiluInfo {

	public static final int ONLICK_QUXIAO_ITEM = 0x85;// 点击item

	// "Jlcbh" YYRQ-预约日期,XNSD-0上午，1-下午。
	public String Jlcbh;
	public String Xlzt;

	public String getXlzt() {
		return Xlzt;
	}

	public void setXlzt(String xlzt) {
		Xlzt = xlzt;
	}

	public String getXlztName() {
		return XlztName;
	}

	public void setXlztName(String xlztName) {
		XlztName = xlztName;
	}

	public String XlztName;

	/**
	 * MONEY is kept as a string, so arithmetic on it needs parsing first, and a null or
	 * non-numeric value fails there rather than here.
	 */
	public String MONEY;

	public String getMONEY() {
		return MONEY;
	}

	public void setMONEY(String MONEY) {
		this.MONEY = MONEY;
	}

	public String getXnsdName() {
		return XnsdName;
	}

	public void setXnsdName(String xnsdName) {
		XnsdName = xnsdName;
	}

	public String XnsdName;

	public String getXnsd() {
		return Xnsd;
	}

	public void setXnsd(String xnsd) {
		Xnsd = xnsd;
	}

	public String Xnsd;

	public String getJlcbh() {
		return Jlcbh;
	}

	public void setJlcbh(String jlcbh) {
		Jlcbh = jlcbh;
	}

	public String getYyrq() {
		return Yyrq;
	}

	public void setYyrq(String yyrq) {
		Yyrq = yyrq;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getXllx() {
		return Xllx;
	}

	public void setXllx(String xllx) {
		Xllx = xllx;
	}

	public String getXlsd() {
		return Xlsd;
	}

	public void setXlsd(String xlsd) {
		Xlsd = xlsd;
	}

	public String getCnbh() {
		return Cnbh;
	}

	public void setCnbh(String cnbh) {
		Cnbh = cnbh;
	}

	public String Yyrq;
	public String Remarks;
	/**
	 * [XLLX] - 训练类型：0是按照学时，1是按照用车次数，2是按照科目规定时间，3是计时收费，
	 * 4是先收训练费用不退款（.net 版本不支持)，5是省级版的学时付费
	 */
	public String Xllx;
	/**
	 * Xlsd and Xnsd are separate fields; setting one leaves the other unchanged.
	 */
	public String Xlsd;

	public String Cnbh;
}
