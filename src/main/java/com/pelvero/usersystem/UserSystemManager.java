/*
 * Holds one UserSystemBase implementation, loaded by class name, behind static methods. Login,
 * logout, user center, purchase and extraAPI calls are queued onto the activity's main looper as
 * messages 1 to 5. The query methods call the instance directly. Until init has loaded an
 * instance, every method returns a default or does nothing.
 */
package com.pelvero.usersystem;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户系统管理类，
  将登录、登出、充值等接口转发给具体的用户系统实现
 */
public class UserSystemManager implements UserSystemConfig {
    // 默认的用户系统实现类名
    public static final String US_IMPL_CLASS_NAME_DEFAULT = "com.pelvero.usersystem.UserSystemImpl";

    // 用户系统实例对象
    private static UserSystemBase _userSystem;

    //用于支付，登出，登陆操作的message Handler
    private static Handler _mainThreadHandler;

    /**
     * Private so that the class is used only through its static members.
     */
    private UserSystemManager() {

    }


    public static boolean isInited() {
        if (_userSystem != null) {
            return _userSystem.isInited();
        }
        return false;
    }

    /**
     * 初始化用户系统
     */
    public static void init(Activity activity, String userSystemClassPath) {

        // The handler is bound to the activity's main looper, so every queued call runs on the UI
        // thread in the order it was sent.
        _mainThreadHandler = new Handler(activity.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://login
                    {
                        _userSystem.login();
                    }
                    break;
                    case 2://logout
                    {
                        _userSystem.logout();
                    }
                    break;
                    case 3://openUserCenter
                    {
                        _userSystem.openUserCenter();
                    }
                    break;
                    case 4://purchase
                    {
                        try {
                            // The purchase payload travels as a String and is parsed here; invalid
                            // JSON is printed and the purchase is dropped.
                            JSONObject json = new JSONObject((String) msg.obj);
                            _userSystem.purchase(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 5://extraApi
                    {
                        // arg1 carries the flag and obj carries the data string, as packed by
                        // extraAPI below.
                        _userSystem.extraAPI(msg.arg1, (String) msg.obj);
                    }
                    break;
                }
            }
        };
        // A null or empty class path falls back to the default implementation.
        if (userSystemClassPath == null || userSystemClassPath.equals("")) {
            userSystemClassPath = US_IMPL_CLASS_NAME_DEFAULT;
        }
        try {
            Class<?> usCls = Class.forName(userSystemClassPath);
            // Needs a public no-argument constructor. If the class is missing or is not a
            // UserSystemBase, the exception is printed and _userSystem keeps its previous value.
            _userSystem = (UserSystemBase) usCls.newInstance();

            _userSystem.init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void update(String data) {
        if (_userSystem != null) {
            _userSystem.update(data);
        }
    }

    public static String getPartnerId() {
        if (_userSystem != null) {
            return _userSystem.getPartnerId();
        }
        return "";
    }

    public static String getGameId() {
        if (_userSystem != null) {
            return _userSystem.getGameId();
        }
        return "";
    }

    public static void login() {
        if (_userSystem != null) {
            // Only queues the request, so this returns before the implementation's login runs.
            _mainThreadHandler.sendEmptyMessage(1);
        }
    }

    public static void logout() {
        if (_userSystem != null) {
            _mainThreadHandler.sendEmptyMessage(2);
        }
    }

    public static void openUserCenter() {
        if (_userSystem != null) {
            _mainThreadHandler.sendEmptyMessage(3);
        }
    }

    public static void purchase(String info) {
        if (_userSystem != null) {
            // Purchase data is passed as the message object and decoded into JSON by the handler.
            Message m = new Message();
            m.what = 4;
            m.obj = info;
            _mainThreadHandler.sendMessage(m);
        }
    }

    public static void extraAPI(int flag, String data) {
        if (_userSystem != null) {
            Message m = new Message();
            m.what = 5;
            m.arg1 = flag;
            m.obj = data;
            _mainThreadHandler.sendMessage(m);
        }
    }

    public static boolean hasUserCenter() {
        if (_userSystem != null) {
            return _userSystem.hasUserCenter();
        }

        return false;
    }

    public UserSystemBase getUserSystem() {
        return _userSystem;
    }
}
