package com.game.sdk.domain;

/**
 * 用户相关接口的返回
 */
public class GameUserResult {
    private String app_username;
    private String app_sign;
    private long app_logintime;
    private int uid;
    private String mobile;
    private String app_uid;
    private String birthday;
    private String token;
    private String msg;
    private String result;
    private String username;
    private String code;
    private int is_open;

    public String getApp_username() {
        return app_username;
    }

    public String getApp_sign() {
        return app_sign;
    }

    public long getApp_logintime() {
        return app_logintime;
    }

    public int getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getApp_uid() {
        return app_uid;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public String getUsername() {
        return username;
    }

    public String getCode() {
        return code;
    }

    public int getIs_open() {
        return is_open;
    }
}
