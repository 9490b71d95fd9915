/*
 * Default ad backend whose methods do nothing; JhAdManager loads a subclass by reflection.
 */
package com.velvonex.core.ad;

import android.app.Activity;

public class BaseAd {

    public void initAd(Activity activity, JhAdInitListener listener) {

    }

    public void showRewardVideoAd(Activity activity, String posId, JhRewardVideoAdListener adListener) {

    }
}
