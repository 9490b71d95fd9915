/*
 * Holds real-name verification settings with plain getters and setters. Every field is a string,
 * including is_auth, whose comment lists "0" and "1", so callers compare text, not numbers.
 */
package com.game.sdk.domain;

public class GameRealName {
	private String birthday;


	private String auth_text;// 账号上限提示

	private String is_auth;// 是否需要账号实名：0：否 1：是

	private String web;

	/**
	 * Stays null until set, like every field here.
	 */
	private String is_skip;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}



	public String getAuth_text() {
		return auth_text;
	}

	public void setAuth_text(String auth_text) {
		this.auth_text = auth_text;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getIs_skip() {
		return is_skip;
	}

	public void setIs_skip(String is_skip) {
		this.is_skip = is_skip;
	}

}
