/*
 * Plain stand-in for the QuickSDK entity UserInfo (QuickSDK is a closed vendor SDK, not served by any registry):
 * the signed-in channel user, a uid and a token the stand-in issued (see com.quicksdk.User).
 */
package com.quicksdk.entity;

public class UserInfo {
    private final String uid;
    private final String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
