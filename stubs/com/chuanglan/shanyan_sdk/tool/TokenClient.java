/*
 * Plain stand-in for the Shanyan one-key-login SDK's token client, in place of the carrier's token service.
 * Not the vendor's code: the login token it hands back is "sy." + the SIM's number (Base64, URL-safe) + "."
 * + a nonce, which the backend stand-in reads in place of asking the carrier. A carrier token cached at
 * lookup (Unicom, Telecom) is exchanged only while it still belongs to the SIM.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.os.SystemClock;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.a.SdkConfig;
import com.chuanglan.shanyan_sdk.d.PhoneInfoReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TokenClient {
    private static final TokenClient INSTANCE = new TokenClient();

    public static TokenClient getInstance() {
        return INSTANCE;
    }

    static String carrierToken(String phone, String seqNo) {
        return Base64.encodeToString((phone + ":" + seqNo).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void getToken(String operator, long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime) {
        String phone = SdkConfig.simPhoneNumber;
        if (RequestManager.operatorOf(phone) == null) {
            failed("未检测到SIM卡或移动网络", phoneInfoTime);
        } else {
            issue(phone, phoneInfoTime);
        }
    }

    public void exchangeToken(String uType, String operator, String realToken, String seqNo, long phoneInfoTime,
                              long getPhoneInfoTime, long clickAccuracyTime) {
        if ("-1".equals(uType)) {
            getToken(operator, phoneInfoTime, getPhoneInfoTime, clickAccuracyTime);
            return;
        }
        String phone = SdkConfig.simPhoneNumber;
        if (phone != null && carrierToken(phone, seqNo).equals(realToken)) {
            issue(phone, phoneInfoTime);
        } else {
            failed("运营商token已失效", phoneInfoTime);
        }
    }

    private void issue(String phone, long startTime) {
        SdkConfig.tokenState.set(SdkConfig.stateSuccess);
        String token = "sy." + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + "." + UUID.randomUUID().toString().substring(0, 8);
        String result;
        try {
            result = new JSONObject().put("token", token).toString();
        } catch (JSONException e) {
            result = "{}";
        }
        ShanyanReporter.getInstance().report(1000, 0, result, "", SdkConfig.operatorType, SdkConfig.PROCESS_LOGIN,
                ShanyanReporter.STEP_TOKEN, SdkConfig.stateSuccess, startTime, SystemClock.uptimeMillis() - startTime, 0, false, 1);
    }

    private void failed(String reason, long startTime) {
        SdkConfig.tokenState.set(SdkConfig.stateFailed);
        PhoneInfoReporter.getInstance().onTokenFailed(RequestManager.CODE_FAILED, 2004, "{\"innerDesc\":\"" + reason + "\"}", "", "",
                ShanyanReporter.STEP_TOKEN, SdkConfig.stateFailed, startTime, SystemClock.uptimeMillis() - startTime, 0);
    }
}
