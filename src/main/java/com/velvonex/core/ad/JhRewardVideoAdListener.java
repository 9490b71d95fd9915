/*
 * Receives the lifecycle events of one rewarded video ad, including failure.
 */
package com.velvonex.core.ad;

public interface JhRewardVideoAdListener {
    void onAdRewarded(String dataJson);

    void onAdClicked();

    void onAdShowed();

    void onAdFailed(String msg);

    void onAdClosed();

}
