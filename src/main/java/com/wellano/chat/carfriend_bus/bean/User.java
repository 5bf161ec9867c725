/*
 * Holds five String fields with plain getters and setters. The setters store values as given with
 * no checks, and every field is null until set.
 */
package com.wellano.chat.carfriend_bus.bean;

public class User {
	private String userName;
	private String jgid;
	private String nickname;
	private String jxmc;
	private String xxzh;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getJgid() {
		return jgid;
	}
	public void setJgid(String jgid) {
		this.jgid = jgid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getJxmc() {
		return jxmc;
	}
	public void setJxmc(String jxmc) {
		this.jxmc = jxmc;
	}
	public String getXxzh() {
		return xxzh;
	}
	public void setXxzh(String xxzh) {
		this.xxzh = xxzh;
	}

}
