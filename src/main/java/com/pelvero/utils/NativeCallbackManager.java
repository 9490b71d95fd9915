package com.pelvero.utils;

import com.pelvero.usersystem.UserSystemConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Java层给C++的回调：任何线程调用 nativeCallback 只是入队，
 * 由GL线程每帧执行 run()（Cocos2dxGLSurfaceView.setRunningRunnable）把队列交给C++。
 */
public class NativeCallbackManager implements Runnable {

    /** 一条待交给C++的回调 */
    public static class Callback {
        public final UserSystemConfig.USAction action;
        public final String data;

        Callback(UserSystemConfig.USAction action, String data) {
            this.action = action;
            this.data = data;
        }

        @Override
        public String toString() {
            return action + " " + data;
        }
    }

    private static NativeCallbackManager sInstance;

    private final ConcurrentLinkedQueue<Callback> mQueue = new ConcurrentLinkedQueue<Callback>();

    private static native void nativeUserSystemCallback(int action, String data);

    public static synchronized NativeCallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeCallbackManager();
        }
        return sInstance;
    }

    public void nativeCallback(UserSystemConfig.USAction action, String data) {
        mQueue.add(new Callback(action, data));
    }

    /** 尚未交给C++的回调（先进先出） */
    public List<Callback> getPending() {
        return new ArrayList<Callback>(mQueue);
    }

    // GL线程调用
    @Override
    public void run() {
        Callback callback;
        while ((callback = mQueue.poll()) != null) {
            nativeUserSystemCallback(callback.action.ordinal(), callback.data);
        }
    }
}
