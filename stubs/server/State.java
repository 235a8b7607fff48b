// Stand-in for the shop server: the state it keeps in memory, seeded from seed.json.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the shop server stand-in keeps, in memory, with public fields tests may read.
 * Catalogue, users and orders come from seed.json (its keys are the field names below);
 * relative times in the seed (days, hours, minutes) are turned into dates at start.
 */
public class State {
    static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Session token to uid (0 = guest token from genToken). */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** Captcha code per deviceId (one use). */
    public final Map<String, String> captchas = new HashMap<>();
    /** Failed logins per deviceId (3 or more: the captcha is required). */
    public final Map<String, Integer> loginFailures = new HashMap<>();
    /** SMS codes per mobile + "#" + mobileType; the last code sent to each phone. */
    public final Map<String, Sms> sms = new HashMap<>();
    public final Map<String, String> lastSms = new HashMap<>();
    /** Password-reset mails "sent" (address + text). */
    public final List<String> mails = new ArrayList<>();
    /** Carts per owner: "u:uid" for users, "g:token" / "d:deviceId" for guests. */
    public final Map<String, Cart> carts = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final List<JsonObject> payAttempts = new ArrayList<>();

    public List<Shop> shops = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public final Map<Integer, Product> products = new LinkedHashMap<>();
    public final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    public final Map<Integer, Promo> promos = new LinkedHashMap<>();
    public final Map<Integer, Pack> packs = new LinkedHashMap<>();
    public List<Flash> flash = new ArrayList<>();
    public JsonObject home = new JsonObject();
    public List<Integer> recommend = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public final Map<String, CouponTpl> couponCodes = new LinkedHashMap<>();
    public List<Order> orders = new ArrayList<>();
    public Version version = new Version();
    int nextId = 5000;

    public static class Shop {
        public int id;
        public String name;
        public double freight, freePrice;
    }

    public static class Category {
        public int id;
        public String name;
        public List<Category> children = new ArrayList<>();
    }

    public static class Product {
        public int id, group, cat, shop = 1, stock, sales;
        /** Purchase limits of the product page (0 = none): least per purchase, and the promotion's allowance. */
        public int minBuy, purchaseNum;
        public String name, title, sub = "", brand = "", img;
        public double price, market, pv;
        public boolean self = true, up = true;
        public Map<String, String> attrs = new LinkedHashMap<>();
    }

    public static class Gift {
        /** id: the gift's own id (the cart's choices); sku: its product in the catalogue (its product page). */
        public int id, sku, stock, amount = 1, maxAmount = 1;
        public String name, img;
        public double price;
    }

    public static class Promo {
        public int id, type, giftCount;
        public String name, typeName;
        public double threshold, cut;
        public List<Integer> skus = new ArrayList<>(), addons = new ArrayList<>();
        public Map<String, List<Integer>> presents = new LinkedHashMap<>();
        public CouponTpl coupon;
    }

    public static class Pack {
        public int id;
        public String name;
        public double price;
        /** [skuId, count] pairs. */
        public List<int[]> items = new ArrayList<>();
    }

    /** A flash-sale session; items are [skuId, price, stock, per-user limit]. */
    public static class Flash {
        public String key;
        public int start, end;
        public long startAt, endAt;
        public List<double[]> items = new ArrayList<>();
    }

    public static class Review {
        public int sku, point, days;
        public String name, content;
        public long date;
    }

    public static class CouponTpl {
        public String code, name, desc;
        public double money, least;
        public int days = 30;
        public boolean used;
    }

    public static class Coupon {
        public int grantId, status = 3, startDays, endDays = 30;
        public String couponId, name, desc = "";
        public double money, least;
        public long start, end;
    }

    public static class Address {
        public int id, status = 1;
        public String name, mobile, province, city, area, detail, zip = "";
        public long created, updated;
    }

    public static class Bill {
        public int id, type, status = 1, days;
        public double amount;
        public String content, number;
        public long date;
    }

    public static class Point {
        public int id, number, days;
        public String type = "1", desc;
        public long date;
    }

    public static class User {
        public int uid, status = 1;
        public String account, password, payPassword = "", mobile = "", email = "", nickName = "", sex = "",
                img = "", level = "普通会员", type = "01", birth = "", acctType, openid;
        public boolean mobileValid;
        public long birthday, created;
        public double balance;
        public int points;
        public List<Coupon> coupons = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Bill> bills = new ArrayList<>();
        public List<Point> pointLog = new ArrayList<>();
    }

