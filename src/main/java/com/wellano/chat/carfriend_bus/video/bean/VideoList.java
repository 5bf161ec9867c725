/*
 * Top level of the video list data: one subject for one student, with its VideoChapter list under
 * ClassList. Accessors do no checks, so getClassList returns null until something sets it.
 */
package com.wellano.chat.carfriend_bus.video.bean;

import java.util.List;

public class VideoList {
		
	private String KM;  //科目
	private String SFZH; //身份证号
	private String KMName; //科目名称	
	
	private List<VideoChapter> ClassList;

	public String getSFZH() {
		return SFZH;
	}

	public void setSFZH(String sFZH) {
		SFZH = sFZH;
	}

	public String getKMName() {
		return KMName;
	}

	public void setKMName(String kMName) {
		KMName = kMName;
	}

	public String getKM() {
		return KM;
	}

	public void setKM(String kM) {
		KM = kM;
	}

	public List<VideoChapter> getClassList() {
		return ClassList;
	}

	public void setClassList(List<VideoChapter> classList) {
		ClassList = classList;
	}


}
