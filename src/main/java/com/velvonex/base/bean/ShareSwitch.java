/*
 * Holds sharing settings: two text lines, on/off flags, a QR code URL and a map of per-platform
 * JSON settings. The QQ, Weibo and WeChat getters each look up a fixed key in that map and return
 * true only when its "enable" value is 1. Whoever fills the map therefore controls those three
 * switches.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareSwitch{
    /**
     * These start as empty strings rather than null, so Gson's default output includes them even
     * if no setter is called.
     */
    private String line1 = "";
    private String line2 = "";
    private boolean isOpen;
    private boolean isHandleCpPic;//是否处理cp图片
    private boolean isQRCodeSwitch;
    private String qrCodeUrl;
    /**
     * Keys are platform names. getSharePlatformInfo returns this same map, so entries added
     * through it change what the switch getters report.
     */
    private Map<String, JSONObject> sharePlatformInfo = new HashMap<>();

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public boolean getQQShareSwitch(){
        boolean result = false;
        if (sharePlatformInfo.containsKey("qq")) {
            // optInt yields 0 when "enable" is missing or not numeric. So {"enable":1} gives true,
            // while {} or {"enable":2} gives false.
            int isQQEnable = sharePlatformInfo.get("qq").optInt("enable");
            result = isQQEnable == 1;
        }
        return result;
    }

    public String getQRCodeUrl() {
        return qrCodeUrl;
    }

    public Map<String, JSONObject> getSharePlatformInfo() {
        return sharePlatformInfo;
    }

    public boolean getSinaShareSwitch(){
        boolean result = false;
        if (sharePlatformInfo.containsKey("weibo")) {
            int isWeiboEnable = sharePlatformInfo.get("weibo").optInt("enable");
            result = isWeiboEnable == 1;
        }
        return result;
    }

    public boolean getWechatShareSwitch(){
        boolean result = false;
        if (sharePlatformInfo.containsKey("wechat")) {
            int isWeChatEnable = sharePlatformInfo.get("wechat").optInt("enable");
            result = isWeChatEnable == 1;
        }
        return result;
    }

    public boolean isHandleCpPic() {
        return isHandleCpPic;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isQRCodeSwitch() {
        return isQRCodeSwitch;
    }

    public void setHandleCpPic(boolean handleCpPic) {
        isHandleCpPic = handleCpPic;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setQRCodeSwitch(boolean QRCodeSwitch) {
        isQRCodeSwitch = QRCodeSwitch;
    }

    public void setQRCodeUrl(String QRCodeUrl) {
        this.qrCodeUrl = QRCodeUrl;
    }

    public void setSharePlatformInfo(Map<String, JSONObject> sharePlatformInfo) {
        this.sharePlatformInfo = sharePlatformInfo;
    }

    @Override
    public String toString(){
        return new Gson().toJson(this);
    }
}
