/*
 * Stand-in routes of the velvonex backend for the core jobs (not the real service), installed by VelvonexBackend:
 * SDK config (/app/init, with the scenes of the pop-ups held), device activation (/app/active, with the update, log,
 * order-polling settings), the game server's login check (/account/token: a channel sign-in string or a velvonex
 * authorize code, bare or as XingChen's {"authorize_code"} session -> the account's access token), the account detail
 * (/profile/detail), placing an order (/go/init), order status (/go/status), role reports (/log/role) and the
 * online/offline report (/log/event). Each answer comes from the request, the backend's
 * accounts and orders and the Settings below (what the operator configured for the game); nothing is canned.
 * The pages the config names (agreement, privacy, permission tip) are served under /h5/.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class VelvonexCoreRoutes {

    /** What the operator set for the game in the backend; tests change these, reset() restores them. */
    public static class Settings {
        /** switch.agreement_confirm: ask for the privacy agreement before anything else. */
        public int agreementConfirm;
        /** switch.privacy_agreement_remand: show the agreement again when the privacy text changed. */
        public int privacyRemand;
        /** Version of the privacy text (part of its URL). */
        public int privacyVersion;
        /** switch.permission_request (1 tip then ask, 2 tip only, 0 ask only) and the hours between asks. */
        public int permissionRequest;
        public int permissionRequestInterval;
        /** users.enable: sign in through the velvonex login (XingChen) instead of the channel's. */
        public int xcLogin;
        /** switch.xc_pay: pay through the velvonex cashier. */
        public int xcPay;
        /** switch.onekey / switch_param.onekey_appid: the carrier one-key login and its app id. */
        public int oneKey;
        public String oneKeyAppId;
        /** switch.quick_reg_need_select: quick game first shows the generated account (QuickAccountActivity). */
        public int quickRegNeedSelect;
        /** A red-envelope game: the config names the red-envelope page and its float icons. */
        public boolean redEnvelope;
        /** login_prompt: the tip the auto-login banner shows every loginPromptTimes logins. */
        public int loginPrompt;
        public int loginPromptTimes;
        public String loginPromptContent;
        /** up: a new package (url empty = none), forced or not. */
        public String updateUrl;
        public String updateSize;
        public int updateForce;
        /** Devices refused activation get this message (null: activation allowed). */
        public String refuseActivation;
        /** order_polling: times and seconds between status queries. */
        public int orderPollingTimes;
        public int orderPollingInterval;
        /** Seconds between a minor's heartbeats (profile interval). */
        public int heartbeatInterval;
        /** Role ids whose reports answer with the "exit game" notice. */
        public final Set<String> bannedRoleIds = new CopyOnWriteArraySet<>();
        /** Online (1) / offline (0) reports received: {"user_id","action"}. */
        public final List<JSONObject> userEvents = new CopyOnWriteArrayList<>();
        /** Activations received. */
        public int activations;

        public synchronized void reset() {
            agreementConfirm = 1;
            privacyRemand = 1;
            privacyVersion = 1;
            permissionRequest = 1;
            permissionRequestInterval = 48;
            xcLogin = 0;
            xcPay = 0;
            oneKey = 0;
            oneKeyAppId = "";
            quickRegNeedSelect = 0;
            redEnvelope = false;
            loginPrompt = 0;
            loginPromptTimes = 0;
            loginPromptContent = "";
            updateUrl = "";
            updateSize = "";
            updateForce = 0;
            refuseActivation = null;
            orderPollingTimes = 5;
            orderPollingInterval = 10;
            heartbeatInterval = 60;
            bannedRoleIds.clear();
            userEvents.clear();
            activations = 0;
        }
    }

    private static final Map<VelvonexBackend, Settings> SETTINGS = new WeakHashMap<>();

    public static synchronized Settings settings(VelvonexBackend backend) {
        Settings settings = SETTINGS.get(backend);
        if (settings == null) {
            settings = new Settings();
            settings.reset();
            SETTINGS.put(backend, settings);
        }
        return settings;
    }

    public static void install(final VelvonexBackend backend) {
        final Settings s = settings(backend);
        final String h5 = backend.http.baseUrl() + "/h5";

        backend.route("/app/init", request -> {
            JSONObject url = new JSONObject()
                    .put("agreement_confirm_url", h5 + "/agreement")
                    .put("agreement_update_url", h5 + "/agreement_update")
                    .put("register_agreement_url", h5 + "/user_protocol")
                    .put("privacy_template_url", h5 + "/privacy_template")
                    .put("privacy_agreement_url", h5 + "/privacy?v=" + s.privacyVersion)
                    .put("permission_agreement_url", h5 + "/permission_agreement")
                    .put("delete_agreement_url", h5 + "/delete_agreement")
                    .put("go_url", Base64.getEncoder().encodeToString((h5 + "/pay").getBytes("UTF-8")))
                    .put("server2_url", backend.mainUrl())
                    .put("permission_request_url", h5 + "/permission_tip")
                    .put("coupon_desc_url", h5 + "/coupon_desc");
            if (s.redEnvelope) {
                url.put("mq_red_envelope_url", h5 + "/red_envelope")
                        .put("mq_red_envelope_icon_solid_url", h5 + "/red_envelope/icon_solid.png")
                        .put("mq_red_envelope_icon_half_url", h5 + "/red_envelope/icon_half.png");
            }
            JSONObject switches = new JSONObject()
                    .put("onekey", s.oneKey)
                    .put("agreement_confirm", s.agreementConfirm)
                    .put("privacy_agreement", 1)
                    .put("register_agreement", 1)
                    .put("privacy_agreement_remand", s.privacyRemand)
                    .put("permission_agreement", 1)
                    .put("reg_icon", 1)
                    .put("emulator_reg_icon", 1)
                    .put("xc_pay", s.xcPay)
                    .put("quick_reg_need_select", s.quickRegNeedSelect)
                    .put("permission_request", s.permissionRequest);
            // the scenes that have pop-ups (the client asks /app/popup only for these)
            Set<Integer> scenes = new TreeSet<>();
            for (VelvonexBackend.Popup popup : backend.popups) {
                scenes.add(popup.scene);
            }
            return VelvonexBackend.ok(new JSONObject()
                    .put("url", url)
                    .put("switch", switches)
                    .put("switch_param", new JSONObject().put("onekey_appid", s.oneKeyAppId))
                    .put("popup", new JSONArray(scenes))
                    .put("init_param", new JSONObject().put("permission_request_interval", s.permissionRequestInterval)));
        });

        backend.route("/app/active", request -> {
            if (s.refuseActivation != null) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, s.refuseActivation);
            }
            s.activations++;
            boolean update = !s.updateUrl.isEmpty();
            return VelvonexBackend.ok(new JSONObject()
                    .put("users", new JSONObject().put("enable", s.xcLogin).put("list", new JSONArray()))
                    .put("log", new JSONObject().put("online", 1).put("role", 1).put("event", 1).put("app", 1))
                    .put("contact", new JSONObject().put("mp", "velvonex").put("mp_key", "vx"))
                    .put("up", new JSONObject().put("enable", update ? 1 : 0).put("force", s.updateForce)
                            .put("url", s.updateUrl).put("size", s.updateSize))
                    .put("login_prompt", new JSONObject().put("enable", s.loginPrompt).put("times", s.loginPromptTimes)
                            .put("content", s.loginPromptContent))
                    .put("delete_prompt", new JSONObject().put("content", "注销后账号数据将无法恢复"))
                    .put("order_polling", new JSONObject().put("times", s.orderPollingTimes)
                            .put("interval", s.orderPollingInterval)));
        });

        // the game server's check of what the game got from login: a channel's {"uid","token"} or an authorize code
        backend.route("/account/token", request -> {
            String code = request.param("authorize_code");
            VelvonexBackend.Account account = null;
            JSONObject channelLogin = code.startsWith("{") ? new JSONObject(code) : null;
            if (channelLogin != null && channelLogin.has("authorize_code")) {
                // XingChen's session: the velvonex login's authorize code
                code = channelLogin.optString("authorize_code");
                channelLogin = null;
            }
            if (channelLogin != null) {
                String uid = channelLogin.optString("uid");
                if (uid.isEmpty() || channelLogin.optString("token").isEmpty()) {
                    return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "渠道登录信息不完整");
                }
                account = backend.byUsername("channel_" + uid);
                if (account == null) {
                    account = backend.createAccount("channel_" + uid, "", false);
                }
            } else {
                for (VelvonexBackend.Account a : backend.accounts.values()) {
                    if (!code.isEmpty() && code.equals(a.authorizeCode)) {
                        account = a;
                    }
                }
            }
            if (account == null) {
                return VelvonexBackend.fail(VelvonexBackend.TOKEN_INVALID, "授权码无效");
            }
            return VelvonexBackend.ok(new JSONObject().put("access_token", account.token)
                    .put("user_id", account.userId).put("unique_id", account.uniqueId));
        });

        backend.route("/profile/detail", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            boolean adult = account.age >= 18;
            // 0 not verified, 1 verified minor, 2 verified adult
            int status = account.age == 0 ? 0 : (adult ? 2 : 1);
            return VelvonexBackend.ok(new JSONObject()
                    .put("user", new JSONObject().put("username", account.username).put("phone", account.phone)
                            .put("real_name", "").put("id_card", "").put("age", account.age).put("is_adult", adult)
                            .put("interval", s.heartbeatInterval).put("need_phone", 0).put("random", backend.newSecret(8)))
                    .put("certification", new JSONObject().put("auth_identity", account.guest ? 0 : 1)
                            .put("certification_status", status).put("certification_pi", status == 0 ? "" : "pi_" + account.userId))
                    .put("vip", new JSONObject().put("vip_level", account.vipLevel).put("vip_score", 0)
                            .put("vip_next_score", (account.vipLevel + 1) * 1000)));
        });

        backend.route("/go/init", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            int total = VelvonexBackend.parseInt(request.param("total"));
            if (request.param("out_number").isEmpty() || total <= 0) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "订单信息有误");
            }
            VelvonexBackend.PlacedOrder order = new VelvonexBackend.PlacedOrder();
            order.number = "VX" + backend.newId();
            order.userId = account.userId;
            order.cpOrderId = request.param("out_number");
            order.productId = request.param("product_id");
            order.money = total;
            backend.orders.put(order.number, order);
            return VelvonexBackend.ok(new JSONObject().put("go", new JSONObject().put("number", order.number).put("total", total)));
        });

        backend.route("/go/status", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            JSONArray numbers = new JSONArray(request.param("numbers").isEmpty() ? "[]" : request.param("numbers"));
            JSONArray go = new JSONArray();
            for (int i = 0; i < numbers.length(); i++) {
                VelvonexBackend.PlacedOrder order = backend.orders.get(numbers.optString(i));
                if (order != null && order.userId.equals(account.userId)) {
                    go.put(new JSONObject().put("number", order.number).put("completed", order.status)
                            .put("total", order.money));
                }
            }
            return VelvonexBackend.ok(new JSONObject().put("go", go));
        });

        backend.route("/log/role", request -> {
            if (backend.byToken(request) == null) {
                return VelvonexBackend.expired();
            }
            JSONObject role = new JSONObject(request.params);
            backend.roles.add(role);
            JSONObject data = new JSONObject();
            if (s.bannedRoleIds.contains(request.param("role_id"))) {
                data.put("popover", new JSONObject().put("limit", 1).put("title", "提示").put("content", "该角色已被封禁"));
            }
            return VelvonexBackend.ok(data);
        });

        backend.route("/log/event", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            s.userEvents.add(new JSONObject().put("user_id", account.userId)
                    .put("action", VelvonexBackend.parseInt(request.param("action"))));
            return VelvonexBackend.ok(new JSONObject());
        });

        // the H5 pages the config names: each calls the JS bridge the dialog hosting it expects
        backend.route("/h5/agreement", request -> page("协议确认", "unionMessage.agreeAgreement()"));
        backend.route("/h5/agreement_update", request -> page("协议更新", "unionMessage.agreeAgreementUpdate()"));
        backend.route("/h5/permission_tip", request -> page("权限申请说明",
                "unionMessage.postMessage(JSON.stringify({fun:'permissionConfirm',data:{}}))"));
    }

    private static String page(String title, String onAgree) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + "<button id='agree' onclick=\"" + onAgree + "\">同意</button></body></html>";
    }
}
