package com.game.sdk;

/**
 * SDK 模块的构建配置（原由构建工具生成）。
 */
public final class BuildConfig {
    public static final boolean IS_TEST = false;
    /** 渠道：sw 闪玩，common 集玩，bz 7723 */
    public static final String FLAVOR = "bz";
}
