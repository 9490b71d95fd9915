/*
 * Declares the JavaScript bridge methods that BaseJsImpl implements for web pages.
 */
package com.velvonex.base.webview;

interface BaseJsInterface {

    void postMessage(final String actionData);

    /**
     * 通知Web主动退出
     */
    void callExit();

    String getUser();

    String getRoleInfo();

    String getAppInfo();

    void onEvent(String event);
}
