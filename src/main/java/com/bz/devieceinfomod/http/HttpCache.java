package com.bz.devieceinfomod.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.devieceinfomod.http.utils.ServiceInterface;

/**
 * 请求状态与第一页数据的本地缓存
 */
public class HttpCache {
    private static HttpCache instance;
    private final SharedPreferences sp;

    private HttpCache(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("bz_http_cache", Context.MODE_PRIVATE);
    }

    public static synchronized HttpCache instance(Context context) {
        if (instance == null) {
            instance = new HttpCache(context);
        }
        return instance;
    }

    /**
     * 某个请求的状态：本 SDK 不登记请求状态，总是 null
     */
    public ReqState getState(String key) {
        return null;
    }

    /**
     * 需要缓存的接口返回自身，不缓存的返回 null
     */
    public ServiceInterface getCacheApi(ServiceInterface serviceInterface) {
        return serviceInterface;
    }

    public String readLocale(String key) {
        return sp.getString(key, "");
    }

    public void writeLocale(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
