/*
 * Prompts for a forced update, showing the package size from the intent extras and recording a
 * display event. The confirm button records a click and starts the APK download, with
 * PackageInfo.getApkPackageName() as title and file name. It then opens ForceUpdateProcessActivity
 * with the same size and finishes, so back does not return to the prompt.
 */
package com.velvonex.core.update;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.core.base.BaseActivity;

public class ForceUpdateTipActivity extends BaseActivity {

    private TextView mPackageSize;
    private Button mConfirm;
    private String mPackageUrl;
    private String packageSize;

    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";
    public static final String PACKAGE_URL = "PACKAGE_URL";


    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId("jh_activity_force_update_tip");
    }

    @Override
    public void initListener() {
        // Registers this activity as the listener, so onClick must stay public; it serves the
        // single confirm button.
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mConfirm = (Button) findViewById(ResourceUtils.getId("jh_confirm"));
        mPackageSize = (TextView) findViewById(ResourceUtils.getId("jh_package_size"));
        mPackageUrl = getIntent().getExtras().getString(PACKAGE_URL);
        packageSize = getIntent().getExtras().getString(PACKAGE_SIZE);
    }

    @Override
    public void initView() {
        mPackageSize.setText(getIntent().getExtras().getString(PACKAGE_SIZE));

        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.showForceUpdate(mPackageUrl, packageSize));
    }

    public void onClick(View v){
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.onClickForceUpdate());
        DownLoadManager.getInstance().startDownload(PackageInfo.getApkPackageName(),mPackageUrl);
        Intent mIntent = new Intent();
        // Uses the key that ForceUpdateProcessActivity reads as its PACKAGE_SIZE.
        mIntent.putExtra("PACKAGE_SIZE", getIntent().getExtras().getString(PACKAGE_SIZE));
        mIntent.setClass(mContext, ForceUpdateProcessActivity.class);
        startActivity(mIntent);
        finish();
    }

}
