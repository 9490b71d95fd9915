/*
 * Stand-in for the velvonex middleware's HTTP backend (not the real service), on top of StubBackend.
 * It answers in the envelope the client (com.velvonex.base.network.HttpHelper) parses:
 *   {"code":200|201|202|<error>,"message":"..","data":{..},"popup":[..]}  (HTTP status 200; errors are envelope codes),
 * except the analytics upload (EVENT_TRACK_URL/api/v1/sdk/report), which answers {"ret":1} or {"ret":0,"msg":..}.
 * Every answer is computed from the request and the in-memory state below (accounts, SMS codes, orders, roles,
 * events, pop-ups, share settings, files); nothing is canned.
 *
 * How the client is pointed at it: com.velvonex.base.url.RequestUrl reads the JVM properties velvonex.base_url,
 * velvonex.spare_url and velvonex.event_track_url (else the shipped asset xc_jh_sdk/request_url.json, which names
 * http://127.0.0.1:8790). Url's paths are static finals read once per class loader, so:
 *  - tests call VelvonexBackend.shared() (one instance per class loader, i.e. per Robolectric sandbox, on a free
 *    port; it sets the three properties) BEFORE anything touches com.velvonex.base.network.Url, and reset() in @Before;
 *  - a run starts `java stub.backend.VelvonexBackend [port]` (default 8790, the port the asset names).
 * The main URL is <base>/main, the spare one <base>/spare, the event tracker <base>/track; routes match on the
 * path's end, so each route answers under all three.
 *
 * Route files of other areas (VelvonexCoreRoutes, VelvonexAccountRoutes, VelvonexFloatRoutes, in this package) are
 * installed when present: each has `public static void install(VelvonexBackend backend)`.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VelvonexBackend {

    public static final int OK = 200;
    /** Envelope code for a missing or unknown access_token. */
    public static final int TOKEN_INVALID = 401;
    /** Envelope code for a request the state refuses (bad parameter, unknown id). */
    public static final int BAD_REQUEST = 400;

    /** One account of the game (registered, quick/guest or phone). */
    public static class Account {
        public String userId;
        public String username;
        public String password;
        public String phone = "";
        public String token;
        public String authorizeCode;
        public String uniqueId;
        public boolean guest;
        /** 0: not real-name verified; under 18: minor. */
        public int age;
        public int vipLevel;
        /** Seconds reported by heartbeats (/log/online). */
        public int onlineSeconds;
    }

    /** An order placed through the backend and its status. */
    public static class PlacedOrder {
        public String number;
        public String userId;
        public String cpOrderId;
        public String productId;
        public int money;
        /** 0 unpaid, 1 paid (only a test's own call marks an order paid). */
        public int status;
    }

    /** A pop-up the backend hands out for a scene (LOGIN_BEFORE 1, LOGIN_AFTER 2, PAY_AFTER 3, EXIT 4, ...). */
    public static class Popup {
        public int popupId;
        public int scene;
        /** 1 every time, 2 once, 3 interval, 4 days. */
        public int frequency;
        public int form = 1;
        public int priority;
        public String title = "";
        public String url;
    }

    public final StubBackend http;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** phone -> last SMS code issued. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, PlacedOrder> orders = new ConcurrentHashMap<>();
    /** Role reports received (/log/role), as sent. */
    public final List<JSONObject> roles = new CopyOnWriteArrayList<>();
    /** Analytics events received (/api/v1/sdk/report), one object per event. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final List<Popup> popups = new CopyOnWriteArrayList<>();
    /** What /app/share answers (the game's share settings). */
    public JSONObject shareConfig;
    /** Online seconds after which a minor's heartbeat brings the play-time limit pop-up. */
    public int minorOnlineLimit = 3600;
    /** When set, everything under the main URL answers HTTP 500 (the spare URL still works). */
    public volatile boolean mainDown;

    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();
    private static VelvonexBackend shared;

    public VelvonexBackend(StubBackend http) {
        this.http = http;
        reset();
        installBaseRoutes();
        for (String name : new String[]{"VelvonexCoreRoutes", "VelvonexAccountRoutes", "VelvonexFloatRoutes"}) {
            try {
                Class.forName("stub.backend." + name).getMethod("install", VelvonexBackend.class).invoke(null, this);
            } catch (ClassNotFoundException absent) {
                // that area's routes are not written
            } catch (Exception e) {
                throw new IllegalStateException("installing " + name, e);
            }
        }
    }

    /** The instance of this class loader (started on a free port), with the client's URL properties set to it. */
    public static synchronized VelvonexBackend shared() {
        if (shared == null) {
            try {
                shared = new VelvonexBackend(new StubBackend().start());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shared.pointClient();
        return shared;
    }

    /** Sets velvonex.base_url / spare_url / event_track_url to this backend (read when Url is loaded). */
    public void pointClient() {
        System.setProperty("velvonex.base_url", mainUrl());
        System.setProperty("velvonex.spare_url", spareUrl());
        System.setProperty("velvonex.event_track_url", http.baseUrl() + "/track");
    }

    public String mainUrl() {
        return http.baseUrl() + "/main";
    }

    public String spareUrl() {
        return http.baseUrl() + "/spare";
    }

    /** Forgets all state and the requests seen; routes stay. */
    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        orders.clear();
        roles.clear();
        events.clear();
        popups.clear();
        http.requests.clear();
        minorOnlineLimit = 3600;
        mainDown = false;
        shareConfig = new JSONObject();
        try {
            shareConfig.put("enable", 1).put("line1", "").put("line2", "").put("handle_cp_pic", 0)
                    .put("platform", new JSONObject().put("wechat", new JSONObject().put("enable", 1))
                            .put("qq", new JSONObject().put("enable", 1)).put("weibo", new JSONObject().put("enable", 0)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a route (route files use this, so that mainDown covers their paths too). */
    public VelvonexBackend route(String pathSuffix, StubBackend.Route route) {
        http.route(pathSuffix, request -> {
            if (mainDown && request.path.startsWith("/main/")) {
                throw new IllegalStateException("main domain is down"); // HTTP 500
            }
            return route.handle(request);
        });
        return this;
    }

    // ------------------------------------------------------------------ envelope

    public static String answer(int code, String message, Object data, JSONArray popup) {
        try {
            JSONObject envelope = new JSONObject().put("code", code).put("message", message == null ? "" : message);
            if (data != null) {
                envelope.put("data", data);
            }
            if (popup != null) {
                envelope.put("popup", popup);
            }
            return envelope.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ok(Object data) {
        return answer(OK, "success", data == null ? new JSONObject() : data, null);
    }

    public static String fail(int code, String message) {
        return answer(code, message, null, null);
    }

    /** The answer to a request whose token the server does not know. */
    public static String expired() {
        return fail(TOKEN_INVALID, "登录已失效");
    }

    // ------------------------------------------------------------------ state helpers for route files

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public String newSecret(int length) {
        StringBuilder sb = new StringBuilder();
        String alphabet = "abcdefghijkmnpqrstuvwxyz23456789";
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** A new account with a fresh user id, token, authorize code and unique id. */
    public synchronized Account createAccount(String username, String password, boolean guest) {
        Account account = new Account();
        account.userId = newId();
        account.username = username;
        account.password = password;
        account.guest = guest;
        account.token = "tk_" + newSecret(24);
        account.authorizeCode = "ac_" + newSecret(12);
        account.uniqueId = "u_" + account.userId;
        accounts.put(account.userId, account);
        return account;
    }

    public Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (token != null && !token.isEmpty() && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose token the request carries (access_token), or null. */
    public Account byToken(StubBackend.Request request) {
        return byToken(request.param("access_token"));
    }

    public Account byUsername(String username) {
        for (Account account : accounts.values()) {
            if (username != null && username.equals(account.username)) {
                return account;
            }
        }
        return null;
    }

    public Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone != null && !phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Issues (and remembers) a 6-digit SMS code for the phone. */
    public String issueSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** A pop-up for a scene, served by /app/popup; its page is on this backend. */
    public Popup addPopup(int scene, int frequency, String title) {
        Popup popup = new Popup();
        popup.popupId = ids.incrementAndGet();
        popup.scene = scene;
        popup.frequency = frequency;
        popup.title = title;
        popup.url = http.baseUrl() + "/h5/popup?id=" + popup.popupId;
        popups.add(popup);
        return popup;
    }

    /** Serves the bytes at <any prefix>/download/<name>. */
    public void serveFile(String name, byte[] content) {
        route("/download/" + name, request -> content);
    }

    // ------------------------------------------------------------------ the base jobs' routes

    private void installBaseRoutes() {
        // pop-ups of a scene (RequestPopLayerHelper -> HttpHelperUtils.getPopupList, on <server2_url>/app/popup);
        // a token that the server does not know is refused (exit pop-ups may come before any sign-in)
        route("/app/popup", request -> {
            int scene = parseInt(request.param("scene1"));
            String token = request.param("access_token");
            if (!token.isEmpty() && byToken(token) == null) {
                return expired();
            }
            JSONArray list = new JSONArray();
            for (Popup popup : popups) {
                if (popup.scene == scene) {
                    list.put(popupJson(popup));
                }
            }
            return ok(new JSONObject().put("popup", list));
        });
        // heartbeat: adds the reported interval; a minor past the limit gets the limit pop-up in the envelope
        route("/log/online", request -> {
            Account account = byToken(request);
            if (account == null) {
                return expired();
            }
            account.onlineSeconds += parseInt(request.param("interval"));
            JSONObject data = new JSONObject().put("online", account.onlineSeconds);
            boolean minor = account.age > 0 && account.age < 18;
            if (minor && account.onlineSeconds >= minorOnlineLimit) {
                JSONObject limit = new JSONObject().put("url", http.baseUrl() + "/h5/limit?uid=" + account.userId)
                        .put("priority", 1);
                return answer(OK, "success", data, new JSONArray().put(limit));
            }
            return ok(data);
        });
        // analytics upload: every event needs custom_field.action; all-or-nothing
        route("/api/v1/sdk/report", request -> {
            JSONArray batch;
            try {
                batch = new JSONArray(request.body);
            } catch (Exception e) {
                return new JSONObject().put("ret", 0).put("msg", "body is not a list").toString();
            }
            List<JSONObject> accepted = new ArrayList<>();
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.optJSONObject(i);
                JSONObject custom = event == null ? null : event.optJSONObject("custom_field");
                if (custom == null || custom.optString("action").isEmpty()) {
                    return new JSONObject().put("ret", 0).put("msg", "event " + i + " has no action").toString();
                }
                accepted.add(event);
            }
            events.addAll(accepted);
            return new JSONObject().put("ret", 1).put("count", accepted.size()).toString();
        });
        // share settings of the game, for a signed-in account
        route("/app/share", request -> {
            if (byToken(request) == null) {
                return expired();
            }
            return ok(new JSONObject(shareConfig.toString()));
        });
        // VIP info of the account (also what an H5 page asks through nativeAjax)
        route("/app/vip", request -> {
            Account account = byToken(request);
            if (account == null) {
                return expired();
            }
            int next = (account.vipLevel + 1) * 1000;
            return ok(new JSONObject().put("vip_level", account.vipLevel).put("vip_next_score", next)
                    .put("server_id", request.param("server_id")));
        });
    }

    private static JSONObject popupJson(Popup popup) throws Exception {
        return new JSONObject().put("popup_id", popup.popupId).put("scene1", popup.scene).put("form", popup.form)
                .put("frequency", popup.frequency).put("interval", 0).put("frequency_day", "")
                .put("title", popup.title).put("content", "").put("url", popup.url).put("priority", popup.priority)
                .put("is_close", 1).put("jump_type", 0).put("jump_path", "");
    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** For a run: starts the backend on the port the shipped setting names (or the one given). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        VelvonexBackend backend = new VelvonexBackend(new StubBackend(port).start());
        System.out.println("velvonex backend stand-in on " + backend.http.baseUrl() + " (main " + backend.mainUrl()
                + ", spare " + backend.spareUrl() + ")");
    }
}
