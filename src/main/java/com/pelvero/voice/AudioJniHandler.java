package com.pelvero.voice;

import android.content.Context;

import com.pelvero.LogUtil;

/**
 * 游戏内语音（录音/播放）与C++的桥
 */
public class AudioJniHandler {
    private static AudioJniHandler sInstance;

    private Context mContext;

    public static synchronized AudioJniHandler getInstance() {
        if (sInstance == null) {
            sInstance = new AudioJniHandler();
        }
        return sInstance;
    }

    public void initFromJava(Context context) {
        mContext = context;
    }

    public void onDestory() {
        LogUtil.showLog("AudioJniHandler onDestory");
        mContext = null;
    }
}
