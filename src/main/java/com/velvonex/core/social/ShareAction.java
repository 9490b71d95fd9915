/*
 * Forwards sharing and activity lifecycle calls to an optional share module that is looked up by
 * class name at run time, so the app still runs when that module is absent. preInit has to come
 * first, because it is the only public path that loads the class and sets isInitSucceed, and every
 * forwarding method returns early while that flag is false. init then fetches the share switch
 * through HttpHelperUtils and caches it in mShareSwitch. It hands the switch to the module's init
 * only when the switch is open, and share refuses to run until a cached switch is open.
 */
package com.velvonex.core.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * 分享功能入口，通过反射调用分享模块
 */
public class ShareAction {

    /**
     * Channel codes for the channel argument of share, passed to the module unchanged.
     */
    public static final int WECHAT = 1;
    public static final int MOMENTS = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int SINA = 5;
    public static final int SAVE = 6; //保存图片

    /**
     * The module instance, built once by getShareInstance and reused by every forwarded call;
     * being static, it is held apart from the singleton object.
     */
    public static Object mShare;

    private static ShareAction mInstance;

    private Class<?> mShareClass;
    private ShareSwitch mShareSwitch;
    boolean isInitSucceed = false;

    private ShareAction() {
    }

    public static ShareAction getInstance() {
        if (mInstance == null) {
            mInstance = new ShareAction();
        }
        return mInstance;
    }

    /**
     * Returns the cached class or loads it by name, setting isInitSucceed to match; when the
     * module is not packaged, the ClassNotFoundException is logged, the flag is cleared and null
     * is returned.
     */
    private Class<?> getShareClass() {
        if (mShareClass != null) {
            isInitSucceed = true;
            return mShareClass;
        }
        try {
            mShareClass = Class.forName("com.velvonex.share.Share");
            isInitSucceed = true;
        } catch (ClassNotFoundException e) {
            Log.s(this + ":分享功能类实例化异常 或 不包含分享功能模块:\n" + Log.getExceptionMessage(e));
            isInitSucceed = false;
        }
        return mShareClass;
    }

    /**
     * Builds the module through its no-argument constructor on first use and returns null while
     * isInitSucceed is false or construction fails. Callers other than preInit catch the
     * NullPointerException that reflective invoke throws for a null target, so a missing instance
     * is logged instead of thrown.
     */
    private Object getShareInstance() {
        if (mShare != null) {
            return mShare;
        }
        try {
            if (!isInitSucceed) {
                return null;
            }
            mShare = getShareClass().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.s(this + ":创建分享实例异常:\n" + Log.getExceptionMessage(e));
        }
        return mShare;
    }

    /**
     * Calls the module's init(Context, ShareSwitch), reached only from init's success callback
     * with an open switch.
     */
    private void realShareInit(Context context, ShareSwitch ss) {
        Log.d(this + ": share init");
        try {
            if (!isInitSucceed) {
                return;
            }
            mShareClass.getMethod("init", Context.class, ShareSwitch.class)
                    .invoke(getShareInstance(), context, ss);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享初始化接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Answers synchronously from the cached switch when one exists, otherwise after a network
     * request. Status code 0 is reported as failure, and any other code stores getData() as the
     * cached switch before reporting success.
     */
    public void getShareConfigInfo(final ShareSwitchListener shareConfigListener) {
        Log.d(this + ": getShareConfigInfo");
        if (mShareSwitch != null) {
            shareConfigListener.getShareSwitchSuccess(mShareSwitch);
        } else {
            HttpHelperUtils.getShareConfigInfo(new HttpCallBack<ShareSwitch>() {
                @Override
                public void onFinished(ResponseResult<ShareSwitch> data) {
                    if (data.getStatusCode() == 0) {
                        shareConfigListener.getShareSwitchFailed();
                    } else {
                        mShareSwitch = data.getData();
                        shareConfigListener.getShareSwitchSuccess(mShareSwitch);
                    }
                }
            });
        }
    }

    public void init(final Context context) {
        getShareConfigInfo(new ShareSwitchListener() {
            @Override
            public void getShareSwitchSuccess(ShareSwitch ss) {
                mShareSwitch = ss;
                // A null or closed switch stays cached but leaves the module uninitialized, so
                // share reports failure.
                if (ss == null || !ss.isOpen()) {
                    return;
                }
                realShareInit(context, ss);
            }

            @Override
            public void getShareSwitchFailed() {
                Log.e(this + ":获取分享开关失败, 分享功能关闭");
                // Caching a closed switch makes later share calls fail at once and lets later
                // getShareConfigInfo calls answer from the cache instead of repeating the request.
                mShareSwitch = new ShareSwitch();
                mShareSwitch.setOpen(false);
            }
        });
    }

    /**
     * The lifecycle forwarders look the method up by name on each call. A missing method, or an
     * exception thrown inside the module and wrapped in InvocationTargetException, is logged and
     * not rethrown.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            if (!isInitSucceed) {
                return;
            }
            mShareClass.getMethod("onActivityResult", Context.class, int.class, int.class, Intent.class)
                    .invoke(getShareInstance(), context, requestCode, resultCode, data);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享onActivityResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onDestroy() {
        try {
            if (!isInitSucceed) {
                return;
            }
            mShareClass.getMethod("onDestroy")
                    .invoke(getShareInstance());
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享onDestroy接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onRestart() {
        try {
            if (!isInitSucceed) {
                return;
            }
            mShareClass.getMethod("onRestart")
                    .invoke(getShareInstance());
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s("调用分享onRestart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStop() {
        try {
            if (!isInitSucceed) {
                return;
            }
            mShareClass.getMethod("onStop")
                    .invoke(getShareInstance());
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享onStop接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void preInit(Context context) {
        Log.d(this + ":调用Share的preInit");
        try {
            if (getShareClass() == null) {
                return;
            }
            mShareClass.getMethod("preInit", Context.class)
                    .invoke(getShareInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享预初始化接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Asks the module's dealCpBitmap to share data on the given channel, and the listener receives
     * the outcome. The lookup names Integer.class, so the module method must declare a boxed
     * Integer; the int is boxed when passed, e.g. QQ becomes Integer 3. A missing or closed
     * switch, or an unloaded class, reports shareFailed at once.
     */
    public void share(Activity activity, int channel, byte[] data, ShareListener listener) {
        Log.d(this + ": call share");
        if (mShareSwitch == null || !mShareSwitch.isOpen()) {
            listener.shareFailed();
            return;
        }
        try {
            if (!isInitSucceed) {
                listener.shareFailed();
                return;
            }
            mShareClass.getMethod("dealCpBitmap", Activity.class, Integer.class, byte[].class, ShareListener.class)
                    .invoke(getShareInstance(), activity, channel, data, listener);
        } catch (NullPointerException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用分享接口异常:\n" + Log.getExceptionMessage(e));
        }
    }
}