    public static class Sms {
        public String code;
        public long sentAt, verifiedAt;
    }

    /** A cart line: pid "n_<sku>" or "c_<package>", promo = the promotion it takes part in ("0": none). */
    public static class Line {
        public String pid, promo = "0";
        public int sid, count;
        public boolean pack, check = true;
    }

    public static class Cart {
        public List<Line> lines = new ArrayList<>();
        /** Chosen present key per full-amount-present promotion id. */
        public Map<String, String> presents = new HashMap<>();
        /** Chosen add-on gifts (gift id to amount) per add-on promotion id. */
        public Map<String, Map<String, Integer>> addons = new HashMap<>();
    }

    public static class Item {
        public int id, sku, num, type = 1, pack;
        public String name, img;
        public double price;
    }

    public static class Log {
        public int status;
        public long date;
        public String info;
    }

    public static class Order {
        public String code, assess = "0", invoiceType = "", invoiceTitle = "", remark = "", expressNo = "",
                carrier = "", couponId = "";
        /** The code of the order this one was split from (a package of it), "" for a top-level order. */
        public String parent = "";
        /** The shop scores of the evaluation (Assess_Type_one..four), empty before it. */
        public List<String> shopScores = new ArrayList<>();
        public int uid, status, hours, addressId, shop = 1;
        public long time;
        public double sum, fare, reduction, addPrice, payable, balanceUsed, couponMoney;
        public boolean deleted;
        public Address addr;
        public List<Item> items = new ArrayList<>();
        public List<Integer> promoIds = new ArrayList<>();
        public List<Log> log = new ArrayList<>();
    }

    public static class Version {
        public String name = "1.0.0", remark = "", url = "";
        public int type;
    }

