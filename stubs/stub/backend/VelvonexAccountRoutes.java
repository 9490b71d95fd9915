/*
 * Stand-in routes of the velvonex backend for the login plugin and the pay dialog (not the real service),
 * installed by VelvonexBackend. Each answer comes from the request and the backend's accounts, SMS codes and
 * orders: register then log in, a wrong password answers 408 (the code the client counts as "bad password"),
 * an SMS code is issued per phone and checked once, guests get a fresh account, the one-key login reads the
 * phone from the Shanyan stand-in's token (in place of asking the carrier), and /go/place turns an unpaid
 * order into an Alipay or WeChat link. Nothing is paid here. The H5 cashier page is served at /h5/pay.
 */
package stub.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VelvonexAccountRoutes {

    /** Envelope code the client reads as a wrong password (HttpHelperUtils.accountLogin -> status 8). */
    public static final int WRONG_PASSWORD = 408;
    public static final int NOT_FOUND = 404;

    private static final Set<String> USED_ONE_KEY_TOKENS = ConcurrentHashMap.newKeySet();

    public static void install(final VelvonexBackend backend) {
        backend.route("/account/register", request -> {
            String username = request.param("username");
            String password = request.param("password");
            if (!username.matches("[A-Za-z0-9]{6,20}") || !username.matches(".*[A-Za-z].*")) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "账号需为6-20位英文加数字");
            }
            if (!passwordLegal(password)) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "密码需为6-20位");
            }
            if (backend.byUsername(username) != null) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "账号已存在");
            }
            return signedIn(backend, backend.createAccount(username, password, false), true);
        });

        backend.route("/account/login", request -> {
            boolean byPhone = "2".equals(request.param("type"));
            VelvonexBackend.Account account = byPhone ? backend.byPhone(request.param("phone"))
                    : backend.byUsername(request.param("username"));
            if (account == null) {
                return VelvonexBackend.fail(NOT_FOUND, "账号不存在");
            }
            if (!account.password.equals(request.param("password"))) {
                return VelvonexBackend.fail(WRONG_PASSWORD, "账号或密码错误");
            }
            return signedIn(backend, account, false);
        });

        // a guest account, made on the spot
        backend.route("/account/quick", request ->
                signedIn(backend, backend.createAccount(freeUsername(backend), backend.newSecret(8), true), true));

        // a username and password for QuickAccountActivity to show; nothing is made until it registers them
        backend.route("/account/generate", request -> VelvonexBackend.ok(new JSONObject()
                .put("username", freeUsername(backend)).put("password", backend.newSecret(8))));

        backend.route("/account/autoLogin", request -> {
            VelvonexBackend.Account account = byAuthorizeCode(backend, request.param("authorize_code"));
            if (account == null) {
                return VelvonexBackend.fail(VelvonexBackend.TOKEN_INVALID, "登录已过期，请重新登录");
            }
            return signedIn(backend, account, false);
        });

        // type 4 phone login, 3 forgot password, 1 bind and 2 rebind (signed in)
        backend.route("/app/sms", request -> {
            String phone = request.param("phone");
            int type = VelvonexBackend.parseInt(request.param("type"));
            if (!phone.matches("1[3-9]\\d{9}")) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "手机号格式不正确");
            }
            if (type == 3 && backend.byPhone(phone) == null) {
                return VelvonexBackend.fail(NOT_FOUND, "该手机号未绑定账号");
            }
            if ((type == 1 || type == 2) && backend.byToken(request) == null) {
                return VelvonexBackend.expired();
            }
            if (type < 1 || type > 4) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "短信类型有误");
            }
            backend.issueSmsCode(phone);
            return VelvonexBackend.ok(new JSONObject());
        });

        backend.route("/account/phoneLogin", request -> {
            String phone = request.param("phone");
            if (!checkCode(backend, phone, request.param("code"))) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "验证码错误或已失效");
            }
            return phoneAccount(backend, phone);
        });

        backend.route("/profile/forgetPassword", request -> {
            String phone = request.param("phone");
            VelvonexBackend.Account account = backend.byPhone(phone);
            if (account == null) {
                return VelvonexBackend.fail(NOT_FOUND, "该手机号未绑定账号");
            }
            if (!passwordLegal(request.param("password"))) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "密码需为6-20位");
            }
            if (!checkCode(backend, phone, request.param("code"))) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "验证码错误或已失效");
            }
            account.password = request.param("password");
            return VelvonexBackend.ok(new JSONObject());
        });

        // the Shanyan stand-in's token is "sy." + Base64url(phone) + "." + nonce, good once
        backend.route("/account/oneKeyLogin", request -> {
            String token = request.param("token");
            String[] parts = token.split("\\.");
            String phone = "";
            if (parts.length == 3 && "sy".equals(parts[0])) {
                try {
                    phone = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException ignored) {
                    // not Base64: refused below
                }
            }
            if (!phone.matches("1[3-9]\\d{9}") || !USED_ONE_KEY_TOKENS.add(token)) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "一键登录失败，token无效");
            }
            return phoneAccount(backend, phone);
        });

        // pay an order placed through /go/init: type 2 Alipay, 1 WeChat
        backend.route("/go/place", request -> {
            VelvonexBackend.Account account = backend.byToken(request);
            if (account == null) {
                return VelvonexBackend.expired();
            }
            VelvonexBackend.PlacedOrder order = backend.orders.get(request.param("number"));
            if (order == null || !order.userId.equals(account.userId)) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "订单不存在");
            }
            if (order.status == 1) {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "订单已支付");
            }
            String type = request.param("type");
            String next;
            if ("2".equals(type)) {
                next = "alipays://platformapi/startapp?appId=20000067&order=" + order.number + "&total=" + order.money;
            } else if ("1".equals(type)) {
                next = "weixin://wap/pay?prepayid=wx" + order.number + "&total=" + order.money;
            } else {
                return VelvonexBackend.fail(VelvonexBackend.BAD_REQUEST, "不支持的支付方式");
            }
            return VelvonexBackend.ok(new JSONObject().put("number", order.number).put("next", next));
        });

        // the cashier page PayDialog loads (go_url): order info from the app, order placed through nativeAjax,
        // then the chosen way of paying; the Alipay link comes back through getAliPayUrl
        backend.route("/h5/pay", request -> "<html><head><title>收银台</title><script>"
                + "var info = JSON.parse(unionMessage.getOrderInfo());"
                + "function place(type){ window.payType = type; unionMessage.postMessage(JSON.stringify({fun:'nativeAjax',"
                + "data:{uri:'/go/init',callback:'onPlaced',body:info}})); }"
                + "function onPlaced(r){ if (r.statusCode == 1) unionMessage.notifyPayResult(JSON.stringify("
                + "{type:window.payType,number:r.data.go.number,total:r.data.go.total,coupon_code:''})); }"
                + "function getAliPayUrl(url){ location.href = url; }"
                + "</script></head><body onload=\"unionMessage.onPayUiShow('{}')\"><h3>收银台</h3>"
                + "<button onclick='place(2)'>支付宝</button><button onclick='place(1)'>微信</button></body></html>");
    }

    private static boolean passwordLegal(String password) {
        return password.matches("[\\x21-\\x7e]{6,20}");
    }

    private static String freeUsername(VelvonexBackend backend) {
        String username;
        do {
            username = "yk" + backend.newId();
        } while (backend.byUsername(username) != null);
        return username;
    }

    private static VelvonexBackend.Account byAuthorizeCode(VelvonexBackend backend, String code) {
        for (VelvonexBackend.Account account : backend.accounts.values()) {
            if (!code.isEmpty() && code.equals(account.authorizeCode)) {
                return account;
            }
        }
        return null;
    }

    /** The SMS code last issued to the phone, used up when it matches. */
    private static boolean checkCode(VelvonexBackend backend, String phone, String code) {
        String issued = backend.smsCodes.get(phone);
        return issued != null && issued.equals(code) && backend.smsCodes.remove(phone, issued);
    }

    /** Signs in the phone's account, making one (with a password) when the phone is new. */
    private static String phoneAccount(VelvonexBackend backend, String phone) throws Exception {
        VelvonexBackend.Account account = backend.byPhone(phone);
        boolean first = account == null;
        if (first) {
            account = backend.createAccount(freeUsername(backend), backend.newSecret(8), false);
            account.phone = phone;
        }
        return signedIn(backend, account, first);
    }

    /** A sign-in answers the account's authorize code; a new account's password goes back once, with is_first 1. */
    private static String signedIn(VelvonexBackend backend, VelvonexBackend.Account account, boolean first) throws Exception {
        JSONObject data = new JSONObject().put("authorize_code", account.authorizeCode)
                .put("username", account.username).put("is_first", first ? 1 : 0);
        if (first) {
            data.put("password", account.password);
        }
        return VelvonexBackend.ok(data);
    }
}
