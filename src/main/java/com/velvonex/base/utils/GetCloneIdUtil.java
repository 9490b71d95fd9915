package com.velvonex.base.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 分包ID：分包工具在 apk 的 META-INF 下写入空文件 "xcclone_&lt;分包ID&gt;"（不影响 v1 签名）
 */
public class GetCloneIdUtil {

    private static final String PREFIX = "META-INF/xcclone_";
    private static String cloneId;

    private GetCloneIdUtil() {
    }

    /**
     * 分包ID，没有时返回空字符串
     */
    public static String getCloneId() {
        if (cloneId != null) {
            return cloneId;
        }
        String id = "";
        Context context = AppManager.getInstance().getContext();
        try (ZipFile zipFile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    id = name.substring(PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("getCloneId: " + e.getMessage());
        }
        cloneId = id;
        return cloneId;
    }
}
