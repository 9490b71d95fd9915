/*
 * Periodically polls the server through HttpHelperUtils.uploadAppCallback and replays the events
 * it returns into PluginManager. scheduleReportData reads SDKStatisticsInfo from shared
 * preferences. Only when its report type is 1 does it start a timer that calls reportData every
 * reportInterval seconds, after a two-second delay. Each returned entry's event_name selects a
 * PluginManager report, and its event_params carries the argument, either as a nested JSON string
 * or as an integer. Unknown event names are ignored.
 */
package com.velvonex.core.utils;

import android.text.TextUtils;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaEventReportUtil {

    /**
     * Created lazily by getInstance; the private constructor makes callers go through it.
     */
    private static MediaEventReportUtil eventTrackingUtil;

    private MediaEventReportUtil() {

    }

    public static MediaEventReportUtil getInstance() {
        if (eventTrackingUtil == null) {
            eventTrackingUtil = new MediaEventReportUtil();
        }
        return eventTrackingUtil;
    }

    /**
     * Called from the Timer thread on each period. It only issues the request, and all handling of
     * the result happens in the callback.
     */
    private void reportData() {
        Log.d("MediaEventReportUtil reportData");
        HttpHelperUtils.uploadAppCallback(new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status code 1 is handled; any other result is dropped silently, and the
                // next tick polls again.
                if (responseResult.getStatusCode() == 1) {
                    try {
                        JSONObject data = responseResult.getData();
                        Log.d("MediaEventReportUtil uploadAppCallback," + data.toString());
                        // optJSONArray gives null when list is missing or is not an array, so an
                        // absent or empty list skips the loop.
                        JSONArray jsonArray = data.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String eventName = jsonObject.optString("event_name");
                                // The purchase, register, level and track branches each catch
                                // their own exceptions. A bad entry in one of them is logged and
                                // the loop moves on, but an exception elsewhere reaches the outer
                                // catch and stops processing the rest of this response.
                                if ("onEventPurchase".equals(eventName)) {
                                    try {
                                        // Here event_params is a JSON object encoded as a string.
                                        // If it is empty or missing, the report is skipped without
                                        // error.
                                        String eventParams = jsonObject.optString("event_params");
                                        if (!TextUtils.isEmpty(eventParams)) {
                                            JSONObject param = new JSONObject(eventParams);
                                            PluginManager.getInstance().onUnrealReportPaySuccess(AppManager.getInstance().getContext(), param);
                                            Log.d("MediaEventReportUtil uploadAppCallback onEventPurchase");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onEventPurchase:" + e);
                                    }
                                } else if ("onLoginResponse".equals(eventName)) {
                                    PluginManager.getInstance().onUnrealReportLoginResponse(AppManager.getInstance().getContext());
                                    Log.d("MediaEventReportUtil uploadAppCallback onLoginResponse");
                                } else if ("onRegister".equals(eventName)) {
                                    try {
                                        // optInt gives 0 when event_params is absent or not
                                        // numeric, so only a value of 1 reports true. For example,
                                        // 1 gives true, while 0 or 2 give false.
                                        int eventParams = jsonObject.optInt("event_params");
                                        PluginManager.getInstance().onUnrealReportRegister(AppManager.getInstance().getContext(), eventParams == 1);
                                        Log.d("MediaEventReportUtil uploadAppCallback onRegister");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onRegister:" + e);
                                    }
                                } else if ("onUpdateLevel".equals(eventName)) {
                                    try {
                                        // The level is passed through unchanged, and is 0 when
                                        // missing or not numeric.
                                        int eventParams = jsonObject.optInt("event_params");
                                        PluginManager.getInstance().onUnrealReportRoleInfo(AppManager.getInstance().getContext(), eventParams);
                                        Log.d("MediaEventReportUtil uploadAppCallback onUnrealReportRoleInfo");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onUpdateLevel:" + e);
                                    }
                                } else if ("onTrackEvent".equals(eventName)) {
                                    try {
                                        String eventParams = jsonObject.optString("event_params");
                                        if (!TextUtils.isEmpty(eventParams)) {
                                            JSONObject param = new JSONObject(eventParams);
                                            String trackName = param.optString("track_name");
                                            // track_params is optional; a missing or non-object
                                            // value becomes an empty object, so the plugin never
                                            // receives null.
                                            JSONObject trackParams = param.optJSONObject("track_params");
                                            if (trackParams == null) {
                                                trackParams = new JSONObject();
                                            }
                                            PluginManager.getInstance().onUnrealReportTrackEvent(trackName, trackParams);
                                            Log.d("MediaEventReportUtil uploadAppCallback onTrackEvent");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("MediaEventReportUtil uploadAppCallback onTrackEvent:" + e);
                                    }
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MediaEventReportUtil uploadAppCallback:" + e);
                    }
                }
            }
        });


    }

    public void scheduleReportData() {
        try {
            // If getObject yields null because no statistics config is stored, the resulting
            // exception is caught below and no timer starts.
            int reportInterval = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportInterval();
            int reportType = SharedPreferencesHelper.getObject(ConfigInfo.SDKStatisticsInfo.class).getReportType();
            Log.d("MediaEventReportUtil scheduleReportData, reportType is " + reportType + " , reportInterval is " + reportInterval);
            if (reportType != 1) {
                return;
            }
            // The non-daemon Timer is not kept anywhere, so it runs until the process ends, and
            // every call to scheduleReportData adds another one. With reportInterval 30, reports
            // run at 2 s, 32 s, 62 s and so on. An interval of 0 or less makes schedule throw, and
            // the catch swallows that.
            new Timer(false).schedule(new TimerTask() {
                @Override
                public void run() {
                    reportData();
                }
            }, 2000, reportInterval * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
