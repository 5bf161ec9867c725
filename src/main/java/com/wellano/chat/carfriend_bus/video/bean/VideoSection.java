package com.wellano.chat.carfriend_bus.video.bean;

/**
 * One section of a chapter (Gson): ID, ChapterName and SFJS ("1" finished, "0" not).
 */
public class VideoSection {

	private String ID;
	private String ChapterName;
	private String SFJS;

	public String getID() {
		return ID;
	}

	public String getChapterName() {
		return ChapterName;
	}

	public String getSFJS() {
		return SFJS;
	}

}
