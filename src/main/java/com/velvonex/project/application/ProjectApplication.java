/*
 * Starts the middleware when the app process starts. After QuickSDK's base application sets up,
 * the environment is initialized. Then, only in the main process (whose name equals the package
 * name), channel, project and plugin setup run in that order, so any other process of the app
 * skips them.
 */
package com.velvonex.project.application;

import android.content.Context;

import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ProcessUtil;
import com.velvonex.core.parse.init.InitManager;
import com.quicksdk.QuickSdkApplication;

public class ProjectApplication extends QuickSdkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化环境
        EnvironmentUtil.initEnvironment(this);

        // 判断是否是application进程
        if (PackageInfo.getApkPackageName().equals(ProcessUtil.getCurrentProcessName())) {
            //中间件SDK内部日志系统
            Log.d("middleware sdk application init");

            //初始化渠道配置
            InitManager.getInstance().initChannel();

            //初始化项目配置
            InitManager.getInstance().initProject();

            //初始化插件
            InitManager.getInstance().initPluginInit();

        }

    }

}
