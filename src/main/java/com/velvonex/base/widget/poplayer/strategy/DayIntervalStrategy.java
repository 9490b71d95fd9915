/*
 * Limits how often a pop layer shows within a rolling window of days. The day_interval JSON gives
 * "day", the window length, and "times", the shows allowed in it. A stored deadline and a stored
 * count, both keyed per layer by the base class, track the current window.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayer;

import org.json.JSONObject;

public class DayIntervalStrategy extends PopupIntervalStrategy {
    public DayIntervalStrategy(PopLayer popLayer) {
        super(popLayer);
    }

    @Override
    public boolean judgeShow(Context context) {
        //清除之前的缓存数据
        clearOtherIntervalCache(context, 4);
        String popLayerId = String.valueOf(mPopLayer.getPopLayerId());
        int frequency = mPopLayer.getPopLayerFrequency();
        //获取配置的day_interval参数
        String dayIntervalStr = mPopLayer.getPopLayerDayInterval();
        if (TextUtils.isEmpty(dayIntervalStr)) {
            return true;
        }
        int limitation = 0;
        int times = 0;
        int currentNums = 0;
        boolean needShow;
        try {
            JSONObject jsonObject = new JSONObject(dayIntervalStr);
            // optInt gives 0 for a missing key, so a config without "day" always shows and one
            // without "times" never shows.
            limitation = jsonObject.optInt("day");
            times = jsonObject.optInt("times");
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (limitation == 0) {
            return true;
        }
        if (times == 0){
            return false;
        }
        long diff = SharedPreferencesHelper.getLong(getLimitDayPopLayerId(context, frequency, popLayerId));
        long now = System.currentTimeMillis();
        // For example, with day 2 and times 3, the first call opens a window with count 1. The
        // next two calls show and raise the count to 3, and the fourth stays hidden until the
        // deadline passes.
        if (diff > 0 && now < diff) {
            currentNums = SharedPreferencesHelper.getInt(getDayIntervalPopLayerId(context, frequency, popLayerId));
            if (currentNums < times) {
                needShow = true;
                SharedPreferencesHelper.save(getDayIntervalPopLayerId(context, frequency, popLayerId), currentNums + 1);
            } else {
                needShow = false;
            }
        } else {
            //天数限制UTC时间
            long limitDay = now + limitation * 24L * 60L * 60L * 1000L;
            SharedPreferencesHelper.save(getLimitDayPopLayerId(context, frequency, popLayerId), limitDay);
            SharedPreferencesHelper.save(getDayIntervalPopLayerId(context, frequency, popLayerId), ++currentNums);
            needShow = true;
        }
        return needShow;
    }
}
