package com.game.sdk.ui;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 领券中心网页。extras: url, title
 */
public class GetVoucherWebActivity extends FloatWebActivity {

    @Override
    protected String getLayoutName() {
        return "activity_get_voucher_web";
    }

    @Override
    protected String getWebViewName() {
        return "wv_game_voucher_web";
    }
}
