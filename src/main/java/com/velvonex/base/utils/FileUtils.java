package com.velvonex.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class FileUtils {

    private static FileUtils mInstance;

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FileUtils();
        }
        return mInstance;
    }

    /**
     * 读取 assets 下的文本文件，读取失败时返回空内容（不为 null）
     */
    public static StringBuilder readAssetsFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            Log.e("readAssetsFile " + fileName + ": context is null");
            return sb;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            Log.e("readAssetsFile " + fileName + " error: " + e.getMessage());
        }
        return sb;
    }

    /**
     * 重命名（移动）文件，目标已存在时先删除
     */
    public boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            Log.e("renameFile, file not exists: " + oldPath);
            return false;
        }
        File newFile = new File(newPath);
        if (newFile.exists() && !newFile.delete()) {
            Log.e("renameFile, delete old target fail: " + newPath);
        }
        return oldFile.renameTo(newFile);
    }
}
