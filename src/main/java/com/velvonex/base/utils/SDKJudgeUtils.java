/*
 * Decides whether login and payment are switched to the Xingchen path. setSwitchSDKFlag reads a
 * static flag from SharedPreferencesHelper and must run before the two query methods. Until it
 * runs, the flag stays NO_SWITCH and both queries return false. Each query also requires MetaInfo
 * to report that the Xingchen code is present.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.ConfigInfo;

/**
 * SDK判断工具类
 */
public class SDKJudgeUtils {

    private static final int NO_SWITCH = 0;
    private static final int SWITCH_LOGIN_AND_PAY = 1;
    private static final int SWITCH_PAY = 2;

    /**
     * Shared by the query methods. It is set only by setSwitchSDKFlag and is never reset to
     * NO_SWITCH.
     */
    private static int switchFlag = NO_SWITCH;

    private SDKJudgeUtils() {
    }


    /**
     * 检查是否接入星辰SDK
     */
    private static boolean hasXcCode() {
        return MetaInfo.hasXingchenCode();
    }


    /**
     * 方案切换
     * 本地/管理后台数据拉取
     */
    public static void setSwitchSDKFlag() {
        // The stored login switch takes priority and enables both login and pay; the pay-only
        // switch is read only when it is off.
        if (SharedPreferencesHelper.getBoolean(SharedPreferencesKey.IS_USE_XC_LOGIN)) {
            switchFlag = SWITCH_LOGIN_AND_PAY;
            return;
        }
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        // getObject(Class) returns a default instance when nothing is stored, so null here means
        // only that instantiation failed.
        if (switchInfo == null) {
            return;
        }
        if (switchInfo.getWhetherUseXingchenPay()) {
            switchFlag = SWITCH_PAY;
        }
    }

    /**
     * 方案切换
     * 是否使用星辰登录
     */

    public static boolean whetherSwitchXingchenLogin() {
        Log.s("whetherSwitchXingchenLogin switchFlag is " + switchFlag + " ,switch_login_and_pay is " + SWITCH_LOGIN_AND_PAY);
        return switchFlag == SWITCH_LOGIN_AND_PAY && hasXcCode();
    }

    /**
     * 方案切换
     * 是否使用星辰支付
     */

    public static boolean whetherSwitchXingchenPay() {
        Log.s("whetherSwitchXingchenPay switchFlag is " + switchFlag + " ,switch_pay is " + SWITCH_PAY);
        // The login switch implies the pay switch. With flag 1 and the code present, both queries
        // are true; with flag 2, only pay is true.
        return (switchFlag == SWITCH_PAY && hasXcCode()) || whetherSwitchXingchenLogin();
    }
}
