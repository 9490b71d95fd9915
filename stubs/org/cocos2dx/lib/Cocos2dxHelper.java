/*
 * Plain stand-in for the Cocos2d-x engine's Cocos2dxHelper (a custom fork: setPushDelegate is what com.pelvero
 * calls). Not the engine: it only keeps the current Cocos2dxActivity (set by the Cocos2dxActivity stand-in) and
 * the push delegate it is given; no native code asks the delegate for anything here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    /** What the engine's push notifications are handed to. */
    public interface PushDelegate {
    }

    private static Activity sActivity;
    private static PushDelegate sPushDelegate;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setPushDelegate(PushDelegate delegate) {
        sPushDelegate = delegate;
    }

    public static PushDelegate getPushDelegate() {
        return sPushDelegate;
    }
}
