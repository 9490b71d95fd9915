/*
 * Integer codes shared by the submenu classes: PAGE_ values are matched against an entry's item
 * code to pick a content view, and JUMP_TYPE_ values against its jump type to decide where the
 * entry opens.
 */
package com.velvonex.plugin.floatmenu.submenu;

public class SubmenuConfig {

    /** 页面，账号中心 */
    public static final int PAGE_ACCOUNT = 1;
    /** 页面，优惠券 */
    public static final int PAGE_COUPONS = 2;
    /** 页面，礼包 */
    public static final int PAGE_GIFT = 3;
    /** 页面，消息 */
    public static final int PAGE_MESSAGE = 4;
    /** 页面，VIP */
    public static final int PAGE_VIP = 5;
    /** 页面，红包 */
    public static final int PAGE_RED_ENVELOPE = 6;
    /** 页面，福利  */
    public static final int PAGE_WELFARE = 7;
    /** 页面，客服中心 */
    public static final int PAGE_CUSTOMER_SERVICE = 8;
    /** 页面，工单  */
    public static final int PAGE_WORK_ORDER = 9;
    /** 页面，常见问题  */
    public static final int PAGE_FAQ = 10;
    /** 页面，售货卡  */
    public static final int PAGE_MONEY_CARD = 11;

    /** 跳转类型，APP */
    public static final int JUMP_TYPE_APP = 1;
    /** 跳转类型，页面 */
    public static final int JUMP_TYPE_PAGE = 2;
    /** 跳转类型，浏览器 */
    public static final int JUMP_TYPE_BROWSER = 3;
    /** 跳转类型，H5 */
    public static final int JUMP_TYPE_H5 = 4;
    /** 跳转类型，浏览器（带登录） */
    public static final int JUMP_TYPE_BROWSER_LOGIN = 5;

}
