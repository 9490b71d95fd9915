/*
 * Plain stand-in for the JiYan carrier one-click login SDK (com.xuanwu.jiyansdk, not served by any
 * registry), written from its callers. There is no SIM and no carrier here: preLogin and oneClickLogin
 * answer with a JiYanException, which is the callers' error path. Only a test's own call to setSim(..)
 * gives it a number; then preLogin answers that number and oneClickLogin a carrier token "jiyan-<number>".
 * It talks to no carrier and checks nothing.
 */
package com.xuanwu.jiyansdk;

import android.content.Context;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.OperatorType;

public class AuthHelper {
    static String phone;
    static OperatorType operator = OperatorType.UNKNOWN;

    /** Test hook: pretend a SIM with this number of this carrier is present (null: no SIM). */
    public static void setSim(String number, OperatorType carrier) {
        phone = number;
        operator = number == null ? OperatorType.UNKNOWN : carrier;
    }

    /** Pre-check: the number of the SIM, or an error when there is none. */
    public static void preLogin(Context context, CompletionCallback callback) {
        if (phone == null) {
            callback.handler(null, new JiYanException("no SIM card"));
        } else {
            callback.handler(phone, null);
        }
    }

    public static void oneClickLogin(CompletionCallback callback) {
        if (phone == null) {
            callback.handler(null, new JiYanException("no SIM card"));
        } else {
            callback.handler("jiyan-" + phone, null);
        }
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
