/*
 * Picks one ad backend when first constructed and forwards ad calls to it. The constructor walks
 * ThirdAdType in declaration order, loads each class name by reflection and keeps the first that
 * yields a BaseAd, through its static getInstance or else a no-arg constructor. initAd runs the
 * backend's initialization once and answers later calls with success straight away.
 * showRewardVideoAd swaps placeholder position ids for a configured one. If no backend was found,
 * both calls report failure to their listener.
 */
package com.velvonex.core.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class JhAdManager {
    private static JhAdManager instance;
    private BaseAd mBaseAd;
    private ThirdAdType mThirdAdType;
    private boolean hasInit = false;

    private JhAdManager() {
        init();
    }

    public static JhAdManager getInstance() {
        if (instance == null) {
            instance = new JhAdManager();
        }
        return instance;
    }

    /**
     * The first match wins, so enum order sets precedence when several backend classes are
     * present.
     */
    private void init() {
        for (ThirdAdType item : ThirdAdType.values()) {
            BaseAd billing = invokeGetInstance(item.getClassName());
            if (billing != null) {
                mBaseAd = billing;
                mThirdAdType = item;
                Log.d("JhAdManager invokeGetInstance success:" + mThirdAdType.getName());
                break;
            }
        }
    }

    private BaseAd invokeGetInstance(String className) {
        BaseAd result = null;
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.d("JhAdManager ClassNotFoundException: " + e);
        }
        Method method = null;
        try {
            // getDeclaredMethod only sees methods declared on the class itself, and invoke(null)
            // works only when the method is static.
            method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            result = (BaseAd) method.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                result = (BaseAd) clazz.newInstance();
            } catch (Exception error) {
            }
        } catch (Exception e) {
            // ignore
        }
        if (result == null) {
            Log.e(className + " is empty.");
        }
        return result;
    }

    public void initAd(Activity activity, JhAdInitListener adInitListener) {
        if (mBaseAd != null) {
            // hasInit is set only in the success callback, so after a failure the next call
            // initializes again.
            if (hasInit){
                adInitListener.onAdInitSuccess();
                return;
            }
            mBaseAd.initAd(activity, new JhAdInitListener() {
                @Override
                public void onAdInitSuccess() {
                    hasInit=true;
                    adInitListener.onAdInitSuccess();
                }

                @Override
                public void onAdInitFail(String msg) {
                    adInitListener.onAdInitFail(msg);
                }
            });
        } else {
            Log.d("JhAdManager mBaseAd is null");
            adInitListener.onAdInitFail("mBaseAd is null");
        }
    }

    public void showRewardVideoAd(Activity activity, String posId, JhRewardVideoAdListener adListener) {
        if (mBaseAd != null) {
            JSONObject paramsConfig = ChannelConfigUtil.getParamsConfig();
            String defaultPosId = paramsConfig.optString("ad_video_pos_id");
            // Empty, "1" and "0" count as placeholders. For example, posId "0" becomes the channel
            // config's ad_video_pos_id, which optString returns as empty when the key is absent.
            if (TextUtils.isEmpty(posId) || "1".equals(posId) || "0".equals(posId)) {
                posId = defaultPosId;
            }
            mBaseAd.showRewardVideoAd(activity, posId, adListener);
        } else {
            Log.d("JhAdManager mBaseAd is null");
            adListener.onAdFailed("mBaseAd is null");
        }
    }
}
