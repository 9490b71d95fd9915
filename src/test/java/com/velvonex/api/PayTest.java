package com.velvonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvero.usersystem.UserSystemManager;
import com.quicksdk.Payment;
import com.velvonex.base.StandIn;
import com.velvonex.base.bean.Order;
import com.velvonex.base.db.OrderDao;
import com.velvonex.base.widget.poplayer.PopLayerTask;
import com.velvonex.base.widget.poplayer.PopLayerType;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderPopupHelper;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import stub.backend.VelvonexBackend;

/** ChannelApi.pay (the middleware order, then the channel's cashier) and onPayResponse (extraAPI 203). */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppStartCase {
    private String result;

    @Before
    public void setUp() throws Exception {
        startGame();
        AppStart.signIn(backend, 30);
        UserSystemManager.extraAPI(101, RoleReportTest.role("r1", 12));
        AppStart.await("role report", () -> backend.roles.size() == 1);
    }

    @Test
    public void payPlacesTheOrderRecordsItAndTheUnpaidChannelReportsPayFail() {
        pay(order("cp-1", 600));
        assertEquals("fail", result);

        VelvonexBackend.PlacedOrder placed = backend.orders.values().iterator().next();
        assertEquals("cp-1", placed.cpOrderId);
        assertEquals(600, placed.money);
        // the channel got the middleware's order number and the price in yuan
        assertEquals(placed.number, Payment.getInstance().getLastOrder().getCpOrderID());
        assertEquals(6.0, Payment.getInstance().getLastOrder().getAmount(), 0.001);
        assertEquals(placed.number, OrderDao.getInstance().getNoArrivedOrder(5).get(0).getVelvonexOrderId());
    }

    @Test
    public void paidChannelReportsTheMiddlewareOrderNumber() {
        Payment.getInstance().setPaid(true);
        pay(order("cp-2", 100));
        assertEquals(backend.orders.values().iterator().next().number, result);
    }

    @Test
    public void refusedOrderReportsPayFailWithoutCashierOrRecord() {
        pay(order("cp-3", 0));
        assertEquals("fail", result);
        assertTrue(backend.orders.isEmpty());
        assertNull(Payment.getInstance().getLastOrder());
        assertTrue(OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
    }

    @Test
    public void payResponseQueriesTheOrderAndMarksItArrived() {
        pay(order("cp-4", 300));
        VelvonexBackend.PlacedOrder placed = backend.orders.values().iterator().next();
        placed.status = 1;

        UserSystemManager.extraAPI(203, "");
        AppStart.await("order arrived", () -> OrderDao.getInstance().getNoArrivedOrder(5).isEmpty());
        assertTrue(backend.http.lastRequest("/go/status").param("numbers").contains(placed.number));
    }

    @Test
    public void anOrderAfterAnEndedPopupWindowGetsAWindowOfItsOwn() {
        backend.addPopup(PopLayerType.PAY_AFTER.getScene(), PopLayerTask.POP_LAYER_DEFAULT, "充值返利");
        StandIn.storeInitConfig();
        OrderPopupHelper.getInstance().addOrder();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        OrderPopupHelper.getInstance().addOrder();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // an order arriving long after both windows shows no pay-after pop-up
        OrderPopupHelper.getInstance().showPopup(RuntimeEnvironment.getApplication(), Collections.singletonList("n-1"));
        StandIn.settle(300);
        assertNull(backend.http.lastRequest("/app/popup"));
    }

    private void pay(Order order) {
        result = null;
        ChannelApi.getInstance().pay(order, new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                result = orderId;
            }

            @Override
            public void payFail() {
                result = "fail";
            }
        });
        AppStart.await("pay result", () -> result != null);
    }

    public static Order order(String cpOrderId, int fen) {
        Order order = new Order();
        order.setCpOrderId(cpOrderId);
        order.setMoney(fen);
        order.setProductId("gem_60");
        order.setProductName("60 宝石");
        order.setProductCount(1);
        order.setProductDescription("60 宝石");
        order.setNotifyUrl("https://game.example/notify");
        order.setPayExtraData(cpOrderId);
        return order;
    }
}
