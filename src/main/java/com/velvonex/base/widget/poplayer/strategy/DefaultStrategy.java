/*
 * Lets a pop layer show on every check, with no stored state and no limit on how often.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

import com.velvonex.base.widget.poplayer.PopLayer;

public class DefaultStrategy extends PopupIntervalStrategy {
    public DefaultStrategy(PopLayer popLayer) {
        super(popLayer);
    }

    @Override
    public boolean judgeShow(Context context) {
        return true;
    }
}
