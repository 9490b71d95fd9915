package com.velvonex.base.network.base;

import java.util.Map;

/**
 * 构建完成的请求：地址、参数（TreeMap 或 List，按 JSON 发送）和请求头
 */
public class RequestContent {
    private final String url;
    private final Object params;
    private final Map<String, String> headers;

    RequestContent(String url, Object params, Map<String, String> headers) {
        this.url = url;
        this.params = params;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public Object getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
