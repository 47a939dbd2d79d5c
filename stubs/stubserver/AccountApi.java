/*
 * STAND-IN backend (see StubServer): user, order, pay, goods card, points and TV-function paths.
 * Users, codes, sign-ins, IPTV bindings, profiles, addresses, feedback, points, exchanges and orders are kept in
 * memory while the server runs; goods, order products and prize classes come from shop.json beside this file.
 * The SMS gateway is not rebuilt: an SMS code is printed to the server's log, where a tester reads it.
 * Billing is not rebuilt either: every order stays unpaid; nothing here marks one paid.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

    /** One phone's account: what the user has, shared by every device signed in with that phone. */
    static class Account {
        String phone;
        String lastUserId;
        String nickName = "";
        String sex = "";
        String birthday = "";
        String areaCode = "";
        String iptvAccount = "";
        int points;
        Map<String, Object> address;
        final List<Map<String, Object>> pointsLog = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> lookCodes = new ArrayList<>();
        final List<Map<String, Object>> entities = new ArrayList<>();
    }

    static class Order {
        String seq;
        String kind;
        String owner;
        String userId;
        String code;
        String name;
        String orderType;
        String price;
        int num;
        int days;
        String orderTime;
        boolean paid;
        String payTime;
        String expiredTime;
    }

    static final Object LOCK = new Object();
    private static final Random RANDOM = new Random();
    /** device userId -> phone signed in on it ("" when nobody is). */
    static final Map<String, String> DEVICES = new LinkedHashMap<>();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** userId -> picture code last handed out; phone -> SMS code last sent. */
    static final Map<String, String> IMAGE_CODES = new LinkedHashMap<>();
    static final Map<String, String> SMS_CODES = new LinkedHashMap<>();
    /** Tianyi open id -> phone. */
    static final Map<String, String> TIANYI = new LinkedHashMap<>();
    /** IPTV account -> group id of the phones bound to it. */
    static final Map<String, String> GROUPS = new LinkedHashMap<>();
    /** IPTV account -> child lock state. */
    static final Map<String, String> LOCKS = new LinkedHashMap<>();
    static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();
    static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    /** msgKey -> screen session (the TV's answers advance at each poll). */
    static final Map<String, Map<String, Object>> SCREENS = new LinkedHashMap<>();
    private static final String[] SCREEN_STATES = {"01", "02", "04", "05"};
    private static Map<String, Object> shop;
    private static StubServer server;

    static void register(StubServer s) {
        server = s;
        loadShop(s);
        route(s, "user/userRegister", AccountApi::userRegister);
        route(s, "messageSend/getImageCode", AccountApi::getImageCode);
        route(s, "messageSend/messageService", AccountApi::messageService);
        route(s, "user/userRegisterBind", AccountApi::userRegisterBind);
        route(s, "user/userRegisterBindTianyi", AccountApi::userRegisterBindTianyi);
        route(s, "user/loginUserInfo", AccountApi::loginUserInfo);
        route(s, "user/userBindOrUnBind", AccountApi::userBindOrUnBind);
        route(s, "user/userCancel", AccountApi::userCancel);
        route(s, "user/userUpdate", AccountApi::userUpdate);
        route(s, "user/getUserAddress", AccountApi::getUserAddress);
        route(s, "user/setUserAddress", AccountApi::setUserAddress);
        route(s, "user/getIptvAccount", AccountApi::getIptvAccount);
        route(s, "childLockService/initializationLock", AccountApi::initializationLock);
        route(s, "system/feedBackAdd", AccountApi::feedBackAdd);
        route(s, "system/getPrizeClass", AccountApi::getPrizeClass);
        route(s, "system/geUserLookCodeRecord", req -> prizes(req, "lookcodeList"));
        route(s, "system/geUserEntityRecord", req -> prizes(req, "entityList"));
        route(s, "goodsCardService/geUserCardRecord", req -> prizes(req, "cardList"));
        route(s, "system/getOrderProductInfo", AccountApi::getOrderProductInfo);
        route(s, "goodsCardService/getGoodsClass", AccountApi::getGoodsClass);
        route(s, "goodsCardService/getGoodsById", AccountApi::getGoodsById);
        route(s, "userRecord/userMoviePlayTop", req -> recordsTop(req, Store.plays(Store.str(req.get("userId")))));
        route(s, "userRecord/userMoviePlayMore", req -> recordsMore(req, Store.plays(Store.str(req.get("userId")))));
        route(s, "userRecord/userMovieCollectionTop",
                req -> recordsTop(req, Store.collections(Store.str(req.get("userId")))));
        route(s, "userRecord/userMovieCollectionMore",
                req -> recordsMore(req, Store.collections(Store.str(req.get("userId")))));
        route(s, "userRecord/getBookMarks", AccountApi::getBookMarks);
        route(s, "userRecord/deleteUserBookMark", req -> delete(Store.plays(Store.str(req.get("userId"))),
                Store.str(req.get("movieBookMarkId")), Store.str(req.get("deleteType"))));
        route(s, "userRecord/deleteUserCollection", req -> delete(Store.collections(Store.str(req.get("userId"))),
                Store.str(req.get("movieCollectionId")), Store.str(req.get("deleteType"))));
        route(s, "integralService/getUserIntegral", AccountApi::getUserIntegral);
        route(s, "goodsService/getGoodsList", AccountApi::getGoodsList);
        route(s, "goodsService/getGoodsInfo", AccountApi::getGoodsInfo);
        route(s, "goodsService/goodsExchange", AccountApi::goodsExchange);
        route(s, "userOrder/getOrderInfoNew", AccountApi::getOrderInfoNew);
        route(s, "userOrder/getOrderInfoAll", AccountApi::getOrderInfoAll);
        route(s, "userOrder/getUserOrderList", AccountApi::getUserOrderList);
        route(s, "pay/cardPayPageRequest", AccountApi::cardPayPageRequest);
        route(s, "pay/payPageRequestNew", AccountApi::payPageRequestNew);
        route(s, "pay/getPayResult", AccountApi::getPayResult);
        route(s, "functionService/screenAct", AccountApi::screenAct);
        route(s, "functionService/getMsgState", AccountApi::getMsgState);
        route(s, "functionService/getScreenState", AccountApi::getScreenState);
        route(s, "functionOrderService/offScreenPay", AccountApi::offScreenPay);
    }

    /** Every path of this class runs under one lock and refreshes Store.USERS after it. */
    private static void route(StubServer s, String path, StubServer.Endpoint e) {
        s.route(path, req -> {
            synchronized (LOCK) {
                try {
                    return e.handle(req);
                } finally {
                    syncUsers();
                }
            }
        });
    }

    // ------------------------------------------------------------------ users

    static Map<String, Object> userRegister(Map<String, Object> req) {
        String userId = Store.str(req.get("userId"));
        if (userId.isEmpty()) userId = "U" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        if (!DEVICES.containsKey(userId)) DEVICES.put(userId, "");
        Map<String, Object> u = userInfo(userId);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("userId", u.get("userId"));
        res.put("userPhone", u.get("userPhone"));
        res.put("iptvAccount", u.get("iptvAccount"));
        res.put("userType", u.get("userType"));
        return res;
    }

    static Map<String, Object> getImageCode(Map<String, Object> req) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        IMAGE_CODES.put(Store.str(req.get("userId")), b.toString());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("vCode", b.toString());
        return res;
    }

    static Map<String, Object> messageService(Map<String, Object> req) throws StubServer.Refused {
        String phone = Store.str(req.get("receiveMobile"));
        checkImageCode(req);
        if (!phone.matches("1\\d{10}")) throw new StubServer.Refused("0002", "手机号码格式错误");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        SMS_CODES.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    private static void checkImageCode(Map<String, Object> req) throws StubServer.Refused {
        String expected = IMAGE_CODES.get(Store.str(req.get("userId")));
        if (expected == null || !expected.equalsIgnoreCase(Store.str(req.get("vCode")))) {
            throw new StubServer.Refused("0003", "图形验证码错误");
        }
    }

    /** Signs the device in with a phone once the SMS code (and the picture code) match. */
    static Map<String, Object> userRegisterBind(Map<String, Object> req) throws StubServer.Refused {
        String userId = Store.str(req.get("userId"));
        String phone = Store.str(req.get("userPhone"));
        String code = SMS_CODES.get(phone);
        if (code == null || !code.equals(Store.str(req.get("message")))) {
            throw new StubServer.Refused("0003", "短信验证码错误");
        }
        checkImageCode(req);
        IMAGE_CODES.remove(userId);
        signIn(userId, phone);
        return null;
    }

    static Map<String, Object> userRegisterBindTianyi(Map<String, Object> req) throws StubServer.Refused {
        String openId = Store.str(req.get("openId"));
        if (openId.isEmpty() || Store.str(req.get("accessToken")).isEmpty()) {
            throw new StubServer.Refused("0001", "天翼账号认证失败");
        }
        String phone = TIANYI.get(openId);
        if (phone == null) {
            phone = String.format("189%08d", TIANYI.size() + 1);
            TIANYI.put(openId, phone);
            System.out.println("Tianyi open id " + openId + " signs in as " + phone);
        }
        String userId = Store.str(req.get("userId"));
        signIn(userId, phone);
        return loginReply(userId);
    }

    /** Signs a phone in once its SMS code matches; a code stays valid until a new one is sent to the phone. */
    static Map<String, Object> loginUserInfo(Map<String, Object> req) throws StubServer.Refused {
        String code = SMS_CODES.get(Store.str(req.get("userPhone")));
        if (code == null || !code.equals(Store.str(req.get("message")))) {
            throw new StubServer.Refused("0003", "短信验证码错误");
        }
        Account a = ACCOUNTS.get(Store.str(req.get("userPhone")));
        if (a == null || !a.phone.equals(DEVICES.get(a.lastUserId))) throw new StubServer.Refused("0001", "用户不存在");
        return loginReply(a.lastUserId);
    }

    private static void signIn(String userId, String phone) {
        Account a = ACCOUNTS.get(phone);
        if (a == null) {
            a = new Account();
            a.phone = phone;
            a.nickName = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            a.points = Store.num(shop.get("registerPoints"), 0);
            a.pointsLog.add(pointsEntry(a.points, "注册赠送"));
            ACCOUNTS.put(phone, a);
        }
        a.lastUserId = userId;
        DEVICES.put(userId, phone);
    }

    private static Map<String, Object> loginReply(String userId) {
        Account a = account(userId);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("userInfo", userInfo(userId));
        res.put("prodOffer", a.iptvAccount.isEmpty() ? prodOffer(a.phone) : new LinkedHashMap<String, Object>());
        String owner = owner(userId, a.iptvAccount);
        res.put("productOrderList", orderList(owner, false));
        res.put("moveOrderList", orderList(owner, true));
        res.put("goodsWatchCode", watchCode(a));
        return res;
    }

    /** The newest watch code the user got and has not let lapse, or "". */
    private static String watchCode(Account a) {
        for (int i = a.lookCodes.size() - 1; i >= 0; i--) {
            Map<String, Object> c = a.lookCodes.get(i);
            if (Store.str(c.get("exchangeTime")).compareTo(Store.now()) > 0) return Store.str(c.get("code"));
        }
        return "";
    }

    /** The IPTV account the telephone company holds for a phone (every mobile number here has one). */
    private static Map<String, Object> prodOffer(String phone) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (phone.matches("1\\d{10}")) m.put("iptvAccount", "itv" + phone);
        return m;
    }

    static Map<String, Object> getIptvAccount(Map<String, Object> req) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("prodOffer", prodOffer(Store.str(req.get("userPhone"))));
        return res;
    }

    /** state "1" binds the phone to the IPTV account (at most 5 phones to one), "2" unbinds it. */
    static Map<String, Object> userBindOrUnBind(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        String iptv = Store.str(req.get("iptvAccount"));
        if (Store.str(req.get("state")).equals("1")) {
            if (iptv.isEmpty()) throw new StubServer.Refused("0001", "IPTV账号为空");
            int bound = 0;
            for (Account o : ACCOUNTS.values()) {
                if (o != a && o.iptvAccount.equals(iptv)) bound++;
            }
            if (bound >= 5) throw new StubServer.Refused("0004", "最多只能绑定5部手机");
            if (!GROUPS.containsKey(iptv)) GROUPS.put(iptv, String.valueOf(GROUPS.size() + 2));
            a.iptvAccount = iptv;
        } else {
            a.iptvAccount = "";
        }
        return null;
    }

    static Map<String, Object> userCancel(Map<String, Object> req) throws StubServer.Refused {
        String userId = Store.str(req.get("userId"));
        if (!DEVICES.containsKey(userId)) throw new StubServer.Refused("0001", "用户不存在");
        DEVICES.put(userId, "");
        return null;
    }

    static Map<String, Object> userUpdate(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        a.sex = Store.str(req.get("sex"));
        a.nickName = Store.str(req.get("nickName"));
        a.birthday = Store.str(req.get("birthday"));
        a.areaCode = Store.str(req.get("areaCode"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("userInfoMap", userInfo(Store.str(req.get("userId"))));
        return res;
    }

    static Map<String, Object> getUserAddress(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        Map<String, Object> res = new LinkedHashMap<>();
        if (a.address != null) res.put("addressInfo", a.address);
        return res;
    }

    static Map<String, Object> setUserAddress(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("address", Store.str(req.get("address")));
        m.put("contacts", Store.str(req.get("contacts")));
        m.put("userPhone", Store.str(req.get("userPhone")));
        a.address = m;
        return null;
    }

    static Map<String, Object> initializationLock(Map<String, Object> req) throws StubServer.Refused {
        String iptv = Store.str(req.get("iptvAccount"));
        if (iptv.isEmpty() || !iptv.equals(signedIn(req).iptvAccount)) {
            throw new StubServer.Refused("0001", "未绑定IPTV账号");
        }
        LOCKS.put(iptv, "initial");
        System.out.println("Child lock of IPTV account " + iptv + " set back to its initial password");
        return null;
    }

    static Map<String, Object> feedBackAdd(Map<String, Object> req) throws StubServer.Refused {
        String content = Store.str(req.get("content"));
        if (content.trim().isEmpty()) throw new StubServer.Refused("0001", "反馈内容为空");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", Store.str(req.get("userId")));
        m.put("userPhone", Store.str(req.get("userPhone")));
        m.put("content", content);
        m.put("createTime", Store.now());
        FEEDBACK.add(m);
        System.out.println("Feedback from " + m.get("userPhone") + ": " + content);
        return null;
    }

    /** The user map the screens read (userInfo): the same map Store.USERS holds for system/getSysClass. */
    static Map<String, Object> userInfo(String userId) {
        String phone = DEVICES.get(userId);
        Account a = phone == null ? null : ACCOUNTS.get(phone);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", userId);
        u.put("userPhone", a == null ? "" : a.phone);
        u.put("nickName", a == null ? "" : a.nickName);
        u.put("sex", a == null ? "" : a.sex);
        u.put("birthday", a == null ? "" : a.birthday);
        u.put("iptvAccount", a == null ? "" : a.iptvAccount);
        u.put("userType", a == null ? "1" : a.iptvAccount.isEmpty() ? "2" : "3");
        u.put("headImage", server.url("img/head_default.png"));
        u.put("integtal", a == null ? 0 : a.points);
        u.put("areaCode", a == null ? "" : a.areaCode);
        u.put("groupId", a == null || a.iptvAccount.isEmpty() ? null : GROUPS.get(a.iptvAccount));
        return u;
    }

    static void syncUsers() {
        for (String userId : DEVICES.keySet()) Store.USERS.put(userId, userInfo(userId));
    }

    /** The account of the phone signed in on the request's device (userId), else of its userPhone. */
    private static Account signedIn(Map<String, Object> req) throws StubServer.Refused {
        Account a = account(Store.str(req.get("userId")));
        if (a == null) a = ACCOUNTS.get(Store.str(req.get("userPhone")));
        if (a == null) throw new StubServer.Refused("0001", "用户未登录");
        return a;
    }

    private static Account account(String userId) {
        String phone = DEVICES.get(userId);
        return phone == null ? null : ACCOUNTS.get(phone);
    }

    // ------------------------------------------------------------------ prizes, points and goods

    static Map<String, Object> getPrizeClass(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        String since = digits(Store.str(req.get("queryTime")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : maps(shop.get("prizeClasses"))) {
            Map<String, Object> m = new LinkedHashMap<>(c);
            int n = 0;
            for (Map<String, Object> p : prizesOf(a, Store.str(c.get("classType")))) {
                if (digits(Store.str(p.get("createTime"))).compareTo(since) > 0) n++;
            }
            m.put("number", n);
            list.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("columnList", list);
        return res;
    }

    private static List<Map<String, Object>> prizesOf(Account a, String classType) {
        return classType.equals("01") ? a.cards : classType.equals("02") ? a.lookCodes : a.entities;
    }

    /** One page of the user's cards, watch codes or real prizes, newest first. */
    static Map<String, Object> prizes(Map<String, Object> req, String key) throws StubServer.Refused {
        Account a = signedIn(req);
        List<Map<String, Object>> l = key.equals("cardList") ? a.cards : key.equals("lookcodeList") ? a.lookCodes
                : a.entities;
        Map<String, Object> res = new LinkedHashMap<>();
        res.put(key, page(newestFirst(l), req));
        return res;
    }

    private static Map<String, Object> pointsEntry(int change, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("integral", (change > 0 ? "+" : "") + change);
        m.put("remarks", content);
        m.put("createTime", Store.now());
        return m;
    }

    static Map<String, Object> getUserIntegral(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("dataList", page(newestFirst(a.pointsLog), req));
        return res;
    }

    static Map<String, Object> getGoodsList(Map<String, Object> req) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : maps(shop.get("pointsGoods"))) l.add(pointsGoods(g));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("dataList", page(l, req));
        return res;
    }

    static Map<String, Object> getGoodsInfo(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> g = findGoods("pointsGoods", Store.str(req.get("goodsId")));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("goodsInfo", pointsGoods(g));
        return res;
    }

    private static Map<String, Object> pointsGoods(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"goodsId", "goodsName", "imageUrl", "integral", "remarks"}) m.put(k, g.get(k));
        return m;
    }

    /** Takes the goods' points off the user's points and gives the prize; too few points are refused. */
    static Map<String, Object> goodsExchange(Map<String, Object> req) throws StubServer.Refused {
        Account a = signedIn(req);
        Map<String, Object> g = findGoods("pointsGoods", Store.str(req.get("goodsId")));
        int cost = Store.num(g.get("integral"), 0);
        if (a.points < cost) throw new StubServer.Refused("0001", "积分不足");
        if (Store.num(g.get("stock"), 0) <= 0) throw new StubServer.Refused("0002", "商品已兑完");
        g.put("stock", Store.num(g.get("stock"), 0) - 1);
        a.points -= cost;
        a.pointsLog.add(pointsEntry(-cost, "兑换" + g.get("goodsName")));
        givePrize(a, Store.str(g.get("prizeType")), Store.str(g.get("goodsName")), Store.str(g.get("imageUrl")),
                Store.num(g.get("days"), 30));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("integtal", a.points);
        return res;
    }

    private static void givePrize(Account a, String type, String name, String imageUrl, int days) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("goodsName", name);
        p.put("createTime", Store.now());
        if (type.equals("02")) {
            p.put("code", randomDigits(10));
            p.put("userDay", plusDays(days).substring(0, 10));
            p.put("exchangeTime", plusDays(days * 2));
            a.lookCodes.add(p);
        } else if (type.equals("03")) {
            p.put("imageUrl", imageUrl);
            p.put("endTime", plusDays(days).substring(0, 10));
            a.entities.add(p);
        } else {
            p.put("cardPassword", randomDigits(16));
            p.put("endTime", plusDays(days).substring(0, 10));
            a.cards.add(p);
        }
    }

    static Map<String, Object> getGoodsClass(Map<String, Object> req) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("classList", shop.get("goodsClasses"));
        return res;
    }

    static Map<String, Object> getGoodsById(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("goodsInfo", findGoods("goodsClasses", Store.str(req.get("goodsId"))));
        return res;
    }

    /** The goods of that id (points goods, or a goods card at any depth of the classes), or refused. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> findGoods(String list, String goodsId) throws StubServer.Refused {
        List<Map<String, Object>> all = new ArrayList<>();
        collect(shop.get(list), all);
        for (Map<String, Object> g : all) {
            if (Store.str(g.get("goodsId")).equals(goodsId)) return g;
        }
        throw new StubServer.Refused("0001", "商品不存在");
    }

    /** Every map with a goodsId inside o (the goods cards nest: classes, goods, child goods). */
    @SuppressWarnings("unchecked")
    private static void collect(Object o, List<Map<String, Object>> into) {
        if (o instanceof List) {
            for (Object e : (List<Object>) o) collect(e, into);
        } else if (o instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (m.containsKey("goodsId")) into.add(m);
            collect(m.get("goodsList"), into);
        }
    }

    /** A paid goods card order: one card password per card bought; the stock goes down. */
    static void issueCards(Order o) {
        Account a = ACCOUNTS.get(o.owner.substring(o.owner.indexOf(':') + 1));
        List<Map<String, Object>> all = new ArrayList<>();
        collect(shop.get("goodsClasses"), all);
        for (Map<String, Object> g : all) {
            if (Store.str(g.get("goodsId")).equals(o.code)) g.put("goodsNum", Store.num(g.get("goodsNum"), 0) - o.num);
        }
        for (int i = 0; a != null && i < o.num; i++) givePrize(a, "01", o.name, "", o.days);
    }

    // ------------------------------------------------------------------ play records and collections (Store)

    /** The newest records: a page when the request asks for one, else the first ten. */
    static Map<String, Object> recordsTop(Map<String, Object> req, List<Map<String, Object>> records) {
        List<Map<String, Object>> l = records(records);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("dataList", req.containsKey("pageNum") ? page(l, req) : l.subList(0, Math.min(10, l.size())));
        return res;
    }

    /** The records split into today, the seven days before, and older. */
    static Map<String, Object> recordsMore(Map<String, Object> req, List<Map<String, Object>> records) {
        String today = Store.now().substring(0, 10);
        String weekAgo = plusDays(-7);
        List<Map<String, Object>> todayList = new ArrayList<>();
        List<Map<String, Object>> weekList = new ArrayList<>();
        List<Map<String, Object>> moreList = new ArrayList<>();
        List<Map<String, Object>> all;
        synchronized (records) {
            all = new ArrayList<>(records);
        }
        for (Map<String, Object> r : all) {
            String t = Store.str(r.containsKey("playTime") ? r.get("playTime") : r.get("collectTime"));
            (t.startsWith(today) ? todayList : t.compareTo(weekAgo) >= 0 ? weekList : moreList).add(record(r));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("todayList", todayList);
        res.put("weekList", weekList);
        res.put("moreList", moreList);
        return res;
    }

    private static List<Map<String, Object>> records(List<Map<String, Object>> records) {
        List<Map<String, Object>> l = new ArrayList<>();
        synchronized (records) {
            for (Map<String, Object> r : records) l.add(record(r));
        }
        return l;
    }

    /** A play record or collection as the record lists show it. */
    private static Map<String, Object> record(Map<String, Object> r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("movieId", r.get("movieId"));
        m.put("movieName", r.get("movieName"));
        m.put("copyType", r.get("copyType"));
        m.put("movieImgUrl4", r.get("imgUrl4"));
        m.put("imgUrl", r.get("imgUrl"));
        m.put("title", r.get("title"));
        return m;
    }

    static Map<String, Object> getBookMarks(Map<String, Object> req) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<Map<String, Object>> plays = Store.plays(Store.str(req.get("userId")));
        synchronized (plays) {
            for (Map<String, Object> r : plays) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("movieBookMarkId", r.get("movieId"));
                m.put("movieId", r.get("movieId"));
                m.put("movieName", r.get("movieName"));
                m.put("movieImgUrl", r.get("imgUrl4"));
                m.put("playTime", r.get("playTime"));
                m.put("productCode", r.get("productCode"));
                l.add(m);
            }
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("dataList", page(l, req));
        return res;
    }

    /** Deletes the records whose movieId is in the comma list ids, or all of them when deleteType is "1". */
    static Map<String, Object> delete(List<Map<String, Object>> records, String ids, String deleteType)
            throws StubServer.Refused {
        List<String> idList = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) idList.add(id.trim());
        if (!deleteType.equals("1") && idList.isEmpty()) throw new StubServer.Refused("0001", "请选择要删除的记录");
        synchronized (records) {
            records.removeIf(r -> deleteType.equals("1") || idList.contains(Store.str(r.get("movieId"))));
        }
        return null;
    }

    // ------------------------------------------------------------------ orders and pay

    static Map<String, Object> getOrderProductInfo(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> group = orderGroups().get(Store.str(req.get("pGroupCode")));
        if (group == null) throw new StubServer.Refused("0001", "没有可订购的产品");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : maps(group.get("products"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"productCode", "productName", "price", "synopsis", "cornerMark", "limitMark"}) {
                m.put(k, p.get(k));
            }
            list.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("orderList", list);
        res.put("adventUrl", group.get("adventUrl"));
        return res;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> orderGroups() {
        return (Map<String, Map<String, Object>>) shop.get("orderProducts");
    }

    /** The order product of that code, or null. */
    private static Map<String, Object> orderProduct(String code) {
        for (Map<String, Object> g : orderGroups().values()) {
            for (Map<String, Object> p : maps(g.get("products"))) {
                if (Store.str(p.get("productCode")).equals(code)) return p;
            }
        }
        return null;
    }

    /** Orders belong to the IPTV account they were placed for, or to the phone when there is none. */
    private static String owner(String userId, String iptvAccount) {
        if (!iptvAccount.isEmpty()) return "iptv:" + iptvAccount;
        Account a = account(userId);
        return a == null ? "user:" + userId : "phone:" + a.phone;
    }

    private static Order newOrder(Map<String, Object> req, String kind) {
        Order o = new Order();
        o.seq = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
        o.kind = kind;
        o.userId = Store.str(req.get("userId"));
        o.owner = owner(o.userId, Store.str(req.get("iptvAccount")));
        o.orderTime = Store.now();
        o.num = 1;
        ORDERS.put(o.seq, o);
        return o;
    }

    private static Map<String, Object> payPage(Order o) {
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("resultUrl", server.url("page/pay.html?order=" + o.seq));
        res.put("orderReqtranSeq", o.seq);
        res.put("payOpenType", "1");
        return res;
    }

    /** A product (package) order for the TV account; its pay page is on this server. */
    static Map<String, Object> payPageRequestNew(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> p = orderProduct(Store.str(req.get("productId")));
        if (p == null) throw new StubServer.Refused("0001", "产品不存在");
        Order o = newOrder(req, "product");
        o.code = Store.str(p.get("productCode"));
        o.name = Store.str(p.get("productName"));
        o.orderType = Store.str(p.get("orderType"));
        o.price = yuan(Store.num(p.get("price"), 0));
        o.days = Store.num(p.get("days"), 31);
        return payPage(o);
    }

    /** A goods card order (a card password per card once paid). */
    static Map<String, Object> cardPayPageRequest(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> g = findGoods("goodsClasses", Store.str(req.get("goodsId")));
        int num = Math.max(1, Store.num(req.get("goodsNum"), 1));
        if (Store.num(g.get("goodsNum"), 0) < num) throw new StubServer.Refused("0002", "库存不足");
        Order o = newOrder(req, "card");
        o.owner = owner(o.userId, "");
        o.code = Store.str(g.get("goodsId"));
        o.name = Store.str(g.get("goodsName"));
        o.orderType = "卡券";
        o.num = num;
        o.price = String.format("%.2f", Double.parseDouble(Store.str(g.get("price"))) * num);
        o.days = Store.num(g.get("days"), 365);
        return payPage(o);
    }

    /** Billing's answer on an order: state "1" (unpaid) until a payment is recorded, then "0" (paid). */
    static Map<String, Object> getPayResult(Map<String, Object> req) throws StubServer.Refused {
        Order o = ORDERS.get(Store.str(req.get("orderReqtranSeq")));
        if (o == null) throw new StubServer.Refused("0001", "订单不存在");
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("orderReqtranSeq", o.seq);
        res.put("state", o.paid ? "0" : "1");
        return res;
    }

    static Map<String, Object> getOrderInfoNew(Map<String, Object> req) {
        String owner = owner(Store.str(req.get("userId")), Store.str(req.get("iptvAccount")));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("productOrderList", orderList(owner, false));
        res.put("moveOrderList", orderList(owner, true));
        return res;
    }

    /** All paid orders of the user, grouped by order type. */
    static Map<String, Object> getOrderInfoAll(Map<String, Object> req) {
        String owner = owner(Store.str(req.get("userId")), Store.str(req.get("iptvAccount")));
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Order o : newestOrders()) {
            if (o.paid && o.kind.equals("product") && o.owner.equals(owner)) {
                groups.computeIfAbsent(o.orderType, k -> new ArrayList<>()).add(orderMap(o));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderType", e.getKey());
            m.put("orderList", e.getValue());
            list.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("orderList", list);
        return res;
    }

    static Map<String, Object> getUserOrderList(Map<String, Object> req) {
        String owner = owner(Store.str(req.get("userId")), Store.str(req.get("iptvAccount")));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("productOrderList", orderList(owner, false));
        res.put("movieOrderList", orderList(owner, true));
        return res;
    }

    /** The owner's paid product orders still running: single films (单片) or the packages. */
    private static List<Map<String, Object>> orderList(String owner, boolean singleFilms) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Order o : newestOrders()) {
            if (o.paid && o.kind.equals("product") && o.owner.equals(owner) && o.orderType.equals("单片") == singleFilms
                    && o.expiredTime.compareTo(Store.now()) > 0) {
                l.add(orderMap(o));
            }
        }
        return l;
    }

    private static List<Order> newestOrders() {
        List<Order> l = new ArrayList<>(ORDERS.values());
        java.util.Collections.reverse(l);
        return l;
    }

    private static Map<String, Object> orderMap(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderReqtranSeq", o.seq);
        m.put("productCode", o.code);
        m.put("productName", o.name);
        m.put("payType", "在线支付");
        m.put("orderTime", o.payTime);
        m.put("expiredTime", o.expiredTime);
        m.put("price", o.price);
        return m;
    }

    // ------------------------------------------------------------------ TV functions (throw to screen)

    /** Sends a film to the user's TV; the TV's progress is read with getMsgState. */
    static Map<String, Object> screenAct(Map<String, Object> req) throws StubServer.Refused {
        if (Store.str(req.get("iptvAccount")).isEmpty()) throw new StubServer.Refused("0001", "未绑定IPTV账号");
        String key = "MSG" + System.currentTimeMillis() + randomDigits(4);
        Map<String, Object> m = new LinkedHashMap<>(req);
        m.put("polls", 0);
        m.put("open", Boolean.TRUE);
        SCREENS.put(key, m);
        String press = Store.str(req.get("keyCode")).isEmpty() ? "" : " key " + req.get("movieType") + "/" + req.get("keyCode");
        System.out.println("Throw to TV " + req.get("iptvAccount") + ": " + req.get("movieName") + press + " (" + key + ")");
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("msgKey", key);
        return res;
    }

    /** The TV's state: connected (01), got the film (02), preparing (04), playing (05); cancelled (03). */
    static Map<String, Object> getMsgState(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> m = SCREENS.get(Store.str(req.get("msgKey")));
        if (m == null) throw new StubServer.Refused("0001", "投屏消息不存在");
        Map<String, Object> res = new LinkedHashMap<>();
        if (!Boolean.TRUE.equals(m.get("open"))) {
            res.put("state", "03");
        } else {
            int n = Store.num(m.get("polls"), 0);
            res.put("state", SCREEN_STATES[Math.min(n, SCREEN_STATES.length - 1)]);
            m.put("polls", n + 1);
        }
        return res;
    }

    /** Closes the user's open throws to the TV. */
    static Map<String, Object> getScreenState(Map<String, Object> req) {
        for (Map<String, Object> m : SCREENS.values()) {
            if (Store.str(m.get("userId")).equals(Store.str(req.get("userId")))) m.put("open", Boolean.FALSE);
        }
        return null;
    }

    /** An order for an off-screen function (goodsCode from shop.json's screenProducts). */
    static Map<String, Object> offScreenPay(Map<String, Object> req) throws StubServer.Refused {
        Map<String, Object> p = null;
        for (Map<String, Object> g : maps(shop.get("screenProducts"))) {
            if (Store.str(g.get("goodsCode")).equals(Store.str(req.get("goodsCode")))) p = g;
        }
        if (p == null) throw new StubServer.Refused("0001", "产品不存在");
        Order o = newOrder(req, "screen");
        o.code = Store.str(p.get("goodsCode"));
        o.name = Store.str(p.get("goodsName"));
        o.orderType = "离屏";
        o.price = yuan(Store.num(p.get("money"), 0));
        o.days = Store.num(p.get("days"), 31);
        return payPage(o);
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private static void loadShop(StubServer s) {
        if (shop != null) return;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/shop.json")) {
            shop = (Map<String, Object>) absolute(s, StubServer.JSON.readValue(in, Map.class));
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("stubserver/shop.json is missing or broken", e);
        }
    }

    /** Image paths (img/...) of shop.json become full addresses of this server. */
    @SuppressWarnings("unchecked")
    private static Object absolute(StubServer s, Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(absolute(s, e.getValue()));
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) l.set(i, absolute(s, l.get(i)));
        } else if (o instanceof String && ((String) o).startsWith("img/")) {
            return s.url((String) o);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    /** One page (pageNum counted from 0, as the screens count) when the request names a pageSize. */
    private static <T> List<T> page(List<T> l, Map<String, Object> req) {
        int size = Store.num(req.get("pageSize"), 0);
        if (size <= 0) return new ArrayList<>(l);
        int from = Math.max(0, Store.num(req.get("pageNum"), 0)) * size;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> l) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    static String plusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** The first 14 digits of a time in any of the app's formats (yyyyMMddHHmmss), for comparing. */
    private static String digits(String time) {
        String d = time.replaceAll("\\D", "");
        return d.length() > 14 ? d.substring(0, 14) : d;
    }
}
