package com.velvonex.base.network.base;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求描述，通过 HttpRequestBuilder 链式构建 RequestContent
 */
public class HttpRequest {
    /**
     * 弹窗拦截时服务端返回的 code，重发请求时原样带回
     */
    public static final String HEADER_CODE = "code";
    /**
     * 弹窗页面返回的校验凭证（receipt），重发请求时带回
     */
    public static final String HEADER_VALIDATION = "validation";

    public static class HttpRequestBuilder {
        private String url;
        private Object params;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public HttpRequestBuilder addUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder addParams(Object params) {
            this.params = params;
            return this;
        }

        public HttpRequestBuilder addCodeHeader(String code) {
            if (!TextUtils.isEmpty(code)) {
                headers.put(HEADER_CODE, code);
            }
            return this;
        }

        public HttpRequestBuilder addValidationHeader(String validation) {
            if (!TextUtils.isEmpty(validation)) {
                headers.put(HEADER_VALIDATION, validation);
            }
            return this;
        }

        public RequestContent build() {
            return new RequestContent(url, params, headers);
        }
    }
}
