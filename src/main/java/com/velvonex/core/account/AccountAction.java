/*
 * Handles the account step of a login. It fetches the user's profile with an access token, copies
 * it into a User kept in a field, writes that user to the local user store and reports it through
 * a listener. It also returns stored third-party accounts when the channel and a login switch
 * allow. The instance is a lazily created singleton, and mCurrentUser is state shared between
 * saveAccountInfo and the callback it registers.
 */
package com.velvonex.core.account;

import android.content.Context;

import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.AccountDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.UserInfoListener;

import java.util.List;

public class AccountAction {
    /**
     * Replaced by each saveAccountInfo call and read by that call's network callback when the
     * response arrives, not at call time.
     */
    private User mCurrentUser;
    private static AccountAction accountAction;

    private AccountAction() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static AccountAction getInstance() {
        if (accountAction == null) {
            accountAction = new AccountAction();
        }
        return accountAction;
    }

    /**
     * Inserts or updates by user id. It needs mCurrentUser set, since it reads it without a null
     * check.
     */
    private void updateUser() {
        if (UserDao.getInstance().hasUser(mCurrentUser.getUserId())) {
            UserDao.getInstance().updateUser(mCurrentUser);
        } else {
            UserDao.getInstance().saveUser(mCurrentUser);
        }
    }

    public List<ThirdAccountInfo> getThirdAccountList() {
        if (ChannelConfigUtil.isXingchenChannel()) {
            //星辰渠道不需要处理第三方登录的逻辑所以这里统一屏蔽
            return null;
        }
        // Returns null rather than an empty list when the switch is on or no account is stored, so
        // callers must check for null.
        if (!SDKJudgeUtils.whetherSwitchXingchenLogin() && AccountDao.getInstance().queryAllThirdAccountInfo().size() > 0) {
            return AccountDao.getInstance().queryAllThirdAccountInfo();
        } else {
            return null;
        }
    }

    public void saveAccountInfo(Context context, final UserInfo userInfo, final UserInfoListener userInfoListener) {
        mCurrentUser = new User();
        mCurrentUser.setUserId(userInfo.getUserId());
        mCurrentUser.setAccessToken(userInfo.getAccessToken());
        // The request carries only the token, and the callback fills in the rest of the profile.
        HttpHelperUtils.getUserInfo(context, userInfo.getAccessToken(), new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> result) {
                //获取用户信息 getUserInfo
                if (result.getStatusCode() == 1) {
                    User resultUser = result.getData();
                    mCurrentUser.setUserName(resultUser.getUserName());
                    // Turns a missing phone number into an empty string before it is copied below.
                    if (resultUser.getPhoneNumber() == null || resultUser.getPhoneNumber().isEmpty()) {
                        resultUser.setPhoneNumber("");
                    }
                    if (!ChannelConfigUtil.isXingchenChannel()) {
                        //userType  0游客1第三方登录用户 2账号注册用户 //星辰渠道在登陆接口中处理
                        mCurrentUser.setUserType(2);
                    }
                    mCurrentUser.setPhoneNumber(resultUser.getPhoneNumber());
                    //用户实名认证信息
                    mCurrentUser.setRealName(resultUser.getRealName());
                    mCurrentUser.setIdCard(resultUser.getIdCard());
                    mCurrentUser.setAge(resultUser.getAge());
                    mCurrentUser.setAdult(resultUser.isAdult());
                    mCurrentUser.setInterval(resultUser.getInterval());

                    mCurrentUser.setWhetherChangePassword(resultUser.whetherChangePassword());
                    mCurrentUser.setWhetherBindPhone(resultUser.whetherBindPhone());
                    //isAuthStatus现有的实名认证  authIdentity是渠道新增登录时用的 0游客 1正式账号 跟本地保存的auth_status相同
                    mCurrentUser.setAuthIdentity(resultUser.getAuthIdentity());
                    //获取实名认证的字段信息
                    mCurrentUser.setCountryCertification(resultUser.isCountryCertification());
                    mCurrentUser.setStrictTouristMode(resultUser.isStrictTouristMode());
                    mCurrentUser.setCertificationStatus(resultUser.getCertificationStatus());
                    mCurrentUser.setPi(resultUser.getPi());
                    //SDK实名认证未通过记录
                    mCurrentUser.setCertificationFailureTime(resultUser.getCertificationFailureTime());
                    mCurrentUser.setCertificationFailureContent(resultUser.getCertificationFailureContent());
                    //VIP信息
                    mCurrentUser.setVipLevel(resultUser.getVipLevel());
                    mCurrentUser.setVipScore(resultUser.getVipScore());
                    mCurrentUser.setVipNextScore(resultUser.getVipNextScore());
                    mCurrentUser.setMoneySaveCard(resultUser.isMoneySaveCard());
                    mCurrentUser.setFirstPayTime(resultUser.getFirstPayTime());
                    // Also keeps the auth identity in preferences under AUTH_IDENTITY, outside the
                    // user record.
                    SharedPreferencesHelper.save("AUTH_IDENTITY", resultUser.getAuthIdentity());
                }

                // Runs whatever the status, so on failure a User holding only the id and token is
                // still saved.
                updateUser();
                // The listener gets null for any status but 1, even though the partial user was
                // already stored.
                if (result.getStatusCode() == 1) {
                    userInfoListener.onSaveUserInfo(mCurrentUser);
                } else {
                    userInfoListener.onSaveUserInfo(null);
                }
            }
        });
    }
}
