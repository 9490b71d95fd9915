package com.bz.devieceinfomod.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.devieceinfomod.http.utils.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求状态与第一页数据的本地缓存
 */
public class HttpCache {
    private static HttpCache instance;
    private final SharedPreferences sp;
    private final Map<String, ReqState> states = new HashMap<>();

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
     * 某个请求的状态（没有登记过的请求返回 null）
     */
    public synchronized ReqState getState(String key) {
        return states.get(key);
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
