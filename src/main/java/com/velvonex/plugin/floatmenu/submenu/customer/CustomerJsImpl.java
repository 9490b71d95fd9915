/*
 * Exposes the logged-in account's role, device and app details to the customer web page's scripts
 * as a single JSON string.
 */
package com.velvonex.plugin.floatmenu.submenu.customer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;

public class CustomerJsImpl extends BaseJsImpl {

    /**
     * Fixed at construction and reported as "isAcitivity" in every getRoleInfo result.
     */
    private boolean hasRedPacket;

    public CustomerJsImpl(Context context, boolean hasRedPacket) {
        super(context);
        this.hasRedPacket = hasRedPacket;
    }

    /**
     * Called from page JavaScript. It returns an empty string when no user is found, and otherwise
     * returns JSON text. Callers must handle missing role keys, since they are added only when
     * RoleManager has a role.
     */
    @Override
    @JavascriptInterface
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");

        User user = UserDao.getInstance().getLatestLoginUser(0);
        if(user == null) {
            return "";
        }
        JsonObject roleInfoJson = new JsonObject();
        Role role = RoleManager.getInstance().getRole();
        if(role != null) {
            roleInfoJson.addProperty("sdkAreaName", role.getServerName());
            roleInfoJson.addProperty("sdkAreaId", role.getServerId());
            roleInfoJson.addProperty("sdkRoleName", role.getRoleName());
        }
        roleInfoJson.addProperty("sdkAccountName", user.getUserName());
        roleInfoJson.addProperty("sdkPhone", user.getPhoneNumber());
        roleInfoJson.addProperty("sdkCGame", MetaInfo.getAppId());
        roleInfoJson.addProperty("sdkIp", DeviceInfo.getIp());
        roleInfoJson.addProperty("sdkOs", "Android");
        roleInfoJson.addProperty("isAcitivity", hasRedPacket);
        // Read from preferences on each call, like the other values; only isAcitivity keeps the
        // value given at construction.
        roleInfoJson.addProperty("isAuth", SharedPreferencesHelper.getInt("AUTH_IDENTITY"));
        roleInfoJson.addProperty("sdkUserId", user.getUserId());


        Log.d("roleInfoJson:" + roleInfoJson);
        return roleInfoJson.toString();
    }
}
