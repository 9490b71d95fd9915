/*
 * Plain stand-in for QuickSDK's QuickSdkApplication (closed vendor SDK, not served by any registry): an ordinary
 * Application; the vendor's own start-up work is not done.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
