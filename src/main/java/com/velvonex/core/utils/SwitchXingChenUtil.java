/*
 * Forwards app lifecycle, account, payment and role-report calls to a class loaded by name at run
 * time, so this code compiles and runs whether or not that class is present. getXingChenClass
 * looks up and caches the Class and sets isInitSucceed, and getXingChenInstance builds one shared
 * object from it. Each forwarding method finds a public method with a fixed name and parameter
 * list and invokes it on that object. Only initXingChen, onResume, pay and uploadRoleInfo call
 * getXingChenClass; the rest only check isInitSucceed, so they do nothing until one of those four
 * has run. Reflection errors are logged and swallowed, and no method returns a result.
 */
package com.velvonex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards calls to the optional XingChen SDK module through reflection,
 * so the module can be left out of the build.
 */
public class SwitchXingChenUtil {
    /**
     * Cached Class from the name lookup; it stays null while the class is absent, so each later
     * lookup tries Class.forName again.
     */
    private Class<?> mXingChenSDKClass;
    private static SwitchXingChenUtil mSwitchXingChenUtil;
    /**
     * Shared target object for every invoke; it is static, unlike the cached Class, so it outlives
     * any one holder of the Class.
     */
    private static Object mXingChenSDK;
    /**
     * Gate read by most forwarding methods; it is set only inside getXingChenClass, true on a
     * found or cached class and false on ClassNotFoundException.
     */
    boolean isInitSucceed = false;
    /**
     * Must match the fully qualified name of the optional class exactly, or Class.forName fails
     * and every call becomes a no-op.
     */
    private final static String XINGCHEN_CLASS = "com.velvonex.xingchen.XingChenSDK";

    private SwitchXingChenUtil() {
    }

    /**
     * Lazily creates the single holder on first call and returns that same object afterwards; the
     * constructor is private, so this is the only way in.
     */
    public static SwitchXingChenUtil getInstance() {
        if (mSwitchXingChenUtil == null) {
            mSwitchXingChenUtil = new SwitchXingChenUtil();
        }
        return mSwitchXingChenUtil;
    }

    /**
     * Returns the cached Class if present, otherwise tries to load it, and returns null when the
     * class is not on the classpath; callers treat null as "module absent".
     */
    private Class<?> getXingChenClass() {
        if (mXingChenSDKClass != null) {
            // Re-asserts the flag on the cached path so a later successful call leaves it true.
            isInitSucceed = true;
            return mXingChenSDKClass;
        }
        try {
            mXingChenSDKClass = Class.forName(XINGCHEN_CLASS);
            isInitSucceed = true;
        } catch (ClassNotFoundException e) {
            // Absence of the module is expected and only logged; the Class stays null and the flag
            // false.
            Log.s(this + ":星辰SDK实例化异常 或 不包含星辰SDK模块:\n" + Log.getExceptionMessage(e));
            isInitSucceed = false;
        }
        return mXingChenSDKClass;
    }

    /**
     * Creates the target once through its no-argument constructor; if creation fails, the error is
     * logged, null is returned and the next call tries again.
     */
    private Object getXingChenInstance() {
        if (mXingChenSDK != null) return mXingChenSDK;
        try {
            // Without a loaded class there is nothing to instantiate, so null is returned before
            // touching the Class.
            if (!isInitSucceed) return null;
            // newInstance needs an accessible no-argument constructor, otherwise
            // IllegalAccessException or InstantiationException is logged below.
            mXingChenSDK = getXingChenClass().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.s(this + ":创建星辰SDK实例异常:\n" + Log.getExceptionMessage(e));
        }
        return mXingChenSDK;
    }

