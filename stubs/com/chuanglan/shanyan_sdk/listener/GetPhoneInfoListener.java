/*
 * Plain stand-in for the Shanyan one-key-login SDK's listener GetPhoneInfoListener (carrier sign-in service):
 * the callback the stand-in calls on the main thread with a result code and a JSON result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
