/*
 * Plain stand-in for the Shanyan one-key-login SDK's listener OneKeyLoginListener (carrier sign-in service):
 * the callback the stand-in calls on the main thread with a result code and a JSON result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
