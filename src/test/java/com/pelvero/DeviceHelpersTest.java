package com.pelvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.pelvero.jni.Sensor.GYSensor;
import com.pelvero.usersystem.UserSystemConfig;
import com.pelvero.utils.NativeCallbackManager;
import com.pelvero.utils.UtilsHelper;
import com.velvonex.project.AppStart;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** GYSensor and UtilsHelper's device helpers, as GYActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    private GYActivity game;

    @Before
    public void startGame() {
        AppStart.setUp(); // the middleware GYActivity starts talks to the backend stand-in
        game = Robolectric.buildActivity(GYActivity.class).setup().get();
    }

    private static NativeCallbackManager.Callback lastCallback() {
        List<NativeCallbackManager.Callback> pending = NativeCallbackManager.getInstance().getPending();
        return pending.get(pending.size() - 1);
    }

    @Test
    public void registeredSensorReportsItsChangeToTheEngine() throws Exception {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GYSensor.registerSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.5f, -9.81f, 1.25f}).build());

        NativeCallbackManager.Callback sensed = lastCallback();
        assertEquals(UserSystemConfig.USAction.kActionSensor, sensed.action);
        JSONObject json = new JSONObject(sensed.data);
        assertEquals(Sensor.TYPE_ACCELEROMETER, json.getInt("type"));
        assertEquals("0.500", json.getString("value1"));
        assertEquals("-9.810", json.getString("value2"));
        assertEquals("1.250", json.getString("value3"));
    }

    @Test
    public void sensorIsRegisteredOnceAndOnlyIfTheDeviceHasIt() {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
        assertFalse(shadowOf(sensors).hasListener(GYSensor.getInstance()));

        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
        GYSensor.registerSensor(Sensor.TYPE_GYROSCOPE);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        GYSensor.unregisterSensor(Sensor.TYPE_GYROSCOPE);
        assertFalse(shadowOf(sensors).hasListener(GYSensor.getInstance(), gyroscope));
    }

    @Test
    public void clipboardBatteryMemoryStorageScreenAndMetaDataAnswer() {
        UtilsHelper.setClipboardStr("GIFT-2031");
        assertEquals("GIFT-2031", UtilsHelper.getClipboardStr());

        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 30).putExtra("scale", 120).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.25f, UtilsHelper.getBatteryLevel(), 0f);
        assertEquals(2, UtilsHelper.getBatteryState());
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1f, UtilsHelper.getBatteryLevel(), 0f);
        assertEquals(3, UtilsHelper.getBatteryState());

        assertTrue(Float.parseFloat(UtilsHelper.getTotalMemory()) > 0f); // GB, from /proc/meminfo
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        assertEquals(String.valueOf(1000L * 4096), UtilsHelper.getRomSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 800, 500);
        assertEquals(String.valueOf(500L * 4096), UtilsHelper.getAvailableExternalSize());

        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, UtilsHelper.getScreenResolution());
        UtilsHelper.setScreenBrightness(1.7f);
        assertEquals(1f, game.getWindow().getAttributes().screenBrightness, 0f);

        assertEquals("a3f9c1d27e584b6f90d1e2c3b4a5f607", UtilsHelper.getMetaDataByKey("JH_APP_KEY"));
        assertNull(UtilsHelper.getMetaDataByKey("NO_SUCH_KEY"));
        assertEquals("talrenia", UtilsHelper.getAppName());
    }

    @Test
    public void aShortToastShowsShort() {
        UtilsHelper.makeToast("已复制", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void lowMemoryIsQueuedForTheEngine() {
        int queued = Cocos2dxGLSurfaceView.getInstance().getQueuedEvents().size();
        game.onLowMemory();
        shadowOf(Looper.getMainLooper()).idle();
        List<Runnable> now = Cocos2dxGLSurfaceView.getInstance().getQueuedEvents();
        assertEquals(queued + 1, now.size());
        // run here, the event reaches the engine's native receiveLowmemory, which no library backs
        UnsatisfiedLinkError e = assertThrows(UnsatisfiedLinkError.class, () -> now.get(queued).run());
        assertTrue(e.getMessage().contains("receiveLowmemory"));
    }
}
