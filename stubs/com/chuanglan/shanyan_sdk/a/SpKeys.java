/*
 * Plain stand-in for the Shanyan one-key-login SDK's SharedPreferences keys (a.SpKeys) that c.OuidManager uses.
 */
package com.chuanglan.shanyan_sdk.a;

public class SpKeys {
    public static final String deviceToken = "cl_jm_dv";
}
