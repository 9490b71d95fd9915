package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.velvonex.base.StandIn;
import com.velvonex.base.statistics.EventTrackingUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigAndRulesTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.setUp(); // a fresh environment: no signed-in user left by another test
        app = RuntimeEnvironment.getApplication();
    }

    private void setMetaData(Bundle metaData) throws Exception {
        PackageManager pm = app.getPackageManager();
        android.content.pm.PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
        info.applicationInfo.metaData = metaData;
        shadowOf(pm).installPackage(info);
    }

    @Test
    public void manifestNumbersComeBackAsTextAndTheChannelConfigAssetIsRead() throws Exception {
        // aapt stores a numeric meta-data value as an Integer: it must still read as its text
        assertTrue(MetaInfo.getAppId(), MetaInfo.getAppId().matches("\\d+"));
        assertEquals(MetaInfo.getChannelId(), String.valueOf(MetaInfo.getIntChannelId()));

        JSONObject asset = new JSONObject(FileUtils.readAssetsFile("xc_jh_sdk/channel_config.json").toString());
        assertEquals(asset.getJSONObject("params").getString("product_code"),
                ChannelConfigUtil.getParamsConfig().optString("product_code"));
        assertEquals(asset.getString("version"), PackageInfo.getSDKVersion());
        assertEquals(asset.getString("middleware_version"), PackageInfo.getMiddlewareVersion());
    }

    @Test
    public void metaDataFlagsAndTheXingchenChannel() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putInt("JH_CHANNEL_ID", 800);
        metaData.putBoolean("JH_SHOW_LOGO", true);
        metaData.putString("JH_SIMPLE_LOGIN", "false");
        setMetaData(metaData);
        assertTrue(ChannelConfigUtil.isXingchenChannel());
        assertEquals(800, MetaInfo.getIntChannelId());
        assertTrue(MetaInfo.hasShowLogo());
        assertFalse(MetaInfo.openSimpleLogin());
        assertFalse("absent flag", MetaInfo.isBaiYou());
        assertEquals("absent value", "", MetaInfo.getPackageId());

        setMetaData(new Bundle());
        assertFalse(ChannelConfigUtil.isXingchenChannel());
        assertEquals(0, MetaInfo.getIntChannelId());
    }

    @Test
    public void actionBusRunsOneCallbackPerNextInOrderAndInitDropsTheRest() {
        List<String> ran = new ArrayList<>();
        ActionBus bus = ActionBus.getInstance();
        bus.init("ACTION_POPUP");
        bus.add("ACTION_POPUP", () -> {
            ran.add("user_limit");
            bus.next("ACTION_POPUP");
        });
        bus.add("ACTION_POPUP", () -> ran.add("login_after"));
        bus.add("ACTION_POPUP", () -> ran.add("third"));
        bus.add("OTHER", () -> ran.add("other"));

        bus.next("ACTION_POPUP");
        assertEquals(List.of("user_limit", "login_after"), ran);

        bus.init("ACTION_POPUP");
        bus.next("ACTION_POPUP");
        bus.next("never_added");
        assertEquals(List.of("user_limit", "login_after"), ran);
        bus.next("OTHER");
        assertEquals("other", ran.get(2));
    }

    @Test
    public void urlsGetTheirSeparatorAndInnerUrlsTheirExtraParameter() {
        assertEquals("https://a.com/p?", UrlUtil.stitchingUrl("https://a.com/p"));
        assertEquals("https://a.com/p?x=1&", UrlUtil.stitchingUrl("https://a.com/p?x=1"));
        assertEquals("https://a.com/p?", UrlUtil.stitchingUrl("https://a.com/p?"));
        assertEquals("https://a.com/p?x=1&", UrlUtil.stitchingUrl("https://a.com/p?x=1&"));

        assertEquals("xcapp://open?a=1&url=" + "https%3A%2F%2Fg.com%2Fgift%3Fs%3D2%26gift_id%3D7" + "&b=2",
                UrlUtil.spliceUrlInUrl("xcapp://open?a=1&url=https%3A%2F%2Fg.com%2Fgift%3Fs%3D2&b=2", "url", "gift_id=7"));
        assertEquals("xcapp://open?url=https%3A%2F%2Fg.com%2Fgift%3Fgift_id%3D7#top",
                UrlUtil.spliceUrlInUrl("xcapp://open?url=https%3A%2F%2Fg.com%2Fgift#top", "url", "gift_id=7"));
        assertEquals("no such parameter", "xcapp://open?a=1",
                UrlUtil.spliceUrlInUrl("xcapp://open?a=1", "url", "gift_id=7"));

        String page = UrlUtil.splitInfo("https://h5.example/gift");
        assertTrue(page, page.startsWith("https://h5.example/gift?app_id=" + MetaInfo.getAppId() + "&"));
        assertTrue(page, page.endsWith("&token="));
    }

    @Test
    public void savedEventTextStaysJsonWithWholeNumbers() throws Exception {
        // what EventTrackingUtil.saveEvent stores, and how reportData reads it back
        EventTrackingUtil.getInstance(); // as the app does before its first event
        Map<String, Object> event = EventTrackingUtil.initResult(0, "timeout a=b");
        String stored = event.toString().replace("=", ":");
        JSONObject json = new JSONObject(stored);
        assertEquals("agentsdk_init_result", json.getJSONObject("custom_field").getString("action"));
        assertEquals("the first commit's replace also turns '=' in values into ':'",
                "timeout a:b", json.getJSONObject("custom_field").getString("fail_detail"));

        Map<String, Object> read = GsonUtil.gsonBuilder().fromJson(stored, new TypeToken<TreeMap<String, Object>>() {
        }.getType());
        assertTrue(read.get("event_time") instanceof Long);
        assertEquals("agent", read.get("event_locate"));
    }
}
