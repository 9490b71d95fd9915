/*
 * Shows a pop layer once, then hides it for the configured number of following checks, counting
 * checks in a stored per-layer value.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayer;

public class IntervalStrategy extends PopupIntervalStrategy {
    public IntervalStrategy(PopLayer popLayer) {
        super(popLayer);
    }

    @Override
    public boolean judgeShow(Context context) {
        //清除之前的缓存数据
        clearOtherIntervalCache(context, 3);
        String popLayerId = String.valueOf(mPopLayer.getPopLayerId());
        int frequency = mPopLayer.getPopLayerFrequency();
        int currentNum = SharedPreferencesHelper.getInt(getIntervalPopLayerId(context, frequency, popLayerId));
        boolean needShow;
        // A stored count of 0 means there is no record yet. With interval 2, the counts run 0
        // show, 1 hide, 2 hide, then 3 shows and resets to 1; with interval 0 the layer shows
        // every time.
        if (currentNum != 0 && currentNum < mPopLayer.getPopLayerInterval() + 1) {
            needShow = false;
            SharedPreferencesHelper.save(getIntervalPopLayerId(context, frequency, popLayerId), currentNum + 1);
        } else {
            needShow = true;
            SharedPreferencesHelper.save(getIntervalPopLayerId(context, frequency, popLayerId), 1);
        }
        return needShow;
    }
}
