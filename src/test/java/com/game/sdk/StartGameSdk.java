package com.game.sdk;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.H5PayDialog;
import com.game.sdk.pay.QibiPayDialog;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.game.sdk.PayUiFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part for com.game.sdk under Robolectric, against its backend stand-in on loopback: TTWSDKManager init,
 * showLogin and an account sign-in, then showPay twice (platform currency with the pay password; Alipay, which the
 * stand-in leaves unpaid), printing what each step shows and answers. Not one of the tests: run it with
 * mvn -B -q test -Dtest=StartGameSdk
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartGameSdk implements OnPaymentListener {
    private LoginFixture f;
    private String answer;

    @Test
    public void start() throws Exception {
        PayUiFixture.startBackend();
        LoginFixture.server = PayUiFixture.server; // one stand-in for both fixtures
        LoginFixture.backend = PayUiFixture.backend;
        f = new LoginFixture();
        say("TTWSDKManager.init against " + f.backend.host(), f.init() ? "initSuccess" : "initError");

        f.backend.addAccount("player01", "pass1234", "13800000001");
        show("Screen login", f.open().getWindow().getDecorView());
        f.passwordLogin("player01", "pass1234");
        say("Player", "signs in with player01 / pass1234, an account the stand-in registered");
        say("Game gets", f.success != null ? "loginSuccess, username " + f.success.username + ", logintime "
                + f.success.logintime + ", sign " + f.success.sign : "loginError " + f.error.msg);

        PayUiFixture.pay.ttb.put("player01", 100f);
        PayUiFixture.pay.payPassword.put("player01", "123456");
        ChargeActivity charge = openPay("奇币").get();
        say("Player", "pays 6 yuan with 奇币 (balance 100)");
        view(charge.getWindow().getDecorView(), "payBtn").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QibiPayDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        show("Dialog pay password", dialog);
        ((EditText) view(dialog, "qibi_password")).setText("123456");
        view(dialog, "btn_qibi_pay").performClick();
        waitFor(() -> answer != null);
        say("Game gets", answer + "; 奇币 left " + PayUiFixture.pay.ttb.get("player01"));

        ActivityController<ChargeActivity> alipay = openPay("支付宝");
        say("Player", "pays 6 yuan with 支付宝");
        view(alipay.get().getWindow().getDecorView(), "payBtn").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof H5PayDialog);
        say("Dialog H5 pay (Alipay's page)", shadowOf((WebView) view(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), "wv_h5pay_dialog")).getLastLoadedUrl() + "; the player comes back without paying");
        alipay.pause().resume();
        waitFor(() -> answer != null);
        say("Game gets", answer);
        PayUiFixture.drain();
    }

    /** showPay of a 6-yuan item with that channel chosen last time, once the pay view has loaded. */
    private ActivityController<ChargeActivity> openPay(String channel) {
        answer = null;
        f.game.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().putString(Constants.PAY_MODEL, channel).commit();
        TTWSDKManager.getInstance(f.game).showPay(f.game, "r1", "勇者", 6, "s1", "一区", "60钻石", "钻石", "attach-1", 0, this);
        ActivityController<ChargeActivity> pay = Robolectric.buildActivity(ChargeActivity.class,
                shadowOf(f.game).getNextStartedActivity()).setup();
        View root = pay.get().getWindow().getDecorView();
        waitFor(() -> TTWAppService.isHasPsd != null && ((TextView) view(root, "remainderTxt")).getText().toString().contains("奇币"));
        LoginFixture.settle();
        show("Screen pay", root);
        return pay;
    }

    @Override
    public void paymentSuccess(PaymentCallbackInfo info) {
        answer = "paymentSuccess " + info.money + " yuan, " + info.msg;
    }

    @Override
    public void paymentError(PaymentErrorMsg msg) {
        answer = "paymentError code " + msg.code + ", " + msg.msg + ", " + msg.money + " yuan";
    }

    private View view(View root, String name) {
        return root.findViewById(f.id(name));
    }

    private static void say(String what, String text) {
        System.out.println("[game.sdk] " + what + ": " + text);
    }

    /** Prints the visible texts of a screen. */
    private static void show(String screen, View root) {
        say(screen, collect(root, new StringBuilder()).substring(3));
    }

    private static StringBuilder collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(" | ").append(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
