package com.velvonex.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 全局加载框（同一时间只显示一个）
 */
public class LoadingDialog {

    private static Dialog mDialog;

    private LoadingDialog() {
    }

    public static void showLoadingDialog(final Context context) {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dismiss();
                Dialog dialog = new Dialog(context, ResourceUtils.getStyleId("jh_base_loading_dialog_style"));
                FrameLayout root = new FrameLayout(context);
                ProgressBar progressBar = new ProgressBar(context);
                root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                dialog.setContentView(root);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                try {
                    dialog.show();
                    mDialog = dialog;
                } catch (Exception e) {
                    Log.e("showLoadingDialog error: " + e.getMessage());
                }
            }
        });
    }

    public static void dismissLoadingDialog() {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                Log.e("dismissLoadingDialog error: " + e.getMessage());
            }
            mDialog = null;
        }
    }
}
