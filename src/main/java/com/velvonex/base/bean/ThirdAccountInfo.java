package com.velvonex.base.bean;

/**
 * 本地保存的第三方账号信息，激活时上报
 */
public class ThirdAccountInfo {
    private String accessToken;
    private int accountType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
