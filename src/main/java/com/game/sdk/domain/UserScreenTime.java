/*
 * Mutable bean that carries screen-time and verification settings. It holds ints for the status
 * and switch values and for the warn and over times, and strings for the texts, the start and end
 * times and the H5 address. It has no logic or validation: each getter returns what its matching
 * setter stored, and unset fields keep the Java defaults of 0 and null. Accessor names repeat the
 * underscored field names as they stand, such as getOver_time and getWarn_content.
 */
package com.game.sdk.domain;

public class UserScreenTime {

    private int minor;// 认证状态
    private int visitor;// 是否游客
    /**
     * over_time and warn_time are ints while start_time and end_time are strings, so this class
     * enforces no unit, range or format on any of them.
     */
    private int over_time;//超时时间
    private int warn_time;//警告时间
    private String warn_content;//警告内容
    private String over_content;//过期内容
    private String start_time;//开始时间
    private String end_time;//结束时间
    private int pay_open;// 充值开关
    private int ttb_open;// 提币开关
    private String auth_web;//认证访问H5地址

    public String getAuth_web() {
        return auth_web;
    }

    public void setAuth_web(String auth_web) {
        this.auth_web = auth_web;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getOver_time() {
        return over_time;
    }

    public void setOver_time(int over_time) {
        this.over_time = over_time;
    }

    public int getWarn_time() {
        return warn_time;
    }

    public void setWarn_time(int warn_time) {
        this.warn_time = warn_time;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getTtb_open() {
        return ttb_open;
    }

    public void setTtb_open(int ttb_open) {
        this.ttb_open = ttb_open;
    }

    public int getPay_open() {
        return pay_open;
    }

    public void setPay_open(int pay_open) {
        this.pay_open = pay_open;
    }

    public String getWarn_content() {
        return warn_content;
    }

    public void setWarn_content(String warn_content) {
        this.warn_content = warn_content;
    }

    public String getOver_content() {
        return over_content;
    }

    public void setOver_content(String over_content) {
        this.over_content = over_content;
    }
}
