/*
 * Plain stand-in for the Shanyan one-key-login SDK's ShanYanUIConfig and its Builder: holds what the app sets
 * for the auth screen. The stand-in's own auth screen (view.ShanYanOneKeyActivity) draws from these values:
 * background, logo, masked number, slogan, login button, privacy line with its checkbox, the app's custom
 * view, and the dialog size. Values it does not draw are only kept.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {
    public Drawable authBGImgPath, logBtnImgPath, logoImgPath;
    public int numberSize = 18, logBtnWidth = 290, logBtnHeight = 45, logoWidth = 70, logoHeight = 70;
    public int checkBoxWidth = 12, checkBoxHeight = 12, checkBoxOffsetX, checkBoxOffsetY;
    public int sloganTextSize = 12, sloganTextColor = 0xFF999999, logBtnTextSize = 15, logBtnTextColor = 0xFFFFFFFF;
    public int privacyTextSize = 10, privacyNavTextColor = 0xFF333333;
    public boolean textSizeIsdp;
    public int sloganOffsetY, numFieldOffsetY, logBtnOffsetY, logoOffsetY, privacyOffsetBottomY, privacyOffsetX;
    public boolean authNavHidden, navReturnImgHidden, privacyOffsetGravityLeft, privacyGravityHorizontalCenter;
    public boolean privacySmhHidden, privacyState, backPressedAvailable = true, logoHidden;
    public String[] privacyText = {"登录即同意", "和", "、", "", ""};
    public String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public String privacyCustomToastText = "请勾选同意协议";
    public View customView;
    public boolean customViewFinish;
    public ShanYanCustomInterface customInterface;
    public boolean dialogTheme, dialogBottom;
    public int dialogWidth, dialogHeight, dialogX, dialogY;

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        public Builder setAuthBGImgPath(Drawable drawable) { config.authBGImgPath = drawable; return this; }
        public Builder setLogBtnImgPath(Drawable drawable) { config.logBtnImgPath = drawable; return this; }
        public Builder setLogoImgPath(Drawable drawable) { config.logoImgPath = drawable; return this; }
        public Builder setNumberSize(int size) { config.numberSize = size; return this; }
        public Builder setLogBtnWidth(int width) { config.logBtnWidth = width; return this; }
        public Builder setLogBtnHeight(int height) { config.logBtnHeight = height; return this; }
        public Builder setLogoWidth(int width) { config.logoWidth = width; return this; }
        public Builder setLogoHeight(int height) { config.logoHeight = height; return this; }
        public Builder setCheckBoxWH(int width, int height) { config.checkBoxWidth = width; config.checkBoxHeight = height; return this; }
        public Builder setSloganTextSize(int size) { config.sloganTextSize = size; return this; }
        public Builder setSloganTextColor(int color) { config.sloganTextColor = color; return this; }
        public Builder setLogBtnTextSize(int size) { config.logBtnTextSize = size; return this; }
        public Builder setLogBtnTextColor(int color) { config.logBtnTextColor = color; return this; }
        public Builder setPrivacyTextSize(int size) { config.privacyTextSize = size; return this; }
        public Builder setPrivacyNavTextColor(int color) { config.privacyNavTextColor = color; return this; }
        public Builder setTextSizeIsdp(boolean isDp) { config.textSizeIsdp = isDp; return this; }
        public Builder setSloganOffsetY(int y) { config.sloganOffsetY = y; return this; }
        public Builder setNumFieldOffsetY(int y) { config.numFieldOffsetY = y; return this; }
        public Builder setLogBtnOffsetY(int y) { config.logBtnOffsetY = y; return this; }
        public Builder setLogoOffsetY(int y) { config.logoOffsetY = y; return this; }
        public Builder setPrivacyOffsetBottomY(int y) { config.privacyOffsetBottomY = y; return this; }
        public Builder setPrivacyOffsetX(int x) { config.privacyOffsetX = x; return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { config.checkBoxOffsetX = x; config.checkBoxOffsetY = y; return this; }
        public Builder setAuthNavHidden(boolean hidden) { config.authNavHidden = hidden; return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { config.navReturnImgHidden = hidden; return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { config.privacyOffsetGravityLeft = left; return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { config.privacyGravityHorizontalCenter = center; return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { config.privacySmhHidden = hidden; return this; }
        public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
        public Builder setBackPressedAvailable(boolean available) { config.backPressedAvailable = available; return this; }
        public Builder setLogoHidden(boolean hidden) { config.logoHidden = hidden; return this; }

        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) {
            config.privacyText = new String[]{s1, s2, s3, s4, s5};
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { config.privacyOneName = name; config.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { config.privacyTwoName = name; config.privacyTwoUrl = url; return this; }
        public Builder setPrivacyCustomToastText(String text) { config.privacyCustomToastText = text; return this; }

        public Builder setRelativeCustomView(View view, boolean finish, int left, int top, int right, int bottom,
                                             ShanYanCustomInterface customInterface) {
            config.customView = view;
            config.customViewFinish = finish;
            config.customInterface = customInterface;
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y, boolean bottom) {
            config.dialogTheme = dialog;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogX = x;
            config.dialogY = y;
            config.dialogBottom = bottom;
            return this;
        }

        public ShanYanUIConfig build() {
            return config;
        }
    }
}
