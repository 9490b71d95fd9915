/*
 * Base activity that inflates the subclass layout and then runs its setup hooks in a fixed order.
 * It turns permission results into a single granted or denied callback, removes the exit
 * transition, ignores the back key, and keeps the font scale at its default.
 */
package com.velvonex.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.velvonex.base.callback.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    private boolean hasAnimation;
    private static final int REQUEST_PERMISSION_CODE = 1000;
    private PermissionListener mPermissionListener;

    /**
     * 初始化变量
     */
    public abstract void initVariable();

    /**
     * 初始化控件
     */

    public abstract void initView();

    /**
     * 加载布局视图
     */
    public abstract int getContentView();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use mContext inside initVariable, initView
        // and initListener.
        mContext = this;
        hasAnimation = false;
        // The layout is inflated before the hooks, so views looked up in initView already exist.
        setContentView(getContentView());
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1000 are handled. An empty grantResults, as when the
        // request is cancelled, produces no callback at all.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays. For example, CAMERA granted
                // and STORAGE denied gives onDenied([STORAGE]).
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    mPermissionListener.onGranted();
                } else {
                    mPermissionListener.onDenied(deniedPermissions);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // hasAnimation is false from onCreate, so passing 0, 0 makes the activity close without an
        // exit animation.
        if (!hasAnimation) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Left empty, so the back key does not close the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 不跟随系统大小字体
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) { // 如果此时还是跟随系统字体且为非默认尺寸则强制回滚
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // 在资源变更的时候强制修正字体尺寸为默认尺寸
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect of resetting the font scale before super
        // handles the new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

}
