/*
 * Plain stand-in for the QuickSDK callback interface ExitNotifier (QuickSDK is a closed vendor SDK, not served by any
 * registry): only the methods com.velvonex.quick.QuickChannelAPI implements.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
