package com.pelvero.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * 当前进程内存信息（单位KB）
 */
public class MemoryInfoHelper {
    private static Context mContext;

    public static void initFromJava(Context context) {
        mContext = context;
    }

    private static Debug.MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
        if (infos == null || infos.length == 0) {
            return new Debug.MemoryInfo();
        }
        return infos[0];
    }

    public static int getPssMemory() {
        return getMemoryInfo().getTotalPss();
    }

    // USS：进程独占的内存
    public static int getUssMemory() {
        Debug.MemoryInfo info = getMemoryInfo();
        return info.getTotalPrivateDirty() + info.getTotalPrivateClean();
    }
}
