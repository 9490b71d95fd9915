/*
 * Plain stand-in for the Shanyan one-key-login SDK's phone-info reporter, which d.PhoneInfoCallback (the
 * first commit's own) reports to: a looked-up phone for openLoginAuth opens the stand-in's auth screen;
 * every other result goes to the app's listener through ShanyanReporter.
 */
package com.chuanglan.shanyan_sdk.d;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.tool.ShanyanReporter;
import com.chuanglan.shanyan_sdk.utils.Logger;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public class PhoneInfoReporter {
    private static final PhoneInfoReporter INSTANCE = new PhoneInfoReporter();
    private long timerStart;

    public static PhoneInfoReporter getInstance() {
        return INSTANCE;
    }

    public void startTimer() {
        timerStart = SystemClock.uptimeMillis();
    }

    public void stopTimer() {
        Logger.debug("ProcessShanYanLogger", "query answered after", SystemClock.uptimeMillis() - timerStart, "ms");
    }

    public void onPhoneInfoResult(int code, int innerCode, String result, String traceId, String operator,
                                  int processName, int step, int state, long startTime, long costTime, long logTime) {
        stopTimer();
        if (processName == SdkConfig.PROCESS_OPEN_AUTH && state == SdkConfig.stateSuccess) {
            ShanYanOneKeyActivity.open(SdkConfig.appContext, result);
            return;
        }
        ShanyanReporter.getInstance().deliver(processName, code, result);
    }

    public void onInitFailed(int code, int innerCode, String result, String traceId, String qryResponse, int step,
                             int state, long startTime, long costTime, long logTime) {
        ShanyanReporter.getInstance().deliver(SdkConfig.PROCESS_INIT, code, result);
    }

    public void onTokenFailed(int code, int innerCode, String result, String traceId, String qryResponse, int step,
                              int state, long startTime, long costTime, long logTime) {
        ShanyanReporter.getInstance().deliver(SdkConfig.PROCESS_LOGIN, code, result);
    }
}
