/*
 * Mutable holder of TRAINTNAME and TRAINTYPE strings with plain accessors, carrying the same two
 * values as BookcarTypeList and XLStateInfo.
 */
package com.wellano.chat.carfriend_bus.book.bean;

/**
 * 科目二,3 科目3
 */
public class StageInfo {

	private String TRAINTNAME;

	public String getTRAINTNAME() {
		return TRAINTNAME;
	}

	public void setTRAINTNAME(String TRAINTNAME) {
		this.TRAINTNAME = TRAINTNAME;
	}

	public String getTRAINTYPE() {
		return TRAINTYPE;
	}

	public void setTRAINTYPE(String TRAINTYPE) {
		this.TRAINTYPE = TRAINTYPE;
	}

	private String TRAINTYPE;

}
