/*
 * Always lets the exit dialog show, but asks a wrapped strategy for its verdict. When the dialog
 * is an ExitDialog, that verdict is passed to updateExitContent.
 */
package com.velvonex.base.widget.poplayer.strategy;

import android.content.Context;

import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.base.widget.poplayer.PopLayer;

public class ExitStrategy extends PopupIntervalStrategy {
    private final PopupIntervalStrategy mPopupIntervalStrategy;

    public ExitStrategy(PopLayer popLayer, PopupIntervalStrategy popupIntervalStrategy) {
        super(popLayer);
        mPopupIntervalStrategy = popupIntervalStrategy;
    }

    @Override
    public boolean judgeShow(Context context) {
        //由于退出弹窗是可以跟其他弹窗进行组合，所以要以其他弹窗来决定退出弹窗是否可以展示出来
        boolean needShow = false;
        if (mPopupIntervalStrategy != null) {
            needShow = mPopupIntervalStrategy.judgeShow(context);
        }
        if (mPopLayer.getPopLayerDialog() instanceof ExitDialog) {
            ((ExitDialog) mPopLayer.getPopLayerDialog()).updateExitContent(needShow);
        }
        return true;
    }
}
