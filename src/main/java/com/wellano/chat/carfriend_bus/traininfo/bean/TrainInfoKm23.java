package com.wellano.chat.carfriend_bus.traininfo.bean;

import java.util.List;

/**
 * The training records of one day (Gson).
 */
public class TrainInfoKm23 {
	private String date;
	private List<Km23Bean> list;

	public String getDate() {
		return date;
	}

	public List<Km23Bean> getList() {
		return list;
	}
}
