/*
 * Wraps the SDK's server endpoints in static calls that each build a sorted parameter map, post it
 * through HttpHelper and hand a reshaped ResponseResult to the caller's callback. Most methods
 * copy the server's success or failure into a fresh result object, some with method-specific
 * status codes; a few pass the raw response straight through. The initialisation and activation
 * calls also parse optional sections of the reply into ConfigInfo objects and persist them with
 * SharedPreferencesHelper, where other calls read them back. One example is getPopupList, which
 * builds its URL from the UrlInfo that getSDKConfigInfo stores. Access tokens come either from the
 * caller or from UserDao's latest login user, and role fields come from RoleManager's current
 * role.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayerType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static-only collection of request methods. Each method is independent and keeps no per-call
 * state outside its own anonymous callback and the shared preference and database stores.
 */
public class HttpHelperUtils {

    /**
     * A private constructor, so the class is never instantiated and every member is used
     * statically.
     */
    private HttpHelperUtils() {
    }

    /**
     * The values sent as "type" by accountLogin. Only ACCOUNT_LOGIN and PHONE_LOGIN change which
     * identity field goes into the request.
     */
    public static final int ACCOUNT_LOGIN = 1;            //账号登录
    public static final int PHONE_LOGIN = 2;              //手机验证码登录
    public static final int FORGET_PASSWORD = 3;          //忘记密码
    public static final int PHONE_LOGIN_AND_REGISTER = 4; //快捷账号-手机验证码注册后登录

    /**
     * The values sent as "type" by sendCode. Both add the caller's access token to the request,
     * and they reuse the numbers 1 and 2 from the login constants above.
     */
    public static final int BIND_PHONE = 1;               //绑定手机号
    public static final int REBIND_PHONE = 2;             //换绑手机号

    public static final int COUPON_ANNOUNCEMENT = 1;      //优惠券公告
    public static final int NORMAL_ANNOUNCEMENT = 0;      //普通公告

    public static final int MINOR = 0;                    //未成年

