/*
 * Plain stand-in for the Shanyan one-key-login SDK's log labels (a.LogTags) that d.PhoneInfoCallback logs with.
 */
package com.chuanglan.shanyan_sdk.a;

public class LogTags {
    public static final String result = "result";
    public static final String traceId = "traceId";
}
