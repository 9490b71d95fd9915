package com.game.sdk.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.PayUiFixture;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.backend.GameSdkPayRoutes;

import static com.game.sdk.PayUiFixture.pay;
import static com.game.sdk.PayUiFixture.server;
import static com.game.sdk.PayUiFixture.waitFor;
import static com.game.sdk.pay.ChargeActivityPayTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voucher list opened from the pay view: the voucher picked there is taken off the price the pay view charges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoucherPayTest {
    private PayUiFixture fx;
    private final List<Object> results = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        PayUiFixture.drain();
    }

    @Before
    public void setUp() throws Exception {
        fx = new PayUiFixture().initGame();
        fx.signIn("bob");
        pay.ttb.put("bob", 100f);
        pay.vouchers.add(new GameSdkPayRoutes.Voucher("V5", "五元券", 5, 0));
        pay.vouchers.add(new GameSdkPayRoutes.Voucher("V3", "三元券", 3, 0));
        pay.vouchers.add(new GameSdkPayRoutes.Voucher("V50", "满百减五十", 50, 100));
    }

    @Test
    public void pickedVoucherIsAppliedByThePayView() throws Exception {
        fx.game.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE).edit().putString(Constants.PAY_MODEL, "奇币").commit();
        TTWSDKManager.getInstance(fx.game).showPay(fx.game, "r1", "勇者", 6, "s1", "一区", "60钻石", "钻石", "", 0, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                results.add(info);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                results.add(msg);
            }
        });
        ActivityController<ChargeActivity> charge = Robolectric.buildActivity(ChargeActivity.class, shadowOf(fx.game).getNextStartedActivity()).setup();
        View root = charge.get().getWindow().getDecorView();
        TextView voucherTxt = (TextView) view(charge.get(), root, "gameVoucherTxt");
        // the pay view chooses the best usable voucher by itself
        waitFor(() -> "V5".equals(TTWAppService.voucherCode));
        assertEquals("无门槛减5", voucherTxt.getText().toString());

        voucherTxt.performClick();
        Intent listIntent = shadowOf(charge.get()).getNextStartedActivity();
        assertEquals(6, listIntent.getIntExtra("money", 0));
        GameVoucherActivity list = Robolectric.buildActivity(GameVoucherActivity.class, listIntent).setup().get();
        ListView lv = (ListView) view(list, list.getWindow().getDecorView(), "lv_game_voucher");
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // the 100-yuan voucher is listed last, unusable for 6 yuan: picking it changes nothing
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertEquals("V5", TTWAppService.voucherCode);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("V3", TTWAppService.voucherCode);
        view(list, list.getWindow().getDecorView(), "btn_game_voucher_confirm").performClick();
        assertTrue(list.isFinishing());

        charge.pause().resume();
        TextView sum = (TextView) view(charge.get(), root, "sumMoneyTxt");
        waitFor(() -> "3.0".equals(sum.getText().toString()));
        assertEquals("无门槛减3", voucherTxt.getText().toString());

        // no password set: platform currency pays at once, for the price after the voucher
        view(charge.get(), root, "payBtn").performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(6f, ((PaymentCallbackInfo) results.get(0)).money, 0.001f);
        assertEquals("V3", server.lastRequest("pay/order").param("code"));
        assertEquals(70f, pay.ttb.get("bob"), 0.001f);
        // V3 covered part of the order: used up by it; the others are kept
        assertEquals("[V5, V50]", pay.vouchers.stream().map(v -> v.code).collect(java.util.stream.Collectors.toList()).toString());
    }
}