    /** The state seeded from stubs/server/seed.json (relative to the working directory). */
    static State load() throws IOException {
        return new State(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    private State(String seedJson) {
        JsonObject seed = new JsonParser().parse(seedJson).getAsJsonObject();
        long now = System.currentTimeMillis();
        shops = list(seed, "shops", new TypeToken<List<Shop>>() { });
        categories = list(seed, "categories", new TypeToken<List<Category>>() { });
        for (Product p : State.<Product>list(seed, "products", new TypeToken<List<Product>>() { })) {
            p.img = p.img == null ? "/images/p" + p.id + ".png" : p.img;
            products.put(p.id, p);
        }
        for (Gift g : State.<Gift>list(seed, "gifts", new TypeToken<List<Gift>>() { })) {
            g.img = g.img == null ? "/images/g" + g.id + ".png" : g.img;
            gifts.put(g.id, g);
        }
        for (Promo p : State.<Promo>list(seed, "promos", new TypeToken<List<Promo>>() { })) {
            promos.put(p.id, p);
        }
        for (Pack p : State.<Pack>list(seed, "packs", new TypeToken<List<Pack>>() { })) {
            packs.put(p.id, p);
        }
        flash = list(seed, "flash", new TypeToken<List<Flash>>() { });
        for (Flash f : flash) {
            f.startAt = now + f.start * MIN;
            f.endAt = now + f.end * MIN;
        }
        home = seed.has("home") ? seed.getAsJsonObject("home") : new JsonObject();
        recommend = list(seed, "recommend", new TypeToken<List<Integer>>() { });
        hotWords = list(seed, "hotWords", new TypeToken<List<String>>() { });
        reviews = list(seed, "reviews", new TypeToken<List<Review>>() { });
        for (Review r : reviews) {
            r.date = now - r.days * DAY - r.sku * HOUR;
        }
        for (CouponTpl c : State.<CouponTpl>list(seed, "couponCodes", new TypeToken<List<CouponTpl>>() { })) {
            couponCodes.put(c.code.toUpperCase(Locale.US), c);
        }
        if (seed.has("version")) {
            version = Json.GSON.fromJson(seed.get("version"), Version.class);
        }
        for (User u : State.<User>list(seed, "users", new TypeToken<List<User>>() { })) {
            u.created = now - 100 * DAY;
            u.birthday = date(u.birth);
            for (Coupon c : u.coupons) {
                c.grantId = ++nextId;
                c.start = now + c.startDays * DAY;
                c.end = now + c.endDays * DAY;
            }
            for (Address a : u.addresses) {
                a.created = a.updated = now - 50 * DAY;
            }
            for (Bill b : u.bills) {
                b.id = ++nextId;
                b.date = now - b.days * DAY;
                b.number = "B" + b.id;
            }
            for (Point p : u.pointLog) {
                p.id = ++nextId;
                p.date = now - p.days * DAY;
            }
            users.put(u.uid, u);
        }
        orders = list(seed, "orders", new TypeToken<List<Order>>() { });
    }

    private static <T> List<T> list(JsonObject seed, String key, TypeToken<List<T>> type) {
        List<T> list = seed.has(key) ? Json.GSON.<List<T>>fromJson(seed.get(key), type.getType()) : null;
        return list == null ? new ArrayList<T>() : list;
    }

    /** "yyyy-M-d" as local midnight in epoch millis; 0 when unreadable. */
    static long date(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A full URL for a seed image path ("/images/x.png"); other text unchanged. */
    static String url(String path) {
        return path != null && path.startsWith("/") ? "http://img.mall.example" + path : path == null ? "" : path;
    }

    int newId() {
        return ++nextId;
    }

    void log(Order o, int status, String info) {
        Log l = new Log();
        l.status = status;
        l.info = info;
        l.date = System.currentTimeMillis();
        o.log.add(0, l);
    }

    void markPaid(Order o) {
        o.status = 2;
        log(o, 2, "订单已付款，等待发货");
    }

    void ship(Order o) {
        o.status = 5;
        o.expressNo = "SF" + o.code.substring(Math.max(0, o.code.length() - 10));
        o.carrier = "顺丰速运";
        log(o, 5, "订单已发货，" + o.carrier + " 运单号 " + o.expressNo);
    }

    /** Test hook (the payment service has no callback here): an unpaid order becomes paid. */
    public synchronized boolean markPaid(String code) {
        Order o = order(code);
        if (o == null || o.status != 1) {
            return false;
        }
        markPaid(o);
        return true;
    }

    // ---- look-ups (also for tests) ----

    /** The user whose account, mobile or e-mail is name (case-insensitive), or null. */
    public User userByName(String name) {
        for (User u : users.values()) {
            if (name.equalsIgnoreCase(u.account) || name.equals(u.mobile) || name.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public Order order(String code) {
        for (Order o : orders) {
            if (o.code.equals(code)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<Order> ordersOf(int uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid == uid && !o.deleted) {
                list.add(o);
            }
        }
        return list;
    }

    /** The cart of a user (created empty when none). */
    public synchronized Cart cartOf(int uid) {
        return cart("u:" + uid);
    }

    Cart cart(String owner) {
        Cart cart = carts.get(owner);
        if (cart == null) {
            carts.put(owner, cart = new Cart());
        }
        return cart;
    }

    /** The item row [skuId, price, stock, limit] of the flash-sale session a SKU is on sale in now, or null. */
    double[] flashNow(int sku) {
        long now = System.currentTimeMillis();
        for (Flash f : flash) {
            for (double[] item : f.items) {
                if (f.startAt <= now && now < f.endAt && (int) item[0] == sku) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The price now: the flash-sale price while on sale, else the shop price. */
    double priceOf(Product p) {
        double[] item = flashNow(p.id);
        return item == null ? p.price : item[1];
    }

    List<Promo> promosOf(int sku) {
        List<Promo> list = new ArrayList<>();
        for (Promo p : promos.values()) {
            if (p.skus.contains(sku)) {
                list.add(p);
            }
        }
        return list;
    }

    Shop shop(int id) {
        for (Shop s : shops) {
            if (s.id == id) {
                return s;
            }
        }
        return shops.isEmpty() ? new Shop() : shops.get(0);
    }

    Category category(int id) {
        for (Category c1 : categories) {
            for (Category c2 : c1.children) {
                if (c2.id == id) {
                    return c2;
                }
                for (Category c3 : c2.children) {
                    if (c3.id == id) {
                        return c3;
                    }
                }
            }
        }
        return null;
    }

    /** The level-2 category holding a level-3 one, or null. */
    Category parentOf(int id) {
        for (Category c1 : categories) {
            for (Category c2 : c1.children) {
                for (Category c3 : c2.children) {
                    if (c3.id == id) {
                        return c2;
                    }
                }
            }
        }
        return null;
    }
}
