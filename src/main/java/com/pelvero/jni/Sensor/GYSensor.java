/*
 * Turns platform sensor readings into JSON messages for native code. init stores the activity, the
 * sensor manager and a fresh registry; registerSensor and unregisterSensor add and remove the one
 * shared listener per sensor type; and each reading goes out through NativeCallbackManager. init
 * must run before either static method, because the manager and map are null until then.
 */
package com.pelvero.jni.Sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelvero.LogUtil;
import com.pelvero.usersystem.UserSystemConfig;
import com.pelvero.utils.NativeCallbackManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GYSensor implements SensorEventListener {
    public native void sensorNotify(String strJson);

    static GYSensor mGYSensor;
    static SensorManager mSensorManager;
    static Activity mActivity;
    /**
     * Maps a boxed sensor type to its registered Sensor; a key's presence is what blocks a second
     * registration of the same type.
     */
    static Map mSensorMap;

    /**
     * Creates the instance on the first call and reuses it afterwards, so register and unregister
     * pass the same listener object.
     */
    public static GYSensor getInstance() {
        if (mGYSensor == null) {
            mGYSensor = new GYSensor();
        }
        return mGYSensor;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mSensorMap=new HashMap();
    }

    public static void registerSensor(int type) {
        if (mSensorMap.containsKey(type)){
            LogUtil.showLog("已经注册过传感器了，类型为: "+type);
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(type);
        if (sensor == null) {
            LogUtil.showLog("获取传感器失败，类型为: "+type);
            return;
        }
        mSensorMap.put(type,sensor);
        mSensorManager.registerListener(GYSensor.getInstance(), sensor, SensorManager.SENSOR_DELAY_GAME);
    }
    public static void unregisterSensor(int type) {
        Sensor sensor=(Sensor) mSensorMap.get(type);
        if (sensor == null) {
            LogUtil.showLog("取消感器失败，类型为: "+type);
            return;
        }
        mSensorMap.remove(type);

        mSensorManager.unregisterListener(GYSensor.getInstance(),sensor);
    }

    /**
     * Accuracy changes are ignored; only readings are forwarded.
     */
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        JSONObject jsObject = new JSONObject();
        int type = event.sensor.getType();
        try {
            jsObject.put("type", type);
            for (int i = 0; i < event.values.length; i++) {
                // Values are keyed value1, value2 and so on in array order, and formatted with
                // Locale.US to three decimals, so 9.80665 becomes "9.807" with a dot separator
                // whatever the device locale.
                jsObject.put("value"+(i+1), String.format(Locale.US, "%.3f",event.values[i]));
            }
            NativeCallbackManager.getInstance().nativeCallback(UserSystemConfig.USAction.kActionSensor, jsObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
