package com.velvonex.base.utils;

import android.os.Build;

import java.io.File;

/**
 * 模拟器检测（系统属性与模拟器特有文件）
 */
public class EmulatorCheckUtil {

    private static volatile EmulatorCheckUtil mInstance;

    private static final String[] EMULATOR_FILES = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/bin/nox-prop",
            "/system/bin/ldinit",
            "/system/bin/microvirtd"
    };

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        if (mInstance == null) {
            synchronized (EmulatorCheckUtil.class) {
                if (mInstance == null) {
                    mInstance = new EmulatorCheckUtil();
                }
            }
        }
        return mInstance;
    }

    public boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("test-keys")
                && fingerprint.contains("sdk")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("simulator")) {
            return true;
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
