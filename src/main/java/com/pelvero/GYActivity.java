package com.pelvero;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvero.extensions.ActivityLifecycleManager;
import com.pelvero.extensions.DisplayCutoutUtil;
import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.usersystem.UserSystemManager;
import com.pelvero.utils.UtilsHelper;
import com.velvonex.api.ChannelApi;

/**
 * 游戏主Activity：启动用户系统、传感器、刘海屏信息和前后台监听，
 * 并把Activity生命周期转给中间件（ChannelApi）
 */
public class GYActivity extends GYBaseActivity {

    // 已注册生命周期监听的Application
    private static Application sLifecycleApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先注册，游戏Activity自身也计入前后台和退出时的Activity列表
        if (sLifecycleApplication != getApplication()) {
            sLifecycleApplication = getApplication();
            ActivityLifecycleManager.getInstance().init(sLifecycleApplication);
        }
        super.onCreate(savedInstanceState);
        DisplayCutoutUtil.setCutoutSize(this);
        GYSensor.getInstance().init(this);
        ChannelApi.getInstance().onCreate(this);
        UserSystemManager.init(this, UserSystemManager.US_IMPL_CLASS_NAME_DEFAULT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelApi.getInstance().onDestroy(this);
    }

    // 内存不足时通知引擎（receiveLowmemory）
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        UtilsHelper.sendHandlerEvent(UtilsHelper.MSG_TYPE_RECEIVELOWMEMORY, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelApi.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelApi.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelApi.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
