package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.webview.presenter.GiftPresenter;
import com.velvonex.base.widget.dialog.DownloadDialog;

/**
 * 下载框与安装提示
 */
public class DownloadHelper {

    private static volatile DownloadHelper mInstance;

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        if (mInstance == null) {
            synchronized (DownloadHelper.class) {
                if (mInstance == null) {
                    mInstance = new DownloadHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 显示下载进度框并开始下载，取消下载按失败回调
     */
    public void showDownloadDialog(Context context, String url, String fileDir, String fileName,
                                   boolean closeDisconnectPoint, final OnDownloadCallBack callBack) {
        DownloadDialog downloadDialog = new DownloadDialog(context);
        downloadDialog.setDownloadData(url, fileDir, fileName, closeDisconnectPoint);
        downloadDialog.setOnDownloadListener(new DownloadDialog.OnDownloadListener() {
            @Override
            public void onComplete(String filePath) {
                if (callBack != null) {
                    callBack.onComplete(filePath);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callBack != null) {
                    callBack.onFail(msg);
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onFail("download cancel");
                }
            }
        });
        downloadDialog.show();
    }

    /**
     * 提示安装已下载的 apk
     */
    public void showInstallTips(Context context, String apkFilePath) {
        GiftPresenter.showInstallTips(context, apkFilePath);
    }

    public interface OnDownloadCallBack {
        void onComplete(String filePath);

        void onFail(String msg);
    }
}
