/*
 * Pairs a class name with its list of VideoSection entries; VideoList keeps a list of these as
 * ClassList, giving subject, class and section levels.
 */
package com.wellano.chat.carfriend_bus.video.bean;

import java.util.List;

public class VideoChapter {

	private String ClassName;
	private List<VideoSection> ChapterList;

	public List<VideoSection> getChapterList() {
		return ChapterList;
	}

	public void setChapterList(List<VideoSection> chapterList) {
		ChapterList = chapterList;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

}
