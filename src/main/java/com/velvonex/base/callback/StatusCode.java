/*
 * Groups integer result codes as public constants; several groups reuse the same numbers, so a
 * code only has meaning together with the call that produced it.
 */
package com.velvonex.base.callback;

public class StatusCode {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;

    /**
     * Role event codes restart at 1, so ENTER_SERVER equals SUCCESS, CREATE_ROLE equals
     * REGISTER_SUCCESS and UPDATE_LEVEL equals REGISTER_FAIL.
     */
    public static final int ENTER_SERVER = 1;
    public static final int CREATE_ROLE = 2;
    public static final int UPDATE_LEVEL = 3;

    /**
     * Account results run from 2 to 22 without gaps, mostly as success/fail pairs where the fail
     * code is the success code plus one; PASSWORD_ERROR_FAIL stands alone.
     */
    public static final int REGISTER_SUCCESS = 2;
    public static final int REGISTER_FAIL = 3;

    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAIL = 5;

    public static final int QUICK_REGISTER_SUCCESS = 6;
    public static final int QUICK_REGISTER_FAIL = 7;

    public static final int PASSWORD_ERROR_FAIL = 8;

    public static final int ACCOUNT_REGISTER_SUCCESS = 9;
    public static final int ACCOUNT_REGISTER_FAIL = 10;

    public static final int ACCOUNT_LOGIN_SUCCESS = 11;
    public static final int ACCOUNT_LOGIN_FAIL = 12;

    public static final int PHONE_REGISTER_SUCCESS = 13;
    public static final int PHONE_REGISTER_FAIL = 14;

    public static final int PHONE_LOGIN_SUCCESS = 15;
    public static final int PHONE_LOGIN_FAIL = 16;

    public static final int ONEKEY_REGISTER_SUCCESS = 17;
    public static final int ONEKEY_REGISTER_FAIL = 18;

    public static final int ONEKEY_LOGIN_SUCCESS = 19;
    public static final int ONEKEY_LOGIN_FAIL = 20;

    public static final int AUTO_LOGIN_SUCCESS = 21;
    public static final int AUTO_LOGIN_FAIL = 22;
}
