package com.velvonex.base.statistics;

import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 埋点事件：公共字段 + custom_field；同时是 event_table 的一行（id, event）
 * <pre>
 * { "app_id", "channel_id", "game_id", "package_id", "ad_id", "middleware_sdk_version",
 *   "event_locate": "agent"/"xcsdk", "event_time": 秒, "custom_field": {...,"uid"} }
 * </pre>
 */
public class EventBean {

    private int id;
    private String event;
    private final Map<String, Object> eventData = new EventData();

    /**
     * 公共字段
     */
    public void initEventData() {
        eventData.put("app_id", MetaInfo.getAppId());
        eventData.put("channel_id", MetaInfo.getChannelId());
        eventData.put("game_id", MetaInfo.getGameId());
        eventData.put("package_id", MetaInfo.getPackageId());
        eventData.put("ad_id", PackageInfo.getAdId());
        eventData.put("middleware_sdk_version", PackageInfo.getMiddlewareVersion());
    }

    /**
     * 自定义字段，附带最近登录用户的 uid
     */
    public void setCustomField(JSONObject customField) {
        try {
            customField.put("uid", EventTrackingUtil.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eventData.put("custom_field", customField);
    }

    /**
     * 自定义字段，不带 uid（登录前的事件）
     */
    public void setCustomFieldNoUid(JSONObject customField) {
        eventData.put("custom_field", customField);
    }

    /**
     * 事件来源（agent 中间件 / xcsdk 星辰）与发生时间
     */
    public void setEventLocateAndTime(String eventLocate) {
        eventData.put("event_locate", eventLocate);
        eventData.put("event_time", TimeUtil.unixTime());
    }

    /**
     * 当前事件数据的副本；其 toString() 为 JSON 文本
     */
    public Map<String, Object> getEventData() {
        return new EventData(eventData);
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 以 JSON 文本输出的 Map（保存事件时按 toString() 入库）
     */
    private static class EventData extends TreeMap<String, Object> {
        EventData() {
        }

        EventData(Map<String, Object> map) {
            super(map);
        }

        @Override
        public String toString() {
            return new JSONObject(this).toString();
        }
    }
}
