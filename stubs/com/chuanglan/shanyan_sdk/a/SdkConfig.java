/*
 * Plain stand-in for the Shanyan one-key-login SDK's internal state (a.SdkConfig). Not the vendor's code:
 * it holds the flags d.PhoneInfoCallback and c.OuidManager read and write, the themes the app set, and the
 * stand-in's "SIM": the phone number a test's own call gave (OneKeyLoginManager.setStandInPhoneNumber);
 * null means no SIM, and every carrier query then fails.
 */
package com.chuanglan.shanyan_sdk.a;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkConfig {
    public static final int stateIdle = 0;
    public static final int stateSuccess = 1;
    public static final int stateFailed = 2;
    public static final int statePending = 3;

    /** Processes a carrier query runs for. */
    public static final int PROCESS_OPEN_AUTH = 1;
    public static final int PROCESS_PHONE_INFO = 2;
    public static final int PROCESS_INIT = 3;
    public static final int PROCESS_LOGIN = 4;

    public static boolean ouidEnabled = true;
    public static final AtomicInteger initState = new AtomicInteger(stateIdle);
    public static final AtomicInteger phoneInfoState = new AtomicInteger(stateIdle);
    public static final AtomicInteger tokenState = new AtomicInteger(stateIdle);
    public static final AtomicBoolean initFailed = new AtomicBoolean(false);
    /** CMCC, CUCC or CTCC, from the SIM's number. */
    public static volatile String operatorType = "";

    public static volatile Context appContext;
    public static volatile String appId;
    public static volatile boolean debug;
    public static volatile String simPhoneNumber;
    /** openLoginAuth(true, ..): the auth screen closes itself once the login token is handed back. */
    public static volatile boolean finishAfterLogin;
    public static volatile ShanYanUIConfig portraitConfig;
    public static volatile ShanYanUIConfig landscapeConfig;
}
