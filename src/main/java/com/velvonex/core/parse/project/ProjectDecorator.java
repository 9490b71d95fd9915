/*
 * Wraps the caller's init, login, pay and logout listeners in listeners that update the lifecycle
 * held by SdkStatusManager before passing each result on to the caller's listener. The
 * isInitSuccess flag is set only by the wrapped init callback. Until init has succeeded, login,
 * logout, onLoginResponse and uploadRoleInfo throw VelvonexRuntimeException, and showPrivacy
 * returns the same flag. Callers must hand the returned wrapper, not their own listener, to the
 * code that reports the result, or the lifecycle and flag never change.
 */
package com.velvonex.core.parse.project;

import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SdkStatusManager;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

/**
 * 具体项目支持接口
 */
public class ProjectDecorator {

    /**
     * Becomes true only through the wrapped initSuccess and goes back to false on initFail, so a
     * failed init can be retried.
     */
    private boolean isInitSuccess = false;

    private void onLifecycleChange(int lifecycle) {
        SdkStatusManager.getInterface().setSdkLifecycle(lifecycle);
    }

    //核心入口
    public InitListener init(final InitListener initListener) {
        // An init that already succeeded reports success at once and returns null instead of a
        // wrapper, so callers must handle a null return.
        if (isInitSuccess) {
            initListener.initSuccess();
            return null;
        }
        // The lifecycle is set to 0 while init is pending, and both outcomes move it to 1.
        onLifecycleChange(0);
        return new InitListener() {
            @Override
            public void initFail(int code, String msg) {
                onLifecycleChange(1);
                isInitSuccess = false;
                initListener.initFail(code, msg);
            }

            @Override
            public void initSuccess() {
                onLifecycleChange(1);
                isInitSuccess = true;
                initListener.initSuccess();
            }
        };
    }

    /**
     * @param loginListener 登录回调
     * @return LoginListener
     */
    public LoginListener login(final LoginListener loginListener) {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke login, sdk not init");
        }

        // The lifecycle stays at 2 after a login success until onLoginResponse sets it to 3; only
        // a failure calls fallbackLifecycle.
        onLifecycleChange(2);
        return new LoginListener() {

            @Override
            public void onLoginFail(int code, String msg) {
                SdkStatusManager.getInterface().fallbackLifecycle();
                loginListener.onLoginFail(code, msg);
            }

            @Override
            public void onLoginSuccess(String token) {
                loginListener.onLoginSuccess(token);
            }
        };
    }

    /**
     * 支付接口
     */
    public PayListener pay(final PayListener payListener) {
        // Unlike login, pay does no init check; both outcomes call fallbackLifecycle after
        // lifecycle 4 has been set.
        onLifecycleChange(4);
        return new PayListener() {
            @Override
            public void paySuccess(String module_extra) {
                SdkStatusManager.getInterface().fallbackLifecycle();
                payListener.paySuccess(module_extra);
            }

            @Override
            public void payFail() {
                SdkStatusManager.getInterface().fallbackLifecycle();
                payListener.payFail();
            }
        };
    }

    /**
     * @param logoutListener 注销回调
     * @return LogoutListener
     */
    public LogoutListener setLogoutListener(final LogoutListener logoutListener) {
        return new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // Only a successful logout resets the lifecycle to 1; a failed logout leaves it
                // unchanged.
                onLifecycleChange(1);
                logoutListener.onLogoutSuccess();
            }

            @Override
            public void onLogoutFail() {
                logoutListener.onLogoutFail();
            }
        };
    }

    /**
     * 登出
     */
    public void logout() {
        // After the init check this only logs; no listener is called here.
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke logout, sdk not init");
        }
        Log.d("logout by admin");
    }

    /**
     * 游戏登录返回后调用，进入登录后生命周期
     */
    public void onLoginResponse() {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke onLoginResponse, sdk not init");
        }
        onLifecycleChange(3);
    }

    /**
     * 上报角色信息前校验是否已初始化
     */
    public void uploadRoleInfo() {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke uploadRoleInfo, sdk not init");
        }
    }

    /**
     * 是否展示《用户隐私保护指引》
     *
     * @return true：初始化成功展示《用户隐私保护指引》
     * false：初始化失败不展示《用户隐私保护指引》
     */
    public boolean showPrivacy() {
        return isInitSuccess;
    }
}
