// Stand-in for the shop server: every endpoint, routed on the path, answered from the State.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.State.Address;
import server.State.Bill;
import server.State.Cart;
import server.State.Coupon;
import server.State.CouponTpl;
import server.State.Flash;
import server.State.Gift;
import server.State.Item;
import server.State.Line;
import server.State.Order;
import server.State.Pack;
import server.State.Product;
import server.State.Promo;
import server.State.Review;
import server.State.Shop;
import server.State.User;

import static server.Json.a;
import static server.Json.d;
import static server.Json.i;
import static server.Json.money;
import static server.Json.o;
import static server.Json.r2;
import static server.Json.s;
import static server.State.url;

/**
 * The shop server's endpoints (API.md E01-E63), dispatched on the request path whatever the
 * host. POST form field "parameters" holds the JSON; the caller is known by the "token" header
 * (and "deviceId" for guests and captchas). Replies are Base64 of the JSON envelope, except
 * search and hot words (raw JSON) and images.
 */
final class Api implements HttpHandler {
    /** The registration agreement the register screen shows in a WebView. */
    private static final String PROTOCOL = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>悦享商城用户注册协议</title>"
            + "</head><body><h3>悦享商城用户注册协议</h3><p>欢迎注册悦享商城。注册即表示您同意遵守本协议。</p>"
            + "<p>一、用户应提供真实、准确的注册信息。</p><p>二、用户应妥善保管账号和密码。</p><p>三、本商城依法保护用户的个人信息。</p>"
            + "</body></html>";
    private static final JsonObject LOGIN = fail(-1005, "请登录", null);
    /** Minimum time between two SMS codes (or mails) to the same address and type. */
    private static final long SMS_INTERVAL = 2 * State.MIN;
    private final State st;
    private final Random random = new Random();
    private final Map<String, Integer> attrIds = new HashMap<>();

    /** The caller of one request. */
    private static final class Ctx {
        String token, dev, owner;
        User user;
    }

    /** Money of a set of cart lines: goods, cuts, add-ons, points value, gift rows. */
    private static final class Calc {
        double sum, red, add, pv;
        int count;
        final Map<Integer, Double> groups = new LinkedHashMap<>();
        final List<Integer> met = new ArrayList<>();
        final List<Item> gifts = new ArrayList<>();
    }

    Api(State st) {
        this.st = st;
        for (Order o : st.orders) {
            finishSeedOrder(o);
        }
    }

    /** A stable id for an attribute name (from 100) or a "name=value" pair (from 1000). */
    private int attrId(String key) {
        Integer id = attrIds.get(key);
        if (id == null) {
            attrIds.put(key, id = (key.contains("=") ? 1000 : 100) + attrIds.size());
        }
        return id;
    }

