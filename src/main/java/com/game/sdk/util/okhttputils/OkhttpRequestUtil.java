package com.game.sdk.util.okhttputils;

import android.content.Context;
import android.text.TextUtils;

import com.bz.devieceinfomod.http.utils.TCallback;
import com.game.sdk.TTWAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DevLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：接口路径拼在 Constants.BASE_URL 之后；切换过 host（TTWAppService.ip）时用该 host
 */
public class OkhttpRequestUtil {
    private static final String TAG = "OkhttpRequestUtil";

    public static <T> void get(Context context, String url, Map<String, Object> params, TCallback<T> callback) {
        String fullUrl = getBaseUrl() + url;
        DevLog.i(TAG, "get " + fullUrl + " " + params);
        OkHttpUtils.get().url(fullUrl).tag(context).params(toStringMap(params)).build().execute(callback);
    }

    public static <T> void post(Context context, String url, Map<String, Object> params, TCallback<T> callback) {
        String fullUrl = getBaseUrl() + url;
        DevLog.i(TAG, "post " + fullUrl + " " + params);
        OkHttpUtils.post().url(fullUrl).tag(context).params(toStringMap(params)).build().execute(callback);
    }

    /**
     * 当前使用的接口地址
     */
    private static String getBaseUrl() {
        if (TextUtils.isEmpty(TTWAppService.ip)) {
            return Constants.BASE_URL;
        }
        // 保留 BASE_URL 的路径部分，只替换 host
        String path = Constants.BASE_URL.substring(Constants.BASE_URL.indexOf('/', Constants.HOSTHTTP.length()));
        return Constants.HOSTHTTP + TTWAppService.ip + path;
    }

    private static Map<String, String> toStringMap(Map<String, Object> params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return map;
    }
}
