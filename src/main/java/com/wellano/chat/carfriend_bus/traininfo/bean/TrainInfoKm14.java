package com.wellano.chat.carfriend_bus.traininfo.bean;

import java.util.List;

/**
 * The training records of one day (Gson).
 */
public class TrainInfoKm14 {
	private String date;
	private List<Km14Bean> list;

	public String getDate() {
		return date;
	}

	public List<Km14Bean> getList() {
		return list;
	}
}
