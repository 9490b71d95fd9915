/*
 * Stand-in routes (not the real service) for the velvonex float menu and red-envelope float, installed into
 * VelvonexBackend. They answer from the request and the in-memory state below: the game's float-menu setup
 * (switch, menus, sub-pages), each account's coupons (pending ones are handed over once by the auto-exchange),
 * messages, the money cards and red-envelope activities on sale, and the roles already given a create-role
 * red envelope. Orders they place go into VelvonexBackend.orders, unpaid. The H5 pages the menu names are
 * only addresses on this backend; no page content is served.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VelvonexFloatRoutes {

    /** One sub-page of the float menu (item: SubmenuConfig.PAGE_*, jumpType: SubmenuConfig.JUMP_TYPE_*). */
    public static class Page {
        public int item;
        public String name;
        public String url;
        public int jumpType = 4;
        /** JSON put Base64-encoded into the page's "extend", or null. */
        public JSONObject extend;
    }

    /** One top-level entry of the float menu and its sub-pages. */
    public static class Menu {
        public String name;
        /** JSON put Base64-encoded into the menu's "extend" (e.g. {"item":"personal"}), or null. */
        public JSONObject extend;
        public final List<Page> pages = new ArrayList<>();
    }

    private static final Map<VelvonexBackend, VelvonexFloatRoutes> INSTALLED = new WeakHashMap<>();
    private static final Map<Integer, String> PAGE_NAMES = new ConcurrentHashMap<>();

    static {
        String[] names = {"", "account", "coupon", "gift", "message", "vip", "red_packet", "welfare", "customer",
                "work_order", "faq", "money_card"};
        for (int i = 1; i < names.length; i++) {
            PAGE_NAMES.put(i, names[i]);
        }
    }

    public final VelvonexBackend backend;
    /** 0 float off, 1 on, 2 on with the flip-phone gesture. */
    public volatile int floatEnable;
    public final List<Menu> menus = new CopyOnWriteArrayList<>();
    /** userId -> coupons the next /coupon/autoExchange hands over. */
    public final Map<String, List<JSONObject>> pendingCoupons = new ConcurrentHashMap<>();
    /** userId -> coupons the account holds. */
    public final Map<String, List<JSONObject>> coupons = new ConcurrentHashMap<>();
    /** userId -> messages, newest last. */
    public final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    /** money card number -> price in cents. */
    public final Map<String, Integer> moneyCards = new ConcurrentHashMap<>();
    /** red-envelope activity order number -> amount in cents. */
    public final Map<String, Integer> redEnvelopes = new ConcurrentHashMap<>();
    /** role ids already given the create-role red envelope. */
    public final Set<String> createRoleEnvelopes = ConcurrentHashMap.newKeySet();

    private VelvonexFloatRoutes(VelvonexBackend backend) {
        this.backend = backend;
        reset();
    }

    /** Called by VelvonexBackend when it starts. */
    public static void install(VelvonexBackend backend) {
        VelvonexFloatRoutes routes = new VelvonexFloatRoutes(backend);
        synchronized (INSTALLED) {
            INSTALLED.put(backend, routes);
        }
        routes.installRoutes();
    }

    /** The float routes' state of that backend. */
    public static VelvonexFloatRoutes of(VelvonexBackend backend) {
        synchronized (INSTALLED) {
            return INSTALLED.get(backend);
        }
    }

    /** Back to the default setup: float on, three menus with all eleven pages, nothing owned, nothing sent. */
    public synchronized void reset() {
        floatEnable = 1;
        menus.clear();
        pendingCoupons.clear();
        coupons.clear();
        messages.clear();
        createRoleEnvelopes.clear();
        moneyCards.clear();
        moneyCards.put("MC30", 3000);
        moneyCards.put("MC68", 6800);
        redEnvelopes.clear();
        redEnvelopes.put("RE6", 600);
        try {
            Menu personal = addMenu("个人中心", new JSONObject().put("item", "personal"));
            addPage(personal, 1, "账号", 4).extend = new JSONObject()
                    .put("delete_account", new JSONObject().put("url", page("account/delete")));
            addPage(personal, 2, "优惠券", 4);
            addPage(personal, 4, "消息", 2);
            Menu welfare = addMenu("福利", null);
            addPage(welfare, 3, "礼包", 4).extend = new JSONObject()
                    .put("my_gift", new JSONObject().put("url", page("gift/mine")));
            addPage(welfare, 5, "VIP", 4);
            addPage(welfare, 6, "红包", 4);
            addPage(welfare, 11, "储值卡", 4);
            Menu service = addMenu("客服", null);
            addPage(service, 8, "客服", 4);
            addPage(service, 10, "常见问题", 2);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Menu addMenu(String name, JSONObject extend) {
        Menu menu = new Menu();
        menu.name = name;
        menu.extend = extend;
        menus.add(menu);
        return menu;
    }

    public Page addPage(Menu menu, int item, String name, int jumpType) {
        Page page = new Page();
        page.item = item;
        page.name = name;
        page.jumpType = jumpType;
        page.url = page(PAGE_NAMES.getOrDefault(item, "page" + item));
        menu.pages.add(page);
        return page;
    }

    /** Address of an H5 page on this backend. */
    public String page(String name) {
        return backend.http.baseUrl() + "/h5/" + name;
    }

    /** A coupon the account gets on its next auto-exchange (type 1 full-reduction, 2 discount, 3 top-up return). */
    public JSONObject giveCoupon(String userId, int type, String name, int reduceAmount) {
        try {
            JSONObject coupon = new JSONObject().put("id", backend.newId()).put("type", String.valueOf(type))
                    .put("name", name).put("status", 1).put("reduce_amount", String.valueOf(reduceAmount))
                    .put("condition_amount", String.valueOf(reduceAmount * 10)).put("discount_ratio", 90)
                    .put("max_discount_amount", String.valueOf(reduceAmount)).put("start_at", now())
                    .put("end_at", "2099-12-31 23:59:59");
            pendingCoupons.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(coupon);
            return coupon;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A message to the account's inbox. */
    public JSONObject sendMessage(String userId, String title, String content) {
        try {
            JSONObject message = new JSONObject().put("id", backend.newId()).put("title", title)
                    .put("content", content).put("created_at", now());
            messages.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(message);
            return message;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String base64(JSONObject json) {
        return json == null ? "" : Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An unpaid order for the account; next is where the client goes to pay (type 1 WeChat, 2 Alipay, else H5 cashier). */
    private JSONObject place(VelvonexBackend.Account account, String productId, int money, int type) throws Exception {
        VelvonexBackend.PlacedOrder order = new VelvonexBackend.PlacedOrder();
        order.number = "XC" + backend.newId();
        order.userId = account.userId;
        order.productId = productId;
        order.money = money;
        backend.orders.put(order.number, order);
        String next;
        if (type == 1) {
            next = "weixin://wxpay/bizpayurl?pr=" + order.number;
        } else if (type == 2) {
            next = "alipays://platformapi/startapp?saId=10000007&qrcode="
                    + URLEncoder.encode(backend.http.baseUrl() + "/h5/alipay?number=" + order.number, "UTF-8");
        } else {
            next = page("cashier?number=" + order.number);
        }
        return new JSONObject().put("number", order.number).put("money", money).put("next", next);
    }

    private void installRoutes() {
        // float menu setup of the game for a signed-in role (HttpHelperUtils.getFloatMenuItem)
        backend.route("/app/float", request -> {
            if (backend.byToken(request) == null) {
                return VelvonexBackend.expired();
            }
            JSONObject data = new JSONObject().put("enable", floatEnable).put("icon", "");
            if (floatEnable == 0) {
                return VelvonexBackend.ok(data);
            }
            JSONArray content = new JSONArray();
            for (Menu menu : menus) {
                JSONArray child = new JSONArray();
                for (Page page : menu.pages) {
                    child.put(new JSONObject().put("item", page.item).put("name", page.name)
                            .put("icon", page("icon/" + page.item + ".png")).put("url", page.url)
                            .put("jump_type", page.jumpType).put("extend", base64(page.extend)));
                }
                content.put(new JSONObject().put("name", menu.name).put("icon", page("icon/menu.png"))
                        .put("extend", base64(menu.extend)).put("child", child));
            }
            return VelvonexBackend.ok(data.put("content", content));
        });
        // hands the account's pending coupons over (once) and lists the ones just received
        backend.route("/coupon/autoExchange", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            List<JSONObject> pending = pendingCoupons.remove(account.userId);
            JSONArray list = new JSONArray();
            if (pending != null) {
                coupons.computeIfAbsent(account.userId, k -> new CopyOnWriteArrayList<>()).addAll(pending);
                for (JSONObject coupon : pending) {
                    list.put(coupon);
                }
            }
            return VelvonexBackend.ok(new JSONObject().put("list", list));
        });
        // the coupons the account holds (what the coupon H5 page asks through nativeAjax)
        backend.route("/coupon/list", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            JSONArray list = new JSONArray();
            for (JSONObject coupon : coupons.getOrDefault(account.userId, new ArrayList<>())) {
                list.put(coupon);
            }
            return VelvonexBackend.ok(new JSONObject().put("list", list));
        });
        // the account's messages, newest first
        backend.route("/profile/message", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            List<JSONObject> inbox = new ArrayList<>(messages.getOrDefault(account.userId, new ArrayList<>()));
            JSONArray content = new JSONArray();
            for (int i = inbox.size() - 1; i >= 0; i--) {
                content.put(inbox.get(i));
            }
            return VelvonexBackend.ok(new JSONObject().put("content", content));
        });
        // buys a money card: an unpaid order and where to pay it
        backend.route("/savings_card/go/place", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            Integer price = moneyCards.get(request.param("number"));
            if (price == null) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "储值卡不存在");
            }
            return VelvonexBackend.ok(place(account, request.param("number"), price,
                    VelvonexBackend.parseInt(request.param("type"))));
        });
        // pays into a red-envelope activity: WeChat (type 1) or the H5 cashier
        backend.route("/red_envelope/mq/anchor/place", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            Integer amount = redEnvelopes.get(request.param("number"));
            if (amount == null) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "红包活动不存在");
            }
            int type = VelvonexBackend.parseInt(request.param("type")) == 1 ? 1 : 0;
            return VelvonexBackend.ok(place(account, request.param("number"), amount, type));
        });
        // a role's creation (action 2) gets the create-role red envelope page, once per role
        backend.route("/red_envelope/mq/popup", request -> {
            if (backend.byToken(request) == null) {
                return VelvonexBackend.expired();
            }
            String roleId = request.param("role_id");
            JSONObject data = new JSONObject();
            if (VelvonexBackend.parseInt(request.param("action")) == 2 && !roleId.isEmpty()
                    && createRoleEnvelopes.add(roleId)) {
                data.put("url", page("red_envelope/create_role?role_id=" + URLEncoder.encode(roleId, "UTF-8")));
            }
            return VelvonexBackend.ok(data);
        });
    }
}
