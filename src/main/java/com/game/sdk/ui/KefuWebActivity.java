package com.game.sdk.ui;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 客服中心网页（浮窗样式）。extras: url, title
 */
public class KefuWebActivity extends FloatWebActivity {
}
