package com.velvonex.plugin.api;

import static com.velvonex.plugin.login.LoginFixture.backend;
import static com.velvonex.plugin.login.LoginFixture.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.velvonex.base.StandIn;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.FloatFixture;
import com.velvonex.plugin.login.LoginFixture;
import com.velvonex.plugin.login.ui.LoginIndexActivity;
import com.velvonex.sdk.mkt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyLoginTest {

    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        LoginFixture.setUp();
        LoginFixture.switches(true, "sy_app_1", false);
    }

    @After
    public void noSim() {
        OneKeyLoginManager.setStandInPhoneNumber(null);
    }

    private static View shown(View root, String text) {
        for (TextView view : FloatFixture.find(root, TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    @Test
    public void withASimTheAuthScreenSignsInWithTheCarrierToken() {
        OneKeyLoginManager.setStandInPhoneNumber(PHONE);
        LoginFixture.login();
        ShanYanOneKeyActivity auth = LoginFixture.awaitNext(ShanYanOneKeyActivity.class);
        assertTrue("the prefetch found the phone", SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO"));
        View root = auth.getWindow().getDecorView();
        shown(root, "138****8000");

        Button login = FloatFixture.find(root, Button.class).get(0);
        login.performClick();
        assertEquals("请先同意用户协议哦", LoginFixture.toast());
        FloatFixture.find(root, CheckBox.class).get(0).performClick();
        login.performClick();
        LoginFixture.awaitHeard(2);

        VelvonexBackend.Account account = backend.byPhone(PHONE);
        assertEquals("register", heard.get(0));
        assertEquals("login:" + account.authorizeCode, heard.get(1));
        assertTrue(auth.isFinishing());
        assertEquals("PNG", new String(LoginFixture.gallery.toByteArray(), 1, 3));
        assertFalse(SharedPreferencesHelper.getBoolean("IS_ACCOUNT_LOGIN_PAGE", true));
    }

    @Test
    public void otherLoginLeavesTheAuthScreenForTheLoginIndex() {
        OneKeyLoginManager.setStandInPhoneNumber(PHONE);
        LoginFixture.login();
        ShanYanOneKeyActivity auth = LoginFixture.awaitNext(ShanYanOneKeyActivity.class);
        View other = shown(auth.getWindow().getDecorView(), "其他方式登录");
        while (!other.hasOnClickListeners()) {
            other = (View) other.getParent();
        }
        other.performClick();
        assertTrue(auth.isFinishing());
        LoginIndexActivity index = LoginFixture.next(LoginIndexActivity.class);
        assertEquals("back to one-key login is offered", View.VISIBLE, index.findViewById(R.id.xingchen_back).getVisibility());
    }

    @Test
    public void withoutASimTheLoginFallsBackToTheLoginIndex() {
        LoginFixture.login();
        LoginIndexActivity index = LoginFixture.awaitNext(LoginIndexActivity.class);
        assertFalse(SharedPreferencesHelper.getBoolean("HAS_PHONE_INFO"));
        assertEquals(View.GONE, index.findViewById(R.id.xingchen_back).getVisibility());
        assertTrue(backend.accounts.isEmpty());
        assertEquals(null, UserDao.getInstance().getLatestLoginUser(0));
        StandIn.settle(50);
        LoginFixture.nothingStarted();
    }
}
