/*
 * Plain stand-in for JiYan's NetworkInfo (see AuthHelper): the carrier of the pretended SIM.
 */
package com.xuanwu.jiyansdk.utils;

import android.content.Context;

import com.xuanwu.jiyansdk.GlobalAuthInfo;

public class NetworkInfo {
    public static OperatorType getOperatorType() {
        return OperatorType.getOperatorType(GlobalAuthInfo.getInitOpType());
    }

    public static OperatorType getOperatorType(Context context) {
        return getOperatorType();
    }
}
