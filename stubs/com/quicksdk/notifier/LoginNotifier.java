/*
 * Plain stand-in for the QuickSDK callback interface LoginNotifier (QuickSDK is a closed vendor SDK, not served by any
 * registry): only the methods com.velvonex.quick.QuickChannelAPI implements.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onFailed(String message, String trace);
    void onCancel();
}
