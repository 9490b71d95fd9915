package com.velvonex.core.parse.channel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import java.io.File;

/**
 * @desc: 加载 Channel 相关配置信息，提供 Channel 实列及 SDK版本号信息。
 */
public class ChannelManager {

    private static ChannelManager mChannelManager;
    private Channel mChannel;
    private ChannelBean mChannelBean;
    /**
     * Relative to the assets root, giving "xc_jh_sdk/channel_config.json".
     */
    private final String configFileDir = "xc_jh_sdk" + File.separator;

    /**
     * @desc：私有构造函数，在构造函数里面解析channel配置文件
     */
    private ChannelManager() {
        // The config is read once, when the single instance is created.
        parse();
    }

    /**
     * 返回 mChannelManager，未调用{@link #init()}时为 null
     *
     * @return the ChannelManager
     */
    public static ChannelManager getInstance() {
        return mChannelManager;
    }

    /**
     * 初始化 ChannelManager ，如果单例为空则 new 出来一个
     *
     * @return the ChannelManager
     */
    public static ChannelManager init() {
        // Only the first call creates the instance and parses the config; later calls return the
        // same object.
        if (mChannelManager == null) {
            mChannelManager = new ChannelManager();
        }
        return mChannelManager;
    }

    /**
     * 读取 channel 配置文件，并用 json 模板解析配置信息
     */
    private void parse() {
        String configFilePath = configFileDir + "channel_config.json";
        StringBuilder sb = FileUtils.readAssetsFile(configFilePath);
        // A blank file or a parse error is only logged, leaving mChannelBean null.
        if (!TextUtils.isEmpty(sb.toString())) {
            try {
                mChannelBean = new Gson().fromJson(sb.toString(), ChannelBean.class);
            } catch (Exception e) {
                Log.e(configFilePath + " parse exception.");
            }
        } else {
            Log.e(configFilePath + " parse is blank.");
        }

    }

    /**
     * 获取 Channel 实列
     * @return the Channel
     */
    public Channel getChannel() {
        return mChannel;
    }

    /**
     * invoke the channel get instance function
     * 在解析 channel 配置文件后， className 是反序列化对象作用下赋值给的,
     *
     */
    public void loadChannel() {
        // Requires a parsed config; if mChannelBean is null this throws NullPointerException. Each
        // call replaces mChannel with a new instance.
        mChannel = mChannelBean.invokeGetInstance();
    }
}
