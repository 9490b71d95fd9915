/*
 * Shows a pop layer only the first time it is checked, by storing the layer id under a per-layer
 * key and refusing while that value is present.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayer;

public class OnceStrategy extends PopupIntervalStrategy {
    public OnceStrategy(PopLayer popLayer) {
        super(popLayer);
    }

    @Override
    public boolean judgeShow(Context context) {
        //清除之前的缓存数据
        clearOtherIntervalCache(context, 2);
        String popLayerId = String.valueOf(mPopLayer.getPopLayerId());
        int frequency = mPopLayer.getPopLayerFrequency();
        boolean needShow;
        String showInfo = SharedPreferencesHelper.getString(getOncePopLayerId(context, frequency, popLayerId));
        // An empty stored value means no earlier show. The id saved next blocks every later check
        // until clearOtherIntervalCache removes it.
        if (showInfo.isEmpty()) {
            needShow = true;
            SharedPreferencesHelper.save(getOncePopLayerId(context, frequency, popLayerId), popLayerId);
        } else {
            needShow = false;
        }
        return needShow;
    }
}
