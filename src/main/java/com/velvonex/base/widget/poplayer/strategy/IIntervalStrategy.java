/*
 * Contract for deciding, from a context, whether a pop layer may show now.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

public interface IIntervalStrategy {
    boolean judgeShow(Context context);
}
