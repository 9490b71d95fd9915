/*
 * Plain stand-in for the Shanyan one-key-login SDK's string helpers: emptiness checks and the JSON result
 * texts its listeners receive.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static String buildSuccessResult(int innerCode, String traceId, String result, Context context) {
        return build(innerCode, "success", traceId, result);
    }

    public static String buildFailedResult(int innerCode, String traceId, String data, String qryResponse) {
        return build(innerCode, data, traceId, qryResponse);
    }

    private static String build(int innerCode, String innerDesc, String traceId, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("innerCode", innerCode);
            json.put("innerDesc", innerDesc);
            json.put("traceId", traceId);
            if (isNotEmpty(extra)) {
                json.put("data", extra);
            }
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        return json.toString();
    }
}
