/*
 * Reports user online and offline events to the server, signed with an MD5 of the access token
 * joined with the login time. Offline reports are dropped until an online report has been
 * requested once. Every report also needs the stored log switch to allow user events and a latest
 * logged-in user in the local database. The server result is only logged and is never retried.
 */
package com.velvonex.core.certification;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class UserOnAndOffLineAction {

    public static final int ONLINE = 1;
    public static final int OFFLINE = 0;

    private static UserOnAndOffLineAction mInstance;
    /**
     * Latched to true by the first ONLINE call and never reset afterwards.
     */
    private boolean hasUploadOnline = false;

    private UserOnAndOffLineAction() {
    }

    public static UserOnAndOffLineAction getInstance() {
        if (mInstance == null) {
            mInstance = new UserOnAndOffLineAction();
        }
        return mInstance;
    }

    private void uploadInfo(User user, final int operationType, int loginTime) {
        // The signature is MD5 over the string concatenation. For example, token "abc" and
        // loginTime 1700 give md5("abc1700").
        HttpHelperUtils.uploadUserUpDownLog(user, operationType, MD5Util.md5(user.getAccessToken() + loginTime), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                if (result.getStatusCode() == 1) {
                    Log.d("上报成功");
                } else {
                    Log.e("上报失败:" + result.getMessage());
                }
            }
        });
    }

    /**
     * 上下线上报
     *
     * @param operationType 0:下线；1:上线
     */
    public void uploadUserInfo(UserInfo userInfo, int operationType) {
        // The latch is set before the switch and user checks, so an online call counts even if
        // nothing is actually sent.
        if (operationType == ONLINE)
            hasUploadOnline = true;
        if (!hasUploadOnline) {
            return;
        }
        ConfigInfo.LogSwitchInfo logSwitchInfo = SharedPreferencesHelper.getObject(ConfigInfo.LogSwitchInfo.class);
        if (logSwitchInfo == null || !logSwitchInfo.whetherSendUserEvent()) {
            return;
        }
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("获取用户信息失败, 无法进行上下线上报");
            return;
        }
        // The token comes from the database user, but the login time comes from the userInfo
        // argument.
        uploadInfo(user, operationType, userInfo.getLoginTime());
    }
}
