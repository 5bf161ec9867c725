/*
 * Holds six string fields, zero through five, each set by its own setter with no check or
 * conversion; the class declares no getters and no other behavior.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

/**
 * The six LCBM values (zero..five) of the person detail reply.
 */
public class LCBMBean {
	private String zero;
	private String one;
	private String two;
	private String three;
	private String four;
	private String five;

	public void setZero(String zero) {
		this.zero = zero;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public void setFour(String four) {
		this.four = four;
	}

	public void setFive(String five) {
		this.five = five;
	}
}
