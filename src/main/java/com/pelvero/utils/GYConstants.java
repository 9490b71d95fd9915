package com.pelvero.utils;

/**
 * 游戏Java层公用常量（GYBaseActivity 实现此接口；消息号等常量各类自己定义）
 */
public interface GYConstants {
}
