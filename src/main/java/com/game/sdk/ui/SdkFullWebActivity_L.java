package com.game.sdk.ui;

/**
 * 闪玩虚拟环境中横屏游戏使用的全屏网页。extra: url
 */
public class SdkFullWebActivity_L extends SdkFullWebActivity {

    @Override
    protected String getLayoutName() {
        return "activity_sdk_full_webdialog_l";
    }
}
