/*
 * Plain stand-in for the Shanyan one-key-login SDK's result reporter: keeps the listeners the app gave
 * OneKeyLoginManager and hands each query's result to the right one on the main thread. It sends nothing
 * anywhere.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.utils.Logger;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public class ShanyanReporter {
    /** The step of a query at which the login token was issued (the phone's look-up is step 2). */
    public static final int STEP_TOKEN = 3;

    private static final ShanyanReporter INSTANCE = new ShanyanReporter();
    private InitListener initListener;
    private GetPhoneInfoListener phoneInfoListener;
    private OpenLoginAuthListener openLoginAuthListener;
    private OneKeyLoginListener oneKeyLoginListener;

    public static ShanyanReporter getInstance() {
        return INSTANCE;
    }

    public void setInitListener(InitListener listener) {
        initListener = listener;
    }

    public void setPhoneInfoListener(GetPhoneInfoListener listener) {
        phoneInfoListener = listener;
    }

    public void setLoginListeners(OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openLoginAuthListener = openListener;
        oneKeyLoginListener = loginListener;
    }

    public void report(int code, int innerCode, String result, String traceId, String operator, int processName,
                       int step, int state, long startTime, long costTime, long logTime, boolean cached, int times) {
        Logger.debug("ProcessShanYanLogger", "report code", code, "innerCode", innerCode, "process", processName,
                "step", step, "state", state, "operator", operator, "cost", costTime);
        if (processName == SdkConfig.PROCESS_LOGIN && step != STEP_TOKEN) {
            // the phone was found; the login's result is its token, reported by TokenClient
            return;
        }
        deliver(processName, code, result);
    }

    public void deliver(final int processName, final int code, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (processName == SdkConfig.PROCESS_INIT && initListener != null) {
                    initListener.getInitStatus(code, result);
                } else if (processName == SdkConfig.PROCESS_PHONE_INFO && phoneInfoListener != null) {
                    phoneInfoListener.getPhoneInfoStatus(code, result);
                } else if (processName == SdkConfig.PROCESS_OPEN_AUTH && openLoginAuthListener != null) {
                    openLoginAuthListener.getOpenLoginAuthStatus(code, result);
                } else if (processName == SdkConfig.PROCESS_LOGIN && oneKeyLoginListener != null) {
                    if (code != 1000) {
                        ShanYanOneKeyActivity.setLoadingVisible(false);
                    } else if (SdkConfig.finishAfterLogin) {
                        ShanYanOneKeyActivity.finishCurrent();
                    }
                    oneKeyLoginListener.getOneKeyLoginStatus(code, result);
                }
            }
        });
    }
}
