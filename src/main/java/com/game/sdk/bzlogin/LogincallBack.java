package com.game.sdk.bzlogin;

/**
 * 7723 盒子授权登录的结果
 */
public class LogincallBack {
    public String openid;
}
