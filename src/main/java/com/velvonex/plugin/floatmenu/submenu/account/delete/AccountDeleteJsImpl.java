package com.velvonex.plugin.floatmenu.submenu.account.delete;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;

public class AccountDeleteJsImpl extends BaseJsImpl {

    public AccountDeleteJsImpl(Context context) {
        super(context);
    }

    /**
     * 获取H5账号注销界面所必需的参数
     */
    @JavascriptInterface
    public String getAndroidInfo() {
        Log.d("getAndroidInfo was called");
        User latestLoginUser = UserDao.getInstance().getLatestLoginUser(0);
        if (latestLoginUser == null) return "";
        JsonObject accountInfo = new JsonObject();
        accountInfo.addProperty("phone", latestLoginUser.getPhoneNumber());
        accountInfo.addProperty("access_token", latestLoginUser.getAccessToken());
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        accountInfo.addProperty("delete_agreement_url", urlInfo.getDeleteAgreementUrl());
        accountInfo.addProperty("username", latestLoginUser.getUserName());
        accountInfo.addProperty("user_id", latestLoginUser.getUserId());
        accountInfo.addProperty("change_password_2week", latestLoginUser.whetherChangePassword());
        accountInfo.addProperty("bind_phone_2week", latestLoginUser.whetherBindPhone());
        return accountInfo.toString();
    }
}
