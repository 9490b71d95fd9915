package com.velvonex.base.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 按名称排队的顺序回调：add 入队，next 取出队首并执行；
 * 每个回调处理完后调用 next 继续下一个（如登录后的弹窗依次显示）。
 */
public class ActionBus {

    private static volatile ActionBus mInstance;
    private final Map<String, LinkedList<OnActionCallBack>> mQueues = new HashMap<>();

    private ActionBus() {
    }

    public static ActionBus getInstance() {
        if (mInstance == null) {
            synchronized (ActionBus.class) {
                if (mInstance == null) {
                    mInstance = new ActionBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清空（新建）该名称的队列
     */
    public synchronized void init(String name) {
        mQueues.put(name, new LinkedList<OnActionCallBack>());
    }

    public synchronized void add(String name, OnActionCallBack callBack) {
        if (callBack == null) {
            return;
        }
        LinkedList<OnActionCallBack> queue = mQueues.get(name);
        if (queue == null) {
            queue = new LinkedList<>();
            mQueues.put(name, queue);
        }
        queue.add(callBack);
    }

    /**
     * 执行队首回调，队列为空时什么也不做
     */
    public void next(String name) {
        OnActionCallBack callBack;
        synchronized (this) {
            LinkedList<OnActionCallBack> queue = mQueues.get(name);
            callBack = queue == null ? null : queue.poll();
        }
        if (callBack == null) {
            Log.d("ActionBus " + name + " is empty");
            return;
        }
        callBack.onEvent();
    }

    public interface OnActionCallBack {
        void onEvent();
    }
}
