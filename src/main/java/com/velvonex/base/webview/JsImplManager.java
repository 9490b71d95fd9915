/*
 * Process-wide singleton that fans two events from the web JS layer out to subscribed listeners:
 * changeAccount calls onLogout on every logout listener, and JumpToCouponByWeb calls openCoupon on
 * every user-action listener. Listeners are kept in hash sets, so subscribing the same object
 * twice registers it only once and the call order is unspecified.
 */
package com.velvonex.base.webview;

import com.velvonex.base.callback.JsLogoutListener;
import com.velvonex.base.callback.UserActionListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class JsImplManager {
    private Set<JsLogoutListener> jsLogoutObservers;
    private Set<UserActionListener> userActionObservers;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile JsImplManager mJsImplManager = null;

    private JsImplManager() {
        jsLogoutObservers = new HashSet<>();
        userActionObservers = new HashSet<>();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads from both creating one.
     */
    public static JsImplManager getInstance() {
        if (mJsImplManager == null) {
            synchronized (JsImplManager.class) {
                if (mJsImplManager == null) {
                    mJsImplManager = new JsImplManager();
                }
            }
        }
        return mJsImplManager;
    }

    public void JumpToCouponByWeb() {
        // The constructor already creates both sets, so this only guards against a null set; an
        // empty set means no listener is called.
        if (userActionObservers == null) {
            userActionObservers = new HashSet<>();
        }
        Iterator<UserActionListener> userActionLoginIterator = userActionObservers.iterator();
        while (userActionLoginIterator.hasNext()) {
            UserActionListener userActionListener = userActionLoginIterator.next();
            // Listeners must not subscribe or unsubscribe during this callback, because changing
            // the set while iterating makes the iterator throw ConcurrentModificationException.
            userActionListener.openCoupon();
        }
    }

    public void changeAccount() {
        if (jsLogoutObservers == null) {
            jsLogoutObservers = new HashSet<>();
        }
        Iterator<JsLogoutListener> jsLogoutLoginIterator = jsLogoutObservers.iterator();
        while (jsLogoutLoginIterator.hasNext()) {
            JsLogoutListener jsLogoutListener = jsLogoutLoginIterator.next();
            jsLogoutListener.onLogout();
        }
    }

    /**
     * The overload is picked by the argument's static type, so an object implementing both
     * listener interfaces needs an explicit cast.
     */
    public void subscribe(JsLogoutListener jsLogoutListener) {
        jsLogoutObservers.add(jsLogoutListener);
    }

    public void subscribe(UserActionListener userActionListener) {
        userActionObservers.add(userActionListener);
    }

    public void unSubscribe(JsLogoutListener jsLogoutListener) {
        // Removing a listener that was never subscribed is a no-op; the catch only logs.
        try {
            jsLogoutObservers.remove(jsLogoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unSubscribe(UserActionListener userActionListener) {
        try {
            userActionObservers.remove(userActionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
