package com.velvonex.base.bean;

import org.json.JSONObject;

/**
 * 渠道登录结果，loginParams 为渠道返回的登录凭证（如 token、uid）
 */
public class LoginInfo {
    private JSONObject loginParams;

    public JSONObject getLoginParams() {
        return loginParams;
    }

    public void setLoginParams(JSONObject loginParams) {
        this.loginParams = loginParams;
    }

    @Override
    public String toString() {
        return String.valueOf(loginParams);
    }
}
