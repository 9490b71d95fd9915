package com.game.sdk.domain;

/**
 * 当前登录用户信息
 */
public class UserInfo {
    public String imeil;
    public String deviceinfo;
    public String agent;
    public String appid;
    public String gameid;
    public String appuid;
    public String loginToken;
    public String username;
    public String nickname;
    public String gid;
    public String avatar;
    public String phone;
    public String sign;
    public String birthday;
    public String password;
    public String userType;
    public String identification;
    public String registerType;
    public int device;
    public int uid;
    public long loginTime;
}
