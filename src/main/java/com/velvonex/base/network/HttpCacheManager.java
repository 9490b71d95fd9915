/*
 * Keeps one process-wide last-in-first-out stack of request records. Each record bundles a parsed
 * response, its callback, the URL, the parameters and a code string. Callers get the single
 * instance through getInstance, push records with addCache and take back the newest with getCache.
 * getCache returns null when the stack is empty, so callers either check hasCache first or handle
 * null. HttpHelper.postRequest is the producer shown here.
 */
package com.velvonex.base.network;

import java.util.Stack;

import org.json.JSONObject;

/**
 * 请求缓存的包装类，每一次添加一次请求时，都将当前状态Push到栈中
 */
public class HttpCacheManager {

    /**
     * Stack extends Vector, so each push, pop and empty call is synchronized on its own.
     */
    private final Stack<HttpCacheData> cacheArray = new Stack<>();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile HttpCacheManager mHttpCacheManager = null;

    private HttpCacheManager() {

    }

    public static HttpCacheManager getInstance() {
        if (mHttpCacheManager == null) {
            synchronized (HttpCacheManager.class) {
                if (mHttpCacheManager == null) {
                    mHttpCacheManager = new HttpCacheManager();
                }
            }
        }

        return mHttpCacheManager;
    }

    public void addCache(HttpCacheData data) {
        cacheArray.push(data);
    }

    /**
     * Removes and returns the most recent record, so records come back in reverse order of
     * addCache. For example, adding A then B returns B, then A, then null.
     */
    public HttpCacheData getCache() {
        if (!cacheArray.empty()) {
            return cacheArray.pop();
        }

        return null;
    }

    public boolean hasCache() {
        return !cacheArray.empty();
    }

    /**
     * 该类是对PostRequest中对应参数的封装
     */
    public static class HttpCacheData {
        private final ResponseResult<JSONObject> mResponseResult;
        private final HttpCallBack<JSONObject> mHttpCallBack;
        private final String mUrl;
        private final Object mTreeMap;
        private final String mResponseCode;

        public HttpCacheData(ResponseResult<JSONObject> responseResult,
                             HttpCallBack<JSONObject> httpCallBack,
                             String url,
                             Object treeMap,
                             String responseCode) {
            this.mResponseResult = responseResult;
            this.mHttpCallBack = httpCallBack;
            this.mUrl = url;
            this.mTreeMap = treeMap;
            this.mResponseCode = responseCode;
        }

        public HttpCallBack<JSONObject> getHttpCallBack() {
            return mHttpCallBack;
        }

        public String getResponseCode() {
            return mResponseCode;
        }

        public ResponseResult<JSONObject> getResponseResult() {
            return mResponseResult;
        }

        public Object getTreeMap() {
            return mTreeMap;
        }

        public String getUrl() {
            return mUrl;
        }
    }

}
