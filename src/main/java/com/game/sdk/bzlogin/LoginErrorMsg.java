package com.game.sdk.bzlogin;

/**
 * 7723 盒子授权登录失败的信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
