package com.velvonex.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：首次生成 UUID 后保存在文件中，之后读取同一值
 */
public class UDIDUtil {

    private static final String DIR_NAME = ".xc_jh_sdk";
    private static final String FILE_NAME = "udid";

    private UDIDUtil() {
    }

    /**
     * 外部存储中的标识（卸载重装后仍保留），外部存储不可用时使用内部存储
     */
    @SuppressWarnings("deprecation")
    public static String getExternalStorageUd() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
                String ud = readOrCreate(new File(dir, FILE_NAME));
                if (!TextUtils.isEmpty(ud)) {
                    return ud;
                }
            }
        } catch (Exception e) {
            Log.e("getExternalStorageUd error: " + e.getMessage());
        }
        return getInternalStorageUd();
    }

    /**
     * 应用私有目录中的标识
     */
    public static String getInternalStorageUd() {
        Context context = AppManager.getInstance().getContext();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        String ud = readOrCreate(new File(dir, FILE_NAME));
        return ud == null ? "" : ud;
    }

    private static String readOrCreate(File file) {
        try {
            if (file.exists()) {
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                }
                String ud = new String(bytes, StandardCharsets.UTF_8).trim();
                if (!TextUtils.isEmpty(ud)) {
                    return ud;
                }
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String ud = UUID.randomUUID().toString().replace("-", "");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(ud.getBytes(StandardCharsets.UTF_8));
            }
            return ud;
        } catch (Exception e) {
            Log.e("UDIDUtil read/write " + file.getPath() + " error: " + e.getMessage());
            return null;
        }
    }
}
