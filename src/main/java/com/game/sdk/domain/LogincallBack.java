/*
 * Login result handed to the login listener after authentication.
 */
package com.game.sdk.domain;

public class LogincallBack {
    public String sign;
    public long logintime;
    public String username;
    public String birthday;
    public boolean isAuthenticated;
}
