package com.game.sdk.view.indexbar;

import android.content.Context;

/**
 * 列表分割线（recyclerview-v7 自带的实现）
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
