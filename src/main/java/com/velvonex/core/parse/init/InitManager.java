/*
 * Lazily created singleton that starts the channel, project and plugin managers and keeps an init
 * flag for callers. Each init method delegates straight to that manager's static init.
 */
package com.velvonex.core.parse.init;

import android.content.Context;

import com.velvonex.base.plugin.PluginManager;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.ProjectManager;

/**
 * @desc: 初始化管理，channel ,project ,pluginInit
 */
public class InitManager {

    private static InitManager mInitManager;
    /**
     * Nothing in this class sets it to true; it changes only through setInitState.
     */
    private boolean initState = false;

    private InitManager() {

    }

    /**
     * 单例模式，获取唯一实例
     */
    public static InitManager getInstance() {
        if (mInitManager == null) {
            mInitManager = new InitManager();
        }
        return mInitManager;
    }

    /**
     * 获取初始化状态
     *
     * @return the init state
     */
    public boolean getInitState() {
        return initState;
    }

    /**
     * 设置初始化状态
     *
     * @param initState the init state
     */
    public void setInitState(boolean initState) {
        this.initState = initState;
    }

    /**
     *  初始化 ChannelManager
     */
    public void initChannel() {
        // ChannelManager.init reads the config only once, but each call here builds a new Channel.
        // If the config failed to parse, the bean is null and loadChannel throws.
        ChannelManager.init().loadChannel();
    }

    /**
     *  初始化 ProjectManager
     */
    public void initProject() {
        ProjectManager.init().loadProject();
    }


    //初始化分享插件
    public void initSharePlugin(Context context) {

    }

    /**
     * 初始化插件管理类
     */
    public void initPluginInit() {
        PluginManager.init();
    }
}
