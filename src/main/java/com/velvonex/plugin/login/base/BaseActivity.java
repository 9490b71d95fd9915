/*
 * Base for the login screens. onCreate sets window flags on API 28 and above and takes the
 * AccountAction singleton. It then sets the layout and calls initVariable, initView and
 * initListener in that order, so views can rely on variables already being set. Font scale is
 * forced back to default and the back key is ignored. finish suppresses the transition unless
 * setHasAnimation(true) was called. startActivity launches the next screen through the game
 * context.
 */
package com.velvonex.plugin.login.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.api.AccountAction;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseActivity extends Activity implements IDialog, View.OnClickListener {

    public static final String ACTION_PARAMS = "action_params";

    protected AccountAction action;
    /**
     * Reset to false in onCreate, so finish skips the transition unless a subclass sets it
     * afterwards.
     */
    private boolean hasAnimation;

    public abstract int getContentView();

    public abstract void initListener();

    public abstract void initVariable();

    public abstract void initView();

    @Override
    public void finish() {
        super.finish();
        if (!hasAnimation) {
            // Zero animations replace the default exit transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1 resets the configuration to defaults on every call, so text
        // ignores the system font size setting.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        String functionName = (String) view.getTag();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Called only for its side effect of resetting the font scale before the base class
            // handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getDecorView().setSystemUiVisibility(1028);
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        hasAnimation = false;
        action = AccountAction.getInstance();
        setContentView(getContentView());
        // Order matters: variables first, then views, then listeners that may touch both.
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(this + ":onRequestPermissionsResult");
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(this);
    }

    protected void showToast(final String str) {
        // Posted to the UI thread, so network callbacks may call showToast from any thread.
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance(BaseActivity.this).showShortToast(str);
            }
        });
    }

    public void startActivity(boolean isFinish, Bundle bundle, Class activity) {
        try {
            // Launches from the game context rather than this activity, and the bundle is nested
            // under ACTION_PARAMS. Any exception is printed and swallowed before finish, so a
            // failed launch leaves this screen open.
            Context gameContext = AccountAction.getInstance().getGameContext();
            Intent intent = new Intent();
            intent.setClass(gameContext, activity);
            intent.putExtra(ACTION_PARAMS, bundle);
            gameContext.startActivity(intent);
            if (isFinish) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
