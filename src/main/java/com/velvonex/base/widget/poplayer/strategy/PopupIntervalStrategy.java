/*
 * Base for pop layer strategies that keeps the layer and builds the preference keys holding each
 * strategy's counters. Frequency modes 2, 3 and 4 are passed by the once, interval and
 * day-interval strategies. On each check the active strategy clears the records of the other
 * modes, so a layer that switches mode starts its counters fresh.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SdkStatusManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayer;

public abstract class PopupIntervalStrategy implements IIntervalStrategy {
    protected PopLayer mPopLayer;

    public PopupIntervalStrategy(PopLayer popLayer) {
        mPopLayer = popLayer;
    }

    /**
     * currentFrequency is the caller's own mode, whose records are kept. The keys removed are
     * built with the fixed mode numbers, not the layer's configured frequency.
     */
    protected void clearOtherIntervalCache(Context context, int currentFrequency) {
        if (currentFrequency != 2) {
            SharedPreferencesHelper.removeValue(getOncePopLayerId(context, 2, String.valueOf(mPopLayer.getPopLayerId())));
        }
        if (currentFrequency != 3) {
            SharedPreferencesHelper.removeValue(getIntervalPopLayerId(context, 3, String.valueOf(mPopLayer.getPopLayerId())));
        }
        if (currentFrequency != 4) {
            String popId = String.valueOf(mPopLayer.getPopLayerId());
            SharedPreferencesHelper.removeValue(getLimitDayPopLayerId(context, 4, popId));
            SharedPreferencesHelper.removeValue(getDayIntervalPopLayerId(context, 4, popId));
        }
    }

    protected String getOncePopLayerId(Context context, int popLayerFrequency, String popLayerId) {
        // Before SDK lifecycle stage 3 the key has no user part; from then on the latest login
        // user's id is appended, so counters are kept per user. For example, frequency 3, layer id
        // 15 and user id u1 give 315 and then 315u1.
        if (SdkStatusManager.getInterface().getSdkLifecycle() < 3) {
            return popLayerFrequency + popLayerId;
        }
        return popLayerFrequency + popLayerId + UserDao.getInstance().getLatestLoginUser(0).getUserId();
    }

    protected String getIntervalPopLayerId(Context context, int popLayerFrequency, String popLayerId) {
        if (SdkStatusManager.getInterface().getSdkLifecycle() < 3) {
            return popLayerFrequency + popLayerId;
        }
        return popLayerFrequency + popLayerId + UserDao.getInstance().getLatestLoginUser(0).getUserId();
    }

    protected String getDayIntervalPopLayerId(Context context, int popLayerFrequency, String popLayerId) {
        if (SdkStatusManager.getInterface().getSdkLifecycle() < 3) {
            return popLayerFrequency + popLayerId;
        }
        return popLayerFrequency + popLayerId + UserDao.getInstance().getLatestLoginUser(0).getUserId();
    }

    /**
     * Uses the same scheme with an LD prefix, which keeps the day-window deadline apart from the
     * count stored under getDayIntervalPopLayerId.
     */
    protected String getLimitDayPopLayerId(Context context, int popLayerFrequency, String popLayerId) {
        if (SdkStatusManager.getInterface().getSdkLifecycle() < 3) {
            return "LD" + popLayerFrequency + popLayerId;
        }
        return "LD" + popLayerFrequency + popLayerId + UserDao.getInstance().getLatestLoginUser(0).getUserId();
    }
}
