package com.game.sdk.domain;

/**
 * 小号
 */
public class GameSmallAccount {
    private String gid;
    private String nickname;
    private String avatar;
    private String sign;
    private String login_time;
    private String introduce;
    private long logintime;

    public String getGid() {
        return gid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getIntroduce() {
        return introduce;
    }

    public long getLogintime() {
        return logintime;
    }
}
