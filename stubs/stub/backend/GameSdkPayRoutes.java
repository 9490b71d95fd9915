/*
 * Stand-in for the com.game.sdk server's pay, voucher, country-code and update routes (not the real service), on the
 * StubBackend GameSdkBackend answers on (`new GameSdkPayRoutes(backend)`), in GameSdkBackend's signed envelope
 * (code 20000 with data, or 20001 with sub_code/sub_msg).
 * Every answer is computed from the request and the state below; nothing moves money:
 *  - platform currency (奇币, pay_type of a "ttb" channel) is taken from the in-memory balance after the pay password
 *    (when one is set) and the balance are checked, at the rate index/config serves (GameSdkBackend.config ttbrate);
 *  - Alipay / WeChat H5 / iPaynow orders are recorded UNPAID and answered with a cashier address or a pre-signed
 *    order string; the channels' callback address answers "unpaid" for them. Only a test's own call to
 *    markPaid(orderid) makes an order paid;
 *  - a voucher code is taken off the amount, then the discount card's rate (discount_id sent) and 奇豆 (isbeans 1,
 *    100 a yuan); an order they cover whole is answered "voucherpay" / "beanspay". A paid order uses up its voucher
 *    and its 奇豆.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSdkPayRoutes {

    /** A pay channel as pay/config lists it; callbackurl is filled with this server's callback address. */
    public static class Channel {
        public String key;
        public String parentKey;
        public String name;
        public String clentFlag = "0";

        public Channel(String key, String parentKey, String name) {
            this.key = key;
            this.parentKey = parentKey;
            this.name = name;
        }
    }

    public static class Voucher {
        public String code;
        public String name;
        public int money;
        public int limitPay;

        public Voucher(String code, String name, int money, int limitPay) {
            this.code = code;
            this.name = name;
            this.money = money;
            this.limitPay = limitPay;
        }
    }

    public static class Order {
        public String orderid;
        public String username;
        public int amount;
        public String voucherCode;
        /** 奇豆 the order uses, taken when it is paid. */
        public int beans;
        public boolean paid;
    }

    public static class Country {
        public String country;
        public String english;
        public int prefix;

        public Country(String country, String english, int prefix) {
            this.country = country;
            this.english = english;
            this.prefix = prefix;
        }
    }

    private final StubBackend server;
    private final GameSdkBackend backend;

    public final List<Channel> channels = new CopyOnWriteArrayList<>();
    /** 奇币 balance per username (absent: 0). */
    public final Map<String, Float> ttb = new ConcurrentHashMap<>();
    /** Pay password per username (absent: none set). */
    public final Map<String, String> payPassword = new ConcurrentHashMap<>();
    /** 奇豆 per username (absent: 0). */
    public final Map<String, Integer> beans = new ConcurrentHashMap<>();
    /** Vouchers every user holds for this game. */
    public final List<Voucher> vouchers = new CopyOnWriteArrayList<>();
    /** Vouchers the game offers that are still to be received (voucher/list receive_num). */
    public final List<Voucher> offered = new CopyOnWriteArrayList<>();
    /** What pay/gd answers: the discount card (discount_id, 0: none) and its rate (0.8: 80% of the price), whether
     *  奇豆 may pay (isbeans), the 省钱卡 page (sqkurl, empty: none). */
    public volatile int discountId;
    public volatile float discountRate;
    public volatile boolean beansOpen;
    public volatile String savingCardUrl;
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<Country> oftenCountries = new CopyOnWriteArrayList<>();
    public final List<Country> allCountries = new CopyOnWriteArrayList<>();
    /** The package the update route serves. */
    public volatile byte[] apk = new byte[0];
    /** Client version the 7723 box must have (pay/ttbText). */
    public volatile int clientVersion = 493;

    public GameSdkPayRoutes(GameSdkBackend backend) {
        this.backend = backend;
        this.server = backend.http;
        reset();
        server.route("pay/config", r -> ok(payConfig()));
        server.route("pay/ttbText", r -> ok(new JSONObject().put("ttb_record", "").put("ttb_pwd", "").put("version", clientVersion)));
        server.route("pay/ttb", r -> ok(new JSONObject().put("ttb", balance(r.param("username"))).put("beans", beans(r.param("username")))));
        server.route("pay/gd", this::gd);
        server.route("pay/qibiPsd", r -> ok(new JSONObject().put("isset", payPassword.containsKey(r.param("username")) ? "1" : "0")));
        server.route("pay/order", this::order);
        server.route("pay/callback", this::callback);
        server.route("voucher/list", this::voucherList);
        server.route("message/gcc", r -> ok(new JSONObject().put("often_code", countries(oftenCountries)).put("all_code", countries(allCountries))));
        server.route("download/game.apk", r -> apk);
    }

    /** Back to the starting state: the four pay channels, no balance, no password, no voucher, no discount card,
     *  no 奇豆, no 省钱卡, a few countries. */
    public void reset() {
        channels.clear();
        channels.add(new Channel("ttb", "ttb", "奇币"));
        channels.add(new Channel("alipay_h5", "alipay", "支付宝"));
        channels.add(new Channel("wxpay_h5", "wxpay", "微信"));
        channels.add(new Channel("nowpay_alipay", "nowpay", "现在支付"));
        ttb.clear();
        payPassword.clear();
        beans.clear();
        vouchers.clear();
        offered.clear();
        discountId = 0;
        discountRate = 1f;
        beansOpen = false;
        savingCardUrl = "";
        orders.clear();
        oftenCountries.clear();
        oftenCountries.add(new Country("中国", "china", 86));
        allCountries.clear();
        allCountries.add(new Country("美国", "united states", 1));
        allCountries.add(new Country("澳大利亚", "australia", 61));
        allCountries.add(new Country("日本", "japan", 81));
        allCountries.add(new Country("中国香港", "hong kong", 852));
        apk = new byte[0];
    }

    /** For tests only: the order was paid at the payment provider. */
    public void markPaid(String orderid) {
        Order order = orders.get(orderid);
        if (order != null) {
            paid(order);
        }
    }

    /** The order is paid: its voucher and 奇豆 are used up. */
    private void paid(Order order) {
        order.paid = true;
        vouchers.remove(voucher(order.voucherCode));
        beans.put(order.username, beans(order.username) - order.beans);
    }

    public String callbackUrl() {
        return server.baseUrl() + "/v4/pay/callback";
    }

    private float balance(String username) {
        Float value = ttb.get(username);
        return value == null ? 0f : value;
    }

    private int beans(String username) {
        Integer value = beans.get(username);
        return value == null ? 0 : value;
    }

    /** 奇币 per yuan: the ttbrate index/config serves. */
    private int rate() {
        return backend.config.optInt("ttbrate");
    }

    /** The price with the discount card, to the fen. */
    private BigDecimal discounted(BigDecimal price) {
        return price.multiply(new BigDecimal(Float.toString(discountRate))).setScale(2, RoundingMode.HALF_UP);
    }

    private Object gd(StubBackend.Request r) throws Exception {
        JSONObject gd = new JSONObject().put("discount_id", discountId).put("is_voucher", vouchers.isEmpty() ? 0 : 1)
                .put("isbeans", beansOpen ? 1 : 0).put("sqkurl", savingCardUrl);
        if (discountId != 0) {
            BigDecimal money = new BigDecimal(r.param("amount").isEmpty() ? "0" : r.param("amount"));
            BigDecimal amount = discounted(money);
            gd.put("discount_rate", Float.toString(discountRate)).put("amount", amount.doubleValue())
                    .put("amount_fen", amount.movePointRight(2).intValue())
                    .put("amount_ttb", amount.multiply(BigDecimal.valueOf(rate())).doubleValue())
                    .put("discount_amount", String.valueOf(money.subtract(amount).doubleValue()))
                    .put("discount_tips", "折扣卡" + discounted(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折");
        }
        return ok(gd);
    }

    private JSONObject payConfig() throws Exception {
        JSONArray list = new JSONArray();
        for (Channel c : channels) {
            list.put(new JSONObject().put("key", c.key).put("parent_key", c.parentKey).put("name", c.name)
                    .put("icon", "").put("clent_flag", c.clentFlag).put("callbackurl", callbackUrl()));
        }
        return new JSONObject().put("list", list);
    }

    private Channel channel(String key) {
        for (Channel c : channels) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    private Voucher voucher(String code) {
        for (Voucher v : vouchers) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }

    private Object order(StubBackend.Request r) throws Exception {
        Channel channel = channel(r.param("pay_type"));
        if (channel == null) {
            return fail("pay.type", "不支持的支付方式");
        }
        if (r.param("orderid").isEmpty() || r.param("username").isEmpty()) {
            return fail("order.param", "订单参数错误");
        }
        Order order = new Order();
        order.orderid = r.param("orderid");
        order.username = r.param("username");
        order.amount = Integer.parseInt(r.param("amount").isEmpty() ? "0" : r.param("amount"));
        BigDecimal left = BigDecimal.valueOf(order.amount);
        if (!r.param("code").isEmpty()) {
            Voucher v = voucher(r.param("code"));
            if (v == null || order.amount < v.limitPay) {
                return fail("voucher.invalid", "代金券不可用");
            }
            order.voucherCode = v.code;
            left = BigDecimal.valueOf(Math.max(0, order.amount - v.money));
        }
        if (discountId != 0 && r.param("discount_id").equals(String.valueOf(discountId))) {
            left = discounted(left);
        }
        if ("1".equals(r.param("isbeans"))) {
            order.beans = Math.min(beans(order.username), left.movePointRight(2).intValue());
            left = left.subtract(BigDecimal.valueOf(order.beans).movePointLeft(2));
        }
        if (left.signum() == 0) {
            paid(order);
            orders.put(order.orderid, order);
            return ok(new JSONObject().put("data", order.beans > 0 ? "beanspay" : "voucherpay"));
        }
        switch (channel.parentKey) {
            case "ttb": {
                String password = payPassword.get(order.username);
                if (password != null && !password.equals(r.param("password"))) {
                    return fail("pay.password", "支付密码错误");
                }
                float need = left.multiply(BigDecimal.valueOf(rate())).floatValue();
                if (need > balance(order.username)) {
                    return fail("ttb.balance", "奇币余额不足");
                }
                ttb.put(order.username, balance(order.username) - need);
                paid(order);
                orders.put(order.orderid, order);
                return ok(new JSONObject().put("data", "ttbpay"));
            }
            case "nowpay":
                orders.put(order.orderid, order);
                return ok(new JSONObject().put("data", "mhtOrderNo=" + order.orderid + "&mhtOrderAmt=" + left.movePointRight(2).intValue()));
            default:
                orders.put(order.orderid, order);
                return ok(new JSONObject().put("data", server.baseUrl() + "/cashier/" + channel.parentKey + "?orderid=" + order.orderid));
        }
    }

    /** The channels' callbackurl: ChargeActivity posts {"orderid":..} when it comes back to the front. */
    private Object callback(StubBackend.Request r) {
        Order order = orders.get(r.param("orderid"));
        if (order == null) {
            return "unknown";
        }
        return order.paid ? "success" : "unpaid";
    }

    private Object voucherList(StubBackend.Request r) throws Exception {
        float money = Float.parseFloat(r.param("money").isEmpty() ? "0" : r.param("money"));
        JSONArray usable = new JSONArray();
        JSONArray unusable = new JSONArray();
        for (Voucher v : vouchers) {
            boolean ok = money >= v.limitPay;
            (ok ? usable : unusable).put(new JSONObject().put("code", v.code).put("name", v.name).put("money", v.money)
                    .put("limit_pay", v.limitPay).put("is_split", "0").put("is_usable", ok ? 1 : 0)
                    .put("end_time", "2099-12-31").put("instruc", "仅限本游戏使用"));
        }
        for (int i = 0; i < unusable.length(); i++) {
            usable.put(unusable.get(i));
        }
        return ok(new JSONObject().put("usable_num", usable.length() - unusable.length()).put("receive_num", offered.size()).put("list", usable));
    }

    private static JSONArray countries(List<Country> list) throws Exception {
        JSONArray array = new JSONArray();
        for (Country c : list) {
            array.put(new JSONObject().put("country", c.country).put("english_country", c.english).put("mobile_prefix", c.prefix));
        }
        return array;
    }

    private static String ok(Object data) {
        return GameSdkBackend.ok(data);
    }

    private static String fail(String subCode, String msg) {
        return GameSdkBackend.refuse(GameSdkBackend.REFUSED, subCode, msg);
    }
}
