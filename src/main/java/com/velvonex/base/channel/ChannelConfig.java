/*
 * Holds channel identifiers as constant strings of digits; they are String values, so compare them
 * with equals rather than ==.
 */
package com.velvonex.base.channel;

public class ChannelConfig {
    /**
     * xc渠道id
     */
    public static final String XC_CHANNEL_ID = "800";

    /**
     * 华为渠道id
     */
    public static final String HUAWEI_CHANNEL_ID = "807";

    /**
     * 字节跳动渠道id
     */
    public static final String BYTEDANCE_CHANNEL_ID = "882";

    /**
     * 字节跳动云游戏渠道id
     */
    public static final String BYTEDANCE_YUNGAME_CHANNEL_ID = "2818";
}
