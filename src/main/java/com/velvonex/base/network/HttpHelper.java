/*
 * Static entry points that build requests, hand them to HttpManager and turn the asynchronous
 * okhttp outcome into a ResponseResult for an HttpCallBack. download makes sure the target
 * directory exists, enqueues the call with an HttpDownloadCallback and returns a RequestDispatcher
 * wrapping it. postOtherRequest passes the raw body through as a String. postRequest parses the
 * body as JSON, reads its code, data and popup fields, and retries once on the spare domain after
 * a failure. It also pushes responses that carry popup URLs with code 201 or 202 onto
 * HttpCacheManager. Url.useSpareUrl is static state shared by every request.
 */
package com.velvonex.base.network;

import android.os.Build;
import android.text.TextUtils;

import com.velvonex.base.network.base.DownloadListener;
import com.velvonex.base.network.base.HttpCallback;
import com.velvonex.base.network.base.HttpDownloadCallback;
import com.velvonex.base.network.base.HttpManager;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.RequestContent;
import com.velvonex.base.network.base.RequestDispatcher;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.Log;
import okhttp3.Call;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    public static RequestDispatcher download(String url, String fileDir, String fileName, long length, DownloadListener listener) {
        return download(url, fileDir, fileName, length, false, listener);
    }

    /**
     * The directory is created only on API 26 and later, where java.nio.file.Files exists.
     * createDirectory makes a single level, and an IOException is only printed, so the download is
     * still started either way.
     */
    public static RequestDispatcher download(String url, String fileDir, String fileName, long length, boolean showAlertDialog, DownloadListener listener) {
        File dirFile = new File(fileDir);
        if (!dirFile.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Files.createDirectory(dirFile.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // call may be null. The dispatcher is returned wrapping it anyway, and nothing is enqueued
        // in that case, so the listener gets no callback from HttpDownloadCallback.
        Call call = HttpManager.getInstance().download(url, length, showAlertDialog, listener);
        RequestDispatcher dispatcher = new RequestDispatcher(call);
        if (call != null) {
            call.enqueue(new HttpDownloadCallback(fileDir, fileName, length, listener));
        }

        return dispatcher;
    }

    /**
     * True only for a non-null array with at least one element: null and [] both give false, and
     * ["x"] gives true.
     */
    private static boolean hasBoxUrl(JSONArray array) {
        boolean hasBox = false;
        if (array != null && array.length() > 0) {
            hasBox = true;
        }

        return hasBox;
    }

    /**
     * Unlike postRequest, there is no spare-domain rewrite or retry here. Headers are added only
     * when non-null, and any non-empty body is delivered as String data with status 1.
     */
    public static void postOtherRequest(String url, Object param, String responseCode, String validation, final HttpCallBack<String> httpCallBack) {
        final ResponseResult<String> responseResult = new ResponseResult<>();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        builder.addUrl(url).addParams(param);
        if (responseCode != null) {
            builder.addCodeHeader(responseCode);
        }
        if (validation != null) {
            builder.addValidationHeader(validation);
        }
        RequestContent content = builder.build();
        Call call = HttpManager.getInstance().post(content);
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int responseCode, Exception e) {
                    responseResult.setStatusCode(0);
                    responseResult.setMessage(e.getMessage());
                    httpCallBack.onFinished(responseResult);
                }

                @Override
                public void onSuccess(int responseCode, String responseData) {
                    // TextUtils.isEmpty is true for both null and "", so either counts as a failed
                    // result.
                    if (TextUtils.isEmpty(responseData)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }

                    responseResult.setStatusCode(1);
                    responseResult.setData(responseData);
                    httpCallBack.onFinished(responseResult);
                }
            });
        }
    }

    /**
     * Uses the default client; it is the same as calling the overload with popup false.
     */
    public static void postRequest(String url, Object treeMap, String responseCode, String validation, final HttpCallBack<JSONObject> httpCallBack) {
        postRequest(url, treeMap, responseCode, validation, false, httpCallBack);
    }

    /**
     * popup为true时使用弹框专用的OkHttp客户端发送请求
     */
    public static void postRequest(String url, Object param, String responseCode, String validation, boolean popup, final HttpCallBack<JSONObject> httpCallBack) {

        // When the spare flag is set, every occurrence of RequestUrl.BASE_URL is replaced by the
        // spare domain. A URL that does not contain BASE_URL passes through unchanged.
        String requestUrl = url;
        if (Url.useSpareUrl) {
            requestUrl = url.replace(RequestUrl.BASE_URL, Url.getDomainUrl());
        }

        // The anonymous callback needs an effectively final copy. After a rewrite it holds the
        // spare-domain address.
        final String finalUrl = requestUrl;
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        // Both headers are added even when null here. How null is treated is left to
        // HttpRequestBuilder.
        RequestContent content = new HttpRequest.HttpRequestBuilder().addUrl(requestUrl)
                .addParams(param).addCodeHeader(responseCode).addValidationHeader(validation).build();
        Call call;
        // popup selects the client returned by getPopOkHttp, and the third argument of post is
        // passed as null.
        if (popup) {
            call = HttpManager.getInstance().post(content, HttpManager.getInstance().getHttpClient().getPopOkHttp(), null);
        } else {
            call = HttpManager.getInstance().post(content);
        }

        // If post returns null, no callback is enqueued and httpCallBack is never called.
        if (call != null) {
            call.enqueue(new HttpCallback() {
                @Override
                public void onFail(int httpCode, Exception e) {
                    // The first failure sets the process-wide flag and sends the request once
                    // more. Because the flag is now true, the recursive call swaps BASE_URL for
                    // SPARE_URL, and a failure there reaches the else branch. Example: the main
                    // domain times out, the request is retried on SPARE_URL, and if that also
                    // fails the result is status 0 with httpCode. The flag stays true for all
                    // later requests.
                    if (!Url.useSpareUrl) {
                        Url.useSpareUrl = true;
                        Log.e("It seems the main domain was broken, try to use the spare url to try again, the original url is " + finalUrl);
                        postRequest(finalUrl, param, responseCode, validation, popup, httpCallBack);
                    } else {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(e.getMessage());
                        responseResult.setResponseCode(httpCode);
                        httpCallBack.onFinished(responseResult);
                    }
                }

                @Override
                public void onSuccess(int httpCode, String responseData) {
                    if (TextUtils.isEmpty(responseData)) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }

                    // A body that is not a JSON object leaves resultObj null. It is then reported
                    // with the same message as an empty body.
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resultObj == null) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage("http result data is null");
                        httpCallBack.onFinished(responseResult);
                        return;
                    }

                    // optJSONArray gives null when popup is missing or is not an array, and
                    // hasBoxUrl treats null as no popup.
                    JSONArray popLayerUrlArray = resultObj.optJSONArray("popup");
                    boolean hasPopupUrl = hasBoxUrl(popLayerUrlArray);
                    responseResult.setHasUrl(hasPopupUrl);
                    if (hasPopupUrl) {
                        Log.s("popLayerUrlArray is " + popLayerUrlArray + ", return by " + finalUrl);
                        responseResult.setPopLayerUrlArray(popLayerUrlArray);
                    }
                    // optInt and optJSONObject return 0 and null for missing keys, so a body
                    // without code falls into the failure branch.
                    int code = resultObj.optInt("code");
                    JSONObject data = resultObj.optJSONObject("data");

                    responseResult.setResponseCode(code);
                    // Codes 201 and 202 count as success only when popup URLs and a data object
                    // are both present. With popup URLs, the request is cached before delivery,
                    // holding this same responseResult and the url argument rather than finalUrl.
                    // Example: code 202 with a non-empty popup array and data {} is cached and
                    // then delivered with status 1.
                    if (code == 201 || code == 202) {
                        if (hasPopupUrl) {
                            // resultObj.optInt("code") gives the same value as code; it is stored
                            // as text.
                            HttpCacheManager.HttpCacheData cacheData = new HttpCacheManager.HttpCacheData(responseResult, httpCallBack, url, param, String.valueOf(resultObj.optInt("code")));
                            HttpCacheManager.getInstance().addCache(cacheData);
                        }

                        if (!hasPopupUrl || data == null) {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(resultObj.optString("message"));
                            httpCallBack.onFinished(responseResult);
                        } else {
                            responseResult.setStatusCode(1);
                            responseResult.setData(data);
                            httpCallBack.onFinished(responseResult);
                        }
                    } else {
                        // Any other code succeeds only for 200 with a data object. For example,
                        // 200 with data missing, or code 500, gives status 0 with the server's
                        // message.
                        if (code != 200 || data == null) {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(resultObj.optString("message"));
                            httpCallBack.onFinished(responseResult);
                        } else {
                            responseResult.setStatusCode(1);
                            responseResult.setData(data);
                            httpCallBack.onFinished(responseResult);
                        }
                    }
                }
            });
        }
    }

}
