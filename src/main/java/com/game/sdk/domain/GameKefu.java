/*
 * Holds a game's customer-service and display settings: contact group, phone, QQ, notice text, an
 * app id, a currency rate and show flags. Only onereg has an initializer ("1"); the ints start at
 * 0 and the other strings at null until set.
 */
package com.game.sdk.domain;

public class GameKefu {

    private String group;
    // 控制微信公众号显示 为 1 时不展示，弹窗显示“点击复制”，更改为其它为不限制
    private int hide_zxzx;
    public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getHide_zxzx() {
		return hide_zxzx;
	}

	public void setHide_zxzx(int hide_zxzx) {
		this.hide_zxzx = hide_zxzx;
	}

	private String onereg = "1";
    
    public String getOnereg() {
		return onereg;
	}

	public void setOnereg(String onereg) {
		this.onereg = onereg;
	}

	private int appid;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getTtbrate() {
        return ttbrate;
    }

    public void setTtbrate(int ttbrate) {
        this.ttbrate = ttbrate;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    private String tel;
    private String qq;
    /**
     * Starts at 0 here, while TTWAppService.ttbrate starts at 10.
     */
    private int ttbrate;
    // game notice
    private String notice;
    /**
     * Stays 0 until a setter is called.
     */
    private int libaoshow;

    public int getLibaoshow() {
        return libaoshow;
    }

    public void setLibaoshow(int libaoshow) {
        this.libaoshow = libaoshow;
    }
}
