/*
 * Holds one login session's access token, user id, unique id, extra data text and integer login
 * time behind getters and setters, and toString renders it as JSON through Gson.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

public class UserInfo
{
    /**
     * The strings start empty rather than null, so Gson's default output keeps their keys even
     * before any setter runs.
     */
    private String accessToken = "";
    private String userId = "";
    private String uniqueId = "";
    private String extraData = "";
    private int loginTime;

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getExtraData()
    {
        return extraData;
    }

    public int getLoginTime()
    {
        return loginTime;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }

    public void setLoginTime(int loginTime)
    {
        this.loginTime = loginTime;
    }

    public void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }
}
