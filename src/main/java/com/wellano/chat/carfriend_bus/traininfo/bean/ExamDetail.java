/*
 * Plain data holder for six string fields, each with a getter and setter and null until set. Its
 * toString prints under the name ExamStatus and labels yyrq as examDate and jgf as result, so log
 * lines show those labels rather than the field names.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

public class ExamDetail {
	private String yyrq;
	private String period;
	private String exameType;
	private String state;
	private String xxzh;
	private String jgf;

	public String getYyrq() {
		return yyrq;
	}

	public void setYyrq(String yyrq) {
		this.yyrq = yyrq;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getExameType() {
		return exameType;
	}

	public void setExameType(String exameType) {
		this.exameType = exameType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getXxzh() {
		return xxzh;
	}

	public void setXxzh(String xxzh) {
		this.xxzh = xxzh;
	}

	public String getJgf() {
		return jgf;
	}

	/**
	 * The value passed as result is stored in jgf, the same field getJgf returns.
	 */
	public void setJgf(String result) {
		this.jgf = result;
	}

	@Override
	public String toString() {
		return "ExamStatus [examDate=" + yyrq + ", period=" + period + ", exameType=" + exameType + ", state=" + state + ", xxzh="
				+ xxzh + ", result=" + jgf + "]";
	}

}
