package com.velvonex.base.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理：把生命周期、登录、支付与媒体回传事件转发给已配置的插件。
 * 插件在 assets/xc_jh_sdk/plugin_config.json 中按类名配置：{"plugins": ["com.xxx.XxxPlugin"]}，
 * 通过无参构造实例化；插件声明了同名同参数的 public 方法才会被调用。没有配置时不做任何事。
 */
public class PluginManager {

    private static final String CONFIG_FILE = "xc_jh_sdk" + File.separator + "plugin_config.json";

    private static volatile PluginManager mInstance;
    private final List<Object> mPlugins = new ArrayList<>();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (mInstance == null) {
            synchronized (PluginManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取插件配置并实例化插件（Application 中调用）
     */
    public static void init() {
        getInstance().loadPlugins();
    }

    private synchronized void loadPlugins() {
        mPlugins.clear();
        String json = FileUtils.readAssetsFile(CONFIG_FILE).toString();
        if (TextUtils.isEmpty(json)) {
            Log.d("PluginManager: no plugin configured");
            return;
        }
        try {
            JSONArray classNames = new JSONObject(json).optJSONArray("plugins");
            for (int i = 0; classNames != null && i < classNames.length(); i++) {
                String className = classNames.optString(i);
                try {
                    mPlugins.add(Class.forName(className).newInstance());
                    Log.d("PluginManager load plugin " + className);
                } catch (Exception e) {
                    Log.e("PluginManager load plugin " + className + " error:\n" + Log.getExceptionMessage(e));
                }
            }
        } catch (Exception e) {
            Log.e(CONFIG_FILE + " parse exception.");
        }
    }

    private void dispatch(String methodName, Class<?>[] parameterTypes, Object... args) {
        List<Object> plugins;
        synchronized (this) {
            plugins = new ArrayList<>(mPlugins);
        }
        for (Object plugin : plugins) {
            Method method;
            try {
                method = plugin.getClass().getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.invoke(plugin, args);
            } catch (Exception e) {
                Log.e("PluginManager " + plugin.getClass().getName() + "." + methodName + " error:\n"
                        + Log.getExceptionMessage(e));
            }
        }
    }

    public void onInit(Context context) {
        dispatch("onInit", new Class<?>[]{Context.class}, context);
    }

    public void onCreate(Activity activity) {
        dispatch("onCreate", new Class<?>[]{Activity.class}, activity);
    }

    public void onResume(Activity activity) {
        dispatch("onResume", new Class<?>[]{Activity.class}, activity);
    }

    public void onPause(Activity activity) {
        dispatch("onPause", new Class<?>[]{Activity.class}, activity);
    }

    public void onDestroy(Activity activity) {
        dispatch("onDestroy", new Class<?>[]{Activity.class}, activity);
    }

    public void onExit(Context context) {
        dispatch("onExit", new Class<?>[]{Context.class}, context);
    }

    public void onBuyGift(Order order) {
        dispatch("onBuyGift", new Class<?>[]{Order.class}, order);
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        dispatch("onLoginResponse", new Class<?>[]{Context.class, UserInfo.class}, context, userInfo);
    }

    public void onPaySuccess(Context context, Order order) {
        dispatch("onPaySuccess", new Class<?>[]{Context.class, Order.class}, context, order);
    }

    public void onPayFail(Context context, Order order) {
        dispatch("onPayFail", new Class<?>[]{Context.class, Order.class}, context, order);
    }

    public void onUnrealReportPaySuccess(Context context, JSONObject param) {
        dispatch("onUnrealReportPaySuccess", new Class<?>[]{Context.class, JSONObject.class}, context, param);
    }

    public void onUnrealReportLoginResponse(Context context) {
        dispatch("onUnrealReportLoginResponse", new Class<?>[]{Context.class}, context);
    }

    public void onUnrealReportRegister(Context context, boolean isRegister) {
        dispatch("onUnrealReportRegister", new Class<?>[]{Context.class, boolean.class}, context, isRegister);
    }

    public void onUnrealReportRoleInfo(Context context, int level) {
        dispatch("onUnrealReportRoleInfo", new Class<?>[]{Context.class, int.class}, context, level);
    }

    public void onUnrealReportTrackEvent(String trackName, JSONObject trackParams) {
        dispatch("onUnrealReportTrackEvent", new Class<?>[]{String.class, JSONObject.class}, trackName, trackParams);
    }
}
