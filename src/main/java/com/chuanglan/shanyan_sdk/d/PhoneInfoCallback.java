/*
 * Handles the outcome of a phone-info request and routes it by processName. On success it records
 * the state and preference flags and clears a cache. It then reports and starts RequestManager
 * (3), reports and requests a token (4), or passes the result to PhoneInfoReporter (any other
 * value). On failure it stops the reporter timer and clears the success flag, then reports an init
 * failure (3), a token failure (4) or a plain phone-info result. requestToken picks between
 * getToken with "CMCC" and exchangeToken based on the operator type and per-operator switches.
 */
package com.chuanglan.shanyan_sdk.d;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.a.LogTags;
import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoCallbacks;
import com.chuanglan.shanyan_sdk.tool.RequestManager;
import com.chuanglan.shanyan_sdk.tool.ShanyanReporter;
import com.chuanglan.shanyan_sdk.tool.TokenClient;
import com.chuanglan.shanyan_sdk.utils.CacheCleaner;
import com.chuanglan.shanyan_sdk.utils.DebugUtils;
import com.chuanglan.shanyan_sdk.utils.Logger;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.StringUtils;
import com.sdk.base.api.ToolUtils;

public class PhoneInfoCallback implements GetPhoneInfoCallbacks {

    /**
     * Used for every preference read and write; kept exactly as passed in.
     */
    private Context context;


