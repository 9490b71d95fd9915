/*
 * Plain stand-in for the QuickSDK callback interface InitNotifier (QuickSDK is a closed vendor SDK, not served by any
 * registry): only the methods com.velvonex.quick.QuickChannelAPI implements.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
