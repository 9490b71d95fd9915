/*
 * Generic callback: typed data on success, or an error code and message.
 */
package com.velvonex.core.callback;

public interface CallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String msg);

}
