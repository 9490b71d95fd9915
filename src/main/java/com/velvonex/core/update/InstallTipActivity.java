/*
 * Shows that the update package has finished downloading, naming the app through PackageInfo, and
 * offers two buttons. Confirm hands installation to DownLoadManager. Cancel closes the activity
 * that UpdateAction holds and ends the process, so the game cannot continue without installing.
 */
package com.velvonex.core.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.core.base.BaseActivity;

public class InstallTipActivity extends BaseActivity {
    private TextView mInstallTip;
    private Button mCancel;
    private Button mConfirm;

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_activity_install_tip");
    }

    @Override
    public void initVariable() {
        mInstallTip = (TextView) findViewById(ResourceUtils.getId("jh_install_tip"));
        mCancel = (Button) findViewById(ResourceUtils.getId("jh_cancel"));
        mConfirm = (Button) findViewById(ResourceUtils.getId("jh_confirm"));
    }

    @Override
    public void initView() {
        String tip = String.format("%s下载已完成，是否安装?", PackageInfo.getApkName());
        mInstallTip.setText(tip);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids are looked up by name through ResourceUtils, so each one is compared against the
        // button's own id at run time.
        int id = view.getId();
        if (id == mCancel.getId()) {
            exitGame();
        } else if (id == mConfirm.getId()) {
            DownLoadManager.getInstance().installApk(this);
        }
    }

    /**
     * 退出游戏
     */
    private void exitGame() {
        ((Activity) UpdateAction.getInstance().getContext()).finish();
        // Precondition: UpdateAction.checkUpdate must have stored an Activity as its context, or
        // the cast above fails. The exit then ends the whole process, not just this screen.
        System.exit(0);
    }
}
