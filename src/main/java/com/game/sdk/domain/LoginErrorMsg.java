package com.game.sdk.domain;

/**
 * 登录失败的信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
