package com.wellano.chat.carfriend_bus.traininfo.bean;

/**
 * One 科目二/三 training record (Gson): period yysd, state sfxl and training type.
 */
public class Km23Bean {
	private String type;
	private String yysd;
	private String sfxl;

	public String getType() {
		return type;
	}

	public String getYysd() {
		return yysd;
	}

	public String getSfxl() {
		return sfxl;
	}
}
