/*
 * Plain stand-in for the QuickSDK callback interface PayNotifier (QuickSDK is a closed vendor SDK, not served by any
 * registry): only the methods com.velvonex.quick.QuickChannelAPI implements.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);
    void onFailed(String cpOrderID, String message, String trace);
    void onCancel(String cpOrderID);
}
