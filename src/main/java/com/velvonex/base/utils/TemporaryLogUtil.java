/*
 * Sends a channel payment event as a JSON string through HttpHelperUtils.uploadMediaLog. The user
 * ID comes from UserDao's latest logged-in user; it is fetched once and then cached in a static
 * field for later calls. Each record carries the user ID, the channel and event names, extra info
 * and TimeUtil.unixTime.
 */
package com.velvonex.base.utils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报工具类
 */
public class TemporaryLogUtil {
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_YSDK = "ysdk";
    public static final String MIDDLEWARE = "middleware";

    /**
     * An empty string means no user has been found yet, so the database lookup repeats on every
     * call until it succeeds.
     */
    private static String userId = "";

    /**
     * 渠道支付数据上报
     */
    public static void uploadChannelPayLog(String channelName, String eventName, String extraInfo) {
        Log.s("uploadChannelLog, channelName:" + channelName + ", eventName:" + eventName + ", extraInfo:" + extraInfo);

        // Before any login, no user is found and the event is sent with an empty userId.
        if (userId.isEmpty()) {
            User user = UserDao.getInstance().getLatestLoginUser(0);
            if (user != null) {
                userId = user.getUserId();
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("channelName", channelName);
            jsonObject.put("eventName", eventName);
            jsonObject.put("extraInfo", extraInfo);
            jsonObject.put("time", TimeUtil.unixTime());
            // The upload runs only if every put succeeded; a JSONException skips it, and the stack
            // trace is printed.
            HttpHelperUtils.uploadMediaLog(jsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
