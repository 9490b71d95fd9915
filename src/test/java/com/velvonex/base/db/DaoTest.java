package com.velvonex.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.statistics.EventBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    @Before
    public void setUp() {
        StandIn.setUp();
    }

    @Test
    public void usersAreKeptAndUpdated() {
        assertNull(UserDao.getInstance().getLatestLoginUser(0));
        User user = new User();
        user.setUserId("1001");
        user.setUserName("player");
        user.setPassword("secret1");
        user.setAccessToken("tk1");
        user.setUserType(1);
        UserDao.getInstance().saveUser(user);

        user.setAccessToken("tk2");
        user.setPassword(""); // an empty password does not overwrite the stored one
        user.setPhoneNumber("13800000000");
        UserDao.getInstance().updateUser(user);

        User latest = UserDao.getInstance().getLatestLoginUser(0);
        assertEquals("tk2", latest.getAccessToken());
        assertEquals("secret1", latest.getPassword());
        assertEquals("13800000000", latest.getPhoneNumber());
        assertTrue(UserDao.getInstance().hasUser("1001"));
        assertEquals(1, UserDao.getInstance().queryAllUser(1).size());
        assertEquals(0, UserDao.getInstance().queryAllUser(2).size());
        assertEquals(-1L, UserDao.getInstance().saveUser(user)); // uid is unique
    }

    @Test
    public void ordersArePolledUntilArrivedOrOutOfRetries() {
        Order order = new Order();
        order.setVelvonexOrderId("GO1");
        order.setMoney(600);
        order.setProductId("p6");
        order.setProductName("60 钻石");
        order.setProductDescription("钻石");
        order.setProductCount(1);
        assertTrue(OrderDao.getInstance().addOrder(order) > 0);
        order.setVelvonexOrderId("GO2");
        OrderDao.getInstance().addOrder(order);

        assertEquals(1, OrderDao.getInstance().updateOrderRetryTime("GO2"));
        assertEquals(2, OrderDao.getInstance().updateOrderRetryTime("GO2"));
        assertEquals(0, OrderDao.getInstance().updateOrderRetryTime("NOPE")); // unknown order
        List<Order> pending = OrderDao.getInstance().getNoArrivedOrder(2);
        assertEquals(1, pending.size());
        assertEquals("GO1", pending.get(0).getVelvonexOrderId());
        assertEquals(600, pending.get(0).getMoney());
        assertEquals("unknown", pending.get(0).getPayType());

        OrderDao.getInstance().setOrderArrived("GO1");
        assertTrue(OrderDao.getInstance().getNoArrivedOrder(2).isEmpty());
        assertEquals("p6", OrderDao.getInstance().getOrder("GO1").getProductId());
        assertNull(OrderDao.getInstance().getOrder("NOPE"));
    }

    @Test
    public void eventsAreKeptUntilDeleted() {
        EventBean bean = new EventBean();
        bean.setEvent("{\"custom_field\":{\"action\":\"a\"}}");
        assertTrue(EventDao.getInstance().add(bean));
        List<EventBean> stored = EventDao.getInstance().queryEventData();
        assertEquals(1, stored.size());
        assertEquals(bean.getEvent(), stored.get(0).getEvent());

        EventDao.getInstance().delete(Collections.singletonList(stored.get(0).getId()));
        assertFalse(EventDao.getInstance().queryEventData().iterator().hasNext());
    }
}
