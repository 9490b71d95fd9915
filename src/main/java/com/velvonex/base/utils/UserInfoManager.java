package com.velvonex.base.utils;

import com.velvonex.base.bean.UserInfo;

/**
 * 保存游戏二次验证后的登录用户
 */
public class UserInfoManager {

    private static volatile UserInfoManager mInstance;
    private UserInfo mUserInfo;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoManager();
                }
            }
        }
        return mInstance;
    }

    public void onLoginResponse(UserInfo userInfo) {
        Log.s("UserInfoManager onLoginResponse: " + userInfo);
        mUserInfo = userInfo;
    }
}
