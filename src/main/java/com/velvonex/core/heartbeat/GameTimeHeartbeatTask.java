/*
 * Sends periodic game-time heartbeats. startGameTimeHeartBeat stores the token, login time, adult
 * flag and play duration, then loads the latest logged-in user. When the adult flag is 0, or the
 * user is under 18, a daemon Timer sends a heartbeat at once and then every interval seconds set
 * on the user. isHeartbeatStarted blocks repeated starts until stopGameTimeHeartbeat cancels the
 * timer.
 */
package com.velvonex.core.heartbeat;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

public class GameTimeHeartbeatTask {

    private static GameTimeHeartbeatTask gameTimeHeartbeatTask;
    private Timer mTimer;
    private Context mContext;
    private int mPlayerDuration;
    private int mIsAdult;
    private String mAccessToken;
    private int mTime;
    /**
     * Set only when a timer is actually created. If the user is missing, filtered out by age, or
     * has a non-positive interval, a later start call can try again.
     */
    private boolean isHeartbeatStarted = false;

    private GameTimeHeartbeatTask() {
    }

    public static GameTimeHeartbeatTask getInstance() {
        if (gameTimeHeartbeatTask == null) {
            gameTimeHeartbeatTask = new GameTimeHeartbeatTask();
        }
        return gameTimeHeartbeatTask;
    }

    /**
     * 获取心跳包的执行逻辑
     * mIsAdult 为 0 时直接开启心跳包，否则仅对未满18岁的用户开启
     */
    private void getUserInfo() {
        User user = UserDao.getInstance().getLatestLoginUser(0);
        if (user == null) {
            Log.e("获取用户信息失败, 无法开启心跳包");
            return;
        }
        // A flag of 0 always schedules. Any other value schedules only for users younger than 18.
        if (mIsAdult == 0) {
            schedule(user);
        } else {
            if (user.getAge() < 18) {
                schedule(user);
            }
        }
    }


    private void schedule(final User user) {
        // The interval is in seconds. A period of 0 or less would make Timer.schedule throw
        // IllegalArgumentException.
        if (user.getInterval() <= 0) {
            Log.e("心跳包间隔为0, 无法设置定时器,不开启心跳包");
            return;
        }
        Log.d("GameTimeHeartbeatTask schedule");
        isHeartbeatStarted = true;
        // A daemon timer thread does not keep the process alive on its own.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The token is rebuilt on each tick from the stored token and login time, using
                // the same MD5 scheme as the online and offline upload.
                String token = MD5Util.md5(mAccessToken + mTime);
                HttpHelperUtils.sendHeartbeat(mContext, user, token, mIsAdult, mPlayerDuration);
            }
        }, 0, user.getInterval() * 1000L);
    }

    /**
     * 开始定时上报游戏心跳包
     */
    public void startGameTimeHeartBeat(Context context, final UserInfo loginInfo, int isAdult, int playerDuration) {
        Log.d("GameTimeHeartbeatTask startGameTimeHeartbeat");
        // While running, repeat calls return here, so the context, token and flags keep the values
        // from the first successful start.
        if (isHeartbeatStarted) return;
        this.mContext = context;
        this.mAccessToken = loginInfo.getAccessToken();
        this.mTime = loginInfo.getLoginTime();
        this.mIsAdult = isAdult;
        this.mPlayerDuration = playerDuration;
        getUserInfo();
    }


    /**
     * 停止定时上报游戏心跳包
     */
    public void stopGameTimeHeartbeat() {
        // A cancelled Timer cannot be reused, so it is dropped and the flag cleared so the next
        // start builds a new one.
        if (mTimer != null) {
            Log.d("GameTimeHeartbeatTask stopHeartbeat");
            mTimer.cancel();
            mTimer = null;
            isHeartbeatStarted = false;
        }
    }
}
