package com.game.sdk.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;

import com.game.sdk.LoginFixture;
import com.game.sdk.util.Constants;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.OperatorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Phone + SMS code, carrier one-key and 7723-client authorised login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneLoginTest {

    private static void phoneLogin(LoginFixture f, String mobile) {
        f.login.changePhoneLogin(1);
        Fragment phone = f.fragment("phone_login");
        f.type(phone, "et_phone_login_phonenumber", mobile);
        f.click(phone, "tv_phone_login_get_code");
        LoginFixture.waitFor(() -> f.backend.smsCodes.containsKey("3:" + mobile));
        f.type(phone, "et_phone_login_code", f.backend.smsCodes.get("3:" + mobile));
        ((CheckBox) f.view(phone, "cb_register_protocol")).setChecked(true);
        f.click(phone, "btn_phone_login");
        LoginFixture.waitFor(() -> f.success != null);
    }

    @Test
    public void phoneLoginWithTheSmsCodeTheServerSent() throws Exception {
        LoginFixture f = new LoginFixture();
        f.showLogin();
        phoneLogin(f, "13700000003");
        assertNotNull(f.success);
        assertEquals("13700000003", f.backend.account("13700000003").mobile);
    }

    @Test
    public void passwordlessAccountAutoLogsInWithItsTokenAndCountryCode() throws Exception {
        LoginFixture f = new LoginFixture();
        f.showLogin();
        phoneLogin(f, "13700000003");
        f.open();
        LoginFixture.idleFor(3000);
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertEquals("2", f.server.lastRequest("/member/al").param("login_type"));
        assertEquals("86", f.server.lastRequest("/member/al").param("country_code"));
    }

    @Test
    public void oneKeyLoginWithTheSimsNumber() throws Exception {
        LoginFixture f = new LoginFixture();
        AuthHelper.setSim("13900000002", OperatorType.CMCC);
        f.showLogin();
        Fragment oneKey = f.fragment("one_clike_login");
        ((CheckBox) f.view(oneKey, "cb_one_clike_protocol")).setChecked(true);
        f.click(oneKey, "btn_one_clike_login");
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertEquals("mobile", f.server.lastRequest("/member/op").param("carrier"));
        assertEquals(10000, f.game.getSharedPreferences(Constants.AUTO_LOGIN_INFO, 0).getInt("country_code", 0));
    }

    @Test
    public void oneKeyLoginWithoutSimFallsToTheErrorPath() throws Exception {
        LoginFixture f = new LoginFixture();
        AuthHelper.setSim("13900000002", OperatorType.CMCC);
        f.showLogin();
        AuthHelper.setSim(null, null);
        Fragment oneKey = f.fragment("one_clike_login");
        ((CheckBox) f.view(oneKey, "cb_one_clike_protocol")).setChecked(true);
        f.click(oneKey, "btn_one_clike_login");
        LoginFixture.settle();
        assertEquals("一键登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        assertNull(f.server.lastRequest("/member/op"));
    }

    @Test
    public void clientAuthorisedLoginAnsweredByTheBoxBroadcast() throws Exception {
        LoginFixture f = new LoginFixture();
        PackageInfo box = new PackageInfo();
        box.packageName = "com.upgadata.up7723";
        box.versionCode = 500;
        shadowOf(f.game.getPackageManager()).installPackage(box);
        f.showLogin();
        Fragment client = f.fragment("client_login");
        ((CheckBox) f.view(client, "cb_register_protocol")).setChecked(true);
        f.click(client, "loginBtn");
        Intent toBox = shadowOf(f.login).getNextStartedActivity();
        assertEquals("native7723://bzsdk/authLogin", toBox.getDataString());
        f.game.sendBroadcast(new Intent("com.bzsdk.authLogin").putExtra("openid", "open-77"));
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertEquals("open-77", f.server.lastRequest("/member/al").param("openid"));
        assertEquals("0", f.server.lastRequest("/member/al").param("login_type"));
    }
}
