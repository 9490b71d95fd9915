package com.velvonex.plugin.floatmenu.submenu.coupon;

public class CouponConstants {
    /**
     * 可用的优惠券列表
     */
    public static final String USABLE = "usable";

    /**
     * 历史优惠券列表
     */
    public static final String HISTORY = "history";
}
