/*
 * Groups ExamDetail records into four lists, km1 to km4, each null until its setter runs; setters
 * keep the caller's list itself rather than a copy, and toString prints each list, which in turn
 * prints every ExamDetail through its own toString.
 */
package com.wellano.chat.carfriend_bus.traininfo.bean;

import java.util.List;

public class ExamStatus {
	private List<ExamDetail> km1;
	private List<ExamDetail> km2;
	private List<ExamDetail> km3;
	private List<ExamDetail> km4;

	public List<ExamDetail> getKm1() {
		return km1;
	}

	public void setKm1(List<ExamDetail> km1) {
		this.km1 = km1;
	}

	public List<ExamDetail> getKm2() {
		return km2;
	}

	public void setKm2(List<ExamDetail> km2) {
		this.km2 = km2;
	}

	public List<ExamDetail> getKm3() {
		return km3;
	}

	public void setKm3(List<ExamDetail> km3) {
		this.km3 = km3;
	}

	public List<ExamDetail> getKm4() {
		return km4;
	}

	public void setKm4(List<ExamDetail> km4) {
		this.km4 = km4;
	}

	@Override
	public String toString() {
		return "ExamStatus [km1=" + km1 + ", km2=" + km2 + ", km3=" + km3 + ", km4=" + km4 + "]";
	}

}
