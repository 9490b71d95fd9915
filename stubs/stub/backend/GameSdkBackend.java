/*
 * Stand-in for the com.game.sdk server (not the real service), on top of StubBackend. It answers in the
 * envelope com.bz.devieceinfomod.http.utils.TCallback parses:
 *   {"code":20000,"msg":"ok","data":<object|array|string>,"sign":md5(data + SIGN_KEY)}
 *   {"code":20001|40002,"msg":"fail","data":{"sub_code":"..","sub_msg":".."},"sign":..}   (HTTP status 200)
 * 20001 is a refusal (its sub_msg reaches onFaild); 40002 with sub_code "invalid.validate.token" is an unknown token.
 * Every answer is computed from the request and the in-memory state below (accounts, passwords, SMS codes issued,
 * tokens, small accounts, real-name and play-time state); nothing is canned.
 *
 * How the client is pointed at it: the SDK's own host switch. The client sends its requests to
 * Constants.BASE_URL unless a host is stored under Constants.SYSTEM_IP (what ChangeHostIPDialog writes, read into
 * TTWAppService.ip at init); tests store host() there, or set TTWAppService.ip. Routes match on the path's end.
 * A run starts `java stub.backend.GameSdkBackend` (a free port; it prints the host to store).
 *
 * Pay, voucher, pay-config, country-code and update routes (with their own state) are GameSdkPayRoutes', put on
 * the same StubBackend: `new GameSdkPayRoutes(backend)`. Routes of other areas use route(..) below.
 */
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameSdkBackend {

    public static final int OK = 20000;
    public static final int REFUSED = 20001;
    public static final int TOKEN_INVALID = 40002;
    /** The key both sides sign data with (ParamUtil). */
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    public static class SmallAccount {
        public String gid;
        public String nickname;
        public String loginTime = "";
    }

    public static class Account {
        public int uid;
        public String appUid;
        public String username;
        public String password = "";
        public String mobile = "";
        public String token;
        public String openid;
        public String birthday = "";
        public boolean realName;
        public boolean minor;
        /** Play time left today (seconds), reported by /user/screenTime. */
        public int secondsLeft = 3600;
        public final List<SmallAccount> smallAccounts = new CopyOnWriteArrayList<>();
    }

    public final StubBackend http;
    /** By username. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** SMS codes issued, by type + ":" + mobile (type 0 register, 1 bind, 2 forgot password, 3 phone login). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Kefu/config answered by /index/config. */
    public JSONObject config;
    /** Whether username registration asks for the slider captcha, and the token that passes it. */
    public volatile boolean captchaOpen;
    public volatile String captchaToken = "captcha-pass";
    /** Whether entering the game asks a not verified account for its real name, and whether it may be skipped
     *  (is_skip: "0" no, "1" yes). */
    public volatile boolean requireRealName;
    public volatile String realNameSkip;

    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new Random();

    public GameSdkBackend(StubBackend http) {
        this.http = http;
        reset();
        installRoutes();
    }

    public static void main(String[] args) throws Exception {
        StubBackend http = new StubBackend();
        GameSdkBackend backend = new GameSdkBackend(http);
        try {
            // the pay routes, when that file is in the build
            Class.forName("stub.backend.GameSdkPayRoutes").getConstructor(GameSdkBackend.class).newInstance(backend);
        } catch (ClassNotFoundException e) {
            System.out.println("no pay routes");
        }
        http.start();
        System.out.println("com.game.sdk backend stand-in on host " + "127.0.0.1:" + http.port());
    }

    /** The host to store under Constants.SYSTEM_IP / TTWAppService.ip. */
    public String host() {
        return "127.0.0.1:" + http.port();
    }

    public synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        captchaOpen = false;
        requireRealName = false;
        realNameSkip = "0";
        try {
            config = new JSONObject().put("qq", "10000").put("tel", "400-000-0000").put("ttbrate", 10)
                    .put("notice", "").put("hide_zxzx", 0).put("onereg", "1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a route under "/" + path (a ServiceInterface value). */
    public GameSdkBackend route(String path, StubBackend.Route route) {
        http.route("/" + path, route);
        return this;
    }

    // ---------------------------------------------------------------- envelope

    public static String sign(String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((data + SIGN_KEY).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String envelope(int code, String msg, Object data) {
        try {
            String text = String.valueOf(data);
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).put("sign", sign(text)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String ok(Object data) {
        return envelope(OK, "ok", data);
    }

    public static String fail(String subMsg) {
        return refuse(REFUSED, "fail", subMsg);
    }

    public static String refuse(int code, String subCode, String subMsg) {
        try {
            return envelope(code, "fail", new JSONObject().put("sub_code", subCode).put("sub_msg", subMsg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String tokenInvalid() {
        return refuse(TOKEN_INVALID, "invalid.validate.token", "登录已失效");
    }

    // ---------------------------------------------------------------- state helpers

    public Account account(String usernameOrMobile) {
        Account a = accounts.get(usernameOrMobile);
        if (a != null) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (!b.mobile.isEmpty() && b.mobile.equals(usernameOrMobile)) {
                return b;
            }
        }
        return null;
    }

    /** The account whose login token the request carries (param "token"), or null. */
    public Account byToken(StubBackend.Request req) {
        String token = req.param("token");
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    public Account addAccount(String username, String password, String mobile) {
        Account a = new Account();
        a.uid = ids.incrementAndGet();
        a.appUid = "u" + a.uid;
        a.username = username;
        a.password = password == null ? "" : password;
        a.mobile = mobile == null ? "" : mobile;
        accounts.put(username, a);
        return a;
    }

    private void issueCode(String type, String mobile) {
        smsCodes.put(type + ":" + mobile, String.format("%06d", random.nextInt(1000000)));
    }

    /** Checks and uses up an issued SMS code. */
    private boolean useCode(String type, String mobile, String code) {
        String issued = smsCodes.get(type + ":" + mobile);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + mobile);
        return true;
    }

    /** A fresh login token and the user answer every login route gives. */
    private String loggedIn(Account a) throws Exception {
        a.token = "t" + Long.toHexString(random.nextLong());
        return ok(new JSONObject().put("app_username", a.username).put("app_sign", sign(a.username + a.token))
                .put("app_logintime", System.currentTimeMillis() / 1000).put("uid", a.uid).put("mobile", a.mobile)
                .put("app_uid", a.appUid).put("birthday", a.birthday).put("token", a.token));
    }

    private static JSONObject small(SmallAccount s) throws Exception {
        return new JSONObject().put("gid", s.gid).put("nickname", s.nickname).put("login_time", s.loginTime);
    }

    private static SmallAccount smallAccount(Account a, String gid) {
        for (SmallAccount s : a.smallAccounts) {
            if (s.gid.equals(gid)) {
                return s;
            }
        }
        return null;
    }

    private SmallAccount addSmall(Account a, String nickname) {
        SmallAccount s = new SmallAccount();
        s.gid = "g" + ids.incrementAndGet();
        s.nickname = nickname;
        a.smallAccounts.add(s);
        return s;
    }

    // ---------------------------------------------------------------- routes

    private void installRoutes() {
        route("index/config", req -> ok(config));
        route("index/cal", req -> ok(new JSONObject().put("is_open", "1")));
        route("index/hws", req -> ok("ok"));

        route("user/code", req -> {
            String mobile = req.param("mobile");
            String type = req.param("type");
            if (mobile.isEmpty()) {
                return fail("请输入手机号");
            }
            Account a = account(mobile);
            if ("0".equals(type) && a != null) {
                return fail("该手机号已注册");
            }
            if ("2".equals(type) && a == null) {
                return fail("该手机号未注册");
            }
            if ("1".equals(type) && a != null) {
                return fail("该手机号已被绑定");
            }
            issueCode(type, mobile);
            return ok(new JSONObject().put("msg", "验证码已发送"));
        });

        route("user/login", req -> {
            String username = req.param("username");
            String password = req.param("password");
            if ("1".equals(req.param("is_mobile"))) {
                if (!useCode("3", username, password)) {
                    return fail("验证码错误");
                }
                Account a = account(username);
                if (a == null) {
                    a = addAccount("m" + username, "", username);
                }
                return loggedIn(a);
            }
            Account a = account(username);
            if (a == null || a.password.isEmpty() || !a.password.equals(password)) {
                return fail("账号或密码错误");
            }
            return loggedIn(a);
        });

        route("user/logout", req -> {
            Account a = account(req.param("username"));
            if (a != null) {
                a.token = null;
            }
            return ok(new JSONObject());
        });

        route("user/name", req -> {
            String name;
            do {
                name = "u" + String.format("%07d", random.nextInt(10000000));
            } while (accounts.containsKey(name));
            return ok(new JSONObject().put("username", name));
        });

        route("member/v", req -> ok(new JSONObject()
                .put("code", captchaOpen ? Base64.getEncoder().encodeToString((http.baseUrl() + "/captcha").getBytes("UTF-8")) : "")
                .put("is_open", captchaOpen ? 1 : 0)));

        route("user/register", req -> {
            String password = req.param("password");
            if (password.isEmpty()) {
                return fail("请输入密码");
            }
            if ("0".equals(req.param("type"))) {
                String mobile = req.param("mobile");
                if (account(mobile) != null) {
                    return fail("该手机号已注册");
                }
                if (!useCode("0", mobile, req.param("code"))) {
                    return fail("验证码错误");
                }
                return loggedIn(addAccount("m" + mobile, password, mobile));
            }
            String username = req.param("username");
            if (username.isEmpty() || account(username) != null) {
                return fail("用户名已存在");
            }
            if (captchaOpen && !captchaToken.equals(req.param("validate_data"))) {
                return fail("请完成滑块验证");
            }
            return loggedIn(addAccount(username, password, ""));
        });

        route("member/fp", req -> {
            Account a = account(req.param("mobile"));
            if (a == null) {
                return fail("该手机号未注册");
            }
            if (!useCode("2", req.param("mobile"), req.param("code"))) {
                return fail("验证码错误");
            }
            a.password = req.param("password");
            return ok(new JSONObject().put("result", "1").put("msg", "密码修改成功"));
        });

        route("member/al", req -> {
            String type = req.param("login_type");
            if ("0".equals(type)) {
                String openid = req.param("openid");
                if (openid.isEmpty()) {
                    return fail("授权失败");
                }
                for (Account a : accounts.values()) {
                    if (openid.equals(a.openid)) {
                        return loggedIn(a);
                    }
                }
                Account a = addAccount("bz" + openid, "", "");
                a.openid = openid;
                return loggedIn(a);
            }
            // one-key (1) or phone (2) auto login: the token of the last login of that phone
            Account a = byToken(req);
            if (a == null || !a.mobile.equals(req.param("mobile"))) {
                return fail("登录已失效，请重新登录");
            }
            return loggedIn(a);
        });

        route("member/op", req -> {
            String token = req.param("token");
            if (!token.startsWith("jiyan-")) {
                return fail("一键登录失败");
            }
            String mobile = token.substring("jiyan-".length());
            Account a = account(mobile);
            if (a == null) {
                a = addAccount("m" + mobile, "", mobile);
            }
            return loggedIn(a);
        });

        route("member/a", req -> byToken(req) == null ? tokenInvalid() : ok(new JSONObject()));

        route("user/bindPhone", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            String mobile = req.param("mobile");
            if (account(mobile) != null) {
                return fail("该手机号已被绑定");
            }
            if (!useCode("1", mobile, req.param("code"))) {
                return fail("验证码错误");
            }
            a.mobile = mobile;
            return ok(new JSONObject().put("mobile", mobile));
        });

        route("user/gameRealName", req -> {
            // the pay screens ask with the username only (no token)
            Account a = req.param("token").isEmpty() ? account(req.param("username")) : byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            boolean ask = requireRealName && !a.realName;
            return ok(new JSONObject().put("is_auth", ask ? "1" : "0").put("is_skip", realNameSkip)
                    .put("web", http.baseUrl() + "/realname?uid=" + a.uid).put("auth_text", "根据国家规定，请先完成实名认证")
                    .put("birthday", a.birthday));
        });

        route("user/realName", req -> {
            Account a = byToken(req);
            return a == null ? tokenInvalid() : ok(new JSONObject().put("birthday", a.birthday));
        });

        route("user/screenTime", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            return ok(new JSONObject().put("minor", a.minor ? 1 : 0).put("visitor", a.realName ? 0 : 1)
                    .put("over_time", a.secondsLeft).put("warn_time", 600)
                    .put("warn_content", "您今日还可游戏" + a.secondsLeft / 60 + "分钟")
                    .put("over_content", "您今日的游戏时间已用完").put("start_time", "").put("end_time", "")
                    .put("pay_open", 1).put("ttb_open", 1).put("auth_web", http.baseUrl() + "/realname?uid=" + a.uid));
        });

        route("trumpet/tl", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            if (a.smallAccounts.isEmpty()) {
                addSmall(a, "小号1");
            }
            JSONArray list = new JSONArray();
            for (SmallAccount s : a.smallAccounts) {
                list.put(small(s));
            }
            return ok(list);
        });

        route("trumpet/tct", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            SmallAccount s = smallAccount(a, req.param("gid"));
            if (s == null) {
                return fail("小号不存在");
            }
            long now = System.currentTimeMillis() / 1000;
            s.loginTime = String.valueOf(now);
            return ok(small(s).put("avatar", "").put("sign", sign(s.gid + a.token)).put("logintime", now));
        });

        route("trumpet/at", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            String nickname = req.param("nickname");
            if (nickname.isEmpty()) {
                return fail("请输入小号名称");
            }
            if (a.smallAccounts.size() >= 10) {
                return fail("小号数量已达上限");
            }
            return ok(small(addSmall(a, nickname)));
        });

        route("trumpet/un", req -> {
            Account a = byToken(req);
            if (a == null) {
                return tokenInvalid();
            }
            SmallAccount s = smallAccount(a, req.param("gid"));
            if (s == null) {
                return fail("小号不存在");
            }
            if (req.param("nickname").isEmpty()) {
                return fail("请输入小号名称");
            }
            s.nickname = req.param("nickname");
            return ok(small(s));
        });

        route("trumpet/gti", req -> ok(new JSONObject().put("introduce", "每个账号最多可创建10个小号，小号之间数据互不相通。")));
    }
}