    // ---------------------------------------------------------------- transport

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = Json.read(ex.getRequestBody());
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.endsWith("/app/interface/authImage.action")) {
                String code = String.format("%04d", random.nextInt(10000));
                synchronized (st) {
                    st.captchas.put(nz(query.get("deviceId")), code);
                }
                System.out.println("[captcha] device " + query.get("deviceId") + " code " + code);
                send(ex, "image/png", Json.png(100, 40, code, random.nextInt(), true));
            } else if (path.startsWith("/images/")) {
                send(ex, "image/png", Json.png(240, 240, path.substring(path.lastIndexOf('/')), path.hashCode(), false));
            } else if (path.startsWith("/avatar/")) {
                byte[] file;
                synchronized (st) {
                    file = st.files.get(path);
                }
                send(ex, "image/jpeg", file != null ? file : Json.png(120, 120, "", path.hashCode(), false));
            } else if (path.endsWith("/appKeywordSearch.action")) {
                JsonObject reply;
                synchronized (st) {
                    reply = search(Json.parse(query.get("json")));
                }
                send(ex, "application/json; charset=UTF-8", Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getHotWordsHtml.html")) {
                String json;
                synchronized (st) {
                    json = Json.GSON.toJson(ok("", a(st.hotWords)));
                }
                send(ex, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/uploadUserImgApp.action")) {
                String reply;
                synchronized (st) {
                    reply = Json.GSON.toJson(upload(ctx(ex).user, body, nz(ex.getRequestHeaders().getFirst("Content-Type"))));
                }
                send(ex, "text/plain; charset=UTF-8", Json.b64(reply).getBytes(StandardCharsets.US_ASCII));
            } else if (path.endsWith(".apk")) {
                // The update package of E62's userAddr: a small file naming the version, not a
                // signed APK, so the app's signature check refuses it.
                byte[] apk;
                synchronized (st) {
                    apk = ("KmMall " + st.version.name + " update package\n").getBytes(StandardCharsets.UTF_8);
                }
                send(ex, "application/vnd.android.package-archive", apk);
            } else if (path.endsWith(".action")) {
                String params = form(new String(body, StandardCharsets.UTF_8)).get("parameters");
                String name = path.substring(path.indexOf("/app/") + 5, path.length() - 7);
                JsonObject reply;
                synchronized (st) {
                    Ctx c = ctx(ex);
                    // A token this server never gave out or has dropped: -101, the app renews it.
                    reply = !c.token.isEmpty() && !st.tokens.containsKey(c.token) && !"genToken".equals(name)
                            ? fail(-101, "令牌已失效", null)
                            : call(name, Json.parse(params), c);
                }
                String json = Json.GSON.toJson(reply);
                System.out.println("[server] " + name + " " + params + " -> " + reply.get("code"));
                send(ex, "text/plain; charset=UTF-8", Json.b64(json).getBytes(StandardCharsets.US_ASCII));
            } else if (path.endsWith("/appRegistProtocol.shtml")) {
                send(ex, "text/html; charset=UTF-8", PROTOCOL.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".html")) {
                // Any other page (the home entries' topics): links to the products on the shelf.
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>");
                synchronized (st) {
                    for (State.Product pr : st.products.values()) {
                        if (pr.up) {
                            html.append("<p><a href=\"http://www.mall.example/product/").append(pr.id)
                                    .append(".html\">").append(pr.title).append("</a></p>");
                        }
                    }
                }
                send(ex, "text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            String json = Json.GSON.toJson(fail(-1002, "系统异常：" + e, null));
            send(ex, "text/plain; charset=UTF-8", Json.b64(json).getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private Ctx ctx(HttpExchange ex) {
        Ctx c = new Ctx();
        c.token = nz(ex.getRequestHeaders().getFirst("token")).trim();
        c.dev = nz(ex.getRequestHeaders().getFirst("deviceId")).trim();
        Integer uid = st.tokens.get(c.token);
        c.user = uid == null ? null : st.users.get(uid);
        c.owner = c.user != null ? "u:" + c.user.uid : uid != null ? "g:" + c.token : "d:" + c.dev;
        return c;
    }

    // ---------------------------------------------------------------- envelope

    private static JsonObject ok(Object ro) {
        return ok("", ro);
    }

    private static JsonObject ok(String msg, Object ro) {
        return o("code", 200, "message", msg, "returnObject", ro);
    }

    private static JsonObject fail(String msg) {
        return fail(0, msg, null);
    }

    private static JsonObject fail(int code, String msg, Object ro) {
        return o("code", code, "message", msg, "returnObject", ro);
    }

    /** A refusal with code 1: the screen shows the text onFailure gets, which is the message for any code but 0. */
    private static JsonObject refuse(String msg) {
        return fail(1, msg, null);
    }

    /**
     * A saveOrder refusal: code 0 with returnObject.flag (SettleFragment decides on it, and shows
     * the message of res/values/arrays.xml order_error_msg for it): 0 cart changed, 1 stock short,
     * 2 off the shelf (these close the settle page); 4 address, 8 coupon, 9 balance, 10 pay password
     * (these stay).
     */
    private static JsonObject flag(int flag, String msg) {
        return fail(0, msg, o("flag", flag));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static <T> List<T> page(List<T> all, JsonObject p) {
        int no = Math.max(1, i(p, "pageNo", 1));
        int size = Math.max(1, i(p, "pageNum", 10));
        int from = Math.min(all.size(), (no - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonObject paged(JsonObject p, int total, String totalKey, String listKey, List<?> list) {
        return o("pageNo", Math.max(1, i(p, "pageNo", 1)), "pageNum", Math.max(1, i(p, "pageNum", 10)), totalKey, total,
                listKey, a(list));
    }

    // ---------------------------------------------------------------- dispatch

    private JsonObject call(String name, JsonObject p, Ctx c) {
        if (name.startsWith("cart/")) {
            return cart(name.substring(5), p, c);
        }
        switch (name) {
            case "genToken":
                return ok(o("token", token(0)));
            case "mobileLogin":
                return login(p, c);
            case "thirdRegistAndBind":
                return thirdLogin(p, c);
            case "checkLoginName":
                return checkLoginName(p, c);
            case "sendMobileMsg":
                return sendSms(p);
            case "resetPwdInfoValid":
                return checkSms(p);
            case "mobileRegist":
                return register(p, c);
            case "resetPwd":
                return resetPwd(p);
            case "sendMobileMail":
                return sendMail(p);
            case "mobileExit":
                st.tokens.remove(c.token);
                return ok("退出成功", null);
            case "getLoginInfo": {
                String mine = s(p, "userId");
                int type = !mine.isEmpty() && compareVersions(mine, st.version.name) < 0 ? st.version.type : 0;
                return ok(o("userType", type, "userId", st.version.name, "remark", st.version.remark,
                        "userAddr", st.version.url));
            }
            case "getIndexInfo":
                return home();
            case "getRecommendProducts": {
                List<JsonObject> list = new ArrayList<>();
                for (int id : st.recommend) {
                    Product pr = st.products.get(id);
                    if (pr != null && pr.up) {
                        list.add(o("productSkuId", pr.id, "productName", pr.name, "productTitle", pr.title,
                                "imgUrl", url(pr.img), "price", st.priceOf(pr), "Integral", (int) pr.pv));
                    }
                }
                return ok(paged(p, list.size(), "totalNum", "productList", page(list, p)));
            }
            case "getProdImag": {
                Product pr = st.products.get(i(p, "productSkuId", 0));
                if (pr == null) {
                    return fail("商品不存在");
                }
                List<JsonObject> list = new ArrayList<>();
                for (String img : images(pr)) {
                    list.add(o("imgPath1", url(img)));
                }
                return ok(o("produtImageList", list));
            }
            case "getGoodsSpec":
                return spec(i(p, "productSkuId", 0));
            case "getProductPromotionInfo":
                return promotionInfo(i(p, "productSkuId", 0));
            case "getGoodsSeriesInfo":
                return packages(i(p, "productSkuId", 0));
            case "getSeckillProducts":
                return seckill();
            case "getPromotionDetail":
                return promotionDetail(p);
            case "getProdAppraiseById":
                return appraisals(p);
            case "getCategoryList":
                return ok(categories(st.categories));
            default:
                break;
        }
        // the rest are a logged-in user's
        User u = c.user;
        if (u == null) {
            return LOGIN;
        }
        switch (name) {
            case "queryAccountInfo":
                return accountInfo(u);
            case "queryUserInfo":
                return userInfo(u);
            case "updateUserInfo":
                return updateUserInfo(u, p);
            case "queryPointsRecordList": {
                List<JsonObject> list = new ArrayList<>();
                for (State.Point pt : u.pointLog) {
                    list.add(o("scoreInfoId", pt.id, "loginId", u.uid, "scoreType", pt.type, "scoreNumber", pt.number,
                            "discribe", pt.desc, "createDate", pt.date));
                }
                sortByDate(list, "createDate");
                return ok(paged(p, list.size(), "totalNum", "recordList", page(list, p)));
            }
            case "getMyCoupon":
                return myCoupons(u, p);
            case "activationCoupon": {
                CouponTpl tpl = st.couponCodes.get(s(p, "couponGrantId").toUpperCase(Locale.US));
                // Refusals carry a code other than 0, so the client gets the message itself (API.md E39).
                if (tpl == null) {
                    return refuse("激活码无效");
                }
                if (tpl.used) {
                    return refuse("该激活码已被使用");
                }
                tpl.used = true;
                grant(u, tpl);
                return ok("激活成功", null);
            }
            case "queryRechargeDetail":
                return bills(u, p);
            case "getReceiverInfoList": {
                List<JsonObject> list = new ArrayList<>();
                for (Address ad : u.addresses) {
                    list.add(address(ad, u));
                }
                return ok(a(list));
            }
            case "saveReceiverInfo":
                return saveAddress(u, p);
            case "modifyPassword":
                if (!s(p, "oldPassword").equalsIgnoreCase(u.password)) {
                    return refuse("原密码错误");
                }
                if (s(p, "password").isEmpty()) {
                    return refuse("新密码不能为空");
                }
                u.password = s(p, "password");
                return ok("修改密码成功", null);
            case "appVerifyUserPassword":
                return s(p, "loginPassWord").equalsIgnoreCase(u.password) ? ok("验证成功", null) : refuse("密码输入错误");
            case "bindMobile":
                return bindMobile(u, p);
            case "postModifyPayPassword":
                return setPayPassword(u, p);
            case "getSettInfo":
                return settleInfo(u, p);
            case "getAvaCoupon": {
                List<JsonObject> list = new ArrayList<>();
                for (Coupon cp : u.coupons) {
                    if (usable(cp)) {
                        list.add(coupon(cp));
                    }
                }
                return ok(a(list));
            }
            case "checkPayPWD":
                if (u.payPassword.isEmpty()) {
                    return fail(0, "您还未设置支付密码", 3);
                }
                if (!u.payPassword.equalsIgnoreCase(s(p, "payPWD"))) {
                    return fail(0, "支付密码错误", 1);
                }
                if (d(p, "payMoney") > u.balance + 0.001) {
                    return fail(0, "余额不足", 2);
                }
                return ok("验证成功", 1);
            case "saveOrder":
                return saveOrder(u, p);
            default:
                return orders(name, u, p);
        }
    }

    // ---------------------------------------------------------------- session and account

    private boolean captchaOk(Ctx c, String code) {
        String want = st.captchas.remove(c.dev);
        return want != null && want.equalsIgnoreCase(code);
    }

    /** A new session token bound to uid (0: a guest). */
    private String token(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, uid);
        return token;
    }

    /** A new token for u; a guest cart of the caller is merged into u's cart. */
    private JsonObject session(User u, Ctx c) {
        String token = token(u.uid);
        Cart guest = c.owner.startsWith("u:") ? null : st.carts.remove(c.owner);
        if (guest != null) {
            Cart mine = st.cartOf(u.uid);
            for (Line l : guest.lines) {
                Line have = line(mine, l.pid);
                if (have == null) {
                    mine.lines.add(l);
                } else {
                    have.count += l.count;
                }
            }
        }
        return o("uid", u.uid, "token", token, "uname", u.account,
                "loginAccount", u.account, "b2c_login_remark", u.type);
    }

    private JsonObject login(JsonObject p, Ctx c) {
        String img = s(p, "imgCode");
        Integer fails = st.loginFailures.get(c.dev);
        if ((!img.isEmpty() || fails != null && fails >= 3) && !captchaOk(c, img)) {
            return fail(img.isEmpty() ? "请输入验证码" : "验证码错误");
        }
        User u = st.userByName(s(p, "uname"));
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(s(p, "password"))) {
            st.loginFailures.put(c.dev, fails == null ? 1 : fails + 1);
            return fail("用户名或密码错误");
        }
        if (u.status != 1) {
            return fail("该账号已被禁用");
        }
        st.loginFailures.remove(c.dev);
        return ok("登录成功", session(u, c));
    }

    private JsonObject thirdLogin(JsonObject p, Ctx c) {
        String type = s(p, "acctType");
        String openid = s(p, "openid");
        if (type.isEmpty() || openid.isEmpty()) {
            return fail("授权信息不完整");
        }
        User u = null;
        for (User x : st.users.values()) {
            if (type.equals(x.acctType) && openid.equals(x.openid)) {
                u = x;
            }
        }
        boolean old = u != null;
        if (u == null) {
            u = newUser(type + "_" + openid.substring(0, Math.min(10, openid.length())), "");
            u.acctType = type;
            u.openid = openid;
        }
        JsonObject r = session(u, c);
        r.addProperty("isOldMember", old ? 1 : 0);
        r.add("userinfo", o());
        return ok("登录成功", r);
    }

    private User newUser(String account, String password) {
        User u = new User();
        u.uid = 1001;
        for (int id : st.users.keySet()) {
            u.uid = Math.max(u.uid, id + 1);
        }
        u.account = account;
        u.password = password;
        u.created = System.currentTimeMillis();
        st.users.put(u.uid, u);
        return u;
    }

    private JsonObject checkLoginName(JsonObject p, Ctx c) {
        if (!captchaOk(c, s(p, "imgCode"))) {
            return fail("验证码错误");
        }
        User u = st.userByName(s(p, "loginName"));
        if (u == null) {
            return fail(201, "账号不存在", null);
        }
        if (u.status != 1) {
            return fail(203, "该账号已被禁用", null);
        }
        return ok(o("imgResult", "", "user", o("loginId", String.valueOf(u.uid), "loginAccount", u.account,
                "mobile", u.mobile, "email", u.email, "createDate", u.created, "customerTypeId", 1, "levelId", 1,
                "loginPassword", "", "modifyDate", "", "status", u.status)));
    }

    private JsonObject sendSms(JsonObject p) {
        String mobile = s(p, "mobile");
        String type = s(p, "mobileType");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        User owner = st.userByName(mobile);
        if ("16".equals(type) && owner != null) {
            return fail("该手机号已注册");
        }
        if (("3".equals(type) || "27".equals(type)) && owner == null) {
            return fail("该手机号未注册");
        }
        if ("14".equals(type) && owner != null) {
            return fail("该手机号已被绑定");
        }
        State.Sms sms = issue(mobile + "#" + type, String.format("%06d", random.nextInt(1000000)));
        if (sms == null) {
            return fail(204, "验证码发送过于频繁，请稍后再试", null);
        }
        st.lastSms.put(mobile, sms.code);
        System.out.println("[sms] " + mobile + " code " + sms.code + " (type " + type + ")");
        return ok("验证码已发送", null);
    }

    /** The code kept under key (address#type) as sent now, or null when the last one went out less than SMS_INTERVAL ago. */
    private State.Sms issue(String key, String code) {
        State.Sms old = st.sms.get(key);
        long now = System.currentTimeMillis();
        if (old != null && now - old.sentAt < SMS_INTERVAL) {
            return null;
        }
        State.Sms sms = new State.Sms();
        sms.code = code;
        sms.sentAt = now;
        st.sms.put(key, sms);
        return sms;
    }

    /** Null when the code is right (and marks it verified), else the refusal. */
    private JsonObject smsCheck(String mobile, String type, String code) {
        State.Sms sms = st.sms.get(mobile + "#" + type);
        if (sms == null || !sms.code.equals(code)) {
            return refuse("验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > 10 * State.MIN) {
            return refuse("验证码已过期，请重新获取");
        }
        sms.verifiedAt = System.currentTimeMillis();
        return null;
    }

    private JsonObject checkSms(JsonObject p) {
        JsonObject refused = smsCheck(s(p, "mobile"), s(p, "mobileType"), s(p, "msgCode"));
        return refused != null ? refused : ok("验证成功", null);
    }

    /** True (once) when the phone's code of that type was verified in the last 30 minutes. */
    private boolean verified(String mobile, String type) {
        State.Sms sms = st.sms.get(mobile + "#" + type);
        boolean ok = sms != null && sms.verifiedAt > 0 && System.currentTimeMillis() - sms.verifiedAt < 30 * State.MIN;
        if (ok) {
            st.sms.remove(mobile + "#" + type);
        }
        return ok;
    }

    private JsonObject register(JsonObject p, Ctx c) {
        String mobile = s(p, "mobile");
        if (st.userByName(mobile) != null) {
            return fail("该手机号已注册");
        }
        if (s(p, "password").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!verified(mobile, "16")) {
            return fail("请先验证手机号");
        }
        User u = newUser(mobile, s(p, "password"));
        u.mobile = mobile;
        u.mobileValid = true;
        return ok("注册成功", session(u, c));
    }

    private JsonObject resetPwd(JsonObject p) {
        User u = st.users.get(i(p, "uid", 0));
        if (u == null) {
            return refuse("用户不存在");
        }
        if (s(p, "password").isEmpty()) {
            return refuse("密码不能为空");
        }
        if (!verified(u.mobile, "3")) {
            return refuse("请先验证手机号");
        }
        u.password = s(p, "password");
        return ok("重置密码成功", null);
    }

    private JsonObject sendMail(JsonObject p) {
        User u = st.users.get(i(p, "uid", 0));
        if (u == null || u.email.isEmpty() || !u.email.equalsIgnoreCase(s(p, "email"))) {
            return fail("邮箱与账号不匹配");
        }
        State.Sms mail = issue(u.email + "#mail", UUID.randomUUID().toString().substring(0, 8));
        if (mail == null) {
            return fail(204, "邮件发送过于频繁，请稍后再试", null);
        }
        String text = u.email + " http://www.mall.example/resetPwd.html?uid=" + u.uid + "&key=" + mail.code;
        st.mails.add(text);
        System.out.println("[mail] " + text);
        return ok("邮件已发送", null);
    }

    private int count(User u, int status, String assess) {
        int n = 0;
        for (Order o : st.ordersOf(u.uid)) {
            n += o.status == status && (assess == null || assess.equals(o.assess)) ? 1 : 0;
        }
        return n;
    }

    private JsonObject accountInfo(User u) {
        int coupons = 0;
        for (Coupon cp : u.coupons) {
            coupons += usable(cp) ? 1 : 0;
        }
        return ok(o("nickName", u.nickName, "userMobile", u.mobile, "accountName", u.account, "userImgUrl", url(u.img),
                "userLevelName", u.level, "notPayOrderAmount", count(u, 1, null), "waitToAccpetNum", count(u, 5, null),
                "notAssessOrderAmount", count(u, 6, "1"), "amountAvailable", u.balance, "couponAmount", coupons,
                "availableIntegral", u.points, "isMobileValidate", u.mobileValid, "amountPayRange", ",1,2",
                "amountPaymentpwd", u.payPassword.isEmpty() ? "" : "1", "enablePayPWDTip", payPasswordTip(u), "infoPerfect", "",
                "favoriteNum", 0, "favoriteShopNum", 0, "newNoticeAmount", 0, "viewNum", 0));
    }

    /**
     * Why the user may not open a pay password yet: no paid order of at least 5 yuan (status other
     * than 1 unpaid and -1 cancelled); "" when allowed, or when one is already set.
     */
    private String payPasswordTip(User u) {
        if (!u.payPassword.isEmpty()) {
            return "";
        }
        for (Order o : st.ordersOf(u.uid)) {
            if (o.status != 1 && o.status != -1 && o.payable >= 5) {
                return "";
            }
        }
        return "您还没有5元以上的成功订单，暂不能开启支付密码";
    }

    private JsonObject userInfo(User u) {
        if ("02".equals(u.type)) {
            return ok(o("loginType", "02", "userImgUrl", url(u.img), "infoPerfect", "", "era", o("nickname", u.nickName,
                    "sex", u.sex, "birthday", u.birthday, "kmLoginAccount", u.account, "eraNo", "ERA" + u.uid,
                    "name", u.nickName, "certificateNumber", "", "contactInformation", u.mobile, "email", u.email,
                    "mobile", u.mobile, "headSculpture", url(u.img), "eraGradeName", u.level, "eraGradeRate", 0.95,
                    "eraId", u.uid, "eraInfoId", u.uid, "expIntegralValue", u.points, "recommendedNo", "")));
        }
        return ok(o("loginType", u.type, "userImgUrl", url(u.img), "infoPerfect", "", "userInfo", o("accountLogin",
                u.account, "nickName", u.nickName, "sex", u.sex, "birthday", u.birthday == 0 ? "" : String.valueOf(u.birthday),
                "email", u.email, "mobile", u.mobile, "name", "", "province", "", "city", "", "area", "",
                "detailedaddress", "", "headSculpture", url(u.img), "healthYgenericId", 0, "liveStatus", 0,
                "loginId", u.uid, "maritalStatus", 0, "personalId", 0, "personalityId", 0, "professionType", "")));
    }

    private JsonObject updateUserInfo(User u, JsonObject p) {
        String nick = s(p, "nickName");
        String sex = s(p, "sex");
        String birth = s(p, "birthday");
        if (nick.length() > 20) {
            return fail("昵称不能超过20个字符");
        }
        if (!sex.isEmpty() && !"0".equals(sex) && !"1".equals(sex)) {
            return fail("性别不正确");
        }
        long birthday = State.date(birth);
        if (!birth.isEmpty() && (birthday == 0 || birthday > System.currentTimeMillis())) {
            return fail("生日格式不正确");
        }
        u.nickName = nick;
        u.sex = sex;
        u.birth = birth;
        u.birthday = birthday;
        return ok("修改成功", null);
    }

    /** E36: the multipart part "upFile" becomes the user's avatar. */
    private JsonObject upload(User u, byte[] body, String type) {
        if (u == null) {
            return LOGIN;
        }
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int b = type.indexOf("boundary=");
        String boundary = "--" + (b < 0 ? "*****" : type.substring(b + 9).trim());
        int part = raw.indexOf("name=\"upFile\"");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : raw.indexOf("\r\n" + boundary, start + 4);
        if (start < 0 || end < 0 || end <= start + 4) {
            return fail("请选择图片");
        }
        String path = "/avatar/" + u.uid + "_" + st.newId() + ".jpg";
        st.files.put(path, raw.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        u.img = path;
        return ok("上传成功", o("originalImgPath", url(path), "middleImgName", path, "originalImgName", path,
                "smallImgName", path));
    }

    private static boolean usable(Coupon cp) {
        long now = System.currentTimeMillis();
        return cp.status == 3 && cp.start <= now && now < cp.end;
    }

    private static JsonObject coupon(Coupon cp) {
        int status = cp.status == 3 && cp.end <= System.currentTimeMillis() ? 5 : cp.status;
        return o("couponGrantId", cp.grantId, "couponId", cp.couponId, "couponName", cp.name, "couponDescribe", cp.desc,
                "couponMoney", cp.money, "payLeastMoney", cp.least, "couponStatus", status, "starttime", cp.start,
                "endtime", cp.end);
    }

    private Coupon grant(User u, CouponTpl tpl) {
        Coupon cp = new Coupon();
        cp.grantId = st.newId();
        cp.couponId = "KM" + cp.grantId;
        cp.name = tpl.name;
        cp.desc = tpl.desc;
        cp.money = tpl.money;
        cp.least = tpl.least;
        cp.start = System.currentTimeMillis();
        cp.end = cp.start + tpl.days * State.DAY;
        u.coupons.add(cp);
        return cp;
    }

    private JsonObject myCoupons(User u, JsonObject p) {
        String tab = s(p, "couponStatus");
        List<JsonObject> list = new ArrayList<>();
        for (Coupon cp : u.coupons) {
            boolean in = "1".equals(tab) ? usable(cp) : "2".equals(tab) ? cp.status == 4
                    : "0".equals(tab) ? cp.status != 4 && !usable(cp) : true;
            if (in) {
                list.add(coupon(cp));
            }
        }
        return ok(paged(p, list.size(), "totalRecords", "couponGrantList", page(list, p)));
    }

    private JsonObject bills(User u, JsonObject p) {
        String type = s(p, "rechargeDetailType");
        long days = "1".equals(type) ? 7 : "2".equals(type) ? 30 : "3".equals(type) ? 90 : 100000;
        long since = System.currentTimeMillis() - days * State.DAY;
        List<JsonObject> list = new ArrayList<>();
        for (Bill b : u.bills) {
            if (b.date >= since) {
                list.add(o("accountTransactionId", b.id, "accountId", u.uid, "accountNumber", b.number, "amount", b.amount,
                        "content", b.content, "createDate", b.date, "status", b.status, "type", b.type));
            }
        }
        sortByDate(list, "createDate");
        return ok(paged(p, list.size(), "totalNum", "bnesAcctTransList", page(list, p)));
    }

    private void bill(User u, double amount, int type, String content) {
        Bill b = new Bill();
        b.id = st.newId();
        b.number = "B" + b.id;
        b.amount = r2(amount);
        b.type = type;
        b.content = content;
        b.date = System.currentTimeMillis();
        u.bills.add(b);
    }

    private static void sortByDate(List<JsonObject> list, String key) {
        list.sort((x, y) -> Long.compare(y.get(key).getAsLong(), x.get(key).getAsLong()));
    }

    private JsonObject bindMobile(User u, JsonObject p) {
        String mobile = s(p, "mobile");
        User other = st.userByName(mobile);
        if (other != null && other != u) {
            return refuse("该手机号已被绑定");
        }
        JsonObject refused = smsCheck(mobile, "14", s(p, "msgCode"));
        if (refused != null) {
            return refused;
        }
        st.sms.remove(mobile + "#14");
        u.mobile = mobile;
        u.mobileValid = true;
        return ok("绑定成功", null);
    }

    private JsonObject setPayPassword(User u, JsonObject p) {
        String mobile = s(p, "mobile");
        if (!mobile.equals(u.mobile)) {
            return fail("手机号与账号不符");
        }
        if (s(p, "newPayPassWord").isEmpty()) {
            return fail("支付密码不能为空");
        }
        if (!verified(mobile, "27")) {
            return fail("请先验证手机号");
        }
        u.payPassword = s(p, "newPayPassWord");
        return ok("设置支付密码成功", null);
    }

    private static JsonObject address(Address ad, User u) {
        return o("addressId", ad.id, "accountId", u.uid, "name", ad.name, "cellphone", ad.mobile, "province", ad.province,
                "city", ad.city, "area", ad.area, "detailedAddress", ad.detail, "postalcode", ad.zip, "status", ad.status,
                "isChecked", false, "addressSource", 0, "createdate", time(ad.created), "lastupdate", time(ad.updated));
    }

    private static Address addressOf(User u, String id) {
        for (Address ad : u.addresses) {
            if (String.valueOf(ad.id).equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private JsonObject saveAddress(User u, JsonObject p) {
        String op = s(p, "operationType");
        Address ad = addressOf(u, s(p, "addressId"));
        if (!"1".equals(op) && ad == null) {
            return fail("收货地址不存在");
        }
        if ("3".equals(op)) {
            u.addresses.remove(ad);
            if (ad.status == 0 && !u.addresses.isEmpty()) {
                u.addresses.get(0).status = 0;
            }
            return ok("删除成功", null);
        }
        if (!"1".equals(op) && !"2".equals(op)) {
            return fail("操作类型不正确");
        }
        String[] v = {s(p, "name"), s(p, "mobile"), s(p, "province"), s(p, "city"), s(p, "area"), s(p, "detailedAddress")};
        if (v[0].isEmpty() || v[2].isEmpty() || v[3].isEmpty() || v[5].isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        if (!v[1].matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (ad == null) {
            ad = new Address();
            ad.id = st.newId();
            ad.created = System.currentTimeMillis();
            u.addresses.add(ad);
        }
        ad.name = v[0];
        ad.mobile = v[1];
        ad.province = v[2];
        ad.city = v[3];
        ad.area = v[4];
        ad.detail = v[5];
        ad.zip = s(p, "postalcode");
        ad.updated = System.currentTimeMillis();
        ad.status = "0".equals(s(p, "status")) || u.addresses.size() == 1 ? 0 : 1;
        if (ad.status == 0) {
            for (Address x : u.addresses) {
                x.status = x == ad ? 0 : 1;
            }
        }
        return ok("保存成功", o("addressId", ad.id));
    }

    private static int compareVersions(String x, String y) {
        String[] a = x.split("\\D+");
        String[] b = y.split("\\D+");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int m = k < a.length && !a[k].isEmpty() ? Integer.parseInt(a[k]) : 0;
            int n = k < b.length && !b[k].isEmpty() ? Integer.parseInt(b[k]) : 0;
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- catalogue

    private static List<String> images(Product pr) {
        List<String> list = new ArrayList<>();
        list.add(pr.img);
        list.add(pr.img.replace(".png", "_2.png"));
        list.add(pr.img.replace(".png", "_3.png"));
        return list;
    }

    private static JsonArray categories(List<State.Category> list) {
        JsonArray a = new JsonArray();
        for (State.Category c : list) {
            a.add(o("categoryId", c.id, "categoryName", c.name, "imgUrl", url("/images/cat" + c.id + ".png"),
                    "subCategoryList", categories(c.children)));
        }
        return a;
    }

    /** The session on sale now, else the next one, else the last. */
    private Flash currentFlash() {
        long now = System.currentTimeMillis();
        Flash next = null;
        for (Flash f : st.flash) {
            if (f.startAt <= now && now < f.endAt) {
                return f;
            }
            if (f.startAt > now && (next == null || f.startAt < next.startAt)) {
                next = f;
            }
        }
        return next != null || st.flash.isEmpty() ? next : st.flash.get(st.flash.size() - 1);
    }

    private JsonObject home() {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"banner", "advert", "jBox", "promotion", "thme"}) {
            JsonArray list = st.home.has(key) ? st.home.getAsJsonArray(key).deepCopy() : new JsonArray();
            for (JsonElement e : list) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("imgUrl", url(s(item, "imgUrl")));
            }
            r.add(key, list);
        }
        JsonArray seckill = new JsonArray();
        Flash f = currentFlash();
        long now = System.currentTimeMillis();
        if (f != null) {
            for (double[] item : f.items) {
                Product pr = st.products.get((int) item[0]);
                if (pr != null) {
                    seckill.add(o("imgUrl", url(pr.img), "productName", pr.name, "productTitle", pr.title,
                            "productSkuId", pr.id, "price", item[1], "marketPrice", pr.price));
                }
            }
        }
        r.add("seckill", seckill);
        r.addProperty("seckillStartTime", f == null ? "" : time(f.startAt));
        r.addProperty("seckillEndTime", f == null ? "" : time(f.startAt > now ? f.startAt : f.endAt));
        r.addProperty("nowTime", time(now));
        return ok(r);
    }

    private JsonObject seckill() {
        long now = System.currentTimeMillis();
        JsonObject r = o("nowTime", time(now));
        for (Flash f : st.flash) {
            List<JsonObject> list = new ArrayList<>();
            for (double[] item : f.items) {
                Product pr = st.products.get((int) item[0]);
                if (pr != null) {
                    // isOver: not to be bought now (sold out, or the session not running); the
                    // app opens no product page for it (HomeSeckillActivity: "已结束或即将开始不让跳转").
                    list.add(o("productSkuId", pr.id, "productTitle", pr.title, "imgUrl", url(pr.img), "price", item[1],
                            "markPrice", pr.price, "pv", pr.pv, "productStatus", pr.up ? "3" : "4", "stock", (int) item[2],
                            "isOver", item[2] <= 0 || now < f.startAt || now >= f.endAt));
                }
            }
            String status = now < f.startAt ? "1" : now < f.endAt ? "0" : "2";
            r.add(f.key, o("status", status, "startTime", time(f.startAt), "endTime", time(f.endAt), "productList", list));
        }
        return ok(r);
    }

    private List<Product> siblings(Product pr) {
        List<Product> list = new ArrayList<>();
        for (Product x : st.products.values()) {
            if (x == pr || pr.group != 0 && x.group == pr.group) {
                list.add(x);
            }
        }
        return list;
    }

    private List<Review> reviewsOf(int sku) {
        List<Review> list = new ArrayList<>();
        for (Review r : st.reviews) {
            if (r.sku == sku) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject spec(int id) {
        Product pr = st.products.get(id);
        if (pr == null) {
            return fail("商品不存在");
        }
        Shop shop = st.shop(pr.shop);
        List<JsonObject> attrs = new ArrayList<>(), values = new ArrayList<>(), imgs = new ArrayList<>(), diy = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Product x : siblings(pr)) {
            for (Map.Entry<String, String> e : x.attrs.entrySet()) {
                String key = e.getKey() + "=" + e.getValue();
                values.add(o("mySkuId", x.id, "categoryAttrId", attrId(e.getKey()), "myCategoryAttrName", e.getKey(),
                        "myCategoryAttrValue", e.getValue(), "myCategoryAttrValueId", attrId(key)));
                if (!seen.contains(key)) {
                    seen.add(key);
                    // productSkuId 0: a spec value of the product that the picker offers (MapUtil.group keeps
                    // later values of an attribute only when it is 0)
                    attrs.add(o("productSkuId", 0, "categoryAttrId", attrId(e.getKey()), "categoryAttrName", e.getKey(),
                            "categoryAttrValue", e.getValue(), "categoryAttrValueId", attrId(key)));
                }
            }
            String img = url(x.img);
            imgs.add(o("skuId", x.id, "finalPrice", st.priceOf(x), "img4", img, "img5", img, "img6", img));
        }
        diy.add(o("categoryAttrName", "品牌", "categoryAttrValue", pr.brand));
        for (Map.Entry<String, String> e : pr.attrs.entrySet()) {
            diy.add(o("categoryAttrName", e.getKey(), "categoryAttrValue", e.getValue()));
        }
        List<Review> reviews = reviewsOf(id);
        double points = 0;
        int good = 0;
        for (Review r : reviews) {
            points += r.point;
            good += r.point >= 4 ? 1 : 0;
        }
        double score = reviews.isEmpty() ? 5 : r2(points / reviews.size());
        boolean drug = String.valueOf(pr.cat).startsWith("1");
        return ok(o("productName", pr.name, "productTitle", pr.title, "productSubTitle", pr.sub, "productSkuCode", "SKU" + pr.id,
                "productNo", "KM" + (100000 + pr.id), "productUrl", "http://www.mall.example/product/" + pr.id + ".html",
                "price", st.priceOf(pr), "marketPrice", pr.market, "pValue", pr.pv, "stockNumber", pr.stock,
                "isKmSelf", pr.self, "freeStatus", pr.price >= shop.freePrice ? "1" : "0", "freightForProduct", shop.freight,
                "freeFreight", shop.freePrice, "firstHeavyFreight", shop.freight, "wareHouseName", "广州仓",
                "shopId", String.valueOf(shop.id), "shopName", shop.name, "collectCount", "0", "isCollect", "0",
                "prodDescPoint", score, "sendSpeedPoint", score, "dispSpeedPoint", score, "servicePoint", score,
                "score", score, "appraiseCountPerson", reviews.size(),
                "appraiseCountPoint", reviews.isEmpty() ? 100 : good * 100 / reviews.size(),
                "approvalType", drug ? "国药准字" : "", "approvalNo", drug ? "Z" + (44020000 + pr.id) : "",
                "brandName", pr.brand, "upStatus", pr.up, "upTime", time(System.currentTimeMillis() - 30 * State.DAY),
                "supplyTel", "400-800-1234",
                "productIntro", a(java.util.Arrays.asList(url("/images/intro" + pr.id + "_1.png"), url("/images/intro" + pr.id + "_2.png"))),
                "DIYSkuAttr", diy, "prodSkuValue_in", values, "myCategoryAttr", attrs, "produtImageList", imgs));
    }

    private JsonObject promotionInfo(int id) {
        Product pr = st.products.get(id);
        if (pr == null) {
            return fail("商品不存在");
        }
        double[] item = st.flashNow(id);
        List<JsonObject> promos = new ArrayList<>();
        for (Promo pm : st.promosOf(id)) {
            promos.add(o("promotionId", pm.id, "promotionName", pm.name, "promotionTypeName", pm.typeName));
        }
        double price = st.priceOf(pr);
        return ok(o("status", pr.up ? "y" : "n", "stock", pr.stock, "finalPrice", price, "reducePrice", r2(pr.price - price),
                "purchaseInfo", o("minBuy", pr.minBuy, "maxBuy", item == null ? 0 : (int) item[3], "purchaseNum", pr.purchaseNum,
                        "promotionSell", 0, "promotionStock", item == null ? 0 : (int) item[2], "sellUpType", 0),
                "promotionInfo", promos));
    }

    private JsonObject packages(int sku) {
        List<JsonObject> list = new ArrayList<>();
        for (Pack k : st.packs.values()) {
            boolean has = false;
            double total = 0;
            List<JsonObject> details = new ArrayList<>();
            for (int[] it : k.items) {
                Product pr = st.products.get(it[0]);
                has |= it[0] == sku;
                total += pr.price * it[1];
                details.add(o("relationSkuId", String.valueOf(pr.id), "productName", pr.name, "skuImage", url(pr.img),
                        "relationSkuPrice", money(pr.price), "productCount", String.valueOf(it[1])));
            }
            if (has) {
                list.add(o("relationId", String.valueOf(k.id), "relationName", k.name,
                        "relationProductSumPrice", money(k.price), "totalRelationPrice", money(total),
                        "productRelationDetails", details));
            }
        }
        return o("code", 200, "message", "", "productRelations", list);
    }

    private JsonObject promotionDetail(JsonObject p) {
        Promo pm = st.promos.get(i(p, "promotionId", 0));
        if (pm == null) {
            return fail("活动不存在或已结束");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int id : pm.skus) {
            Product pr = st.products.get(id);
            if (pr != null && pr.up) {
                list.add(o("productSkuId", pr.id, "productName", pr.title, "imagePathIOS", url(pr.img),
                        "price", st.priceOf(pr), "marketPrice", pr.market, "minBuy", 0, "maxBuy", 0, "promotionStock", pr.stock));
            }
        }
        JsonObject r = paged(p, list.size(), "totalNum", "recordList", page(list, p));
        r.addProperty("promotionName", pm.name);
        r.addProperty("promotionTypeName", pm.typeName);
        return ok(r);
    }

    private JsonObject appraisals(JsonObject p) {
        int sku = i(p, "productSkuId", 0);
        List<Review> list = reviewsOf(sku);
        boolean byPoint = p.has("pointSort");
        boolean asc = "asc".equalsIgnoreCase(s(p, byPoint ? "pointSort" : "timeSort"));
        list.sort((x, y) -> (asc ? 1 : -1) * (byPoint ? Integer.compare(x.point, y.point) : Long.compare(x.date, y.date)));
        double total = 0;
        for (Review r : list) {
            total += r.point;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Review r : page(list, p)) {
            rows.add(o("custName", r.name, "custImg", url("/images/user.png"), "point", r.point,
                    "appraiseContent", r.content, "appraiseDate", r.date));
        }
        double avg = list.isEmpty() ? 0 : r2(total / list.size());
        return ok(o("totalrecords", list.size(), "assessList", rows, "assessPoint", a(Collections.singletonList(o(
                "skuId", sku, "averageTotlePoint", avg, "countPersonBySkuId", list.size(), "averageTotleStar",
                (int) Math.round(avg), "conutPersonByStar", list.size(), "personAccountByStar", list.size(),
                "starId", 0, "totlePoint", (int) total, "totlePointByStar", (int) total)))));
    }

    /** E13: keyword search with filters, sort and paging (raw JSON). */
    private JsonObject search(JsonObject p) {
        String kw = s(p, "kw").toLowerCase(Locale.CHINA);
        List<String> brands = split(s(p, "brandName"));
        List<String> c2 = split(s(p, "c2"));
        List<String> c3 = split(s(p, "c3"));
        String[] price = s(p, "price").split(",", -1);
        double low = price.length > 0 ? num(price[0], 0) : 0;
        double high = price.length > 1 ? num(price[1], Double.MAX_VALUE) : Double.MAX_VALUE;
        List<Product> base = new ArrayList<>();
        for (Product pr : st.products.values()) {
            State.Category cat = st.category(pr.cat);
            State.Category parent = st.parentOf(pr.cat);
            String text = (pr.name + " " + pr.title + " " + pr.brand + " " + pr.sub + " " + (cat == null ? "" : cat.name)
                    + " " + (parent == null ? "" : parent.name)).toLowerCase(Locale.CHINA);
            double pp = st.priceOf(pr);
            if (pr.up && text.contains(kw) && (!"13".equals(s(p, "suptype")) || pr.self)
                    && (!"1".equals(s(p, "stock")) || pr.stock > 0) && pp >= low && pp <= high
                    && (brands.isEmpty() || brands.contains(pr.brand))) {
                base.add(pr);
            }
        }
        Map<Integer, List<Integer>> cates = new LinkedHashMap<>();
        Map<String, Integer> brandCount = new LinkedHashMap<>();
        List<Product> hits = new ArrayList<>();
        for (Product pr : base) {
            State.Category parent = st.parentOf(pr.cat);
            if (parent != null) {
                if (!cates.containsKey(parent.id)) {
                    cates.put(parent.id, new ArrayList<Integer>());
                }
                if (!cates.get(parent.id).contains(pr.cat)) {
                    cates.get(parent.id).add(pr.cat);
                }
            }
            brandCount.put(pr.brand, brandCount.containsKey(pr.brand) ? brandCount.get(pr.brand) + 1 : 1);
            if ((c2.isEmpty() || parent != null && c2.contains(String.valueOf(parent.id)))
                    && (c3.isEmpty() || c3.contains(String.valueOf(pr.cat)))) {
                hits.add(pr);
            }
        }
        String sort = s(p, "sort");
        Comparator<Product> order = "1".equals(sort) || "2".equals(sort) ? Comparator.comparingInt(x -> x.sales)
                : "3".equals(sort) || "4".equals(sort) ? Comparator.comparingDouble(st::priceOf) : Comparator.comparingInt(x -> x.id);
        hits.sort("1".equals(sort) || "3".equals(sort) ? order.reversed() : order);
        if (hits.isEmpty()) {
            return fail("没有找到相关商品");
        }
        List<JsonObject> products = new ArrayList<>();
        for (Product pr : page(hits, p)) {
            List<String> tags = new ArrayList<>();
            for (Promo pm : st.promosOf(pr.id)) {
                tags.add(pm.typeName);
            }
            products.add(o("id", pr.id, "name", pr.title, "price", st.priceOf(pr), "pValue", pr.pv, "image240", url(pr.img),
                    "tags", tags));
        }
        List<JsonObject> cateList = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : cates.entrySet()) {
            List<JsonObject> children = new ArrayList<>();
            for (int id : e.getValue()) {
                children.add(o("id", id, "code", String.valueOf(id), "name", st.category(id).name, "parentId", e.getKey(),
                        "selected", c3.contains(String.valueOf(id))));
            }
            cateList.add(o("name", st.category(e.getKey()).name, "children", children));
        }
        List<JsonObject> fields = new ArrayList<>();
        for (Map.Entry<String, Integer> e : brandCount.entrySet()) {
            fields.add(o("name", e.getKey(), "code", e.getKey(), "order", fields.size() + 1,
                    "selected", brands.contains(e.getKey()), "count", e.getValue()));
        }
        return ok(o("products", products, "cateList", cateList, "facterList", a(Collections.singletonList(o("fields", fields))),
                "totalNum", hits.size()));
    }

    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    private static double num(String text, double def) {
        try {
            return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- cart

    private static Line line(Cart cart, String pid) {
        for (Line l : cart.lines) {
            if (l.pid.equals(pid)) {
                return l;
            }
        }
        return null;
    }

    private double unit(Line l) {
        return l.pack ? st.packs.get(l.sid).price : st.priceOf(st.products.get(l.sid));
    }

    private int stock(Line l) {
        if (!l.pack) {
            double[] item = st.flashNow(l.sid);
            int stock = st.products.get(l.sid).stock;
            return item != null ? (int) Math.min(item[2], stock) : stock;
        }
        int n = Integer.MAX_VALUE;
        for (int[] it : st.packs.get(l.sid).items) {
            n = Math.min(n, st.products.get(it[0]).stock / it[1]);
        }
        return n;
    }

    private Product first(Line l) {
        return st.products.get(l.pack ? st.packs.get(l.sid).items.get(0)[0] : l.sid);
    }

    /** {code, message} of a line: 200, -998/-999 (cannot be bought) or -1004 (too many). */
    private Object[] reminder(Line l) {
        boolean up = true;
        if (l.pack) {
            for (int[] it : st.packs.get(l.sid).items) {
                up &= st.products.get(it[0]).up;
            }
        } else {
            up = st.products.get(l.sid).up;
        }
        int stock = stock(l);
        double[] item = l.pack ? null : st.flashNow(l.sid);
        int limit = item == null ? 0 : (int) item[3];
        return !up ? new Object[]{-999, "商品已下架"} : stock <= 0 ? new Object[]{-998, "商品已售罄"}
                : l.count > stock ? new Object[]{-1004, "库存不足，最多可购买" + stock + "件"}
                : limit > 0 && l.count > limit ? new Object[]{-1004, "限时秒杀商品限购" + limit + "件"}
                : new Object[]{200, ""};
    }

    private Promo promoOf(Line l) {
        Promo pm = "0".equals(l.promo) ? null : st.promos.get(Integer.valueOf(l.promo));
        return pm != null && !l.pack && pm.skus.contains(l.sid) ? pm : null;
    }

    private Calc calc(Cart cart, List<Line> lines) {
        Calc c = new Calc();
        for (Line l : lines) {
            int code = (Integer) reminder(l)[0];
            if (code == -998 || code == -999) {
                continue;
            }
            double total = unit(l) * l.count;
            c.sum += total;
            c.pv += (l.pack ? 0 : st.products.get(l.sid).pv) * l.count;
            c.count += l.count;
            Promo pm = promoOf(l);
            if (pm != null) {
                c.groups.put(pm.id, (c.groups.containsKey(pm.id) ? c.groups.get(pm.id) : 0) + total);
            }
        }
        for (Map.Entry<Integer, Double> e : c.groups.entrySet()) {
            Promo pm = st.promos.get(e.getKey());
            if (e.getValue() + 1e-6 < pm.threshold) {
                continue;
            }
            c.met.add(pm.id);
            if (pm.type == 6) {
                c.red += pm.cut;
            }
            List<Integer> presents = pm.type == 3 ? pm.presents.get(cart.presents.get(String.valueOf(pm.id))) : null;
            for (int gid : presents == null ? Collections.<Integer>emptyList() : presents) {
                Gift g = st.gifts.get(gid);
                c.gifts.add(giftItem(g, g.amount, 4, 0));
            }
            Map<String, Integer> addons = pm.type == 5 ? cart.addons.get(String.valueOf(pm.id)) : null;
            for (Map.Entry<String, Integer> a : addons == null ? Collections.<String, Integer>emptyMap().entrySet() : addons.entrySet()) {
                Gift g = st.gifts.get(Integer.valueOf(a.getKey()));
                c.add += g.price * a.getValue();
                c.gifts.add(giftItem(g, a.getValue(), 5, g.price));
            }
        }
        c.sum = r2(c.sum);
        c.add = r2(c.add);
        return c;
    }

    private Item giftItem(Gift g, int amount, int type, double price) {
        Item it = new Item();
        it.sku = g.id;
        it.name = g.name;
        it.img = g.img;
        it.num = amount;
        it.type = type;
        it.price = price;
        return it;
    }

    private double fare(Calc c, int shopId) {
        Shop shop = st.shop(shopId);
        return c.sum <= 0 || c.sum - c.red >= shop.freePrice ? 0 : shop.freight;
    }

    private JsonObject gift(Gift g, int amount) {
        return o("dataId", String.valueOf(g.id), "id", String.valueOf(g.sku), "name", g.name, "img", url(g.img),
                "price", g.price, "amount", amount, "maxAmount", g.maxAmount, "meetData", 0, "stockCount", g.stock);
    }

    private JsonObject product(Line l) {
        Object[] rem = reminder(l);
        double unit = unit(l);
        List<JsonObject> promos = new ArrayList<>(), children = new ArrayList<>();
        Product pr = first(l);
        if (l.pack) {
            for (int[] it : st.packs.get(l.sid).items) {
                Product x = st.products.get(it[0]);
                children.add(o("id", String.valueOf(x.id), "title", x.title, "img", url(x.img), "count", it[1] * l.count,
                        "finalPrice", x.price));
            }
        } else {
            for (Promo pm : st.promosOf(l.sid)) {
                promos.add(o("id", String.valueOf(pm.id), "name", pm.name, "typeName", pm.typeName));
            }
        }
        double[] flash = l.pack ? null : st.flashNow(l.sid);
        return o("pid", l.pid, "id", String.valueOf(pr.id), "title", l.pack ? st.packs.get(l.sid).name : pr.title,
                "img", url(pr.img), "count", l.count, "check", l.check, "finalPrice", unit, "productPriceTotal", unit * l.count,
                "stockCount", stock(l), "pvalue", money(l.pack ? 0 : pr.pv * l.count), "freight", 0.0, "minCount", 0,
                "maxCount", flash == null ? 0 : (int) flash[3], "userPurchase", 0,
                "orderPromotionId", promoOf(l) == null ? "0" : l.promo, "orderPromtotions", promos,
                "pricePromtotion", flash == null ? o("id", "", "name", "", "typeName", "") : o("id", "flash", "name", "限时秒杀", "typeName", "秒杀"),
                "reminder", o("code", rem[0], "message", rem[1], "normal", (Integer) rem[0] == 200),
                "childProductList", children, "affixProductList", a(Collections.emptyList()));
    }

    private static List<Line> checked(List<Line> lines) {
        List<Line> list = new ArrayList<>();
        for (Line l : lines) {
            if (l.check) {
                list.add(l);
            }
        }
        return list;
    }

    private JsonObject cartView(Cart cart) {
        Map<Integer, List<Line>> shops = new LinkedHashMap<>();
        for (Line l : cart.lines) {
            int shop = first(l).shop;
            if (!shops.containsKey(shop)) {
                shops.put(shop, new ArrayList<Line>());
            }
            shops.get(shop).add(l);
        }
        JsonArray shopList = new JsonArray();
        double all = 0, chk = 0, add = 0, red = 0, pv = 0;
        int count = 0;
        for (Map.Entry<Integer, List<Line>> e : shops.entrySet()) {
            Shop shop = st.shop(e.getKey());
            Calc c = calc(cart, checked(e.getValue()));
            Map<String, List<Line>> groups = new LinkedHashMap<>();
            groups.put(shop.id + "_0", new ArrayList<Line>());
            double shopAll = 0;
            for (Line l : e.getValue()) {
                shopAll += unit(l) * l.count;
                Promo pm = promoOf(l);
                String key = pm == null ? shop.id + "_0" : String.valueOf(pm.id);
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<Line>());
                }
                groups.get(key).add(l);
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, List<Line>> g : groups.entrySet()) {
                if (!g.getValue().isEmpty()) {
                    items.add(group(cart, g.getKey(), g.getValue(), c));
                }
            }
            shopList.add(o("id", String.valueOf(shop.id), "name", shop.name, "productCount", e.getValue().size(),
                    "checkedProductCount", String.valueOf(checked(e.getValue()).size()), "allMoney", shopAll,
                    "checkTotalMoney", c.sum, "freight", shop.freight, "freePrice", shop.freePrice,
                    "additionalMoney", c.add, "reductionMoney", c.red, "productPvalue", money(c.pv),
                    "uncalculateMoney", "0", "itemList", items));
            all += shopAll;
            chk += c.sum;
            add += c.add;
            red += c.red;
            pv += c.pv;
            count += checked(e.getValue()).size();
        }
        return o("shopcartTotal", o("allMoney", money(all), "checkTotalMoney", money(chk), "checkedProductCount", count,
                "additionalMoney", money(add), "reductionMoney", money(red), "productPvalue", money(pv), "giftStockMap", o()),
                "shopList", shopList);
    }

    private JsonObject group(Cart cart, String id, List<Line> lines, Calc c) {
        List<JsonObject> products = new ArrayList<>();
        for (Line l : lines) {
            products.add(product(l));
        }
        Promo pm = id.endsWith("_0") ? null : st.promos.get(Integer.valueOf(id));
        JsonObject item = o("id", id, "promotionType", 0, "promotionName", "", "promotionTypeName", "", "meet", false,
                "describe", "", "checkTotalMoney", 0.0, "presents", null, "rulePresents", o(), "ruleGifts", o(),
                "gifts", a(Collections.emptyList()), "giftCount", 0, "countChoosed", 0, "productList", products);
        if (pm == null) {
            double total = 0;
            for (Line l : checked(lines)) {
                total += unit(l) * l.count;
            }
            item.addProperty("checkTotalMoney", r2(total));
            return item;
        }
        double total = c.groups.containsKey(pm.id) ? c.groups.get(pm.id) : 0;
        boolean meet = c.met.contains(pm.id);
        String t = money(pm.threshold).replace(".00", "");
        String lack = "，还差" + money(pm.threshold - total) + "元";
        String desc = pm.type == 6 ? (meet ? "已满" + t + "元，已减" + money(pm.cut) + "元" : "满" + t + "元减" + money(pm.cut) + "元" + lack)
                : pm.type == 3 ? (meet ? "已满" + t + "元，可领取赠品" : "满" + t + "元送赠品" + lack)
                : pm.type == 5 ? (meet ? "已满" + t + "元，可加价换购商品" : "满" + t + "元可加价换购" + lack)
                : meet ? "已满" + t + "元，下单送优惠券" : "满" + t + "元送优惠券" + lack;
        JsonObject rulePresents = new JsonObject(), ruleGifts = new JsonObject();
        for (Map.Entry<String, List<Integer>> e : pm.presents.entrySet()) {
            JsonArray list = new JsonArray();
            for (int gid : e.getValue()) {
                list.add(gift(st.gifts.get(gid), st.gifts.get(gid).amount));
            }
            rulePresents.add(e.getKey(), list);
        }
        for (int gid : pm.addons) {
            ruleGifts.add(String.valueOf(gid), gift(st.gifts.get(gid), 1));
        }
        JsonArray gifts = new JsonArray();
        int chosen = 0;
        Map<String, Integer> addons = cart.addons.get(id);
        if (meet && addons != null) {
            for (Map.Entry<String, Integer> e : addons.entrySet()) {
                gifts.add(gift(st.gifts.get(Integer.valueOf(e.getKey())), e.getValue()));
                chosen += e.getValue();
            }
        }
        item.addProperty("promotionType", pm.type);
        item.addProperty("promotionName", pm.name);
        item.addProperty("promotionTypeName", pm.typeName);
        item.addProperty("meet", meet);
        item.addProperty("describe", desc);
        item.addProperty("checkTotalMoney", r2(total));
        item.add("presents", Json.el(meet ? cart.presents.get(id) : null));
        item.add("rulePresents", rulePresents);
        item.add("ruleGifts", ruleGifts);
        item.add("gifts", gifts);
        item.addProperty("giftCount", pm.giftCount);
        item.addProperty("countChoosed", chosen);
        return item;
    }

    /** Removes present/add-on choices of promotions no line of the cart takes part in any more. */
    private void tidy(Cart cart) {
        List<String> used = new ArrayList<>();
        for (Line l : cart.lines) {
            if (promoOf(l) != null) {
                used.add(l.promo);
            }
        }
        cart.presents.keySet().retainAll(used);
        cart.addons.keySet().retainAll(used);
    }

    private JsonObject cart(String op, JsonObject p, Ctx c) {
        Cart cart = c.user != null ? st.cartOf(c.user.uid) : st.cart(c.owner);
        List<String> pids = split(s(p, "pid"));
        String itemId = s(p, "itemid");
        Promo pm = itemId.isEmpty() || !itemId.matches("\\d+") ? null : st.promos.get(Integer.valueOf(itemId));
        switch (op) {
            case "info":
                return ok(cartView(cart));
            case "addProduct": {
                if (c.user == null && !p.has("uid")) {
                    // the product page sends no uid when nobody is logged in: adding needs a login
                    return LOGIN;
                }
                boolean pack = "c".equals(s(p, "ptype"));
                int sid = i(p, "sid", 0);
                if (pack ? !st.packs.containsKey(sid) : !st.products.containsKey(sid)) {
                    return fail("商品不存在");
                }
                String pid = (pack ? "c_" : "n_") + sid;
                Line l = line(cart, pid);
                Line probe = new Line();
                probe.pid = pid;
                probe.pack = pack;
                probe.sid = sid;
                probe.count = (l == null ? 0 : l.count) + Math.max(1, i(p, "pnum", 1));
                Object[] rem = reminder(probe);
                if ((Integer) rem[0] != 200) {
                    // the reminder's own code: the app toasts the message of a code other than 0
                    return fail((Integer) rem[0], (String) rem[1], null);
                }
                if (l == null) {
                    List<Promo> promos = pack ? Collections.<Promo>emptyList() : st.promosOf(sid);
                    probe.promo = promos.isEmpty() ? "0" : String.valueOf(promos.get(0).id);
                    cart.lines.add(0, probe);
                } else {
                    l.count = probe.count;
                    l.check = true;
                }
                int n = 0;
                for (Line x : cart.lines) {
                    n += x.count;
                }
                return ok("加入购物车成功", o("count", n));
            }
            case "deleteProduct":
                if (!cart.lines.removeIf(l -> pids.contains(l.pid))) {
                    return fail("商品不存在");
                }
                tidy(cart);
                return ok("删除成功", null);
            case "checkProduct":
                for (Line l : cart.lines) {
                    if (pids.contains(l.pid)) {
                        l.check = "true".equals(s(p, "checked"));
                    }
                }
                return ok(null);
            case "updateProductNumber": {
                Line l = pids.isEmpty() ? null : line(cart, pids.get(0));
                int n = i(p, "pnum", 0);
                if (l == null) {
                    return fail("商品不存在");
                }
                if (n < 1) {
                    return fail("商品数量不能小于1");
                }
                int old = l.count;
                l.count = n;
                Object[] rem = reminder(l);
                if ((Integer) rem[0] == -1004) {
                    l.count = old;
                    return fail((Integer) rem[0], (String) rem[1], null);
                }
                return ok(null);
            }
            case "updateProductPromotion": {
                Line l = pids.isEmpty() ? null : line(cart, pids.get(0));
                String id = s(p, "promotionid");
                if (l == null) {
                    return fail("商品不存在");
                }
                if (!"0".equals(id) && (l.pack || !id.matches("\\d+") || !st.promosOf(l.sid).contains(st.promos.get(Integer.valueOf(id))))) {
                    return fail("该商品不参加此活动");
                }
                l.promo = id;
                tidy(cart);
                return ok(null);
            }
            case "choosePresentGift": {
                if (pm == null || pm.type != 3 || !pm.presents.containsKey(s(p, "presents"))) {
                    return fail("赠品不存在");
                }
                if (!calc(cart, checked(cart.lines)).met.contains(pm.id)) {
                    return fail("未满足活动条件");
                }
                cart.presents.put(itemId, s(p, "presents"));
                return ok(null);
            }
            case "chooseIncreaseProduct": {
                if (pm == null || pm.type != 5) {
                    return fail("活动不存在");
                }
                Map<String, Integer> chosen = new LinkedHashMap<>();
                int total = 0;
                for (String pair : split(s(p, "pmap"))) {
                    String[] kv = pair.split(":");
                    int n = kv.length > 1 && kv[1].trim().matches("\\d+") ? Integer.parseInt(kv[1].trim()) : 0;
                    Gift g = kv[0].trim().matches("\\d+") ? st.gifts.get(Integer.valueOf(kv[0].trim())) : null;
                    if (g == null || !pm.addons.contains(g.id) || n < 1) {
                        return fail("换购商品不存在");
                    }
                    if (n > g.maxAmount || n > g.stock) {
                        return fail(g.name + "最多可换购" + Math.min(g.maxAmount, g.stock) + "件");
                    }
                    chosen.put(String.valueOf(g.id), n);
                    total += n;
                }
                if (total > pm.giftCount) {
                    return fail("最多可换购" + pm.giftCount + "件");
                }
                if (!chosen.isEmpty() && !calc(cart, checked(cart.lines)).met.contains(pm.id)) {
                    return fail("未满足活动条件");
                }
                cart.addons.put(itemId, chosen);
                return ok(null);
            }
            case "deleteIncreaseProduct": {
                Map<String, Integer> chosen = cart.addons.get(itemId);
                if (chosen == null || chosen.remove(s(p, "dataid")) == null) {
                    return fail("换购商品不存在");
                }
                return ok(null);
            }
            default:
                return fail("接口不存在");
        }
    }

    // ---------------------------------------------------------------- settlement and orders

    /** The cart lines named by comma-joined pids, or null when one is not in the cart. */
    private List<Line> selected(Cart cart, String pids) {
        List<Line> list = new ArrayList<>();
        for (String pid : split(pids)) {
            Line l = line(cart, pid);
            if (l == null) {
                return null;
            }
            list.add(l);
        }
        return list.isEmpty() ? null : list;
    }

    private JsonObject productRow(String id, String title, String img, int amount, double price, double finalPrice, int type) {
        return o("skuId", id, "title", title, "img", url(img), "amount", amount, "price", price, "finalPrice", finalPrice,
                "totalPrice", finalPrice * amount, "costPrice", 0.0, "unitWeight", 0.0, "productType", type, "PrefType", 0);
    }

    private JsonObject settleInfo(User u, JsonObject p) {
        Cart cart = st.cartOf(u.uid);
        List<Line> sel = selected(cart, s(p, "skuIds"));
        // Refusals use code 1, not 0: SettleFragment toasts what onFailure gets.
        if (sel == null) {
            return refuse("购物车商品已变化，请返回购物车刷新");
        }
        List<JsonObject> rows = new ArrayList<>(), addresses = new ArrayList<>();
        for (Line l : sel) {
            Object[] rem = reminder(l);
            if ((Integer) rem[0] != 200) {
                return refuse(first(l).title + "：" + rem[1]);
            }
            Product pr = first(l);
            rows.add(productRow(l.pack ? "c_" + l.sid : String.valueOf(l.sid), l.pack ? st.packs.get(l.sid).name : pr.title,
                    pr.img, l.count, l.pack ? unit(l) : pr.price, unit(l), l.pack ? 3 : 1));
        }
        Calc calc = calc(cart, sel);
        for (Item g : calc.gifts) {
            rows.add(productRow(String.valueOf(g.sku), g.name, g.img, g.num, g.price, g.price, g.type));
        }
        for (Address ad : u.addresses) {
            addresses.add(address(ad, u));
        }
        double fare = fare(calc, first(sel.get(0)).shop);
        return ok(o("addressList", addresses, "productList", rows, "productCount", calc.count, "sumMoney", calc.sum,
                "fare", fare, "additionalMoney", calc.add, "reductionMoney", calc.red, "discounoney", 0.0,
                "payAmount", r2(calc.sum + fare + calc.add - calc.red), "balance", u.balance, "score", (double) u.points,
                "payRange", ",1,2", "paymentPwdStatus", u.payPassword.isEmpty() ? 0 : 1, "couponList", a(Collections.emptyList()),
                "distriMode", a(Collections.singletonList(o("key", 1, "value", "快递", "confirmValue", a(Collections.emptyList()),
                        "deliveryTime", a(Collections.emptyList())))),
                "payModel", a(Collections.singletonList(o("key", 5, "value", "在线支付"))), "picPath", "", "result", 0));
    }

    private JsonObject saveOrder(User u, JsonObject p) {
        Cart cart = st.cartOf(u.uid);
        List<Line> sel = selected(cart, s(p, "skuIds"));
        if (sel == null) {
            return flag(0, "购物车商品已变化，请重新结算");
        }
        for (Line l : sel) {
            Object[] rem = reminder(l);
            if ((Integer) rem[0] != 200) {
                return flag((Integer) rem[0] == -999 ? 2 : 1, first(l).title + "：" + rem[1]);
            }
        }
        Address ad = addressOf(u, s(p, "addressId"));
        if (ad == null) {
            return flag(4, "请选择收货地址");
        }
        Calc calc = calc(cart, sel);
        double fare = fare(calc, first(sel.get(0)).shop);
        double payable = r2(calc.sum + fare + calc.add - calc.red);
        Coupon coupon = null;
        String couponId = s(p, "couponid");
        if (!couponId.isEmpty()) {
            for (Coupon cp : u.coupons) {
                if (couponId.equals(cp.couponId) || couponId.equals(String.valueOf(cp.grantId))) {
                    coupon = cp;
                }
            }
            if (coupon == null || !usable(coupon) || coupon.least > calc.sum + 1e-6) {
                return flag(8, "优惠券不可用");
            }
        }
        double couponMoney = coupon == null ? 0 : Math.min(coupon.money, payable);
        double balance = r2(d(p, "balance"));
        if (balance < 0 || balance > u.balance + 0.001) {
            return flag(9, "余额不足");
        }
        balance = Math.min(balance, r2(payable - couponMoney));
        if (balance > 0 || coupon != null) {
            if (u.payPassword.isEmpty()) {
                return flag(10, "请先设置支付密码");
            }
            if (!u.payPassword.equalsIgnoreCase(s(p, "payPwd"))) {
                return flag(10, "支付密码错误");
            }
        }
        Order o = new Order();
        o.code = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%06d", st.newId());
        o.uid = u.uid;
        o.time = System.currentTimeMillis();
        o.shop = first(sel.get(0)).shop;
        o.addressId = ad.id;
        o.addr = ad;
        for (Line l : sel) {
            Product pr = first(l);
            Item it = new Item();
            it.sku = pr.id;
            it.pack = l.pack ? l.sid : 0;
            it.name = l.pack ? st.packs.get(l.sid).name : pr.title;
            it.img = pr.img;
            it.num = l.count;
            it.price = unit(l);
            it.type = l.pack ? 3 : 1;
            o.items.add(it);
        }
        o.items.addAll(calc.gifts);
        o.sum = calc.sum;
        o.fare = fare;
        o.reduction = calc.red;
        o.addPrice = calc.add;
        o.payable = payable;
        o.couponMoney = couponMoney;
        o.couponId = coupon == null ? "" : coupon.couponId;
        o.balanceUsed = balance;
        o.promoIds.addAll(calc.met);
        o.invoiceType = s(p, "invoicetitle").isEmpty() ? "" : s(p, "invoiceType");
        o.invoiceTitle = s(p, "invoicetitle");
        o.remark = s(p, "orderRemark");
        o.status = 1;
        st.log(o, 1, "订单已提交，等待付款");
        double payMoney = r2(payable - couponMoney - balance);
        if (payMoney <= 0) {
            st.markPaid(o);
        }
        stock(o, -1);
        if (balance > 0) {
            u.balance = r2(u.balance - balance);
            bill(u, -balance, 3, "订单 " + o.code + " 余额支付");
        }
        if (coupon != null) {
            coupon.status = 4;
        }
        for (int id : calc.met) {
            if (st.promos.get(id).type == 4 && st.promos.get(id).coupon != null) {
                grant(u, st.promos.get(id).coupon);
            }
        }
        for (Item it : o.items) {
            it.id = st.newId();
        }
        cart.lines.removeAll(sel);
        tidy(cart);
        st.orders.add(o);
        return ok("订单提交成功", o("orderCode", o.code, "payMoney", payMoney, "isCreate", 1, "rechargeOrOrderFlag", 0));
    }

    /** Moves the stock of an order's goods by sign (-1 sold, +1 back). */
    private void stock(Order o, int sign) {
        for (Item it : o.items) {
            if (it.type == 4 || it.type == 5) {
                Gift g = st.gifts.get(it.sku);
                g.stock += sign * it.num;
            } else if (it.pack != 0) {
                for (int[] x : st.packs.get(it.pack).items) {
                    st.products.get(x[0]).stock += sign * x[1] * it.num;
                }
            } else {
                Product pr = st.products.get(it.sku);
                pr.stock += sign * it.num;
                pr.sales -= sign * it.num;
                double[] flash = st.flashNow(pr.id);
                if (flash != null) {
                    flash[2] += sign * it.num;
                }
            }
        }
    }

    private void finishSeedOrder(Order o) {
        User u = st.users.get(o.uid);
        o.time = System.currentTimeMillis() - o.hours * State.HOUR;
        for (Item it : o.items) {
            Product pr = st.products.get(it.sku);
            it.id = st.newId();
            it.name = pr.title;
            it.img = pr.img;
            it.price = pr.price;
            o.sum += it.price * it.num;
        }
        o.sum = r2(o.sum);
        Shop shop = st.shop(o.shop);
        o.fare = o.sum >= shop.freePrice ? 0 : shop.freight;
        o.payable = r2(o.sum + o.fare);
        for (Address ad : u == null ? Collections.<Address>emptyList() : u.addresses) {
            if (o.addr == null || ad.id == o.addressId) {
                o.addr = ad;
            }
        }
        int status = o.status;
        o.status = 1;
        o.log.clear();
        st.log(o, 1, "订单已提交，等待付款");
        o.log.get(0).date = o.time;
        if (status == -1) {
            o.status = -1;
            st.log(o, -1, "订单已取消");
            o.log.get(0).date = o.time + 30 * State.MIN;
        } else if (status != 1) {
            st.markPaid(o);
            o.log.get(0).date = o.time + 10 * State.MIN;
            if (status == 5 || status == 6) {
                st.ship(o);
                o.log.get(0).date = o.time + Math.min(o.hours / 3, 24) * State.HOUR;
            }
            if (status == 6) {
                o.status = 6;
                o.assess = o.assess.equals("0") ? "1" : o.assess;
                st.log(o, 6, "订单已完成，感谢您的购买");
                o.log.get(0).date = o.time + Math.min(o.hours / 2, 72) * State.HOUR;
            }
            o.status = status;
        }
    }

    private JsonObject orderRow(Order o) {
        List<JsonObject> items = new ArrayList<>();
        for (Item it : o.items) {
            items.add(o("orderItemId", it.id, "orderProdId", it.sku, "orderProName", it.name, "orderProNum", it.num,
                    "orderProPric", it.price, "orderProdUrl", url(it.img), "orderProdUrl2", url(it.img)));
        }
        return o("orderCode", o.code, "parentOrderCode", o.parent, "isParentOrder", o.parent.isEmpty() ? 0 : 1,
                "orderStatus", o.status,
                "assessStauts", o.assess, "orderTime", o.time, "orderMoney", o.payable, "commerceId", o.shop,
                "shopName", st.shop(o.shop).name, "logoPath", url("/images/shop" + o.shop + ".png"), "mapPro", items);
    }

    private static List<JsonObject> logRows(Order o) {
        List<JsonObject> list = new ArrayList<>();
        for (State.Log l : o.log) {
            list.add(o("orderCode", o.code, "nowOrderStatus", l.status, "nowOperateDate", l.date, "nowOperateType", l.status,
                    "nowOperator", l.status == 5 ? "仓库" : "系统", "nowOrderSum", o.payable, "operateInfo", l.info,
                    "statementId", o.log.indexOf(l) + 1));
        }
        return list;
    }

    private JsonObject orderDetail(Order o) {
        Address ad = o.addr == null ? new Address() : o.addr;
        List<JsonObject> items = new ArrayList<>(), pays = new ArrayList<>(), prs = new ArrayList<>();
        for (Item it : o.items) {
            items.add(o("productSkuId", it.type == 4 || it.type == 5 ? st.gifts.get(it.sku).sku : it.sku,
                    "commodityName", it.name, "commodityNumber", it.num,
                    "commoditySum", it.price * it.num, "commodityType", it.type, "imageUrl", url(it.img)));
        }
        if (o.balanceUsed > 0) {
            pays.add(o("paymentWay", 1, "orderMoney", o.balanceUsed));
        }
        if (o.couponMoney > 0) {
            pays.add(o("paymentWay", 2, "orderMoney", o.couponMoney));
        }
        for (int id : o.promoIds) {
            Promo pm = st.promos.get(id);
            if (pm != null) {
                prs.add(o("promotionName", pm.name, "preferentialType", pm.type));
            }
        }
        String zip = nz(ad.zip).replaceAll("\\D", "");
        JsonObject main = o("orderCode", o.code, "orderStatus", o.status, "assessStauts", o.assess, "uname", nz(ad.name),
                "mobile", nz(ad.mobile), "addr", nz(ad.province) + nz(ad.city) + nz(ad.area) + nz(ad.detail),
                "province", nz(ad.province), "city", nz(ad.city), "area", nz(ad.area),
                "zipcode", zip.isEmpty() || zip.length() > 9 ? 0 : Integer.parseInt(zip), "payMethodValue", "在线支付",
                "distribution", 1, "invoiceInfoType", o.invoiceType, "invoiceInfoTitle", o.invoiceTitle,
                "invoiceInfoContent", o.invoiceTitle.isEmpty() ? "" : "商品明细", "orderDescription", o.remark,
                "totalCredit", (int) o.payable, "originalOrderSum", o.sum, "fare", o.fare, "discountSum", o.reduction,
                "amountPayable", o.payable, "addPrice", o.addPrice, "confirmDelivery", o.status == 6 ? 1 : 0,
                "deliveryDateType", 0, "shopId", o.shop, "shopName", st.shop(o.shop).name, "ItemList", items);
        List<JsonObject> sons = new ArrayList<>();
        for (Order son : st.ordersOf(o.uid)) {
            if (son.parent.equals(o.code)) {
                sons.add(o("sonOrderCode", son.code, "sonOrderStatus", son.status));
            }
        }
        return ok(o("createDate", o.time, "addPrice", o.addPrice, "isParentOrder", o.parent.isEmpty() ? 0 : 1,
                "orderMain", main, "orderPayInforList", pays, "prList", prs, "listorder", logRows(o), "sonList", sons,
                "couponList", a(Collections.emptyList())));
    }

    private JsonObject orders(String name, User u, JsonObject p) {
        if ("getOrders".equals(name)) {
            // A split order (status 16) comes with its packages (its child orders) right after it:
            // on the "all" tab with all of them, on a status tab with those in that status; the
            // packages never come on their own. Paging counts the top-level orders.
            String tab = s(p, "orderStatus");
            String product = s(p, "productName");
            List<Order> top = new ArrayList<>();
            Map<String, List<Order>> packages = new HashMap<>();
            for (Order o : st.ordersOf(u.uid)) {
                if (o.parent.isEmpty()) {
                    top.add(o);
                }
            }
            for (Order o : st.ordersOf(u.uid)) {
                if (!o.parent.isEmpty() && inTab(tab, o) && named(o, product)) {
                    if (!packages.containsKey(o.parent)) {
                        packages.put(o.parent, new ArrayList<Order>());
                    }
                    packages.get(o.parent).add(o);
                }
            }
            List<Order> list = new ArrayList<>();
            for (Order o : top) {
                if (o.status == 16 ? packages.containsKey(o.code) : inTab(tab, o) && named(o, product)) {
                    list.add(o);
                }
            }
            list.sort((x, y) -> Long.compare(y.time, x.time));
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : page(list, p)) {
                rows.add(orderRow(o));
                for (Order son : packages.containsKey(o.code) ? packages.get(o.code) : Collections.<Order>emptyList()) {
                    rows.add(orderRow(son));
                }
            }
            int size = Math.max(1, i(p, "pageNum", 10));
            return ok(o("totalNum", list.size(), "totalPage", (list.size() + size - 1) / size, "orderList", rows));
        }
        Order o = st.order(s(p, "orderCode"));
        if (o == null || o.uid != u.uid || o.deleted) {
            return refuse("订单不存在");
        }
        switch (name) {
            case "getOrderDetail":
                return orderDetail(o);
            case "getOrderProgresInfo":
                return ok(o("orderStatus", o.status, "expressNo", o.expressNo, "logisticsCode", o.carrier,
                        "Extmsg", o.expressNo.isEmpty() ? "暂无物流信息" : "包裹运输中，请耐心等待", "listorder", logRows(o)));
            case "getOrderStatus":
                return ok(o.status == 1 ? "" : "订单状态已变更", o("orderStatus", o.status,
                        "money", money(Math.max(0, o.payable - o.couponMoney - o.balanceUsed))));
            case "mergeReadyPayStat":
                if (o.status != 1) {
                    return refuse("订单状态已变更");
                }
                st.payAttempts.add(o("orderCode", o.code, "orderMoney", s(p, "orderMoney"), "platformCode", s(p, "platformCode"),
                        "platformName", s(p, "platformName"), "time", System.currentTimeMillis()));
                return ok(null);
            case "cancelOrder": {
                int x = o.status;
                if (x != 1 && x != 2 && x != 20 && x != 21 && x != 22) {
                    return refuse("当前订单状态不能取消");
                }
                o.status = -1;
                st.log(o, -1, "订单已取消");
                stock(o, 1);
                if (o.balanceUsed > 0) {
                    u.balance = r2(u.balance + o.balanceUsed);
                    bill(u, o.balanceUsed, 4, "取消订单 " + o.code + " 退款");
                }
                for (Coupon cp : u.coupons) {
                    if (cp.couponId.equals(o.couponId) && cp.status == 4) {
                        cp.status = 3;
                    }
                }
                return ok("订单取消成功", null);
            }
            case "sureHaveProduct": {
                if (o.status != 5) {
                    return refuse("当前订单状态不能确认收货");
                }
                o.status = 6;
                o.assess = "1";
                st.log(o, 6, "订单已完成，感谢您的购买");
                State.Point pt = new State.Point();
                pt.id = st.newId();
                pt.number = (int) o.payable;
                pt.desc = "购物赠送（订单 " + o.code + "）";
                pt.date = System.currentTimeMillis();
                u.pointLog.add(pt);
                u.points += pt.number;
                return ok("确认收货成功", null);
            }
            case "deleteOrder":
                if (o.status != -1) {
                    return refuse("只能删除已取消的订单");
                }
                o.deleted = true;
                return ok("订单删除成功", null);
            case "saveAssessContent":
                return assess(o, u, p);
            default:
                return refuse("接口不存在");
        }
    }

    /** Whether an order belongs on an order-list tab (orderStatus "1" all .. "5" to evaluate). */
    private static boolean inTab(String tab, Order o) {
        int x = o.status;
        return "2".equals(tab) ? x == 1 : "3".equals(tab) ? x == 2 || x == 20 || x == 21 || x == 22 || x == 3
                || x == 15 || x == 4 : "4".equals(tab) ? x == 5 : "5".equals(tab) ? x == 6 && "1".equals(o.assess) : true;
    }

    /** Whether one of the order's goods is named with product (any, when empty). */
    private static boolean named(Order o, String product) {
        boolean named = product.isEmpty();
        for (Item it : o.items) {
            named |= it.name.contains(product);
        }
        return named;
    }

    private JsonObject assess(Order o, User u, JsonObject p) {
        if (o.status != 6 || !"1".equals(o.assess)) {
            return refuse("该订单不能评价");
        }
        Map<Integer, JsonObject> messages = new HashMap<>();
        if (p.has("orderItemMessage") && p.get("orderItemMessage").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("orderItemMessage")) {
                messages.put(i(e.getAsJsonObject(), "orderItemId", 0), e.getAsJsonObject());
            }
        }
        String name = u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.account;
        for (Item it : o.items) {
            if (it.type == 4 || it.type == 5 || it.pack != 0) {
                continue;
            }
            JsonObject m = messages.containsKey(it.id) ? messages.get(it.id) : new JsonObject();
            Review r = new Review();
            r.sku = it.sku;
            r.name = name;
            r.point = Math.max(1, Math.min(5, i(m, "prodAppraisePoint", 5)));
            r.content = s(m, "appraiseContents").isEmpty() ? "买家选择默认好评" : s(m, "appraiseContents");
            r.date = System.currentTimeMillis();
            st.reviews.add(r);
        }
        o.shopScores.clear();
        for (String key : new String[]{"Assess_Type_one", "Assess_Type_two", "Assess_Type_three", "Assess_Type_four"}) {
            o.shopScores.add(s(p, key));
        }
        o.assess = "2";
        return ok("评价成功", null);
    }
}
