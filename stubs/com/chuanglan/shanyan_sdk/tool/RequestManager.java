/*
 * Plain stand-in for the Shanyan one-key-login SDK's request manager, in place of the carrier query. Not the
 * vendor's code: init checks only that an app id was given; the other queries look at the stand-in's SIM
 * (SdkConfig.simPhoneNumber, which only a test's own call sets). With no SIM, or a number no carrier
 * serves, the query fails (code 1023); otherwise it finds the carrier from the number. Either way the
 * answer goes to the first commit's d.PhoneInfoCallback, as the vendor's queries do.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.d.PhoneInfoCallback;
import com.chuanglan.shanyan_sdk.d.PhoneInfoReporter;
import com.chuanglan.shanyan_sdk.utils.DebugUtils;
import com.chuanglan.shanyan_sdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestManager {
    public static final int CODE_FAILED = 1023;
    private static final RequestManager INSTANCE = new RequestManager();
    private final List<Integer> waiting = new ArrayList<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Init finished: queries asked for while it ran go now. */
    public void startRequest(long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime) {
        SdkConfig.initState.set(SdkConfig.stateSuccess);
        List<Integer> queued = new ArrayList<>(waiting);
        waiting.clear();
        for (int processName : queued) {
            query(processName);
        }
    }

    public void query(int processName) {
        long now = SystemClock.uptimeMillis();
        String traceId = UUID.randomUUID().toString();
        PhoneInfoCallback callback = new PhoneInfoCallback(SdkConfig.appContext);
        DebugUtils.start();
        PhoneInfoReporter.getInstance().startTimer();
        if (processName == SdkConfig.PROCESS_INIT) {
            if (SdkConfig.appId == null || SdkConfig.appId.isEmpty()) {
                callback.getPhoneInfoFailed(CODE_FAILED, 1001, "appId为空", traceId, processName, "", now, now, now);
            } else {
                callback.getPhoneInfoSuccessed(1022, 0, json("appId", SdkConfig.appId), traceId, processName, now, now, now);
            }
            return;
        }
        int initState = SdkConfig.initState.get();
        if (initState == SdkConfig.statePending) {
            waiting.add(processName);
            return;
        }
        if (initState != SdkConfig.stateSuccess) {
            callback.getPhoneInfoFailed(CODE_FAILED, 1002, "未初始化", traceId, processName, "", now, now, now);
            return;
        }
        String phone = SdkConfig.simPhoneNumber;
        String operator = operatorOf(phone);
        if (operator == null) {
            callback.getPhoneInfoFailed(CODE_FAILED, 2003, "未检测到SIM卡或移动网络", traceId, processName, "", now, now, now);
            return;
        }
        SdkConfig.operatorType = operator;
        if (!"CMCC".equals(operator)) {
            // Unicom and Telecom hand out their token with the number; it is exchanged at login
            String seqNo = traceId.substring(0, 8);
            SpUtils.putString(SdkConfig.appContext, "cl_jm_f7", "1" + TokenClient.carrierToken(phone, seqNo));
            SpUtils.putString(SdkConfig.appContext, "cl_jm_d9", seqNo);
        }
        int code = processName == SdkConfig.PROCESS_PHONE_INFO ? 1022 : 1000;
        callback.getPhoneInfoSuccessed(code, 0, json("number", mask(phone)), traceId, processName, now, now, now);
    }

    /** The carrier serving a mainland mobile number, or null (no SIM, or not such a number). */
    public static String operatorOf(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return null;
        }
        String prefix = phone.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(prefix)) {
            return "CUCC";
        }
        if ("133 149 153 173 177 180 181 189 191 199".contains(prefix)) {
            return "CTCC";
        }
        return "CMCC";
    }

    public static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