    /**
     * 获取初始化信息
     *
     * @param back 回调
     */
    public static void getSDKConfigInfo(HttpCallBack<JSONObject> back) {
        // No fields are added here. A TreeMap keeps keys in alphabetical order, so every method in
        // this class sends its parameters in the same order whatever order they are put in.
        TreeMap<String, Object> params = new TreeMap<>();
        // The caller gets this new object instead of the raw response. Its data is never set, so
        // the caller sees only the status code and, on failure, the server message; the parsed
        // settings reach the rest of the SDK through the preferences.
        final ResponseResult<JSONObject> getSDKConfigInfoResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_INIT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getSDKConfigInfo responseResult:" + responseResult);
                // Only status 1 counts as success here, while deviceActive accepts any non-zero
                // status.
                if (responseResult.getStatusCode() == 1) {
                    JSONObject resultData = responseResult.getData();

                    // Every section is optional. optJSONObject yields null when the key is missing
                    // or holds a non-object, and the matching block is then skipped, which leaves
                    // any object stored by an earlier call in place.
                    JSONObject urlSwitchJsonObject = resultData.optJSONObject("url");
                    if (urlSwitchJsonObject != null) {
                        // optString returns an empty string for a missing key, so an absent URL is
                        // stored as "" and not as null.
                        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
                        urlInfo.setAgreementConfirmUrl(urlSwitchJsonObject.optString("agreement_confirm_url"));
                        urlInfo.setAgreementUpdateUrl(urlSwitchJsonObject.optString("agreement_update_url"));
                        urlInfo.setRegisterUrl(urlSwitchJsonObject.optString("register_agreement_url"));
                        urlInfo.setPrivacyTemplateUrl(urlSwitchJsonObject.optString("privacy_template_url"));
                        urlInfo.setPrivacyUrl(urlSwitchJsonObject.optString("privacy_agreement_url"));
                        urlInfo.setPermissionAgreementUrl(urlSwitchJsonObject.optString("permission_agreement_url"));
                        urlInfo.setDeleteAgreementUrl(urlSwitchJsonObject.optString("delete_agreement_url"));
                        urlInfo.setPayUrl(urlSwitchJsonObject.optString("go_url"));
                        urlInfo.setCertificationCustomerUrl(urlSwitchJsonObject.optString("certification_customer_url"));
                        urlInfo.setCouponDescUrl(urlSwitchJsonObject.optString("coupon_desc_url"));
                        urlInfo.setNoticeUrl(urlSwitchJsonObject.optString("notice_url"));
                        urlInfo.setCouponNoticeUrl(urlSwitchJsonObject.optString("coupon_notice_url"));
                        urlInfo.setServer2Url(urlSwitchJsonObject.optString("server2_url"));
                        urlInfo.setPermissionRequestUrl(urlSwitchJsonObject.optString("permission_request_url"));
                        //------------------------------------红包相关-----------------------------------
                        urlInfo.setRedEnvelopeUrl(urlSwitchJsonObject.optString("mq_red_envelope_url"));
                        urlInfo.setRedEnvelopeIconSolidUrl(urlSwitchJsonObject.optString("mq_red_envelope_icon_solid_url"));
                        urlInfo.setRedEnvelopeIconHalfUrl(urlSwitchJsonObject.optString("mq_red_envelope_icon_half_url"));
                        //------------------------------------------------------------------------------
                        SharedPreferencesHelper.putObject(urlInfo);
                    }

                    JSONObject shareSwitchJsonObject = resultData.optJSONObject("switch");
                    if (shareSwitchJsonObject != null) {
                        // switch_param is read from the top level of the reply, not from inside
                        // switch. It is needed only for the one-key app id a few lines down.
                        JSONObject switchParamJsonObject = resultData.optJSONObject("switch_param");
                        ConfigInfo.SwitchInfo switchInfo = new ConfigInfo.SwitchInfo();
                        // Each flag is on only when the server sends the integer 1. A missing key
                        // reads as 0 and so turns the flag off.
                        switchInfo.setShowOneKeyLogin(shareSwitchJsonObject.optInt("onekey") == 1);
                        switchInfo.setShowAgreementConfirm(shareSwitchJsonObject.optInt("agreement_confirm") == 1);
                        switchInfo.setShowPrivacy(shareSwitchJsonObject.optInt("privacy_agreement") == 1);
                        switchInfo.setShowUserProtocol(shareSwitchJsonObject.optInt("register_agreement") == 1);
                        switchInfo.setReShowPrivacy(shareSwitchJsonObject.optInt("privacy_agreement_remand") == 1);
                        switchInfo.setShowPermissionAgreement(shareSwitchJsonObject.optInt("permission_agreement") == 1);
                        // Both registration-icon values are kept as raw integers and are not
                        // reduced to booleans.
                        switchInfo.setRegisterWay(shareSwitchJsonObject.optInt("reg_icon"));
                        switchInfo.setEmulatorRegisterWay(shareSwitchJsonObject.optInt("emulator_reg_icon"));
                        switchInfo.setWhetherUseXingchenPay(shareSwitchJsonObject.optInt("xc_pay") == 1);
                        // This reads from the switch_param object fetched above, so the reply is
                        // expected to carry switch_param whenever it carries switch.
                        switchInfo.setOneKeyAppId(switchParamJsonObject.optString("onekey_appid"));
                        switchInfo.setQuickRegNeedSelect(shareSwitchJsonObject.optInt("quick_reg_need_select") == 1);
                        // permission_request falls back to 1 when absent, unlike the other
                        // integers here, which fall back to 0.
                        switchInfo.setPermissionTipStatus(shareSwitchJsonObject.optInt("permission_request",1));
                        SharedPreferencesHelper.putObject(switchInfo);

                        // The tracking event gets the raw integers straight from the reply, so a
                        // value of 2 is recorded as 2 even though the stored flag treats it as
                        // off.
                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadProtocolSwitch(shareSwitchJsonObject.optInt("agreement_confirm"), shareSwitchJsonObject.optInt("privacy_agreement_remand"), shareSwitchJsonObject.optInt("quick_reg_need_select")));
                    }

                    // These sharing keys and secrets are stored as plain strings, and any key that
                    // is absent becomes "".
                    JSONObject shareParamJsonObject = resultData.optJSONObject("share_param");
                    if (shareParamJsonObject != null) {
                        ConfigInfo.ShareParamInfo shareParamInfo = new ConfigInfo.ShareParamInfo();
                        shareParamInfo.setUmengAppKey(shareParamJsonObject.optString("umeng_app_key"));
                        shareParamInfo.setUmengWeiXinAppId(shareParamJsonObject.optString("umeng_wx_app_id"));
                        shareParamInfo.setUmengWeiXinAppSecret(shareParamJsonObject.optString("umeng_wx_app_secret"));
                        shareParamInfo.setUmengQQAppId(shareParamJsonObject.optString("umeng_qq_app_id"));
                        shareParamInfo.setUmengQQAppSecret(shareParamJsonObject.optString("umeng_qq_app_secret"));
                        shareParamInfo.setUmengSinaAppId(shareParamJsonObject.optString("umeng_sina_app_id"));
                        shareParamInfo.setUmengSinaAppSecret(shareParamJsonObject.optString("umeng_sina_app_secret"));
                        shareParamInfo.setUmengSinaAuthCallbackUrl(shareParamJsonObject.optString("umeng_sina_auth_callback_url"));
                        SharedPreferencesHelper.putObject(shareParamInfo);
                    }

                    JSONObject initParamJsonObject = resultData.optJSONObject("init_param");
                    if (initParamJsonObject != null) {
                        ConfigInfo.InitParamInfo initParamInfo = new ConfigInfo.InitParamInfo();
                        // The interval is stored exactly as received, with 0 when the key is
                        // missing.
                        initParamInfo.setPermissionRequestInterval(initParamJsonObject.optInt("permission_request_interval"));
                        SharedPreferencesHelper.putObject(initParamInfo);
                    }

                    //------------------------------------弹窗场景-----------------------------------
                    JSONArray popupJsonArray = resultData.optJSONArray("popup");
                    // The array is saved as JSON text under "popup_scene" only when it has at
                    // least one entry. A missing or empty array therefore keeps the previously
                    // saved text.
                    if (popupJsonArray != null && popupJsonArray.length() > 0) {
                        SharedPreferencesHelper.save("popup_scene", popupJsonArray.toString());
                    }
                    //------------------------------------------------------------------------------

                    getSDKConfigInfoResult.setStatusCode(1);
                } else {
                    // On failure the server's message is forwarded, and status 0 tells the caller
                    // that nothing new was stored.
                    getSDKConfigInfoResult.setStatusCode(0);
                    getSDKConfigInfoResult.setMessage(responseResult.getMessage());
                }
                // Both branches reach this line, so the caller's callback runs once per response.
                back.onFinished(getSDKConfigInfoResult);
            }
        });
    }

    /**
     * 处理服务端传过来的登录切换信息
     *
     * @param sdkInitData
     */
    private static void dealSwitchLoginInfo(JSONObject sdkInitData) {
        // The stored flag is sticky. Once a reply has set it to true, later calls return here
        // before reading the reply, so they can neither turn it off nor import the account list
        // again. For example, a first reply with enable=1 saves true, and a later reply with
        // enable=0 is never looked at.
        if (SharedPreferencesHelper.getBoolean("IS_USE_XC_LOGIN")) {
            return;
        }

        // A null reply is checked only after the preference, so an already-enabled device ignores
        // the reply entirely.
        if (sdkInitData == null) {
            return;
        }

        JSONObject usersJsonObject = sdkInitData.optJSONObject("users");
        if (usersJsonObject == null) {
            return;
        }

        // A missing "enable" reads as 0 and saves false. Because false is not sticky, the next
        // activation evaluates the section again.
        int xcLoginFlag = usersJsonObject.optInt("enable");
        boolean isUseXcLogin = (xcLoginFlag == 1);
        // The flag is saved before the account list is imported, so it stays true even if some
        // entries fail to parse below.
        SharedPreferencesHelper.save("IS_USE_XC_LOGIN", isUseXcLogin);

        if (!isUseXcLogin) {
            return;
        }

        // Each entry's username and password are copied into a new User and saved through UserDao,
        // one save per entry.
        JSONArray localUserAccountJsonArray = usersJsonObject.optJSONArray("list");
        for (int i = 0; i < localUserAccountJsonArray.length(); i++) {
            try {
                // A JSONException from get(i) only skips that entry, and the loop carries on with
                // the rest of the list.
                JSONObject data = (JSONObject) localUserAccountJsonArray.get(i);
                User getLocalUser = new User();
                // Missing credentials default to empty strings instead of null.
                String userName = data.optString("username", "");
                String password = data.optString("password", "");
                getLocalUser.setUserName(userName);
                getLocalUser.setPassword(password);
                UserDao.getInstance().saveUser(getLocalUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登陆/激活
     *
     * @param thirdAccountInfos 第三方账号信息
     * @param back              回调
     */
    public static void deviceActive(List<ThirdAccountInfo> thirdAccountInfos, HttpCallBack<JSONObject> back) {
        // The request body nests as users -> {list: [{access_token, type}, ...]}. With a null
        // list, "users" is sent as an empty map; with an empty list, "list" is an empty array.
        TreeMap<String, Object> params = new TreeMap<>();
        TreeMap<String, Object> listUpload = new TreeMap<>();
        if (thirdAccountInfos != null) {
            // Gson's JsonArray and JsonObject build the nested request data, while the reply is
            // still read with org.json.
            JsonArray listAccount = new JsonArray();
            for (int i = 0; i < thirdAccountInfos.size(); i++) {
                JsonObject data = new JsonObject();
                data.addProperty("access_token", thirdAccountInfos.get(i).getAccessToken());
                data.addProperty("type", thirdAccountInfos.get(i).getAccountType());
                listAccount.add(data);
            }
            listUpload.put("list", listAccount);
        }
        params.put("users", listUpload);
        // This result object is local to this call, even though its name matches the one in
        // getSDKConfigInfo.
        final ResponseResult<JSONObject> getSDKConfigInfoResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_DEVICE_ACTIVE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("deviceActive responseResult:" + responseResult);
                // Any status other than 0 is treated as success here. A reply with status 2 would
                // still be parsed and stored.
                if (responseResult.getStatusCode() != 0) {
                    JSONObject resultData = responseResult.getData();

                    //处理切换登录信息
                    dealSwitchLoginInfo(resultData);

                    // Each reporting flag is on only for the integer 1. A missing "log" section
                    // keeps the previously stored LogSwitchInfo.
                    JSONObject logJsonObject = resultData.optJSONObject("log");
                    if (logJsonObject != null) {
                        ConfigInfo.LogSwitchInfo logSwitchInfo = new ConfigInfo.LogSwitchInfo();
                        logSwitchInfo.setWhetherSendHeartbeat(logJsonObject.optInt("online") == 1);
                        logSwitchInfo.setWhetherSendRoleInfo(logJsonObject.optInt("role") == 1);
                        logSwitchInfo.setWhetherSendUserEvent(logJsonObject.optInt("event") == 1);
                        logSwitchInfo.setWhetherSendAppLog(logJsonObject.optInt("app") == 1);
                        SharedPreferencesHelper.putObject(logSwitchInfo);
                    }

                    JSONObject contactJsonObject = resultData.optJSONObject("contact");
                    if (contactJsonObject != null) {
                        ConfigInfo.ContactInfo contactInfo = new ConfigInfo.ContactInfo();
                        // The "mp" and "mp_key" strings are stored under the names shown, and each
                        // becomes "" when absent.
                        contactInfo.setGongZhongHao(contactJsonObject.optString("mp"));
                        contactInfo.setGameShortName(contactJsonObject.optString("mp_key"));
                        SharedPreferencesHelper.putObject(contactInfo);
                    }

                    JSONObject upJsonObject = resultData.optJSONObject("up");
                    if (upJsonObject != null) {
                        ConfigInfo.UpdateApkInfo updateApkInfo = new ConfigInfo.UpdateApkInfo();
                        // The enable and force values become booleans, while the package size
                        // stays a string exactly as sent.
                        updateApkInfo.setUpdate(upJsonObject.optInt("enable") == 1);
                        updateApkInfo.setForceUpdate(upJsonObject.optInt("force") == 1);
                        updateApkInfo.setPackageUrl(upJsonObject.optString("url"));
                        updateApkInfo.setPackageSize(upJsonObject.optString("size"));
                        SharedPreferencesHelper.putObject(updateApkInfo);

                        // The raw force value is also recorded as an event, and 0 is recorded when
                        // the key is missing.
                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadForceUpdateSwitch(upJsonObject.optInt("force")));
                    }

                    JSONObject loginPromptJsonObject = resultData.optJSONObject("login_prompt");
                    if (loginPromptJsonObject != null) {
                        ConfigInfo.TipsInfo tipsInfo = new ConfigInfo.TipsInfo();
                        tipsInfo.setShowLoginTips(loginPromptJsonObject.optInt("enable") == 1);
                        // The login count is stored as an integer next to the on/off flag and the
                        // text.
                        tipsInfo.setLoginTimes(loginPromptJsonObject.optInt("times"));
                        tipsInfo.setLoginTipsContent(loginPromptJsonObject.optString("content"));
                        SharedPreferencesHelper.putObject(tipsInfo);
                    }

                    JSONObject deletePromptJsonObject = resultData.optJSONObject("delete_prompt");
                    if (deletePromptJsonObject != null) {
                        ConfigInfo.DeleteTipsInfo deleteTipsInfo = new ConfigInfo.DeleteTipsInfo();
                        deleteTipsInfo.setDeleteTipsContent(deletePromptJsonObject.optString("content"));
                        SharedPreferencesHelper.putObject(deleteTipsInfo);
                    }

                    JSONObject orderPollingJsonObject = resultData.optJSONObject("order_polling");
                    if (orderPollingJsonObject != null) {
                        ConfigInfo.PayConfigInfo payConfigInfo = new ConfigInfo.PayConfigInfo();
                        // The polling count and interval are stored as raw integers, and each is 0
                        // when its key is absent.
                        payConfigInfo.setOrderPollingTimes(orderPollingJsonObject.optInt("times"));
                        payConfigInfo.setOrderPollingInterval(orderPollingJsonObject.optInt("interval"));
                        SharedPreferencesHelper.putObject(payConfigInfo);
                    }

                    // The server's own non-zero status is reduced to 1 for the caller, so a caller
                    // cannot tell one success value from another.
                    getSDKConfigInfoResult.setStatusCode(1);
                } else {
                    // A status of exactly 0 is the only failure, and it forwards the server
                    // message.
                    getSDKConfigInfoResult.setStatusCode(0);
                    getSDKConfigInfoResult.setMessage(responseResult.getMessage());
                }
                back.onFinished(getSDKConfigInfoResult);
            }
        });
    }


    /**
     * SDK统计服务初始化信息获取
     *
     * @param back 回调
     */
    public static void getStatisticsInfo(HttpCallBack<JSONObject> back) {
        // This posts to the same init endpoint as getSDKConfigInfo but reads only the "sdk"
        // section, so calling both sends two separate requests.
        TreeMap<String, Object> params = new TreeMap<>();
        final ResponseResult<JSONObject> getStatisticsInfoResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_INIT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getStatisticsInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject resultData = responseResult.getData();

                    // Unlike the sections in getSDKConfigInfo, this one is read without a null
                    // check, so the reply must contain an "sdk" object.
                    JSONObject sdkJsonObject = resultData.optJSONObject("sdk");
                    ConfigInfo.SDKStatisticsInfo sdkStatisticsInfo = new ConfigInfo.SDKStatisticsInfo();
                    // Reporting is enabled only for the integer 1. The id and secret strings
                    // become "" when absent.
                    sdkStatisticsInfo.setWhetherUseSdkReport(sdkJsonObject.optInt("enable") == 1);
                    sdkStatisticsInfo.setYybId(sdkJsonObject.optString("id"));
                    sdkStatisticsInfo.setYybSecret(sdkJsonObject.optString("secret"));
                    // The discount, the three *_rm deduction values, the report type and the
                    // interval are all stored as raw integers.
                    sdkStatisticsInfo.setYybDiscount(sdkJsonObject.optInt("discount"));
                    sdkStatisticsInfo.setActiveReportDeduction(sdkJsonObject.optInt("active_rm"));
                    sdkStatisticsInfo.setRegisterReportDeduction(sdkJsonObject.optInt("register_rm"));
                    sdkStatisticsInfo.setPayReportDeduction(sdkJsonObject.optInt("pay_rm"));
                    sdkStatisticsInfo.setReportType(sdkJsonObject.optInt("report_type"));
                    sdkStatisticsInfo.setReportInterval(sdkJsonObject.optInt("report_interval"));
                    SharedPreferencesHelper.putObject(sdkStatisticsInfo);

                    // As in getSDKConfigInfo, the caller gets only a status. The parsed values are
                    // read back from the preferences.
                    getStatisticsInfoResult.setStatusCode(1);
                } else {
                    getStatisticsInfoResult.setStatusCode(0);
                    getStatisticsInfoResult.setMessage(responseResult.getMessage());
                }
                back.onFinished(getStatisticsInfoResult);
            }
        });
    }

    /**
     * 快速注册
     *
     * @param back 回调
     */
    public static void quickAccount(HttpCallBack<User> back) {
        // The same number, 13, is passed to both the request event and the result events below, so
        // the attempt and its outcome share one login-type code.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(13));
        TreeMap<String, Object> params = new TreeMap<>();

        // This uses status 6 for success and 7 for failure, not the 1 and 0 used by most methods
        // here.
        final ResponseResult<User> quickAccountResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_QUICK_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // 响应中含有密码，只记录状态码
                Log.s("quickLogin responseResult statusCode:" + responseResult.getStatusCode());
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(13, 1, ""));
                    User user = new User();
                    // Each field is read from the reply data separately, and each missing one
                    // becomes "".
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    // The account is marked as newly registered with user type 1 before it goes to
                    // the caller.
                    user.setRegister(true);
                    user.setUserType(1);
                    quickAccountResult.setData(user);
                    quickAccountResult.setStatusCode(6);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(13, 0, responseResult.getMessage()));
                    // On failure only the message and status 7 are set. The response code is not
                    // copied, unlike in accountLogin.
                    quickAccountResult.setMessage(responseResult.getMessage());
                    quickAccountResult.setStatusCode(7);
                }
                back.onFinished(quickAccountResult);
            }
        });
    }


    /**
     * 账号登录
     *
     * @param back
     */
    public static void accountLogin(int type, String username, String phone, String password, HttpCallBack<String> back) {
        // Login-type code 1 pairs this request event with the result events in the callback.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(1));

        TreeMap<String, Object> params = new TreeMap<>();
        // "type" is always sent. username is added only for ACCOUNT_LOGIN and phone only for
        // PHONE_LOGIN, so types 3 and 4 send neither. For example, PHONE_LOGIN sends password,
        // phone and type.
        params.put("type", type);
        if (type == ACCOUNT_LOGIN) {
            params.put("username", username);
        }
        if (type == PHONE_LOGIN) {
            params.put("phone", phone);
        }
        // The password is sent for every type, including those that send no identity field.
        params.put("password", password);

        final ResponseResult<String> accountLoginResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ACCOUNT_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("accountLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(1, 1, ""));
                    // The caller gets only the authorize_code string, not a User. Success is
                    // status 11.
                    accountLoginResult.setData(responseResult.getData().optString("authorize_code"));
                    accountLoginResult.setStatusCode(11);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(1, 0, responseResult.getMessage()));
                    accountLoginResult.setMessage(responseResult.getMessage());
                    accountLoginResult.setStatusCode(12);
                    // On failure (status 12) the server's response code is copied, so the caller
                    // can tell failures apart beyond the message text.
                    accountLoginResult.setResponseCode(responseResult.getResponseCode());
                }
                back.onFinished(accountLoginResult);
            }
        });
    }

    /**
     * 手机验证码登录注册
     *
     * @param phone
     * @param code
     * @param back
     */
    public static void phoneLogin(String phone, String code, HttpCallBack<User> back) {
        // Login-type code 12 pairs this request with its result events.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(12));

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("code", code);

        final ResponseResult<User> phoneLoginResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_PHONE_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // 响应中可能含有密码，只记录状态码
                Log.s("phoneLogin responseResult statusCode:" + responseResult.getStatusCode());
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(12, 1, ""));
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    // is_first equal to 1 marks a new registration: the password is kept and the
                    // status is 13. Any other value is an existing account with no password and
                    // status 15, and a failed request gives 16.
                    if (data.optInt("is_first") == 1) {
                        user.setRegister(true);
                        user.setPassword(responseResult.getData().optString("password"));
                        phoneLoginResult.setStatusCode(13);
                    } else {
                        user.setRegister(false);
                        phoneLoginResult.setStatusCode(15);
                    }
                    // Both success branches attach the same User, which differs only in the
                    // registration flag and password.
                    phoneLoginResult.setData(user);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(12, 0, responseResult.getMessage()));
                    phoneLoginResult.setMessage(responseResult.getMessage());
                    phoneLoginResult.setStatusCode(16);
                }
                back.onFinished(phoneLoginResult);
            }
        });
    }

    /**
     * 账号注册
     *
     * @param back
     */
    public static void accountRegister(String username, String password, HttpCallBack<User> back) {

        // Login-type code 14 pairs this request with its result events.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(14));

        TreeMap<String, Object> params = new TreeMap<>();
        params.put("username", username);
        params.put("password", password);

        final ResponseResult<User> accountRegisterResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ACCOUNT_REGISTER, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // 响应中含有密码，只记录状态码
                Log.s("accountRegister responseResult statusCode:" + responseResult.getStatusCode());
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(14, 1, ""));
                    User user = new User();
                    user.setAuthorizeCode(responseResult.getData().optString("authorize_code"));
                    user.setUserName(responseResult.getData().optString("username"));
                    // Registration always returns the server's username and password. The user is
                    // marked as registered and the status is 9, while failure gives 10.
                    user.setPassword(responseResult.getData().optString("password"));
                    user.setRegister(true);
                    accountRegisterResult.setData(user);
                    accountRegisterResult.setStatusCode(9);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(14, 0, responseResult.getMessage()));
                    accountRegisterResult.setMessage(responseResult.getMessage());
                    accountRegisterResult.setStatusCode(10);
                }
                back.onFinished(accountRegisterResult);
            }
        });
    }

    /**
     * 一键登录
     *
     * @param back
     */
    public static void oneKeyLogin(String token, HttpCallBack<User> back) {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(15));
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("token", token);
        // The type is always 1, whatever kind of token is passed.
        params.put("type", 1);
        final ResponseResult<User> oneKeyLoginResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ONE_KEY_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // 响应中可能含有密码，只记录状态码
                Log.s("oneKeyLogin responseResult statusCode:" + responseResult.getStatusCode());
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(15, 1, ""));
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    user.setAuthorizeCode(data.optString("authorize_code"));
                    user.setUserName(data.optString("username"));

                    // As in phoneLogin, is_first equal to 1 gives a registered user with a
                    // password and status 17. Otherwise the status is 19, and failure gives 20.
                    if (data.optInt("is_first") == 1) {
                        user.setPassword(data.optString("password"));
                        user.setRegister(true);
                        oneKeyLoginResult.setStatusCode(17);
                    } else {
                        user.setRegister(false);
                        oneKeyLoginResult.setStatusCode(19);
                    }
                    oneKeyLoginResult.setData(user);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(15, 0, responseResult.getMessage()));
                    oneKeyLoginResult.setMessage(responseResult.getMessage());
                    oneKeyLoginResult.setStatusCode(20);
                }
                // The response code is copied after the branch, so the caller gets it on success
                // as well as on failure, unlike in accountLogin.
                oneKeyLoginResult.setResponseCode(responseResult.getResponseCode());
                back.onFinished(oneKeyLoginResult);
            }
        });
    }


    /**
     * 使用授权码自动登录
     *
     * @param back 回调
     */
    public static void autoLogin(String authorizeCode, HttpCallBack<User> back) {
        // Login-type code 4 pairs this request with its result events.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginRequest(4));
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("authorize_code", authorizeCode);
        final ResponseResult<User> autoLoginResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_AUTO_LOGIN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("autoLogin responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(4, 1, ""));
                    JSONObject data = responseResult.getData();
                    User user = new User();
                    // The returned User holds only the new authorize code and register=false, with
                    // no username. Success is status 21 and failure 22.
                    user.setAuthorizeCode(data.optString("authorize_code"));
                    user.setRegister(false);
                    autoLoginResult.setData(user);
                    autoLoginResult.setStatusCode(21);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.xcLoginResult(4, 0, responseResult.getMessage()));
                    autoLoginResult.setMessage(responseResult.getMessage());
                    autoLoginResult.setStatusCode(22);
                }
                back.onFinished(autoLoginResult);
            }
        });
    }


    /**
     * 发送验证码
     *
     * @param back
     */
    public static void sendCode(String phone, int type, String accessToken, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // The access token is sent only for BIND_PHONE and REBIND_PHONE. For any other type the
        // accessToken argument is ignored.
        if (type == BIND_PHONE || type == REBIND_PHONE) {
            params.put("access_token", accessToken);
        }
        final ResponseResult<String> sendCodeResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_SEND_CODE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // The result carries no data. Success is status 1, and status 0 comes with the
                // server message. Nothing is logged for this call.
                if (responseResult.getStatusCode() == 1) {
                    sendCodeResult.setStatusCode(1);
                } else {
                    sendCodeResult.setStatusCode(0);
                    sendCodeResult.setMessage(responseResult.getMessage());
                }
                back.onFinished(sendCodeResult);
            }
        });
    }


    /**
     * 绑定手机号
     *
     * @param back
     */
    public static void bindPhone(String accessToken, String phone, String code, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("phone", phone);
        params.put("code", code);
        // The type is fixed at 1, the same value as BIND_PHONE, and the request goes to the
        // code-check endpoint.
        params.put("type", 1);
        final ResponseResult<String> bindPhoneResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_CHECK_CODE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("checkCode responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    bindPhoneResult.setData("");
                    bindPhoneResult.setStatusCode(1);
                } else {
                    bindPhoneResult.setMessage(responseResult.getMessage());
                    bindPhoneResult.setStatusCode(0);
                }
                // The caller receives the server's response object directly, with its original
                // status, message and data.
                back.onFinished(responseResult);
            }
        });
    }

    /**
     * 使用登录码获取授权信息
     *
     * @param back
     */
    public static void oauth(String loginCode, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // A login code is exchanged for whatever the server returns. On success that data is
        // passed on unchanged.
        params.put("login_code", loginCode);
        final ResponseResult<JSONObject> oauthResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_OAUTH, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("oauth responseResult:" + responseResult);
                if ((responseResult.getStatusCode() == 1)) {
                    oauthResult.setData(responseResult.getData());
                    oauthResult.setStatusCode(1);
                } else {
                    oauthResult.setMessage(responseResult.getMessage());
                    oauthResult.setStatusCode(0);
                }
                back.onFinished(oauthResult);
            }
        });
    }


    /**
     * 生成全新账号
     *
     * @param back
     */
    public static void generateAccount(HttpCallBack<User> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        final ResponseResult<User> generateAccountResult = new ResponseResult<>();
        // No parameters are added. The reply's username and password are returned in a User with
        // no authorize code.
        HttpHelper.postRequest(Url.BY_GENERATE_ACCOUNT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // 响应中含有密码，只记录状态码
                Log.s("generateAccount responseResult statusCode:" + responseResult.getStatusCode());
                if ((responseResult.getStatusCode() == 1)) {
                    User user = new User();
                    user.setUserName(responseResult.getData().optString("username"));
                    user.setPassword(responseResult.getData().optString("password"));
                    generateAccountResult.setData(user);
                    // Unlike quickAccount, this call records no tracking events and uses the plain
                    // 1 and 0 statuses.
                    generateAccountResult.setStatusCode(1);
                } else {
                    generateAccountResult.setMessage(responseResult.getMessage());
                    generateAccountResult.setStatusCode(0);
                }
                back.onFinished(generateAccountResult);
            }
        });

    }


    /**
     * 忘记密码
     *
     * @param back
     */
    public static void forgetPassword(String accessToken, String phone, String code, String password, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("phone", phone);
        params.put("code", code);
        // The access token, phone, verification code and new password all go in one request. The
        // caller gets only a status, plus a message on failure.
        params.put("password", password);
        final ResponseResult<String> forgetPasswordResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_FORGET_PASSWORD, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("forgetPassword responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    forgetPasswordResult.setStatusCode(1);
                } else {
                    forgetPasswordResult.setMessage(responseResult.getMessage());
                    forgetPasswordResult.setStatusCode(0);
                }
                back.onFinished(forgetPasswordResult);
            }
        });
    }


    /**
     * 获取用户信息，判断用户的实名认证信息
     *
     * @param back 回调
     */
    public static void getUserInfo(Context context, String accessToken, HttpCallBack<User> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        final ResponseResult<User> getUserInfoResult = new ResponseResult<>();
        // This callback type takes a context, a pop-layer tag and a scene name, and its onFinished
        // also receives an event time that this method does not use.
        HttpHelper.postRequest(Url.BY_USER_INFO_DETAIL, params, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_LOGIN_FIN", false) {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long eventTime) {
                Log.s("getUserInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {

                    // A User is built even when every section is missing. It then keeps its
                    // default field values and is still returned with status 1.
                    JSONObject userJsonObject = responseResult.getData().optJSONObject("user");
                    User user = new User();
                    if (userJsonObject != null) {
                        user.setUserName(userJsonObject.optString("username"));
                        user.setPhoneNumber(userJsonObject.optString("phone"));
                        user.setRealName(userJsonObject.optString("real_name"));
                        user.setIdCard(userJsonObject.optString("id_card"));
                        user.setAge(userJsonObject.optInt("age"));
                        // is_adult and the two *_2week fields are read as booleans, while
                        // need_phone is read as the integer 1. A missing key gives false in either
                        // case.
                        user.setAdult(userJsonObject.optBoolean("is_adult"));
                        user.setInterval(userJsonObject.optInt("interval"));
                        user.setShowBindPhoneView(userJsonObject.optInt("need_phone") == 1);
                        user.setWhetherChangePassword(userJsonObject.optBoolean("change_password_2week"));
                        user.setWhetherBindPhone(userJsonObject.optBoolean("bind_phone_2week"));
                        // The "random" value is saved to the preferences only when the user
                        // section is present. An absent key there saves "".
                        SharedPreferencesHelper.save("USER_RANDOM", userJsonObject.optString("random"));
                    }

                    JSONObject certificationJsonObject = responseResult.getData().optJSONObject("certification");
                    if (certificationJsonObject != null) {
                        user.setAuthIdentity(certificationJsonObject.optInt("auth_identity"));
                        // country_certification and strict_tourist_mode are on only for the
                        // integer 1. The other certification values are stored raw.
                        user.setCountryCertification(certificationJsonObject.optInt("country_certification") == 1);
                        user.setStrictTouristMode(certificationJsonObject.optInt("strict_tourist_mode") == 1);
                        user.setCertificationStatus(certificationJsonObject.optInt("certification_status"));
                        user.setPi(certificationJsonObject.optString("certification_pi"));
                        user.setCertificationFailureTime(certificationJsonObject.optInt("certification_failure_time"));
                        user.setCertificationFailureContent(certificationJsonObject.optString("certification_failure_content"));
                        // The event also records the three restrict_minor_* values, which are not
                        // stored on the User.
                        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadRealNameSwitch(certificationJsonObject.optInt("auth_identity"), certificationJsonObject.optInt("country_certification"), certificationJsonObject.optInt("strict_tourist_mode"), certificationJsonObject.optInt("restrict_minor_play"), certificationJsonObject.optInt("restrict_minor_recharge"), certificationJsonObject.optInt("restrict_minor_login")));
                    }

                    JSONObject vipJsonObject = responseResult.getData().optJSONObject("vip");
                    if (vipJsonObject != null) {
                        user.setVipLevel(vipJsonObject.optInt("vip_level"));
                        // optDouble returns NaN for a missing score, so callers may receive NaN
                        // instead of 0.
                        user.setVipScore(vipJsonObject.optDouble("vip_score"));
                        user.setVipNextScore(vipJsonObject.optDouble("vip_next_score"));
                    }

                    //储蓄卡相关字段
                    JSONObject savingsCardJsonObject = responseResult.getData().optJSONObject("savings_card");
                    if (savingsCardJsonObject != null) {
                        user.setMoneySaveCard(savingsCardJsonObject.optInt("is_open") == 1);
                        // The first pay time stays a string exactly as the server sent it.
                        user.setFirstPayTime(savingsCardJsonObject.optString("first_pay_at"));
                    }
                    //------------------------------------xc pay-----------------------------------
                    JSONObject walletJsonObject = responseResult.getData().optJSONObject("wallet");
                    if (walletJsonObject != null) {
                        user.setWalletStatus(walletJsonObject.optInt("status"));
                        // The balance is narrowed from double to float. A missing balance becomes
                        // NaN.
                        user.setWalletBalanceMoney((float) walletJsonObject.optDouble("balance_money"));
                    }
                    //------------------------------------------------------------------------------
                    getUserInfoResult.setData(user);
                    getUserInfoResult.setStatusCode(1);
                } else {
                    getUserInfoResult.setMessage(responseResult.getMessage());
                    getUserInfoResult.setStatusCode(0);
                }
                back.onFinished(getUserInfoResult);
            }
        });
    }

    /**
     * 上报心跳（在线时长）
     *
     * @param user
     * @param si
     * @param isAdult       为-1时不上报
     * @param totalDuration 为-1时不上报
     */
    public static void sendHeartbeat(Context context, User user, String si, int isAdult, int totalDuration) {
        TreeMap<String, Object> params = new TreeMap<>();
        // user must be non-null, because the access token, interval, certification status and pi
        // all come from it.
        params.put("access_token", user.getAccessToken());
        params.put("interval", user.getInterval());
        params.put("si", si);
        // Any non-zero certification status is sent as 2. For example, 1 or 3 both become 2, and 0
        // stays 0.
        params.put("certification_status", (user.getCertificationStatus() == 0 ? 0 : 2));
        params.put("certification_pi", user.getPi());
        // -1 means leave the field out. 0 is still sent, so is_adult=0 differs from not reporting.
        if (isAdult != -1) {
            params.put("is_adult", isAdult);
        }
        if (totalDuration != -1) {
            params.put("total_duration", totalDuration);
        }
        // No callback is taken from the caller. The reply goes only to the pop-layer callback with
        // the "SCENE_HEARTBEAT" scene and is logged.
        HttpHelper.postRequest(Url.BY_HEARTBEAT, params, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_HEARTBEAT") {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long eventTime) {
                Log.s("getGameTimeHeartbeatRate responseResult:" + responseResult);
            }
        });
    }

    /**
     * 授权码校验
     *
     * @param authorizeCode
     * @param channel
     * @param time
     * @param sign
     * @param back
     */
    public static void tokenVerify(String authorizeCode, int channel, String time, String sign, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("authorize_code", authorizeCode);
        // The channel argument is sent under the key "app_id", together with the caller's time and
        // sign strings.
        params.put("app_id", channel);
        params.put("time", time);
        params.put("sign", sign);
        HttpHelper.postRequest(Url.BY_CHANGE_TOKEN, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("tokenVerify responseResult:" + responseResult);
                // The raw response is passed on unchanged, with no mapping to 0 or 1, so the
                // caller must read the server's own status.
                back.onFinished(responseResult);
            }
        });
    }

    /**
     * 获取公告列表
     *
     * @param back
     */
    public static void getMessageList(String accessToken, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);

        final ResponseResult<JSONObject> getMessageListResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_GET_MESSAGE_LIST, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMessageList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    // The whole data object goes to the caller unparsed.
                    JSONObject data = responseResult.getData();
                    getMessageListResult.setData(data);
                    getMessageListResult.setStatusCode(1);
                } else {
                    getMessageListResult.setMessage(responseResult.getMessage());
                    getMessageListResult.setStatusCode(0);
                }
                back.onFinished(getMessageListResult);
            }
        });
    }

    /**
     * 获取VIP信息
     *
     * @param back 回调
     */
    public static void getVipInfo(String accessToken, String serverId, String specificServerId, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("server_id", serverId);
        // A null or empty specificServerId is sent as the string "0". For example, null gives "0"
        // and "12" stays "12".
        params.put("specific_server_id", specificServerId == null || specificServerId.isEmpty() ? "0" : specificServerId);
        final ResponseResult<JSONObject> getVipInfoResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_GET_VIP_INFO, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getVipInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    getVipInfoResult.setData(data);
                    getVipInfoResult.setStatusCode(1);
                } else {
                    getVipInfoResult.setMessage(responseResult.getMessage());
                    getVipInfoResult.setStatusCode(0);
                }
                back.onFinished(getVipInfoResult);
            }
        });
    }

    /**
     * 获取自动领取优惠券
     *
     * @param back
     */
    public static void getAutoReceivedCouponList(String accessToken, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);

        final ResponseResult<JSONObject> getAutoReceivedCouponListResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_AUTO_GET_COUPON, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getAutoReceivedCouponList responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    // The coupon data is forwarded as received.
                    JSONObject data = responseResult.getData();
                    getAutoReceivedCouponListResult.setData(data);
                    getAutoReceivedCouponListResult.setStatusCode(1);
                } else {
                    getAutoReceivedCouponListResult.setMessage(responseResult.getMessage());
                    getAutoReceivedCouponListResult.setStatusCode(0);
                }
                back.onFinished(getAutoReceivedCouponListResult);
            }
        });
    }

    /**
     * 获取悬浮窗菜单
     *
     * @param back
     */
    public static void getFloatMenuItem(String accessToken, HttpCallBack<JSONObject> back) {
        // The current role comes from RoleManager and must be non-null, since every role field
        // below is read from it.
        Role recordRole = RoleManager.getInstance().getRole();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // A null or empty specific server id becomes the Integer 0, otherwise the string is sent,
        // so the value's type varies. getVipInfo uses the string "0" instead.
        params.put("specific_server_id", recordRole.getSpecificServerId() == null || recordRole.getSpecificServerId().isEmpty() ? 0 : recordRole.getSpecificServerId());
        params.put("server_id", recordRole.getServerId());
        params.put("server_name", recordRole.getServerName());
        // server_at carries the server start time and role_created_at the role creation time, both
        // taken from the role.
        params.put("server_at", recordRole.getServerStartTime());
        params.put("role_id", recordRole.getRoleId());
        params.put("role_name", recordRole.getRoleName());
        params.put("role_level", recordRole.getRoleLevel());
        params.put("role_created_at", recordRole.getRoleCreateTime());

        final ResponseResult<JSONObject> getFloatMenuItemResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_FLOAT_WINDOW, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getFloatMenuItem responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    getFloatMenuItemResult.setData(data);
                    getFloatMenuItemResult.setStatusCode(1);
                } else {
                    getFloatMenuItemResult.setStatusCode(0);
                    getFloatMenuItemResult.setMessage(responseResult.getMessage());
                }
                back.onFinished(getFloatMenuItemResult);
            }
        });
    }

    /**
     * 初始化游戏内订单信息
     *
     * @param back
     */
    public static void initOrder(Context context, Order order, int age, String accessToken, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The server and role fields come from the current role, not from the Order.
        Role recordRole = RoleManager.getInstance().getRole();
        params.put("access_token", accessToken);
        // The game's order id is sent as out_number and the amount as total. The notify URL and
        // extra payload follow under their own keys.
        params.put("out_number", order.getCpOrderId());
        params.put("total", order.getMoney());
        params.put("server_id", recordRole.getServerId());
        params.put("server_name", recordRole.getServerName());
        params.put("role_id", recordRole.getRoleId());
        params.put("role_name", recordRole.getRoleName());
        params.put("level", recordRole.getRoleLevel());
        params.put("vip_level", recordRole.getVipLevel());
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("notify", order.getNotifyUrl());
        params.put("extend", order.getPayExtraData());
        // An age of -1 leaves the field out.
        if (age != -1) {
            params.put("age", age);
        }
        // The order-creation event is recorded before the request is sent, so an attempt is
        // tracked even if the request never completes.
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.createOrder(order.getProductId(), order.getCpOrderId()));

        final ResponseResult<JSONObject> orderResult = new ResponseResult<>();
        // The pop-layer callback uses the "SCENE_PAY" scene for this request.
        HttpHelper.postRequest(Url.BY_GET_ORDER, params, "", "", new HttpPopLayerCallBack<JSONObject>(context, PopLayerType.USER_LIMIT.getTag(), "SCENE_PAY") {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult, long eventTime) {
                Log.s("initOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    // The server order number from go.number is used only for the tracking event
                    // and is "" when "go" is missing. The caller still gets the full data.
                    JSONObject goData = responseResult.getData().optJSONObject("go");
                    String orderNumber = "";
                    if (goData != null) {
                        orderNumber = goData.optString("number");
                    }
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.orderResult(1, orderNumber, ""));
                    orderResult.setData(responseResult.getData());
                    orderResult.setStatusCode(1);
                } else {
                    EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.orderResult(0, "", responseResult.getMessage()));
                    orderResult.setMessage(responseResult.getMessage());
                    orderResult.setStatusCode(0);
                }
                // The hasUrl flag is copied in both branches, so a failed order still tells the
                // caller whether the reply carried a URL.
                orderResult.setHasUrl(responseResult.hasUrl());
                back.onFinished(orderResult);
            }
        });
    }


    /**
     * 通知服务端支付凭证已校验，可发货
     *
     * @param accessToken
     * @param number
     * @param verifyCode
     * @param back
     */
    public static void notifySendProduct(String accessToken, String number, String verifyCode, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("number", number);
        params.put("verify_code", verifyCode);
        final ResponseResult<JSONObject> verifyResult = new ResponseResult<>();
        // postOtherRequest returns the body as text, with null in the two slots where other calls
        // pass empty strings, so the JSON is parsed here.
        HttpHelper.postOtherRequest(Url.BY_SEND_PAY_PROOF, params, null, null, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {

                // Success needs both transport status 1 and a body whose "code" is 200. For
                // example, a body of {"code":500} or one that does not parse gives status 0, and
                // no message is set in any failure.
                if (responseResult.getStatusCode() == 1) {
                    Log.s("notifySendProduct result:" + responseResult);
                    JSONObject resultObject = null;
                    try {
                        resultObject = new JSONObject(responseResult.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (resultObject != null && resultObject.optInt("code") == 200) {
                        verifyResult.setStatusCode(1);
                    } else {
                        verifyResult.setStatusCode(0);
                    }
                    back.onFinished(verifyResult);
                } else {
                    verifyResult.setStatusCode(0);
                    back.onFinished(verifyResult);
                }
            }
        });
    }


    /**
     * 保存玩家订阅消息状态
     *
     * @param accessToken
     * @param type
     * @param openid
     * @param reserved
     */
    public static void notifySubscribe(String accessToken, int type, String openid, String reserved) {
        // The call is fire-and-forget: no callback is taken, and the reply is only logged.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("type", type);
        params.put("openid", openid);
        params.put("reserved", reserved);
        HttpHelper.postRequest(Url.BY_NOTIFY_SUBSCRIBE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("notifySubscribe responseResult:" + responseResult);
            }
        });
    }


    /**
     * 获取后台储蓄卡放行位置
     *
     * @param moneyCardNumber //储蓄卡订单号
     * @param type            //用途类型
     * @param back
     */
    public static void getMoneyCardPayPlace(String moneyCardNumber, int type, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The access token comes from UserDao's latest login user instead of an argument, so a
        // saved login record must exist when this runs.
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        params.put("number", moneyCardNumber);
        params.put("type", type);
        final ResponseResult<String> moneySaveCardPayResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.SAVINGS_GO_PLACE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMoneyCardPayPlace responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) {
                        JSONObject data = responseResult.getData();
                        // A successful reply still gives status 0, with no message, when "next" is
                        // missing or empty, so only a non-empty URL counts as success.
                        String url = data.optString("next");
                        if (!TextUtils.isEmpty(url)) {
                            moneySaveCardPayResult.setData(url);
                            moneySaveCardPayResult.setStatusCode(1);
                        } else {
                            moneySaveCardPayResult.setStatusCode(0);
                        }
                    } else {
                        moneySaveCardPayResult.setMessage(responseResult.getMessage());
                        moneySaveCardPayResult.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    moneySaveCardPayResult.setMessage(e.getMessage());
                    moneySaveCardPayResult.setStatusCode(0);
                }
                back.onFinished(moneySaveCardPayResult);
            }
        });
    }

    /**
     * 获取红包跳转地址
     *
     * @param redEnvelopeOrderNumber //红包活动订单号
     * @param drawcashBackType       //用途类型
     * @param back
     */
    public static void getRedEnvelopeAnchorPlace(String redEnvelopeOrderNumber, int drawcashBackType, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // Same token source and reply handling as getMoneyCardPayPlace, but posted to the
        // red-envelope endpoint.
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        params.put("number", redEnvelopeOrderNumber);
        params.put("type", drawcashBackType);
        final ResponseResult<String> redEnvelopePayResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.RED_ENVELOPE_PLACE, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getRedEnvelopeAnchorPlace responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) {
                        JSONObject data = responseResult.getData();
                        // Only a non-empty "next" URL counts as success. An empty one gives status
                        // 0 without a message.
                        String url = data.optString("next");
                        if (!TextUtils.isEmpty(url)) {
                            redEnvelopePayResult.setData(url);
                            redEnvelopePayResult.setStatusCode(1);
                        } else {
                            redEnvelopePayResult.setStatusCode(0);
                        }
                    } else {
                        redEnvelopePayResult.setMessage(responseResult.getMessage());
                        redEnvelopePayResult.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    redEnvelopePayResult.setMessage(e.getMessage());
                    redEnvelopePayResult.setStatusCode(0);
                }
                back.onFinished(redEnvelopePayResult);
            }
        });
    }

    /**
     * 判断是否需要创建角色发红包
     *
     * @param createType      //角色行为类型
     * @param currentRoleInfo //当前角色信息
     * @param back
     */
    public static void getRedEnvelopeCreateRole(int createType, Role currentRoleInfo, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        // createType is sent as "action". The specific server id is sent as given, without the 0
        // fallback used in getFloatMenuItem.
        params.put("action", createType);
        params.put("specific_server_id", currentRoleInfo.getSpecificServerId());
        params.put("server_id", currentRoleInfo.getServerId());
        params.put("server_name", currentRoleInfo.getServerName());
        params.put("server_at", currentRoleInfo.getServerStartTime());
        params.put("role_id", currentRoleInfo.getRoleId());
        params.put("role_name", currentRoleInfo.getRoleName());
        params.put("role_level", currentRoleInfo.getRoleLevel());
        params.put("role_created_at", currentRoleInfo.getRoleCreateTime());
        final ResponseResult<String> createRoleResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.RED_ENVELOPE_POPUP, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getRedEnvelopeCreateRole responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) {
                        JSONObject data = responseResult.getData();
                        // This reply is read from "url" instead of the "next" key used by the two
                        // methods above. An empty value gives status 0.
                        String url = data.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            createRoleResult.setData(url);
                            createRoleResult.setStatusCode(1);
                        } else {
                            createRoleResult.setStatusCode(0);
                        }
                    } else {
                        createRoleResult.setMessage(responseResult.getMessage());
                        createRoleResult.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    createRoleResult.setMessage(e.getMessage());
                    createRoleResult.setStatusCode(0);
                }
                back.onFinished(createRoleResult);
            }
        });
    }

    /**
     * Posts with no parameters and passes the reply data to the caller on status 1, or the server
     * message with status 0.
     */
    public static void getMicroGameUrl(HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        final ResponseResult<JSONObject> microGameUrlResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_GET_MICRO_GAME_URL, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getMicroGameUrl responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    microGameUrlResult.setData(data);
                    microGameUrlResult.setStatusCode(1);
                } else {
                    microGameUrlResult.setMessage(responseResult.getMessage());
                    microGameUrlResult.setStatusCode(0);
                }
                back.onFinished(microGameUrlResult);
            }
        });
    }

    /**
     * 获取分享配置
     *
     * @param back 回调，data 为分享开关
     */
    public static void getShareConfigInfo(HttpCallBack<ShareSwitch> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The token comes from UserDao's latest login user, so a saved login record must exist.
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        final ResponseResult<ShareSwitch> shareConfigResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_SHARE_INFO, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getShareConfigInfo responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    ShareSwitch shareSwitch = new ShareSwitch();
                    // enable and handle_cp_pic are on only for the integer 1. line1 and line2
                    // become "" when absent.
                    shareSwitch.setOpen(data.optInt("enable") == 1);
                    shareSwitch.setLine1(data.optString("line1"));
                    shareSwitch.setLine2(data.optString("line2"));
                    shareSwitch.setHandleCpPic(data.optInt("handle_cp_pic") == 1);
                    // The QR-code fields are set only when "qr_code" is an object, so ShareSwitch
                    // otherwise keeps its defaults.
                    JSONObject qrCode = data.optJSONObject("qr_code");
                    if (qrCode != null) {
                        shareSwitch.setQRCodeSwitch(qrCode.optInt("enable") == 1);
                        shareSwitch.setQRCodeUrl(qrCode.optString("url"));
                    }
                    JSONObject platform = data.optJSONObject("platform");
                    if (platform != null) {
                        Map<String, JSONObject> platformInfo = new HashMap<>();
                        // Only keys whose value is a JSON object are copied. For example,
                        // {"a":{...},"b":1} keeps just "a", and the HashMap does not keep the key
                        // order of the reply.
                        Iterator<String> keys = platform.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject info = platform.optJSONObject(key);
                            if (info != null) {
                                platformInfo.put(key, info);
                            }
                        }
                        shareSwitch.setSharePlatformInfo(platformInfo);
                    }
                    shareConfigResult.setData(shareSwitch);
                    shareConfigResult.setStatusCode(1);
                } else {
                    shareConfigResult.setMessage(responseResult.getMessage());
                    shareConfigResult.setStatusCode(0);
                }
                back.onFinished(shareConfigResult);
            }
        });
    }

    /**
     * 获取订单
     *
     * @param back
     */
    public static void getOrder(String accessToken, int type, String number, int subtype, HttpCallBack<JSONObject> back) {
        // Passes an empty extend, which the full overload treats as "do not send extend".
        getOrder(accessToken, type, number, subtype, "", back);
    }

    /**
     * 获取订单
     *
     * @param subtype 为-1时不上报
     * @param extend  为空串时不上报
     * @param back
     */
    public static void getOrder(String accessToken, int type, String number, int subtype, String extend, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("type", type);
        params.put("number", number);
        // A subtype of -1 is left out of the request.
        if (subtype != -1) {
            params.put("subtype", subtype);
        }
        // Only the exact empty string is left out. A null extend does not equal "" and is still
        // put into the map.
        if (!"".equals(extend)) {
            params.put("extend", extend);
        }
        final ResponseResult<JSONObject> getOrderResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ORDER, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrder responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    getOrderResult.setData(responseResult.getData());
                    getOrderResult.setStatusCode(1);
                } else {
                    getOrderResult.setMessage(responseResult.getMessage());
                    getOrderResult.setStatusCode(0);
                }
                back.onFinished(getOrderResult);
            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param numbers
     * @param back
     */
    public static void getOrderStatus(String accessToken, List<String> numbers, HttpCallBack<JSONArray> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        // The list is put in as a List object, so its encoding is left to HttpHelper.
        // first_active_time is read from the preferences when the request is built.
        params.put("numbers", numbers);
        params.put("first_active_time", SharedPreferencesHelper.getLong("first_active_time"));
        final ResponseResult<JSONArray> getOrderStatusResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ORDER_QUERY, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getOrderStatus responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    // The "go" array is returned with status 1 even when it is missing, in which
                    // case the data is null.
                    JSONArray jsonArray = data.optJSONArray("go");
                    getOrderStatusResult.setData(jsonArray);
                    getOrderStatusResult.setStatusCode(1);
                } else {
                    getOrderStatusResult.setMessage(responseResult.getMessage());
                    getOrderStatusResult.setStatusCode(0);
                }
                back.onFinished(getOrderStatusResult);
            }
        });
    }

    /**
     * 获取弹窗列表
     *
     * @param scene       场景，大于1时上报access_token
     * @param extend      扩展数据，非空时Base64编码后上报
     * @param accessToken
     * @param back
     */
    public static void getPopupList(int scene, String extend, String accessToken, HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The scene is sent under the key "scene1".
        params.put("scene1", scene);
        if (!TextUtils.isEmpty(extend)) {
            // A null or empty extend is left out. Otherwise its bytes, in the platform's default
            // charset, are sent Base64-encoded.
            params.put("extend", Base64.encode(extend.getBytes()));
        }
        // Only scenes above 1 add the token. For example, scene 1 sends no token and scene 2 does.
        if (scene > 1) {
            params.put("access_token", accessToken);
        }
        // The URL is the stored server2 URL plus "/app/popup", so UrlInfo must already be saved.
        // This overload takes an extra true flag, and the raw response goes straight to the
        // caller.
        HttpHelper.postRequest(SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class).getServer2Url() + "/app/popup", params, "", "", true, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("getPopupList responseResult:" + responseResult);
                back.onFinished(responseResult);
            }
        });
    }

    /**
     * 上报第三方数据
     *
     * @param back
     */
    public static void uploadAppCallback(HttpCallBack<JSONObject> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The token again comes from UserDao's latest login user, and the reply data is forwarded
        // unchanged on status 1.
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        final ResponseResult<JSONObject> uploadAppCallbackResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_APP_CALLBACK, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadAppCallback responseResult:" + responseResult);
                try {
                    if (responseResult.getStatusCode() == 1) {
                        JSONObject data = responseResult.getData();
                        uploadAppCallbackResult.setData(data);
                        uploadAppCallbackResult.setStatusCode(1);
                    } else {
                        uploadAppCallbackResult.setMessage(responseResult.getMessage());
                        uploadAppCallbackResult.setStatusCode(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadAppCallbackResult.setMessage(e.getMessage());
                    uploadAppCallbackResult.setStatusCode(0);
                }
                back.onFinished(uploadAppCallbackResult);
            }
        });
    }

    /**
     * 上报行为日志
     *
     * @param topBehavior
     * @param subBehavior
     * @param extendData
     */
    public static void uploadBehaviorLog(String topBehavior, String subBehavior, String extendData) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The call is fire-and-forget: the three behaviour strings are sent with the latest user's
        // token, and the outcome is only logged.
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        params.put("top_behavior", topBehavior);
        params.put("sub_behavior", subBehavior);
        params.put("extend_data", extendData);
        HttpHelper.postRequest(Url.BY_LOG_BEHAVIOR, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() == 1) {
                    Log.s("uploadBehaviorLog success:" + responseResult);
                } else {
                    Log.e("uploadBehaviorLog fail:" + responseResult);
                }
            }
        });
    }

    /**
     * 上报广告日志
     *
     * @param rewardNo
     * @param status
     * @param message
     * @param extra
     */
    public static void uploadAdLog(String rewardNo, final int status, String message, String extra) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", UserDao.getInstance().getLatestLoginUser(0).getAccessToken());
        // The type is fixed at 1. The status argument is final so the callback can include it in
        // its log lines.
        params.put("type", 1);
        params.put("reward_no", rewardNo);
        params.put("status", status);
        params.put("message", message);
        params.put("extra", extra);

        final ResponseResult<Object> responseResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_LOG_AD, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> results) {
                // Success here depends on the server's status in the reply parameter, which is
                // called results.
                if (results.getStatusCode() == 1) {
                    Log.s("uploadAdLog success:" + responseResult + ",status= " + status);
                } else {
                    Log.e("uploadAdLog fail:" + responseResult + ",status= " + status);
                }

            }
        });
    }

    /**
     * 上报媒体日志
     *
     * @param context
     */
    public static void uploadMediaLog(String context) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The String parameter named context is sent as "context". No access token is attached.
        params.put("context", context);

        final ResponseResult<Object> responseResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_LOG_APP, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> results) {
                if (results.getStatusCode() == 1) {
                    Log.s("uploadMediaLog result:" + responseResult);
                } else {
                    Log.e("uploadMediaLog result:" + responseResult);
                }

            }
        });
    }

    /**
     * 上传角色信息
     *
     * @param roleAction
     * @param accessToken
     * @param back
     */
    public static void uploadPlayerData(int roleAction, String accessToken, HttpCallBack<JSONObject> back) {
        // Every role field comes from RoleManager's current role, which must be non-null.
        Role recordRole = RoleManager.getInstance().getRole();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("action", roleAction);
        params.put("server_id", recordRole.getServerId());
        params.put("server_name", recordRole.getServerName());
        params.put("role_id", recordRole.getRoleId());
        params.put("role_name", recordRole.getRoleName());
        params.put("role_level", recordRole.getRoleLevel());
        params.put("vip_level", recordRole.getVipLevel());
        // Balance, party name, both role times and combat power are sent as well, with combat
        // power under the key "role_fight".
        params.put("balance", recordRole.getBalance());
        params.put("party_name", recordRole.getPartyName());
        // An empty or null specific server id becomes the Integer 0, the same as in
        // getFloatMenuItem.
        params.put("specific_server_id", recordRole.getSpecificServerId() == null || recordRole.getSpecificServerId().isEmpty() ? 0 : recordRole.getSpecificServerId());
        params.put("role_create_time", recordRole.getRoleCreateTime());
        params.put("role_update_time", recordRole.getRoleUpdateTime());
        params.put("role_fight", recordRole.getCombatPower());

        final ResponseResult<JSONObject> roleDataResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_ROLE_LOG, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadPlayerData responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    roleDataResult.setData(responseResult.getData());
                    roleDataResult.setStatusCode(1);
                } else {
                    roleDataResult.setMessage(responseResult.getMessage());
                    roleDataResult.setStatusCode(0);
                }
                back.onFinished(roleDataResult);
            }
        });
    }

    /**
     * Sends the user's token, the action type, si, and the certification status collapsed to 0 or
     * 2 as in sendHeartbeat. The caller gets only a status, plus a message on failure.
     */
    public static void uploadUserUpDownLog(User user, int type, String si, HttpCallBack<String> back) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", user.getAccessToken());
        params.put("action", type);
        params.put("si", si);
        // Any non-zero certification status is sent as 2. For example, 1 becomes 2 and 0 stays 0.
        params.put("certification_status", (user.getCertificationStatus() == 0 ? 0 : 2));
        params.put("certification_pi", user.getPi());

        final ResponseResult<String> uploadUserUpDownLogResult = new ResponseResult<>();
        HttpHelper.postRequest(Url.BY_UPLOAD_USER_UP_DOWN_LOG, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s("uploadUserUpDownLog responseResult:" + responseResult);
                if (responseResult.getStatusCode() == 1) {
                    uploadUserUpDownLogResult.setStatusCode(1);
                } else {
                    uploadUserUpDownLogResult.setMessage(responseResult.getMessage());
                    uploadUserUpDownLogResult.setStatusCode(0);
                }
                back.onFinished(uploadUserUpDownLogResult);
            }
        });
    }

}
