/*
 * Modal dialog that downloads one file as soon as it is created, shows the percentage in a ring
 * and a text view, and reports the outcome to an OnDownloadListener. setDownloadData and
 * setOnDownloadListener must be called before show(), because initView starts the download during
 * onCreate. Completion, either failure callback and cancel each notify the listener and then
 * dismiss. The dismiss listener then clears the listener, so later callbacks reach no one.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.base.DownloadListener;
import com.velvonex.base.network.base.RequestDispatcher;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.RingProgressBar;

import java.io.File;

public class DownloadDialog extends BaseDialog {

    private TextView mTvCancel;
    private TextView mTvProgress;
    private RingProgressBar ringProgressBar;
    /**
     * Total length reported by the start callback; loading progress is turned into a percentage
     * against it.
     */
    private long maxProgress;

    /**
     * Handle returned by HttpHelper.download, used by cancelDownload to stop the transfer.
     */
    private RequestDispatcher mRequestDispatcher;

    private String mUrl;
    private String mFilePath;
    private String mFileName;
    private boolean closeDisconnectPoint;
    private OnDownloadListener mOnDownloadListener;

    public DownloadDialog(Context context) {
        super(context, ResourceUtils.getStyleId("jh_base_dialog_style"));
    }

    /**
     * After this, callbacks arriving once the dialog is gone no longer reach the caller.
     */
    private void onDialogDismiss() {
        mOnDownloadListener = null;
    }

    private void startDownLoad() {
        // If the URL, directory or file name is missing, the caller gets onFail and the dialog
        // closes without making a request.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(mFileName)) {
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onFail("download data is null");
            }
            dismiss();
            return;
        }
        // File.length() is 0 for a missing file, so the offset stays 0. For an existing file it is
        // one less than the size, e.g. a 1000-byte file gives offset 999.
        long offset = 0L;
        File f = new File(mFilePath, mFileName);
        if (f.length() > 0) {
            offset = f.length() - 1;
        }
        mRequestDispatcher = HttpHelper.download(mUrl, mFilePath, mFileName, offset, closeDisconnectPoint, new DownloadListener() {
            @Override
            public void complete(String filePath) {
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onComplete(filePath);
                }
                dismiss();
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onFail(errorMsg);
                }
                dismiss();
            }

            @Override
            public void loadfail(String errorMsg) {
                if (mOnDownloadListener != null) {
                    mOnDownloadListener.onFail(errorMsg);
                }
                dismiss();
            }

            @Override
            public void loading(int progress) {
                // Progress updates are skipped until start has reported a positive length, which
                // also avoids a division by zero.
                if (maxProgress <= 0) {
                    return;
                }
                // Multiplying by 100L does the math in long, so large byte counts don't overflow
                // int. For example, 512000 of 2048000 gives 25.
                int pro = (int) (progress * 100L / maxProgress);
                mTvProgress.setText(pro + "%");
                ringProgressBar.setProgress(pro);
            }

            @Override
            public void start(long length) {
                // Sets the denominator for loading and resets the ring before any progress
                // arrives.
                maxProgress = length;
                ringProgressBar.setProgress(0);
            }
        });
    }

    /**
     * The listener hears onCancel before the transfer is cancelled and the dialog closes.
     */
    public void cancelDownload() {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.onCancel();
        }
        if (mRequestDispatcher != null) {
            mRequestDispatcher.cancel();
        }
        dismiss();
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_common_download_dialog");
    }

    @Override
    public void initVariable() {
        ringProgressBar = findViewById(ResourceUtils.getId("jh_pb_download"));
        mTvProgress = findViewById(ResourceUtils.getId("jh_tv_progress"));
        mTvCancel = findViewById(ResourceUtils.getId("jh_tv_cancel"));
    }

    @Override
    public void initView() {
        super.initView();
        // With max 100 the percentage maps directly onto the ring. It must be set before any
        // setProgress call, or values clamp to 0.
        ringProgressBar.setMax(100);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismiss();
            }
        });
        // Started last, once the views, the ring's max and the dismiss listener are all in place.
        startDownLoad();
    }

    public void setDownloadData(String url, String filePath, String fileName, boolean closeDisconnectPoint) {
        mUrl = url;
        mFilePath = filePath;
        mFileName = fileName;
        this.closeDisconnectPoint = closeDisconnectPoint;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        mOnDownloadListener = onDownloadListener;
    }


    /**
     * Exactly one of these is meant to fire per dialog, before it dismisses itself.
     */
    public interface OnDownloadListener {
        void onComplete(String filePath);

        void onFail(String msg);

        void onCancel();
    }
}
