/*
 * Shows a progress bar for the forced-update download and keeps the user there until it ends.
 * initView starts a background thread that polls DownLoadManager every 500 ms for the id saved
 * under UPDATE_DOWNLOAD_ID. Each result is posted to myHandler, which updates the bar on the
 * thread that created it. Reaching 100 closes the screen; a negative result, meaning no row
 * matches the id, opens a dialog whose only choice exits the process.
 */
package com.velvonex.core.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.base.BaseActivity;

public class ForceUpdateProcessActivity extends BaseActivity {

    private long mDownloadId;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_INTERRUPT = 2;

    private ProgressBar mDownloadProgress;
    private TextView mPackageSize;

    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";

    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on the main looper; the polling thread reaches the views only through it.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING: {
                    //download progress
                    int progress = (int) msg.obj;
                    mDownloadProgress.setProgress(progress);
                    // 当下载度为100时，关闭界面
                    if (progress == 100) {
                        finish();
                    }
                    break;
                }
                // The dialog is not cancelable, so back presses and outside taps cannot dismiss
                // it, and its button ends the whole process through System.exit(0).
                case DOWNLOAD_INTERRUPT: {
                    //Download is stopped
                    new AlertDialog.Builder(mContext)
                            .setMessage("您已强制关闭强更下载")
                            .setPositiveButton("退出游戏",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.exit(0);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_activity_force_update_process");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initVariable() {
        mDownloadProgress = (ProgressBar) findViewById(ResourceUtils.getId("jh_download_process"));
        mPackageSize = (TextView) findViewById(ResourceUtils.getId("jh_package_size"));
        // initVariable must run before initView, which shows PACKAGE_SIZE and polls with this id.
        mDownloadId = SharedPreferencesHelper.getLong("UPDATE_DOWNLOAD_ID");
    }

    @Override
    public void initView() {

        // Expects the PACKAGE_SIZE extra set by ForceUpdateTipActivity.
        mPackageSize.setText(String.format("更新包大小：%s", getIntent().getExtras().getString(PACKAGE_SIZE)));

        new Thread() {
            @Override
            public void run() {
                while (true) {
                    int progress = DownLoadManager.getInstance().queryDownloadProcess(mDownloadId);
                    Message msg = myHandler.obtainMessage();
                    // Any negative value, such as -100 for a missing row, ends polling.
                    if (progress < 0) {
                        msg.what = DOWNLOAD_INTERRUPT;
                        myHandler.sendMessage(msg);
                        break;
                    } else {
                        msg.obj = progress;
                        msg.what = DOWNLOADING;
                        myHandler.sendMessage(msg);
                        // The loop stops only after sending 100, so the handler still receives the
                        // final value and finishes the activity.
                        if (progress >= 100) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            e.printStackTrace();
                        }
                    }
                    super.run();
                }
            }
        }.start();
    }
}
