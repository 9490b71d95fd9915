/*
 * Process-wide singleton that holds a single boolean login flag, created lazily with
 * double-checked locking and starting as false. Writes are synchronized on the instance; reads are
 * not.
 */
package com.velvonex.base.utils;

/**
 * 登录状态类
 */
public class StateManager {

    /**
     * volatile lets double-checked locking publish the constructed instance to other threads.
     */
    private volatile static StateManager mStateManager = null;
    private boolean isXcLogin;

    private StateManager() {
        isXcLogin = false;
    }

    public static StateManager getInstance() {
        if (mStateManager == null) {
            synchronized (StateManager.class) {
                if (mStateManager == null) {
                    mStateManager = new StateManager();
                }
            }
        }
        return mStateManager;
    }

    public boolean isLogin() {
        return isXcLogin;
    }

    public synchronized void setLoginState(boolean isXcLogin) {
        this.isXcLogin = isXcLogin;
    }
}
