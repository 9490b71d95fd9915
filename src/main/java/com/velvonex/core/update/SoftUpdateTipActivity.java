/*
 * Offers an optional update, using the PACKAGE_URL and PACKAGE_SIZE extras that
 * UpdateAction.softUpdate puts on the launching intent. Each of the three choices ends the same
 * way: the listener stored in UpdateAction gets updateFinish and the screen closes. Confirming
 * also starts a background download of the URL under the package name from PackageInfo. The
 * underlined no-notice link saves SOFT_UPDATE_NOTIFY, which makes softUpdate skip this prompt on
 * later checks.
 */
package com.velvonex.core.update;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.base.BaseActivity;

public class SoftUpdateTipActivity extends BaseActivity {
    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";
    public static final String PACKAGE_URL = "PACKAGE_URL";
    private TextView mTvUpdateTips;
    private Button mConfirm;
    private Button mNextTime;
    private TextView mTvNoNotice;

    private String mPackageUrl;

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_activity_soft_update_tip");
    }

    @Override
    public void initVariable() {
        mTvUpdateTips = (TextView) findViewById(ResourceUtils.getId("tv_update_tips"));
        mConfirm = (Button) findViewById(ResourceUtils.getId("btn_update"));
        mNextTime = (Button) findViewById(ResourceUtils.getId("btn_next_time"));
        mTvNoNotice = (TextView) findViewById(ResourceUtils.getId("tv_no_notice"));
        // getExtras() must be non-null here, so this screen has to be started with the PACKAGE_URL
        // extra already set.
        mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
    }

    @Override
    public void initView() {
        // The size is shown exactly as the PACKAGE_SIZE extra supplies it, with no unit added or
        // formatting applied.
        String tips = String.format("检测到游戏有更新，本次包大小约%s，\n是否开启后台更新？\n下载完成后下次进入游戏安装.", getIntent().getExtras().getString(PACKAGE_SIZE));
        mTvUpdateTips.setText(tips);

        mTvNoNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        mTvUpdateTips.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mNextTime.setOnClickListener(this);
        mTvNoNotice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mConfirm.getId()) {
            // Only the download starts here. Installation comes later through InstallTipActivity,
            // once checkStatus reports the package as downloaded (status 1).
            DownLoadManager.getInstance().startDownload(PackageInfo.getApkPackageName(), mPackageUrl);
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            finish();
        } else if (view.getId() == mTvNoNotice.getId()) {
            SharedPreferencesHelper.save("SOFT_UPDATE_NOTIFY", true);
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            finish();
        } else if (view.getId() == mNextTime.getId()) {
            UpdateAction.getInstance().getUpdateListener().updateFinish();
            finish();
        }
    }
}
