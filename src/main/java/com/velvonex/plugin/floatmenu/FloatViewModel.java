/*
 * Singleton that loads the floating menu configuration for the latest logged-in user and turns it
 * into FloatData. getData reports status 0 at once when no user exists. Otherwise it requests with
 * the user's access token, parses the JSON with Gson, and reports status 1. A failed request or a
 * parse exception reports status 0 with a message. analysisData runs on each parsed result and
 * records whether any child has item code 6, which isHasRedPacket exposes.
 */
package com.velvonex.plugin.floatmenu;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.floatmenu.floatwindow.FloatData;
import com.velvonex.plugin.floatmenu.menu.FloatMenuData;
import com.velvonex.plugin.floatmenu.submenu.FloatSubmenuData;

import java.util.List;

import org.json.JSONObject;

/**
 * 悬浮窗菜单数据加载
 */

public class FloatViewModel {

    private static volatile FloatViewModel mFloatViewModel;

    /**
     * True when the last parsed data had a child with item code 6. A failed request does not run
     * analysisData, so the previous value stays.
     */
    private boolean hasRedPacket;

    public static FloatViewModel getInstance() {
        if (mFloatViewModel == null) {
            synchronized (FloatViewModel.class) {
                if (mFloatViewModel == null) {
                    mFloatViewModel = new FloatViewModel();
                }
            }
        }
        return mFloatViewModel;
    }

    private FloatViewModel() {

    }

    /**
     * Resets the flag, then scans every child of every menu. Menus with a null child list are
     * skipped, and null content leaves the flag false.
     */
    private void analysisData(FloatData floatData)  {
        hasRedPacket = false;
        if (floatData.getContent() == null) {
            return;
        }
        List<FloatMenuData> floatMenuDataList = floatData.getContent();
        for (int i = 0; i < floatMenuDataList.size(); i++) {
            FloatMenuData floatMenuData = floatMenuDataList.get(i);
            if (floatMenuData.getChild() == null) {
                continue;
            }
            for (int j = 0; j < floatMenuData.getChild().size(); j++) {
                FloatSubmenuData floatSubmenuData = floatMenuData.getChild().get(j);
                // 6: 红包
                if (floatSubmenuData.getItem() == 6) {
                    hasRedPacket = true;
                }
            }
        }
    }

    public void getData(final Context context, final HttpCallBack<FloatData> httpCallBack) {
        User currentUser = UserDao.getInstance().getLatestLoginUser(0);
        final ResponseResult<FloatData> floatDataResponseResult = new ResponseResult<>();
        // With no user, status 0 is delivered synchronously and no request is made.
        if (currentUser == null) {
            floatDataResponseResult.setMessage("current user is null");
            floatDataResponseResult.setStatusCode(0);
            httpCallBack.onFinished(floatDataResponseResult);
            return;
        }
        HttpHelperUtils.getFloatMenuItem(currentUser.getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> jsonObjectResponseResult) {
                // A request status of 0 counts as failure; any other value goes on to parsing.
                if (jsonObjectResponseResult.getStatusCode() == 0) {
                    floatDataResponseResult.setMessage("request fail");
                    floatDataResponseResult.setStatusCode(0);
                    httpCallBack.onFinished(floatDataResponseResult);
                } else {
                    try {
                        // The response JSON text is parsed again by Gson. Any exception, including
                        // a null data object, ends in status 0 with the "data  is null" message.
                        FloatData floatData = new Gson().fromJson(jsonObjectResponseResult.getData().toString(), FloatData.class);
                        analysisData(floatData);
                        floatDataResponseResult.setData(floatData);
                        floatDataResponseResult.setStatusCode(1);
                        httpCallBack.onFinished(floatDataResponseResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        floatDataResponseResult.setMessage("data  is null");
                        floatDataResponseResult.setStatusCode(0);
                        httpCallBack.onFinished(floatDataResponseResult);
                    }
                }
            }
        });
    }


    public boolean isHasRedPacket() {
        return hasRedPacket;
    }

}
