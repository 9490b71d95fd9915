package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.ConfigInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigInfoStorageTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void configObjectsAreSavedUnderTheirClassNameAndReadBack() {
        ConfigInfo.UrlInfo urlInfo = new ConfigInfo.UrlInfo();
        urlInfo.setServer2Url("http://127.0.0.1:1/popup");
        urlInfo.setPayUrl("aHR0cDovL3BheQ==");
        SharedPreferencesHelper.putObject(urlInfo);
        ConfigInfo.SwitchInfo switchInfo = new ConfigInfo.SwitchInfo();
        switchInfo.setShowOneKeyLogin(true);
        switchInfo.setWhetherUseXingchenPay(true);
        switchInfo.setPermissionTipStatus(2);
        SharedPreferencesHelper.putObject(switchInfo);
        ConfigInfo.PayConfigInfo payConfigInfo = new ConfigInfo.PayConfigInfo();
        payConfigInfo.setOrderPollingTimes(5);
        payConfigInfo.setOrderPollingInterval(10);
        SharedPreferencesHelper.putObject(payConfigInfo);

        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("JH.SpCache", Context.MODE_PRIVATE)
                .getString("com.velvonex.base.bean.ConfigInfo$UrlInfo", "");
        assertTrue(stored, stored.contains("http://127.0.0.1:1/popup"));

        ConfigInfo.UrlInfo readUrl = SharedPreferencesHelper.getObject(ConfigInfo.UrlInfo.class);
        assertEquals("http://127.0.0.1:1/popup", readUrl.getServer2Url());
        assertEquals("aHR0cDovL3BheQ==", readUrl.getPayUrl());
        ConfigInfo.SwitchInfo readSwitch = SharedPreferencesHelper.getObject(ConfigInfo.SwitchInfo.class);
        assertTrue(readSwitch.isShowOneKeyLogin());
        assertTrue(readSwitch.getWhetherUseXingchenPay());
        assertFalse(readSwitch.isShowPrivacy());
        assertEquals(2, readSwitch.getPermissionTipStatus());
        assertEquals(10, SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class).getOrderPollingInterval());
    }

    @Test
    public void missingOrUnreadableConfigGivesDefaults() {
        ConfigInfo.TipsInfo never = SharedPreferencesHelper.getObject(ConfigInfo.TipsInfo.class);
        assertFalse(never.isShowLoginTips());
        assertNull(never.getLoginTipsContent());

        SharedPreferencesHelper.putString("com.velvonex.base.bean.ConfigInfo$PayConfigInfo", "{not json");
        ConfigInfo.PayConfigInfo broken = SharedPreferencesHelper.getObject(ConfigInfo.PayConfigInfo.class);
        assertEquals(0, broken.getOrderPollingTimes());
    }
}
