/*
 * Plain stand-in for the Shanyan one-key-login SDK's internal GetPhoneInfoCallbacks: how the stand-in's
 * carrier query (RequestManager) hands its result to d.PhoneInfoCallback (the first commit's own code).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoCallbacks {
    void getPhoneInfoSuccessed(int reqCode, int resultCode, String result, String traceId, int processName,
                               long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime);

    void getPhoneInfoFailed(int reqCode, int resultCode, String data, String traceId, int processName,
                            String qryResponse, long phoneInfoTime, long getPhoneInfoTime, long clickAccuracyTime);
}
