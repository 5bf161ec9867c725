/*
 * Holds TRAINTNAME and TRAINTYPE strings; both fields are public, so callers may bypass the
 * getters and setters.
 */
package com.wellano.chat.carfriend_bus.book.bean;

public class XLStateInfo {

	public String TRAINTNAME;
	public String TRAINTYPE;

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

}
