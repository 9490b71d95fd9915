/*
 * Process-wide singleton that tracks the SDK lifecycle stage, from INIT (0) to PAY (4), with a
 * one-step undo. setSdkLifecycle remembers the stage it replaces, and fallbackLifecycle restores
 * that stage once. None of the fields is synchronized.
 */
package com.velvonex.base.utils;

/**
 * sdk状态管理类
 */
public class SdkStatusManager {
    public static final int LIFECYCLE_INIT = 0;
    public static final int LIFECYCLE_INITED = 1;
    public static final int LIFECYCLE_LOGIN = 2;
    public static final int LIFECYCLE_LOGGED = 3;
    public static final int LIFECYCLE_PAY = 4;

    /**
     * -1 means no earlier stage is saved.
     */
    private int oldLifecycle = -1;
    /**
     * Defaults to 0, which is LIFECYCLE_INIT.
     */
    private int sdkLifecycle;
    private volatile static SdkStatusManager mSdkStatusManager = null;

    private SdkStatusManager(){

    }

    public static SdkStatusManager getInterface() {
        if (mSdkStatusManager == null) {
            synchronized (SdkStatusManager.class) {
                if (mSdkStatusManager == null) {
                    mSdkStatusManager = new SdkStatusManager();
                }
            }
        }
        return mSdkStatusManager;
    }

    /**
     * Example: from stage 1, setSdkLifecycle(2) saves 1; fallback restores 1 and clears the saved
     * stage, so a second fallback has no effect. Two sets in a row keep only the latest earlier
     * stage.
     */
    public void fallbackLifecycle() {
        if (oldLifecycle != -1) {
            sdkLifecycle = oldLifecycle;
        }
        oldLifecycle = -1;
    }

    public int getSdkLifecycle() {
        return sdkLifecycle;
    }

    public void setSdkLifecycle(int sdkLifecycle) {
        this.oldLifecycle = this.sdkLifecycle;
        this.sdkLifecycle = sdkLifecycle;
    }
}
