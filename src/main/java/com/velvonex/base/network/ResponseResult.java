/*
 * Mutable result holder that HttpHelper fills for each request and passes to an HttpCallBack.
 * Fields stay null, false or 0 until set, so a failure result leaves data null.
 */
package com.velvonex.base.network;

import org.json.JSONArray;

/**
 * 对返回结果的封装
 * responseCode：接口返回的code
 * statusCode：0 处理接口结果出错
 *             1 请求成功
 */
public class ResponseResult<T> {

    private T data;
    private String message;
    /**
     * Set from whether the response's popup array had elements. popLayerUrlArray is assigned only
     * when this is true.
     */
    private boolean hasUrl;
    private int statusCode;
    /**
     * Holds the JSON code field after parsing, or the HTTP code when postRequest fails on the
     * spare domain. It is 0 when never set.
     */
    private int responseCode;
    private JSONArray popLayerUrlArray;

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public JSONArray getPopLayerUrlArray() {
        return popLayerUrlArray;
    }

    public void setPopLayerUrlArray(JSONArray popLayerUrlArray) {
        this.popLayerUrlArray = popLayerUrlArray;
    }

    @Override
    public String toString() {
        return "{" +
                "data:" + data +
                ", message:'" + message + '\'' +
                ", statusCode:" + statusCode +
                ", responseCode:" + responseCode +
                ", hasUrl:" + hasUrl +
                '}';
    }
}
