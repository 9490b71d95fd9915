package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.sdk.LoginFixture;
import com.game.sdk.domain.JsRegisterInterfase;
import com.game.sdk.ui.RegisterVerificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register by phone and by username (with the slider captcha), forgot password, bind phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegisterTest {

    private Fragment openRegister(LoginFixture f) {
        f.showLogin();
        f.click(f.fragment("login"), "registerBtn");
        Fragment register = f.fragment("register");
        ((CheckBox) f.view(register, "cb_register_protocol")).setChecked(true);
        return register;
    }

    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        LoginFixture f = new LoginFixture();
        Fragment register = openRegister(f);
        f.type(register, "register_phonenumber_et", "13600000004");
        f.click(register, "getIdentificationTxt");
        LoginFixture.waitFor(() -> f.backend.smsCodes.containsKey("0:13600000004"));
        f.type(register, "register_identification_et", f.backend.smsCodes.get("0:13600000004"));
        f.type(register, "phoneRegister_pwd_et", "abc12345");
        f.click(register, "registerBtn");
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertEquals("abc12345", f.backend.account("13600000004").password);
    }

    @Test
    public void registerByUsernamePassesTheCaptchaTheServerAsksFor() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.captchaOpen = true;
        Fragment register = openRegister(f);
        f.click(register, "tv_usernameRegister");
        LoginFixture.waitFor(() -> ((TextView) f.view(register, "register_phonenumber_et")).length() > 0);
        String username = ((TextView) f.view(register, "register_phonenumber_et")).getText().toString();
        f.type(register, "phoneRegister_pwd_et", "abc12345");
        f.click(register, "registerBtn");
        LoginFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterVerificationDialog);
        RegisterVerificationDialog captcha = (RegisterVerificationDialog) ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        WebView web = captcha.findViewById(f.id("dialog_user_register_verification_webview"));
        assertEquals(f.server.baseUrl() + "/captcha", shadowOf(web).getLastLoadedUrl());
        // the captcha page hands its token to the SDK through the JS bridge
        ((JsRegisterInterfase) shadowOf(web).getJavascriptInterface("bz7723")).getVerification(f.backend.captchaToken);
        LoginFixture.waitFor(() -> f.success != null);
        assertNotNull(f.success);
        assertNotNull(f.backend.accounts.get(username));
        assertFalse(captcha.isShowing());
    }

    @Test
    public void forgotPasswordSetsTheNewOneWithTheSmsCode() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.addAccount("player01", "old12345", "13800000001");
        f.showLogin();
        f.click(f.fragment("login"), "forgetBtn");
        Fragment forgot = f.fragment("forget_password");
        f.type(forgot, "et_forget_password_phone", "13800000001");
        f.click(forgot, "tv_forget_password_get_code");
        LoginFixture.waitFor(() -> f.backend.smsCodes.containsKey("2:13800000001"));
        f.type(forgot, "et_forget_password_code", "000000".equals(f.backend.smsCodes.get("2:13800000001")) ? "111111" : "000000");
        f.type(forgot, "et_forget_password_pwd", "new12345");
        f.click(forgot, "btn_forget_password_submit");
        LoginFixture.waitFor(() -> f.server.lastRequest("/member/fp") != null);
        LoginFixture.settle();
        assertEquals("old12345", f.backend.accounts.get("player01").password);
        f.type(forgot, "et_forget_password_code", f.backend.smsCodes.get("2:13800000001"));
        f.click(forgot, "btn_forget_password_submit");
        LoginFixture.waitFor(() -> f.fragment("forget_password") == null);
        assertEquals("new12345", f.backend.accounts.get("player01").password);
    }

    @Test
    public void accountWithoutPhoneIsOfferedBindingAndBindsIt() throws Exception {
        LoginFixture f = new LoginFixture();
        f.backend.addAccount("player02", "pass1234", "");
        f.showLogin();
        f.passwordLogin("player02", "pass1234");
        assertNotNull(f.success);
        LoginFixture.idleFor(300);
        f.click(f.fragment("bangding"), "liJiBangDingBtn");
        Fragment bind = f.fragment("bangding_phone");
        f.type(bind, "bindPhonenumberET", "13500000005");
        f.click(bind, "bindPhoneBdentificationTxt");
        LoginFixture.waitFor(() -> f.backend.smsCodes.containsKey("1:13500000005"));
        f.type(bind, "bindIdentificationET", f.backend.smsCodes.get("1:13500000005"));
        f.click(bind, "bindPhoneBtn");
        LoginFixture.waitFor(() -> !f.backend.accounts.get("player02").mobile.isEmpty());
        assertEquals("13500000005", f.backend.accounts.get("player02").mobile);
        LoginFixture.settle();
        assertEquals(android.view.View.VISIBLE, f.view(bind, "bindStateLayout").getVisibility());
        assertNull(f.error);
    }
}
