package com.pelvero.extensions;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvero.LogUtil;
import com.pelvero.jni.notification.PushNotificationCenter;

import java.util.LinkedList;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Process-wide tracker of the activities created after init. Lifecycle callbacks arrive on the
 * main thread.
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager s_instance = null;

    /**
     * Counted on both start and resume, so one resumed activity gives 2, a paused but visible one
     * gives 1, and a stopped one gives 0.
     */
    private int _numForegroundActivities = 0;
    private LinkedList<Activity> _activitiesList = null;
    private boolean _isExit = false;
    private Handler _handler = null;

    private final static int CLOSE_GAME = 888;

    private ActivityLifecycleManager() {
        _activitiesList = new LinkedList<Activity>();
    }

    public static ActivityLifecycleManager getInstance() {
        if (s_instance == null) {
            s_instance = new ActivityLifecycleManager();
        }
        return s_instance;
    }

    /**
     * Reaches zero only after the last tracked activity has stopped, and that is when push
     * switches to the background.
     */
    private void onNumActivitiesDecrease() {
        if (_numForegroundActivities == 0) {
            LogUtil.LOGE("所有activity都进入后台了");
            PushNotificationCenter.getInstance().switchToBackstage();
        }
    }

    private void onNumActivitiesIncrease(boolean blnCurrentIs) {
        // A count above 1 means the activity is both started and resumed.
        if ((blnCurrentIs) && (_numForegroundActivities > 1)) {
            LogUtil.LOGE("有activity进入前台了");
        }
    }

    /**
     * Only marks the exit. The process ends later, once the last tracked activity has been
     * destroyed.
     */
    public void finishAllActivities() {
        PushNotificationCenter.getInstance().switchToBackstage();
        _isExit = true;
        for (Activity activity : _activitiesList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void init(Application application) {
        // Binds to the looper of the thread that calls init.
        _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CLOSE_GAME:
                        System.exit(0);
                        break;
                }
            }
        };

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        _activitiesList.add(activity);
                        LogUtil.LOGE("onActivityCreated:%s _activitiesListSize:%d",
                                activity.toString(), _activitiesList.size());
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // remove returns false for untracked activities, so they can never trigger
                        // the exit.
                        if (_activitiesList.remove(activity)) {
                            LogUtil.LOGE("onActivityDestroyed:%s _activitiesListSize:%d",
                                    activity.toString(), _activitiesList.size());

                            if (_isExit && _activitiesList.isEmpty()) {
                                LogUtil.LOGE("Game closed!!!");

                                // Cleared first so the exit message is scheduled only once.
                                _isExit = false;
                                // The 500 ms delay lets the last onDestroy finish before
                                // System.exit kills the process.
                                _handler.sendEmptyMessageDelayed(CLOSE_GAME, 500);
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (!_activitiesList.contains(activity)) return; // 注册前创建的Activity（如已结束的启动页）不计数
                        --_numForegroundActivities;
                        LogUtil.LOGE("onActivityPaused:%s _numForegroundActivities:%d",
                                activity.toString(), _numForegroundActivities);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (!_activitiesList.contains(activity)) return; // 注册前创建的Activity（如已结束的启动页）不计数
                        ++_numForegroundActivities;
                        LogUtil.LOGE("onActivityResumed:%s _numForegroundActivities:%d",
                                activity.toString(), _numForegroundActivities);
                        onNumActivitiesIncrease(activity == Cocos2dxHelper.getActivity());
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (!_activitiesList.contains(activity)) return; // 注册前创建的Activity（如已结束的启动页）不计数
                        ++_numForegroundActivities;
                        LogUtil.LOGE("onActivityStarted:%s _numForegroundActivities:%d",
                                activity.toString(), _numForegroundActivities);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        if (!_activitiesList.contains(activity)) return; // 注册前创建的Activity（如已结束的启动页）不计数
                        --_numForegroundActivities;
                        LogUtil.LOGE("onActivityStopped:%s _numForegroundActivities:%d",
                                activity.toString(), _numForegroundActivities);
                        onNumActivitiesDecrease();
                    }
                }
        );
    }
}
