package com.velvonex.base.network.base;

/**
 * 下载进度回调，均在主线程回调
 */
public interface DownloadListener {
    /**
     * @param length 文件总长度（字节）
     */
    void start(long length);

    /**
     * @param progress 已下载的字节数
     */
    void loading(int progress);

    void complete(String filePath);

    /**
     * 请求失败（连接异常或服务端返回错误码）
     */
    void fail(int errorCode, String errorMsg);

    /**
     * 写入文件过程中失败
     */
    void loadfail(String errorMsg);
}