    /**
     * Same pattern as every forwarder: check the gate, look up the method by exact name and
     * parameter types with getMethod, then invoke it on the shared instance.
     */
    public void exit(Context context,ExitListener exitListener) {
        Log.d(this + ":调用XingChenExit");
        try {
            // Relies on an earlier gate-setting call; before that, exit is silently skipped.
            if (!isInitSucceed) return;
            Method exit = mXingChenSDKClass.getMethod("exit", Context.class,ExitListener.class);
            exit.invoke(getXingChenInstance(), context, exitListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK exit接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Safe as the first call, since it loads the Class itself, which also enables the flag-gated
     * forwarders.
     */
    public void initXingChen(Context mContext, InitListener listener) {
        Log.d(this + ":调用initXingChen");
        try {
            // A null Class means the module is absent, so init is skipped and the listener is
            // never called from here.
            if(getXingChenClass() == null) return;
            // getMethod finds public methods only, and the parameter types must match the target's
            // declared types exactly, not subtypes.
            Method init = mXingChenSDKClass.getMethod("init", Context.class, InitListener.class);
            init.invoke(getXingChenInstance(), mContext, listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK init接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void login(Context context, CallBackListener<LoginInfo> loginInfo) {
        Log.d(this + ":调用XingChenLogin");
        try {
            if (!isInitSucceed) return;
            // The lookup uses the raw CallBackListener class because generic type arguments are
            // erased at run time.
            Method login = mXingChenSDKClass.getMethod("login", Context.class, CallBackListener.class);
            login.invoke(getXingChenInstance(), context, loginInfo);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Login接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void logout(Context context,LogoutListener listener) {
        Log.d(this + ":调用XingChenLogout");
        try {
            if (!isInitSucceed) return;
            Method logout = mXingChenSDKClass.getMethod("logout", Context.class,LogoutListener.class);
            logout.invoke(getXingChenInstance(), context, listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Logout接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(this + ":调用XingChenOnActivityResult");
        try {
            if (!isInitSucceed) return;
            // int.class matches primitive int parameters; the boxed Integer arguments are unboxed
            // by invoke.
            Method onActivityResult = mXingChenSDKClass.getMethod("onActivityResult", Activity.class, int.class, int.class, Intent.class);
            onActivityResult.invoke(getXingChenInstance(), activity, requestCode, resultCode, data);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onActivityResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Log.d(this + ":调用onConfigurationChanged");
        try {
            if (!isInitSucceed) return;
            Method onConfigurationChanged = mXingChenSDKClass.getMethod("onConfigurationChanged", Context.class, Configuration.class);
            onConfigurationChanged.invoke(getXingChenInstance(), context, newConfig);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onConfigurationChanged接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onCreate(Context context) {
        Log.d(this + ":调用onCreate");
        try {
            if (!isInitSucceed) return;
            Method onCreate = mXingChenSDKClass.getMethod("onCreate", Context.class);
            onCreate.invoke(getXingChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onCreate接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onDestroy(Context context) {
        Log.d(this + ":调用onDestroy");
        try {
            if (!isInitSucceed) return;
            Method onDestroy = mXingChenSDKClass.getMethod("onDestroy", Context.class);
            onDestroy.invoke(getXingChenInstance(), context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onDestroy接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Passes the login result back into the module; skipped until the flag is set.
     */
    public void onLoginResponse(Context context,UserInfo info) {
        Log.d(this + ":调用XingChenOnLoginResponse");
        try {
            if (!isInitSucceed) return;
            Method onLoginResponse = mXingChenSDKClass.getMethod("onLoginResponse",  Context.class , UserInfo.class);
            onLoginResponse.invoke(getXingChenInstance(), context, info);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK OnLoginResponse接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onNewIntent(Context context,Intent intent) {
        Log.d(this + ":调用onNewIntent");
        try {
            if (!isInitSucceed) return;
            Method onNewIntent = mXingChenSDKClass.getMethod("onNewIntent", Context.class, Intent.class);
            onNewIntent.invoke(getXingChenInstance(), context, intent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onNewIntent接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onPause(Context context) {
        Log.d(this + ":调用onPause");
        try {
            if (!isInitSucceed) return;
            Method onPause = mXingChenSDKClass.getMethod("onPause", Context.class);
            onPause.invoke(getXingChenInstance(),context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onPause接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * The grant arrays are forwarded unchanged after the same gate check.
     */
    public void onRequestPermissionsResult(Context context ,int requestCode, String[] permissions, int[] grantResults) {
        Log.d(this + ":调用onRequestPermissionsResult");
        try {
            if (!isInitSucceed) return;
            // Array classes are named with String[].class and int[].class; since four separate
            // arguments are given to invoke, each array reaches the target as one argument.
            Method onRequestPermissionsResult = mXingChenSDKClass.getMethod("onRequestPermissionsResult", Context.class, int.class, String[].class, int[].class);
            onRequestPermissionsResult.invoke(getXingChenInstance(),context, requestCode, permissions, grantResults);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onRequestPermissionsResult接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onRestart(Context context) {
        Log.d(this + ":调用onRestart");
        try {
            if (!isInitSucceed) return;
            Method onRestart = mXingChenSDKClass.getMethod("onRestart", Context.class);
            onRestart.invoke(getXingChenInstance(),context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onRestart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Like initXingChen, this loads the Class itself, so a resume can enable the module even if
     * init was never called.
     */
    public void onResume(Context context) {
        Log.d(this + ":调用XingChenOnResume");
        try {
            // Returns early when the module class is absent, leaving the flag false.
            if(getXingChenClass() == null) return;
            Method onResume = mXingChenSDKClass.getMethod("onResume", Context.class);
            onResume.invoke(getXingChenInstance(),context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onResume接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStart(Context context) {
        Log.d(this + ":调用onStart");
        try {
            if (!isInitSucceed) return;
            Method onStart = mXingChenSDKClass.getMethod("onStart", Context.class);
            onStart.invoke(getXingChenInstance(),context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onStart接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    public void onStop(Context context) {
        Log.d(this + ":调用onStop");
        try {
            if (!isInitSucceed) return;
            Method onStop = mXingChenSDKClass.getMethod("onStop", Context.class);
            onStop.invoke(getXingChenInstance(),context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK onStop接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Loads the Class itself before forwarding, so payment does not depend on an earlier init call
     * to set the flag.
     */
    public void pay(Context context,UserInfo userInfo,Order order, PayListener listener) {
        Log.d(this + ":调用XingChenPay");
        try {
            if(getXingChenClass() == null) return;
            // The target must declare exactly Context, UserInfo, Order, PayListener in this order,
            // or NoSuchMethodException is logged and the listener is not called.
            Method pay = mXingChenSDKClass.getMethod("pay",Context.class,UserInfo.class, Order.class,PayListener.class);
            pay.invoke(getXingChenInstance(),context,userInfo ,order,listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK Pay接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * The only forwarder without a Context argument; it registers the listener on the shared
     * instance once the flag is set.
     */
    public void setLogoutListener(LogoutListener listener) {
        Log.d(this + ":调用setLogoutListener");
        try {
            if (!isInitSucceed) return;
            Method setLogoutListener = mXingChenSDKClass.getMethod("setLogoutListener", LogoutListener.class);
            setLogoutListener.invoke(getXingChenInstance(),listener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK setLogoutListener接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

    /**
     * Loads the Class itself like pay, so role data can be forwarded without relying on the flag.
     */
    public void uploadRoleInfo(Context context ,int serverType, Role role) {
        Log.d(this + ":调用uploadRoleInfo");
        try {
            if(getXingChenClass() == null) return;
            // serverType is passed through as a primitive int to match the target signature.
            Method uploadRoleInfo = mXingChenSDKClass.getMethod("uploadRoleInfo", Context.class, int.class, Role.class);
            uploadRoleInfo.invoke(getXingChenInstance(),context, serverType, role);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.s(this + ":调用星辰SDK uploadRoleInfo接口异常:\n" + Log.getExceptionMessage(e));
        }
    }

}
