/*
 * Plain stand-in for JiYan's GlobalAuthInfo (see AuthHelper): the carrier of the pretended SIM and a
 * fixed telecom auth code.
 */
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {
    public static String getInitOpType() {
        return AuthHelper.operator.name();
    }

    public static String getAuthCode() {
        return "stand-in-auth-code";
    }
}