    public PhoneInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void getPhoneInfoSuccessed(int reqCode, int resultCode, String result,
                                      String traceId, int processName, long phoneInfoTime,
                                      long getPhoneInfoTime,
                                      long clickAccuracyTime) {
        try {
            DebugUtils.finish();
            Logger.debug("ProcessShanYanLogger", "getPhoneInfoSuccessed innerCode", resultCode,
                    "processName", processName, LogTags.result, result);
            // State and preference flags are written before any report or follow-up request
            // starts.
            SdkConfig.phoneInfoState.set(SdkConfig.stateSuccess);
            SpUtils.putBoolean(context, "cl_jm_f4", true);
            SpUtils.putBoolean(context, "cl_jm_f1", true);
            CacheCleaner.clear(context, "scripCache_sub");
            String resultString = StringUtils.buildSuccessResult(resultCode, traceId, result, context);
            // Both durations use uptimeMillis, so the passed timestamps must come from the same
            // clock; a click at 1000 with now at 1450 gives getLogTime 450.
            long getLogTime = SystemClock.uptimeMillis() - clickAccuracyTime;
            long allCostTime = SystemClock.uptimeMillis() - getPhoneInfoTime;
            // processName 3 reports through ShanyanReporter and then starts RequestManager with
            // the original three timestamps.
            if (processName == 3) {
                ShanyanReporter.getInstance().report(reqCode, resultCode, resultString, traceId, SdkConfig.operatorType, processName, 2, SdkConfig.stateSuccess, phoneInfoTime, allCostTime, getLogTime, false, 1);
                RequestManager.getInstance().startRequest(phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
            } else {
                // Any value other than 3 and 4 goes to PhoneInfoReporter and returns at once, with
                // no token request.
                if (processName != 4) {
                    PhoneInfoReporter.getInstance().onPhoneInfoResult(reqCode, resultCode, resultString, traceId, SdkConfig.operatorType, processName, 2, SdkConfig.stateSuccess, phoneInfoTime, allCostTime, getLogTime);
                    return;
                }

                ShanyanReporter.getInstance().report(reqCode, resultCode, resultString, traceId, SdkConfig.operatorType, processName, 2, SdkConfig.stateSuccess, phoneInfoTime, allCostTime, getLogTime, false, 1);
                // Only processName 4 goes on to request a token.
                this.requestToken(phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionShanYanTask", "getPhoneInfoSuccessed Exception", e);
        }

    }

    private void requestToken(long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime) {
        Logger.debug("ProcessShanYanLogger", "preinfo get token");
        // tokenState becomes pending before any token call is made.
        SdkConfig.tokenState.set(SdkConfig.statePending);
        int shenQiuSwitch;
        // "CMCC" always uses getToken directly, without reading a switch.
        if ("CMCC".equals(SdkConfig.operatorType)) {
            TokenClient.getInstance().getToken("CMCC", phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
        } else {
            if ("CTCC".equals(SdkConfig.operatorType)) {
                // For "CTCC" and "CUCC" a stored switch (cl_jm_d6 or cl_jm_d5, default 0) decides;
                // any other operator type gets 0.
                shenQiuSwitch = SpUtils.getInt(this.context, "cl_jm_d6", 0);
            } else {
                if (!"CUCC".equals(SdkConfig.operatorType)) {
                    shenQiuSwitch = 0;
                } else {
                    shenQiuSwitch = SpUtils.getInt(this.context, "cl_jm_d5", 0);
                }
            }

            Logger.debug("ProcessShanYanLogger", "shenQiuSwitch ", shenQiuSwitch);
            // A switch value of 1 sends a non-CMCC operator through getToken with "CMCC" as well.
            if (shenQiuSwitch == 1) {
                TokenClient.getInstance().getToken("CMCC", phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
            } else {
                // An empty default means no stored token, which leads to the placeholder exchange
                // below.
                String token = SpUtils.getString(this.context, "cl_jm_f7", "");
                if (StringUtils.isNotEmpty(token)) {
                    String seqNo = SpUtils.getString(this.context, "cl_jm_d9", "");
                    // ToolUtils cache is cleared only on the stored-token path, not on the
                    // placeholder path.
                    ToolUtils.clearCache(this.context);
                    // first character is the type, the rest is the token itself
                    String uType = token.substring(0, 1);
                    String realToken = token.substring(1);
                    // A stored value "2xyz" gives uType "2" and realToken "xyz", sent with the
                    // sequence number from cl_jm_d9; a one-character value leaves realToken empty.
                    TokenClient.getInstance().exchangeToken(uType, SdkConfig.operatorType, realToken, seqNo, phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
                } else {
                    // With no stored token the exchange still runs, with uType "-1", the literal
                    // "accessToken" and an empty sequence number.
                    TokenClient.getInstance().exchangeToken("-1", SdkConfig.operatorType, "accessToken", "", phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
                }

            }
        }
    }

    @Override
    public void getPhoneInfoFailed(int reqCode, int resultCode, String data, String traceId,
                                   int processName, String qryResponse, long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime) {
        try {
            // The reporter timer is stopped before any other step of the failure path.
            PhoneInfoReporter.getInstance().stopTimer();
            DebugUtils.finish();
            Logger.debug("ProcessShanYanLogger", "getPhoneInfoFailed innerCode", resultCode, "processName", processName, LogTags.traceId, traceId);
            // Only cl_jm_f4 is reset; cl_jm_f1 keeps any earlier true value.
            SpUtils.putBoolean(this.context, "cl_jm_f4", false);
            SdkConfig.phoneInfoState.set(SdkConfig.stateFailed);
            String trace = StringUtils.buildFailedResult(resultCode, traceId, data, qryResponse);
            long getLogTime = SystemClock.uptimeMillis() - clickAccuracyTime;
            long allCostTime = SystemClock.uptimeMillis() - getPhoneInfoTime;
            // processName 3 marks init as failed in two places: initState and the initFailed flag.
            if (processName == 3) {
                SdkConfig.initState.set(SdkConfig.stateFailed);
                SdkConfig.initFailed.set(true);
                PhoneInfoReporter.getInstance().onInitFailed(reqCode, resultCode, trace, traceId, qryResponse, 1, SdkConfig.stateFailed, phoneInfoTime, allCostTime, getLogTime);
            } else {
                if (processName != 4) {
                    // qryResponse goes in the position the success path fills with operatorType.
                    PhoneInfoReporter.getInstance().onPhoneInfoResult(reqCode, resultCode, trace, traceId, qryResponse, processName, 2, SdkConfig.stateFailed, phoneInfoTime, allCostTime, getLogTime);
                    return;
                }

                // processName 4 marks the token as failed, since requestToken is not reached on
                // this path.
                SdkConfig.tokenState.set(SdkConfig.stateFailed);
                PhoneInfoReporter.getInstance().onTokenFailed(reqCode, resultCode, trace, traceId, qryResponse, 2, SdkConfig.stateFailed, phoneInfoTime, allCostTime, getLogTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ExceptionShanYanTask", "getPhoneInfoFailed Exception", e);
        }

    }
}
