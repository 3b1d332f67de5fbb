/*
 * Stand-in for the app's own HTTP API server (stubs/server; see the README's section "API server stand-in").
 * Its seed content is data.json beside it; every answer is computed from the in-memory state and the request.
 * Payment orders stay unpaid unless a test calls testMarkOrderPaid; no balance, VIP or redeem code is pre-made.
 */
package com.solrifen.media.fiveonehl.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's JSON API on the loopback address from data.json plus in-memory users, tokens,
 * orders, redeem codes, comments and uploads. serve() reads query, form or multipart parameters,
 * finds the caller by the token header and runs the route named by the path. Route handlers and
 * the test methods each hold the server's lock, so they run one at a time. Handlers refuse a
 * request by throwing ApiError, which becomes the envelope's code and msg; any other
 * RuntimeException becomes a 500 answer with code 1. Paths under media/, pay/ and share/ skip the
 * routes and get small fixed bodies from file().
 */
public class ApiServer {

    interface Handler {
        Object handle(Req r);
    }

    /** Becomes the error envelope {"code":code,"msg":message,"data":null}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        User user;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class User {
        String id, token, account, password, nickname, slat, parentId, registeredAt;
        String img = "", sign = "", sex = "0", device = "", vipLevel = "", vipName = "";
        boolean curiosity;
        int balance;
        long vipStart, vipUntil;
        final Map<String, Set<String>> favorite = new HashMap<>(), love = new HashMap<>(), nolove = new HashMap<>(), bought = new HashMap<>();
        final Map<String, LinkedHashMap<String, JSONObject>> history = new HashMap<>();
        final Set<String> unlocked = new HashSet<>(), follows = new LinkedHashSet<>(), usedCodes = new HashSet<>();
        final List<JSONObject> accountLogs = new ArrayList<>(), codeLogs = new ArrayList<>(), messages = new ArrayList<>();

        boolean vip() {
            return vipUntil > System.currentTimeMillis();
        }

        static Set<String> of(Map<String, Set<String>> m, String kind) {
            return m.computeIfAbsent(kind, k -> new LinkedHashSet<>());
        }

        LinkedHashMap<String, JSONObject> history(String kind) {
            return history.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }
    }

    private static final String[] KINDS = {"movie", "comics", "novel", "post"};
    /** Request keys that are not item fields, so they never act as equality filters. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList("page", "page_size", "ad_code", "is_change",
            "code", "id", "ids", "input_search_statistic", "keywords", "keyword", "keyWords", "order", "order_by", "sort",
            "tag_id", "tag_ids", "topic_ids", "canvas", "banner_style", "name"));
    private static final long DAY = 86_400_000L;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, int[]> codes = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final byte[] png;
    /**
     * One counter numbers new users, orders, posts, comments and upload keys, so none of these
     * share a number. It starts at 1000, so the first guest gets id 1001 and an order made next
     * gets SN1002.
     */
    private int seq = 1000;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mN4VFz3HwAGNALyu1x1BQAAAABJRU5ErkJggg==");
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        String port = args.length > 0 ? args[0] : System.getProperty("API_PORT", System.getenv().getOrDefault("API_PORT", "8080"));
        ApiServer server = start(Integer.parseInt(port));
        System.out.println("API server stand-in at " + server.baseUrl());
    }

    // ---- test-only calls: the only ways to pay an order, grant VIP, set a balance or make a redeem code ----

    /** Marks a payment order paid and applies it (VIP days or diamonds). Returns false for an unknown order. */
    public synchronized boolean testMarkOrderPaid(String orderSn) {
        JSONObject o = orders.get(orderSn);
        if (o == null) return false;
        if (o.getIntValue("status") == 1) return true;
        o.put("status", 1);
        User u = userById(o.getString("user_id"));
        if ("vip".equals(o.getString("kind"))) {
            grantVip(u, o.getIntValue("day_num"), o.getString("level"), o.getString("group_name"));
        } else {
            u.balance += o.getIntValue("num");
            log(u, o.getIntValue("num"), "Recharge " + orderSn);
        }
        return true;
    }

    /** The newest order's number, so a test can pay what the app just ordered. */
    public synchronized String testLastOrderSn() {
        String last = null;
        for (String sn : orders.keySet()) last = sn;
        return last;
    }

    /** A redeem code worth vipDays of VIP, usable uses times (once per user). */
    public synchronized void testCreateRedeemCode(String code, int vipDays, int uses) {
        codes.put(code, new int[]{vipDays, uses});
    }

    /** Sets the diamond balance of the user with this id or token. */
    public synchronized void testSetBalance(String userIdOrToken, int balance) {
        userFor(userIdOrToken).balance = balance;
    }

    /** Grants VIP (level "1" member, "3" dark) for days to the user with this id or token. */
    public synchronized void testGrantVip(String userIdOrToken, int days, String level) {
        grantVip(userFor(userIdOrToken), days, level, "3".equals(level) ? "Dark member" : "Member");
    }

    /** Turns the dark tab's user flag (is_curiosity) on or off for the user with this id or token. */
    public synchronized void testSetCuriosity(String userIdOrToken, boolean on) {
        userFor(userIdOrToken).curiosity = on;
    }

    /** The code that system/captcha issued for key (its image is only a placeholder). */
    public synchronized String testCaptcha(String key) {
        return captchas.get(key);
    }

    /** Replaces the VIP plan groups (data.json's vip_groups), e.g. with none, or with plans on offer (end_time: seconds left). */
    public synchronized void testSetVipGroups(String json) {
        data.put("vip_groups", JSON.parseArray(json));
    }

    /** Tracking, behaviour and event reports received so far, oldest first. */
    public synchronized List<JSONObject> testEvents() {
        return new ArrayList<>(events);
    }

    // ---- routes ----

    private void routes() {
        routes.put("system/info", this::systemInfo);
        routes.put("system/track", r -> report("track", r));
        routes.put("system/event", r -> report("event", r));
        routes.put("user/behave", r -> report("behave", r));
        routes.put("user/guestLogin", this::guestLogin);
        routes.put("user/findByAccount", this::account);
        routes.put("user/login", this::account);
        routes.put("user/findQrcode", this::qrcode);
        routes.put("user/info", r -> userInfo(me(r)));
        routes.put("user/updateInfo", this::updateInfo);
        routes.put("user/shareInfo", this::shareInfo);
        routes.put("user/shareLogs", this::shareLogs);
        routes.put("user/doFollow", this::doFollow);
        routes.put("user/follow", r -> page(r, ups(me(r).follows, r.user), 12));
        routes.put("user/doSearchUp", this::searchUp);
        routes.put("user/home", this::upHome);
        routes.put("user/upFilter", r -> JSON.parseObject("{\"order\":[{\"code\":\"order\",\"name\":\"Hottest\",\"value\":\"hot\"},"
                + "{\"code\":\"order\",\"name\":\"Newest\",\"value\":\"new\"}],\"orderType\":[{\"code\":\"type\",\"name\":\"All\",\"value\":\"all\"}]}"));
        routes.put("user/vip", this::vipInfo);
        routes.put("user/doVip", r -> newOrder(r, "vip"));
        routes.put("user/recharge", this::rechargeInfo);
        routes.put("user/doRecharge", r -> newOrder(r, "point"));
        routes.put("user/vipLogs", r -> orderList(r, "vip"));
        routes.put("user/rechargeLog", r -> orderList(r, "point"));
        routes.put("user/accountLogs", r -> page(r, reversed(me(r).accountLogs), 20));
        routes.put("user/doCode", this::doCode);
        routes.put("user/codeLogs", r -> page(r, reversed(me(r).codeLogs), 20));
        routes.put("user/chatMessages", this::chatMessages);
        routes.put("user/sendMessage", this::sendMessage);
        for (String k : KINDS) {
            routes.put(k + "/search", r -> page(r, decorate(k, search(k, r.p), r.user, false), 12));
            routes.put(k + "/detail", r -> decorate(k, item(k, r.s("id")), r.user, true));
            routes.put(k + "/doFavorite", r -> toggle(k, r, "favorite"));
            routes.put(k + "/doYesOrNotLove", r -> toggle(k, r, "nolove".equals(r.s("method")) || "nolove".equals(r.s("type")) ? "nolove" : "love"));
            routes.put(k + "/favorite", r -> page(r, decorate(k, ofPosition(items(k, User.of(me(r).favorite, k)), r), r.user, false), 12));
            routes.put(k + "/love", r -> page(r, decorate(k, ofPosition(items(k, User.of(me(r).love, k)), r), r.user, false), 12));
            routes.put(k + "/buyLogs", r -> page(r, decorate(k, ofPosition(items(k, User.of(me(r).bought, k)), r), r.user, false), 12));
            routes.put(k + "/history", r -> page(r, decorate(k, ofPosition(items(k, me(r).history(k).keySet()), r), r.user, false), 12));
            routes.put(k + "/delFavorite", r -> remove(User.of(me(r).favorite, k), r.s("ids")));
            routes.put(k + "/delHistory", r -> remove(me(r).history(k).keySet(), r.s("ids")));
            routes.put(k + "/doHistory", r -> doHistory(k, r));
            routes.put(k + "/doBuy", r -> doBuy(k, r));
            routes.put(k + "/doSearchClick", r -> bump(item(k, r.s("id")), "click", 1).getString("click"));
            routes.put(k + "/filter", r -> filters(k));
        }
        routes.put("comics/chapterDetail", r -> r.user != null && captchaDue.contains(r.user.id) ? captchaAsked() : chapterDetail("comics", r));
        routes.put("novel/chapterDetail", r -> r.user != null && captchaDue.contains(r.user.id) ? novelCaptchaAsked(r) : chapterDetail("novel", r));
        routes.put("movie/home", r -> home("movie", r));
        routes.put("movie/homeTags", r -> home("movie", r).fluentPut("menus", new JSONArray()));
        routes.put("novel/home", r -> home("novel", r));
        routes.put("comics/blockHome", this::blockHome);
        routes.put("novel/blockHome", this::blockHome);
        routes.put("post/home", this::postHome);
        routes.put("movie/hotFilter", r -> videoRanks());
        routes.put("movie/hotCartoonFilter", r -> rankMenus("cartoon"));
        routes.put("comics/hotComicsFilter", r -> rankMenus(null));
        routes.put("novel/hotNovelFilter", r -> rankMenus(null));
        routes.put("movie/douyinRecommendation", r -> JSON.parseArray("[{\"name\":\"Recommend\",\"filter\":\"{\\\"position\\\":\\\"douyin\\\",\\\"page_size\\\":\\\"2\\\"}\"},"
                + "{\"name\":\"Hottest\",\"filter\":\"{\\\"position\\\":\\\"douyin\\\",\\\"order\\\":\\\"hot\\\"}\"}]"));
        routes.put("movie/videoSimilarFilter", this::similar);
        routes.put("movie/doDownload", this::download);
        routes.put("video/historyList", this::shortHistory);
        routes.put("video/delHistory", r -> remove(me(r).history("movie").keySet(), r.s("id")));
        routes.put("tag/info", this::tagInfo);
        routes.put("comics/dayInfo", r -> decorate("comics", search("comics", Collections.singletonMap("order", "new")), r.user, false));
        routes.put("movie/homeUp", r -> new JSONObject(true).fluentPut("items", ups(uploaderIds(), r.user)));
        routes.put("system/appStore", this::apps);
        routes.put("system/appHome", this::apps);
        routes.put("system/captcha", r -> {
            captchas.put(r.s("key"), String.valueOf(1000 + new Random().nextInt(9000)));
            return new JSONObject(true).fluentPut("key", r.s("key")).fluentPut("img", "/media/captcha/" + r.s("key") + ".png");
        });
        routes.put("system/unlock", r -> {
            // The code is removed on the first try, right or wrong, so each issued code can be
            // tried once. An empty value is refused before that removal, so it costs no code.
            if (r.s("value").isEmpty() || !r.s("value").equals(captchas.remove(r.s("key")))) throw new ApiError(1, "wrong code");
            if (r.user != null) captchaDue.remove(r.user.id);
            return "ok";
        });
        // movie/detail, comics/detail and post/search answer more than the shared routes of each kind above.
        routes.put("movie/detail", this::movieDetail);
        routes.put("comics/detail", this::comicsDetail);
        routes.put("post/create", this::createPost);
        routes.put("post/search", this::postSearch);
        routes.put("system/hotSearch", this::hotSearch);
        routes.put("user/bindParent", this::bindParent);
        routes.put("movie/comment", r -> page(r, reversed(comments(r.s("id"))), 20));
        routes.put("movie/doComment", this::doComment);
    }

    // ---- system, tracking ----

    private JSONObject system() {
        return data.getJSONObject("system");
    }

    private Object systemInfo(Req r) {
        JSONObject s = (JSONObject) system().clone();
        String v = r.s("version");
        s.put("isMustUpdate", false);
        s.put("isCanUpdate", !v.isEmpty() && !v.equals(s.getString("version")));
        return s;
    }

    private Object report(String what, Req r) {
        JSONObject e = new JSONObject(true);
        e.put("report", what);
        e.put("user_id", r.user == null ? "" : r.user.id);
        e.putAll(r.p);
        events.add(e);
        return "ok";
    }

    // ---- accounts ----

    private User me(Req r) {
        if (r.user == null) throw new ApiError(1, "please log in");
        return r.user;
    }

    private User userById(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User userFor(String idOrToken) {
        User u = tokens.containsKey(idOrToken) ? tokens.get(idOrToken) : userById(idOrToken);
        if (u == null) throw new IllegalArgumentException("no user " + idOrToken);
        return u;
    }

    private User newUser(Req r) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.slat = UUID.randomUUID().toString().substring(0, 8);
        u.nickname = "Guest " + u.id;
        u.registeredAt = now();
        String invite = r.s("invite").isEmpty() ? r.s("share_code") : r.s("invite");
        if (userById(invite) != null) u.parentId = invite;
        users.add(u);
        tokens.put(u.token, u);
        return u;
    }

    private JSONObject tokenBean(User u) {
        return new JSONObject(true).fluentPut("token", u.token).fluentPut("user_id", u.id);
    }

    /** Guest login: one guest per device_id (a new one when no device is named). */
    private Object guestLogin(Req r) {
        String device = r.s("device_id");
        if (!device.isEmpty()) {
            for (User u : users) if (device.equals(u.device)) return tokenBean(u);
        } else if (r.user != null) {
            return tokenBean(r.user); // no device id (an emulator has none): the token the app kept keeps its user
        }
        User u = newUser(r);
        u.device = device;
        return tokenBean(u);
    }

    /** type=register sets account and password on the caller (a new user when none); type=login checks them. */
    private Object account(Req r) {
        String name = r.s("account_name").isEmpty() ? r.s("account") : r.s("account_name");
        String pwd = r.s("account_password").isEmpty() ? r.s("password") : r.s("account_password");
        if (name.isEmpty() || pwd.isEmpty()) throw new ApiError(1, "account and password are required");
        User found = null;
        for (User u : users) if (name.equals(u.account)) found = u;
        if ("register".equals(r.s("type"))) {
            User u = r.user == null ? newUser(r) : r.user;
            if (found != null && found != u) throw new ApiError(1, "account already taken");
            u.account = name;
            u.password = pwd;
            return tokenBean(u);
        }
        if (found == null) throw new ApiError(1, "no such account");
        if (!pwd.equals(found.password)) throw new ApiError(1, "wrong password");
        return tokenBean(found);
    }

    /** Account recovery by the code of the account card (account_slat). */
    private Object qrcode(Req r) {
        for (User u : users) if (u.slat.equals(r.s("code"))) return tokenBean(u);
        throw new ApiError(1, "unknown code");
    }

    private JSONObject userInfo(User u) {
        boolean vip = u.vip();
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("user_id", u.id);
        o.put("username", u.account == null ? "guest" + u.id : u.account);
        o.put("account_name", u.account);
        o.put("account_slat", u.slat);
        o.put("is_password", yn(u.password != null));
        o.put("nickname", u.nickname);
        o.put("img", u.img);
        o.put("sign", u.sign);
        o.put("sex", u.sex);
        o.put("balance", String.valueOf(u.balance));
        o.put("point", String.valueOf(u.balance));
        o.put("is_vip", yn(vip));
        o.put("is_dark_vip", yn(vip && "3".equals(u.vipLevel)));
        o.put("is_cy_vip", "n");
        o.put("is_up", "n");
        o.put("is_curiosity", yn(u.curiosity));
        o.put("level", vip ? u.vipLevel : "0");
        o.put("group_id", vip ? u.vipLevel : "");
        o.put("group_name", vip ? u.vipName : "");
        o.put("group_start_time", vip ? date(u.vipStart) : "");
        o.put("group_end_time", vip ? date(u.vipUntil) : "");
        JSONObject tiers = new JSONObject(true);
        tiers.put("shallow", new JSONObject().fluentPut("is_vip", yn(vip)));
        tiers.put("deep", new JSONObject().fluentPut("is_vip", yn(vip && !"1".equals(u.vipLevel))));
        tiers.put("dark", new JSONObject().fluentPut("is_vip", yn(vip && "3".equals(u.vipLevel))));
        o.put("vip_group", tiers);
        o.put("follow", String.valueOf(u.follows.size()));
        o.put("fans", "0");
        o.put("share_num", String.valueOf(invitees(u).size()));
        o.put("parent_id", u.parentId);
        o.put("parent_name", u.parentId == null ? "" : userById(u.parentId).nickname);
        o.put("site_url", system().getString("site_url"));
        o.put("total_order", (int) orders.values().stream().filter(x -> u.id.equals(x.getString("user_id"))).count());
        return o;
    }

    private Object updateInfo(Req r) {
        User u = me(r);
        String key = r.s("key").isEmpty() ? "nickname" : r.s("key");
        String value = r.p.containsKey("value") ? r.s("value") : r.s(key);
        switch (key) {
            case "nickname":
                if (value.isEmpty()) throw new ApiError(1, "nickname must not be empty");
                u.nickname = value;
                break;
            case "sign": u.sign = value; break;
            case "sex": u.sex = value; break;
            case "img": u.img = value; break;
            default: throw new ApiError(1, "cannot change " + key);
        }
        return userInfo(u);
    }

    private List<User> invitees(User u) {
        List<User> l = new ArrayList<>();
        for (User x : users) if (u.id.equals(x.parentId)) l.add(x);
        return l;
    }

    private Object shareInfo(Req r) {
        User u = me(r);
        JSONArray links = new JSONArray();
        links.add(new JSONObject(true).fluentPut("title", "Link 1").fluentPut("url", system().getString("site_url") + "?code=" + u.id));
        return new JSONObject(true).fluentPut("share_job_desc", "Invite friends with your link")
                .fluentPut("share_num", String.valueOf(invitees(u).size())).fluentPut("share_link", links);
    }

    private Object shareLogs(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (User x : invitees(me(r))) l.add(new JSONObject(true).fluentPut("nickname", x.nickname).fluentPut("register_at", x.registeredAt));
        return page(r, l, 20);
    }

    // ---- uploaders and follows ----

    private JSONObject uploader(String id) {
        for (Object o : data.getJSONArray("uploaders")) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        return null;
    }

    private int fans(String upId) {
        int n = 0;
        for (User u : users) if (u.follows.contains(upId)) n++;
        return n;
    }

    private JSONObject up(JSONObject up, User me) {
        String id = up.getString("id");
        JSONObject o = new JSONObject(true);
        o.putAll(up);
        o.put("user_id", id);
        o.put("is_follow", yn(me != null && me.follows.contains(id)));
        o.put("has_follow", o.get("is_follow"));
        o.put("fans", String.valueOf(fans(id)));
        return o;
    }

    private List<JSONObject> ups(Collection<String> ids, User me) {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids) if (uploader(id) != null) l.add(up(uploader(id), me));
        return l;
    }

    private Object doFollow(Req r) {
        User u = me(r);
        String id = r.s("id");
        if (uploader(id) == null && userById(id) == null) throw new ApiError(1, "no such user");
        // Set.remove is true when the id was already followed, so a second call unfollows. With no
        // follows the first call gives on=true and adds the id; the next call removes it and gives
        // on=false.
        boolean on = !u.follows.remove(id);
        if (on) u.follows.add(id);
        return new JSONObject(true).fluentPut("status", yn(on)).fluentPut("follow_type", on ? "1" : "0")
                .fluentPut("is_follow", yn(on)).fluentPut("fans", String.valueOf(fans(id)));
    }

    private Object searchUp(Req r) {
        String kw = (r.s("name") + r.s("keywords")).toLowerCase();
        List<JSONObject> l = new ArrayList<>();
        for (Object o : data.getJSONArray("uploaders")) {
            JSONObject up = (JSONObject) o;
            if (up.getString("nickname").toLowerCase().contains(kw)) l.add(up(up, r.user));
        }
        return page(r, l, 12);
    }

    private Object upHome(Req r) {
        JSONObject up = uploader(r.s("id"));
        if (up == null) throw new ApiError(1, "no such user");
        JSONObject o = up(up, r.user);
        o.put("username", "up" + up.getString("id"));
        String filter = "{\"user_id\":\"" + up.getString("id") + "\"}";
        o.put("movie_count", String.valueOf(search("movie", JSON.parseObject(filter, Map.class)).size()));
        o.put("post_count", String.valueOf(search("post", JSON.parseObject(filter, Map.class)).size()));
        JSONArray menus = new JSONArray();
        menus.add(new JSONObject(true).fluentPut("name", "Videos").fluentPut("code", "movie").fluentPut("filter", filter).fluentPut("type", "movie_normal").fluentPut("menus", subMenu(filter)));
        menus.add(new JSONObject(true).fluentPut("name", "Posts").fluentPut("code", "post").fluentPut("filter", filter).fluentPut("type", "post_normal").fluentPut("menus", subMenu(filter)));
        o.put("menus", menus);
        return o;
    }

    // ---- content ----

    private JSONArray all(String kind) {
        return data.getJSONArray(kind);
    }

    private JSONObject item(String kind, String id) {
        for (Object o : all(kind)) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        throw new ApiError(1, "no such " + kind + " " + id);
    }

    private List<JSONObject> items(String kind, Collection<String> ids) {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids) {
            try {
                // Inserting at index 0 reverses the set's insertion order, so favourites added a,
                // b, c are listed c, b, a: newest first.
                l.add(0, item(kind, id));
            } catch (ApiError ignored) {
                // a chapter id or a removed item: not listed
            }
        }
        return l;
    }

    /** A user's list cut to the asked position (normal, douyin, cartoon), as search filters it. */
    private static List<JSONObject> ofPosition(List<JSONObject> l, Req r) {
        if (!r.s("position").isEmpty()) l.removeIf(it -> it.containsKey("position") && !r.s("position").equals(it.getString("position")));
        return l;
    }

    /** Keywords, tags, any item field named by a request key, and order. */
    private List<JSONObject> search(String kind, Map<String, String> p) {
        if (!p.getOrDefault("block_id", "").isEmpty()) p = withBlockFilter(p);
        String kw = "";
        for (String k : new String[]{"keywords", "keyword", "keyWords"}) if (p.get(k) != null && !p.get(k).isEmpty()) kw = p.get(k).toLowerCase();
        String tag = "";
        for (String k : new String[]{"tag_id", "tag_ids", "topic_ids"}) if (p.get(k) != null && !p.get(k).isEmpty()) tag = p.get(k);
        List<JSONObject> l = new ArrayList<>();
        next:
        for (Object o : all(kind)) {
            JSONObject it = (JSONObject) o;
            String title = it.containsKey("title") ? it.getString("title") : it.getString("name");
            if (!title.toLowerCase().contains(kw)) continue;
            if (!tag.isEmpty() && Collections.disjoint(it.getJSONArray("tags"), Arrays.asList(tag.split(",")))) continue;
            // An item is dropped when any request key outside NOT_FILTERS names one of its string
            // fields and the value differs. For example, position=douyin drops an item whose
            // position is normal, but keeps an item with no position field or a non-string one.
            for (Map.Entry<String, String> e : p.entrySet()) {
                Object f = it.get(e.getKey());
                if (!NOT_FILTERS.contains(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()
                        && f instanceof String && !f.equals(e.getValue())) continue next;
            }
            l.add(it);
        }
        String order = p.getOrDefault("order", p.getOrDefault("order_by", p.getOrDefault("sort", "")));
        if ("new".equals(order)) l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
        else if (Arrays.asList("hot", "click", "favorite", "love").contains(order)) l.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue(order)).reversed());
        return l;
    }

    private boolean canView(String kind, JSONObject it, User u) {
        switch (it.getString("pay_type")) {
            case "vip": return u != null && u.vip();
            case "money": return u != null && User.of(u.bought, kind).contains(it.getString("id"));
            default: return true;
        }
    }

    /** The answer for one item: seed fields plus the caller's flags, the uploader, tags and access. */
    private JSONObject decorate(String kind, JSONObject it, User u, boolean full) {
        String id = it.getString("id");
        JSONObject o = new JSONObject(true);
        o.putAll(it);
        JSONArray tags = new JSONArray();
        for (Object t : data.getJSONArray("tags")) if (it.getJSONArray("tags").contains(((JSONObject) t).getString("id"))) tags.add(t);
        o.put("tags", tags);
        o.put("categories", tags);
        JSONObject up = up(uploader(it.getString("user_id")), u);
        o.put("user", up);
        o.put("video_user", up);
        o.put("is_follow", up.get("is_follow"));
        o.putIfAbsent("img", "/media/" + kind + id + ".png");
        o.putIfAbsent("img_x", o.getString("img"));
        o.put("has_favorite", yn(u != null && User.of(u.favorite, kind).contains(id)));
        o.put("has_love", yn(u != null && User.of(u.love, kind).contains(id)));
        o.put("has_nolove", yn(u != null && User.of(u.nolove, kind).contains(id)));
        o.put("origin_money", it.getString("money"));
        boolean can = canView(kind, it, u);
        o.put("can_view", yn(can));
        JSONObject seen = u == null ? null : u.history(kind).get(id);
        if ("movie".equals(kind)) {
            o.remove("play");
            o.remove("preview");
            JSONObject link = new JSONObject(true).fluentPut("id", "1").fluentPut("name", "HD").fluentPut("max_preview_time", "10")
                    .fluentPut("m3u8_url", can ? it.getString("play") : "").fluentPut("preview_m3u8_url", it.getString("preview"));
            o.put("play_links", new JSONArray(Collections.singletonList(link)));
            o.putIfAbsent("type", "video");
            o.putIfAbsent("img_width", 480); // the cover's size, which the waterfall lists scale by
            o.putIfAbsent("img_height", 640);
            o.put("play_error_type", can ? "none" : "vip".equals(it.getString("pay_type")) ? "need_vip" : "need_buy");
            o.put("play_error", can ? "" : "vip".equals(it.getString("pay_type")) ? "VIP only" : "Costs " + it.getString("money") + " diamonds");
            o.put("played_duration", seen == null ? "0" : seen.getString("time"));
            if (full) {
                List<JSONObject> related = search(kind, Collections.singletonMap("position", it.getString("position")));
                related.remove(it);
                o.put("relation_video", decorate(kind, related, u, false));
            }
        } else if ("post".equals(kind)) {
            JSONArray files = new JSONArray();
            for (Object f : it.getJSONArray("files")) {
                JSONObject file = new JSONObject(true);
                file.putAll((JSONObject) f);
                file.put("video_can_view", yn(can));
                if (!can) file.remove("video");
                files.add(file);
            }
            o.put("files", files);
            o.put("hide_files", can ? it.getString("hide_files") == null ? "" : it.getString("hide_files") : "");
            o.put("rich_content", Collections.singletonList(new JSONObject(true).fluentPut("type", "text").fluentPut("content", it.getString("content"))));
        } else {
            if ("novel".equals(kind)) o.putIfAbsent("type", kind);
            JSONArray chapters = new JSONArray();
            JSONArray seed = it.getJSONArray("chapter");
            for (int i = 0; i < seed.size(); i++) chapters.add(chapter(kind, it, seed.getJSONObject(i), i, u));
            o.put("chapter_count", String.valueOf(chapters.size()));
            // A novel not yet read or heard points at its first chapter (the listen button starts there).
            o.put("last_chapter_id", seen != null ? seen.getString("chapter") : "novel".equals(kind) && !chapters.isEmpty() ? chapters.getJSONObject(0).getString("id") : "");
            o.put("last_time", seen == null ? 0 : seen.getIntValue("time"));
            if (full) o.put("chapter", chapters);
            else o.remove("chapter");
            if (full) {
                List<JSONObject> related = new ArrayList<>(search(kind, Collections.emptyMap()));
                related.remove(it);
                o.put("related_items", decorate(kind, related, u, false));
            }
        }
        return o;
    }

    private List<JSONObject> decorate(String kind, List<JSONObject> l, User u, boolean full) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : l) out.add(decorate(kind, it, u, full));
        return out;
    }

    /** A chapter entry: the first chapter is free, the others follow the book's pay type. */
    private JSONObject chapter(String kind, JSONObject book, JSONObject ch, int index, User u) {
        String pay = index == 0 ? "free" : book.getString("pay_type");
        boolean can = "free".equals(pay) || ("vip".equals(pay) && u != null && u.vip())
                || (u != null && u.unlocked.contains(kind + ":" + ch.getString("id")));
        String id = ch.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", ch.getString("name"));
        o.put("index", String.valueOf(index + 1));
        o.put("img", "/media/" + kind + "c" + id + ".png");
        o.put("is_audio", ch.getString("is_audio") == null ? "n" : ch.getString("is_audio"));
        o.put("type", pay);
        o.put("money", "money".equals(pay) ? book.getString("money") : "0");
        o.put("price", o.get("money"));
        o.put("can_view", yn(can));
        return o;
    }

    /** [book, chapter, index] of a chapter id, or null. */
    private Object[] findChapter(String kind, String chapterId) {
        for (Object b : all(kind)) {
            JSONArray chs = ((JSONObject) b).getJSONArray("chapter");
            for (int i = 0; i < chs.size(); i++) if (chs.getJSONObject(i).getString("id").equals(chapterId)) return new Object[]{b, chs.getJSONObject(i), i};
        }
        return null;
    }

    private Object chapterDetail(String kind, Req r) {
        Object[] f = findChapter(kind, r.s("id"));
        if (f == null) throw new ApiError(1, "no such chapter");
        JSONObject book = (JSONObject) f[0], ch = (JSONObject) f[1];
        JSONObject c = chapter(kind, book, ch, (Integer) f[2], r.user);
        boolean can = "y".equals(c.getString("can_view"));
        String id = ch.getString("id");
        if ("comics".equals(kind)) {
            JSONArray pages = new JSONArray();
            for (int i = 1; can && i <= ch.getIntValue("pages"); i++) {
                String url = "/media/comics" + id + "-" + i + ".png";
                pages.add(new JSONObject(true).fluentPut("url", url).fluentPut("img", url).fluentPut("width", "1").fluentPut("height", "1"));
            }
            c.put("content", pages);
        } else {
            c.put("content", !can ? "" : "y".equals(c.getString("is_audio")) ? "/media/audio/" + id + ".mp3" : "/media/text/" + id + ".txt");
        }
        if (can && r.user != null) seen(r.user, kind, book.getString("id"), id, "0");
        JSONObject o = new JSONObject(true);
        o.put("can_view", yn(can));
        o.put("type", can ? "" : c.getString("type"));
        o.put("error_tips", can ? "" : "vip".equals(c.getString("type")) ? "VIP only" : "Costs " + c.getString("money") + " diamonds");
        o.put("money", c.getString("money"));
        o.put("origin_money", c.getString("money"));
        o.put("img", c.getString("img"));
        o.put("chapter", c);
        return o;
    }

    private void seen(User u, String kind, String id, String chapter, String time) {
        // Removing the entry and putting it back moves it to the end of the LinkedHashMap, so the
        // item viewed last comes last and items() lists it first. An empty chapter or time keeps
        // the earlier value.
        JSONObject h = u.history(kind).remove(id);
        if (h == null) h = new JSONObject(true);
        if (!chapter.isEmpty()) h.put("chapter", chapter);
        if (!time.isEmpty()) h.put("time", time);
        u.history(kind).put(id, h);
    }

    /** Records a view of an item (or of a chapter, filed under its book) with the seconds watched. */
    private Object doHistory(String kind, Req r) {
        User u = me(r);
        String id = r.s("id");
        Object[] f = "comics".equals(kind) || "novel".equals(kind) ? findChapter(kind, id) : null;
        if (f != null) seen(u, kind, ((JSONObject) f[0]).getString("id"), id, r.s("time"));
        else seen(u, kind, item(kind, id).getString("id"), "", r.s("time"));
        return "ok";
    }

    private JSONObject bump(JSONObject it, String field, int by) {
        it.put(field, String.valueOf(Math.max(0, it.getIntValue(field) + by)));
        return it;
    }

    /** Favourite, like or dislike on/off; a like clears a dislike and the other way round. */
    private Object toggle(String kind, Req r, String what) {
        User u = me(r);
        JSONObject it = item(kind, r.s("id"));
        String id = it.getString("id");
        Map<String, Set<String>> m = "favorite".equals(what) ? u.favorite : "love".equals(what) ? u.love : u.nolove;
        boolean on = !User.of(m, kind).remove(id);
        if (on) User.of(m, kind).add(id);
        bump(it, what, on ? 1 : -1);
        if (on && !"favorite".equals(what)) {
            String other = "love".equals(what) ? "nolove" : "love";
            if (User.of("love".equals(what) ? u.nolove : u.love, kind).remove(id)) bump(it, other, -1);
        }
        JSONObject d = decorate(kind, it, u, false);
        JSONObject o = new JSONObject(true);
        o.put("status", yn(on));
        for (String k : new String[]{"love", "nolove", "favorite", "has_love", "has_nolove", "has_favorite"}) o.put(k, d.get(k));
        return o;
    }

    private Object remove(Set<String> set, String ids) {
        if (ids.isEmpty()) throw new ApiError(1, "nothing to remove");
        if ("all".equals(ids)) set.clear();
        else set.removeAll(Arrays.asList(ids.split(",")));
        return "ok";
    }

    /** Buys an item (movie, post) or a chapter (comics, novel) with diamonds: balance check, deduction, unlock. */
    private Object doBuy(String kind, Req r) {
        User u = me(r);
        String id = r.s("id");
        JSONObject book;
        String unlock = null;
        int price;
        if ("comics".equals(kind) || "novel".equals(kind)) {
            Object[] f = findChapter(kind, id);
            if (f == null) throw new ApiError(1, "no such chapter");
            book = (JSONObject) f[0];
            JSONObject c = chapter(kind, book, (JSONObject) f[1], (Integer) f[2], u);
            if ("y".equals(c.getString("can_view"))) throw new ApiError(1, "already unlocked");
            if (!"money".equals(c.getString("type"))) throw new ApiError(1, "not for sale");
            unlock = kind + ":" + id;
            price = c.getIntValue("money");
        } else {
            book = item(kind, id);
            if (canView(kind, book, u)) throw new ApiError(1, "already unlocked");
            if (!"money".equals(book.getString("pay_type"))) throw new ApiError(1, "not for sale");
            price = book.getIntValue("money");
        }
        if (u.balance < price) throw new ApiError(1, "insufficient balance");
        u.balance -= price;
        if (unlock != null) u.unlocked.add(unlock);
        else User.of(u.bought, kind).add(id);
        User.of(u.bought, kind).add(book.getString("id"));
        log(u, -price, "Buy " + book.getString(book.containsKey("title") ? "title" : "name"));
        return new JSONObject(true).fluentPut("after_balance", String.valueOf(u.balance));
    }

    private Object download(Req r) {
        JSONObject it = item("movie", r.s("id"));
        if (!canView("movie", it, r.user)) throw new ApiError(1, "vip".equals(it.getString("pay_type")) ? "VIP only" : "buy it first");
        return new JSONObject(true).fluentPut("id", it.getString("id")).fluentPut("name", it.getString("name")).fluentPut("url", it.getString("play"));
    }

    private Object similar(Req r) {
        JSONObject it = item("movie", r.s("id"));
        JSONObject o = decorate("movie", it, r.user, false);
        String pos = it.getString("position");
        JSONArray menus = new JSONArray();
        menus.add(new JSONObject(true).fluentPut("name", "Similar").fluentPut("filter",
                new JSONObject(true).fluentPut("position", pos).fluentPut("tag_id", it.getJSONArray("tags").getString(0)).toJSONString()));
        menus.add(new JSONObject(true).fluentPut("name", "Newest").fluentPut("filter",
                new JSONObject(true).fluentPut("position", pos).fluentPut("order", "new").toJSONString()));
        o.put("menus", menus);
        o.put("promotional_ad", it.containsKey("promotional_ad") ? it.get("promotional_ad") : new JSONObject(true).fluentPut("is_show_countdown", "n").fluentPut("is_show_countdown_time", "n")
                .fluentPut("countdown_timestamp", 0).fluentPut("protocol", "").fluentPut("protocol_text", ""));
        return o;
    }

    /** The short-video history list: the watched videos with their progress. */
    private Object shortHistory(Req r) {
        User u = me(r);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject it : items("movie", u.history("movie").keySet())) {
            if ("short".equals(r.s("canvas")) && !"douyin".equals(it.getString("position"))) continue;
            JSONObject o = decorate("movie", it, u, false);
            o.put("video_id", it.getString("id"));
            o.put("progress", u.history("movie").get(it.getString("id")).getString("time"));
            o.put("nickname", o.getJSONObject("user").getString("nickname"));
            l.add(o);
        }
        return page(r, l, 12);
    }

    private List<String> uploaderIds() {
        List<String> l = new ArrayList<>();
        for (Object o : data.getJSONArray("uploaders")) l.add(((JSONObject) o).getString("id"));
        return l;
    }

    /** The app grid: the items of the "apps" pop-up in the system config. */
    private Object apps(Req r) {
        JSONArray apps = new JSONArray();
        for (Object o : system().getJSONArray("layer")) if ("apps".equals(((JSONObject) o).getString("type"))) apps.addAll(((JSONObject) o).getJSONObject("data").getJSONArray("items"));
        return new JSONObject(true).fluentPut("items", apps).fluentPut("hot_items", apps).fluentPut("banner", system().get("banner"))
                .fluentPut("group_items", Collections.singletonList(new JSONObject(true).fluentPut("name", "Apps").fluentPut("items", apps)))
                .fluentPut("ad_items", new JSONArray());
    }

    private Object tagInfo(Req r) {
        for (Object o : data.getJSONArray("tags")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("id").equals(r.s("id"))) {
                JSONObject info = new JSONObject(true);
                info.putAll(t);
                for (String k : KINDS) info.put(k + "_count", String.valueOf(search(k, Collections.singletonMap("tag_id", t.getString("id"))).size()));
                return info;
            }
        }
        throw new ApiError(1, "no such tag");
    }

    private Object filters(String kind) {
        JSONArray groups = new JSONArray();
        if ("movie".equals(kind)) groups.add(group("position", "normal", "Long", "douyin", "Short", "cartoon", "Cartoon"));
        JSONArray tags = group("tag_id", "", "All tags");
        for (Object t : data.getJSONArray("tags")) tags.addAll(group("tag_id", ((JSONObject) t).getString("id"), ((JSONObject) t).getString("name")));
        groups.add(tags);
        groups.add(group("pay_type", "", "All", "free", "Free", "vip", "VIP", "money", "Paid"));
        groups.add(group("order", "new", "Newest", "hot", "Hottest", "click", "Most viewed"));
        return groups;
    }

    private JSONArray group(String code, String... valueName) {
        JSONArray g = new JSONArray();
        for (int i = 0; i < valueName.length; i += 2)
            g.add(new JSONObject(true).fluentPut("code", code).fluentPut("value", valueName[i]).fluentPut("name", valueName[i + 1]));
        return g;
    }

    private Object rankMenus(String position) {
        JSONArray l = new JSONArray();
        String[][] tabs = {{"hot", "Hot", "hot", "click"}, {"new", "New", "new", "favorite"}};
        for (String[] t : tabs) {
            JSONArray menus = new JSONArray();
            for (int i = 2; i < 4; i++) {
                JSONObject f = new JSONObject(true).fluentPut("order", t[i]);
                if (position != null) f.put("position", position);
                menus.add(new JSONObject(true).fluentPut("name", "By " + t[i]).fluentPut("filter", f.toJSONString()));
            }
            l.add(new JSONObject(true).fluentPut("code", t[0]).fluentPut("name", t[1]).fluentPut("menus", menus));
        }
        return l;
    }

    // ---- home pages ----

    private JSONObject nav(String code) {
        for (String list : new String[]{"normal_video_nav", "dark_video_nav", "cartoon_video_nav", "short_nav"})
            for (Object o : system().getJSONArray(list)) if (code.equals(((JSONObject) o).getString("code"))) return (JSONObject) o;
        throw new ApiError(1, "unknown code " + code);
    }

    /** movie/home and novel/home: the tab's blocks (from data, or one block of the tab's own filter), each filled by a search
     *  under the request's chosen order_by, tag_id and user_id. */
    private JSONObject home(String kind, Req r) {
        String code = r.s("code");
        JSONArray blocks = data.getJSONObject("blocks").getJSONArray(code);
        if (blocks == null) {
            JSONObject n = nav(code);
            blocks = new JSONArray();
            blocks.add(new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("name", n.getString("name"))
                    .fluentPut("style", 2).fluentPut("page_size", 4).fluentPut("filter", n.getString("filter")));
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object b : blocks) {
            JSONObject block = new JSONObject(true);
            block.putAll((JSONObject) b);
            Map<String, String> p = new HashMap<>();
            JSON.parseObject(block.getString("filter")).forEach((k, v) -> p.put(k, String.valueOf(v)));
            for (String k : new String[]{"order_by", "tag_id", "user_id"}) if (!r.s(k).isEmpty()) p.put(k, r.s(k));
            List<JSONObject> found = search(kind, p);
            block.put("items", decorate(kind, found.subList(0, Math.min(found.size(), block.getIntValue("page_size"))), r.user, false));
            block.putIfAbsent("ads", new JSONArray());
            block.put("nextPage", 2);
            out.add(block);
        }
        JSONObject o = new JSONObject(true);
        o.put("banner", r.i("page", 1) == 1 ? system().get("banner") : new JSONArray());
        o.put("block", page(r, out, 6));
        return o;
    }

    private Object blockHome(Req r) {
        JSONObject n = nav(r.s("code"));
        if (n.get("child_nav_items") == null) throw new ApiError(1, "no list for " + r.s("code"));
        return new JSONObject(true).fluentPut("banner", system().get("banner")).fluentPut("child_nav_items", n.get("child_nav_items"));
    }

    // ---- VIP, wallet, orders, redeem codes ----

    private JSONArray payments() {
        return data.getJSONArray("payments");
    }

    private Object vipInfo(Req r) {
        User u = me(r);
        JSONArray groups = new JSONArray();
        for (Object g : data.getJSONArray("vip_groups")) {
            JSONObject group = (JSONObject) ((JSONObject) g).clone();
            JSONArray items = new JSONArray();
            for (Object i : group.getJSONArray("items")) items.add(((JSONObject) ((JSONObject) i).clone()).fluentPut("payments", payments()).fluentPut("end_time", ((JSONObject) i).getOrDefault("end_time", "0")));
            group.put("items", items);
            group.put("is_selected", groups.isEmpty() ? "y" : "n");
            groups.add(group);
        }
        return new JSONObject(true).fluentPut("user_id", u.id).fluentPut("username", u.nickname)
                .fluentPut("tips", u.vip() ? u.vipName + " until " + date(u.vipUntil) : "Not a member").fluentPut("vip_tips", "")
                .fluentPut("group", groups);
    }

    private Object rechargeInfo(Req r) {
        me(r);
        JSONObject o = (JSONObject) data.getJSONObject("recharge").clone();
        JSONArray products = new JSONArray();
        for (Object p : o.getJSONArray("products")) products.add(((JSONObject) ((JSONObject) p).clone()).fluentPut("payments", payments()));
        return o.fluentPut("products", products).fluentPut("payments", payments());
    }

    /** A VIP (group_id) or diamond (product_id) order, created unpaid; the answer is a pay link. */
    private Object newOrder(Req r, String kind) {
        User u = me(r);
        JSONObject pay = null;
        for (Object p : payments()) if (((JSONObject) p).getString("payment_id").equals(r.s("payment_id"))) pay = (JSONObject) p;
        if (pay == null) throw new ApiError(1, "unknown payment");
        JSONObject o = new JSONObject(true);
        String sn = "SN" + (++seq);
        o.put("id", String.valueOf(seq));
        o.put("order_sn", sn);
        o.put("kind", kind);
        o.put("user_id", u.id);
        o.put("pay_name", pay.getString("payment_name"));
        o.put("status", 0);
        o.put("created_at", now());
        if ("vip".equals(kind)) {
            JSONObject plan = null;
            for (Object g : data.getJSONArray("vip_groups"))
                for (Object i : ((JSONObject) g).getJSONArray("items")) if (((JSONObject) i).getString("id").equals(r.s("group_id"))) plan = (JSONObject) i;
            if (plan == null) throw new ApiError(1, "unknown plan");
            o.put("group_id", plan.getString("id"));
            o.put("group_name", plan.getString("name"));
            o.put("level", plan.getString("level"));
            o.put("day_num", plan.getString("days"));
            o.put("price", plan.getString("price"));
        } else {
            String pid = r.s("product_id").isEmpty() ? r.s("id") : r.s("product_id");
            JSONObject product = null;
            for (Object p : data.getJSONObject("recharge").getJSONArray("products")) if (((JSONObject) p).getString("id").equals(pid)) product = (JSONObject) p;
            if (product == null) throw new ApiError(1, "unknown product");
            o.put("num", product.getString("num"));
            o.put("amount", product.getString("num"));
            o.put("price", product.getString("price"));
        }
        orders.put(sn, o);
        return new JSONObject(true).fluentPut("type", pay.getString("type")).fluentPut("url", "/pay/" + sn).fluentPut("order_sn", sn);
    }

    private Object orderList(Req r, String kind) {
        User u = me(r);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values()) if (u.id.equals(o.getString("user_id")) && kind.equals(o.getString("kind"))) l.add(0, o);
        return page(r, l, 20);
    }

    private void grantVip(User u, int days, String level, String name) {
        long now = System.currentTimeMillis();
        if (!u.vip()) {
            u.vipStart = now;
            u.vipUntil = now;
        }
        // An active membership is extended from its end date, while a lapsed one restarts from
        // now. For example, 5 days left plus a 30-day plan gives 35 days.
        u.vipUntil += days * DAY;
        // Levels compare as strings, so "3" outranks "1", and a plan of a lower level leaves the
        // higher level and its name in place.
        if (u.vipLevel.isEmpty() || level.compareTo(u.vipLevel) > 0) {
            u.vipLevel = level;
            u.vipName = name;
        }
    }

    private void log(User u, int amount, String note) {
        u.accountLogs.add(new JSONObject(true).fluentPut("note", note).fluentPut("time_label", now())
                .fluentPut("amount", String.valueOf(amount)));
    }

    /** preview=y shows a code's state; otherwise it is redeemed once per user for VIP days. */
    private Object doCode(Req r) {
        User u = me(r);
        String code = r.s("code");
        int[] c = codes.get(code);
        if (c == null) throw new ApiError(1, "invalid code");
        boolean expired = codeExpiry.getOrDefault(code, Long.MAX_VALUE) < System.currentTimeMillis();
        if ("y".equals(r.s("preview"))) {
            return new JSONObject(true).fluentPut("code", code).fluentPut("contact", "")
                    .fluentPut("can_use_status", expired ? "2" : c[1] > 0 ? "0" : "1").fluentPut("lave_use_num", String.valueOf(c[1]));
        }
        if (expired) throw new ApiError(1, "code expired");
        if (c[1] <= 0) throw new ApiError(1, "code used up");
        if (!u.usedCodes.add(code)) throw new ApiError(1, "code already used");
        c[1]--;
        grantVip(u, c[0], "1", "Member");
        u.codeLogs.add(new JSONObject(true).fluentPut("id", String.valueOf(u.codeLogs.size() + 1)).fluentPut("code", code)
                .fluentPut("vip_days", String.valueOf(c[0])).fluentPut("label", "VIP days").fluentPut("tips", "VIP +" + c[0] + " days"));
        return "VIP +" + c[0] + " days";
    }

    // ---- customer service chat ----

    private Object chatMessages(Req r) {
        User u = me(r);
        List<JSONObject> l = page(r, reversed(u.messages), 20); // newest first: the app turns each page round
        return new JSONObject(true).fluentPut("system_head_img", "/media/service.png").fluentPut("message", l).fluentPut("faq", data.get("faq"));
    }

    private Object sendMessage(Req r) {
        User u = me(r);
        if (r.s("content").isEmpty()) throw new ApiError(1, "empty message");
        u.messages.add(new JSONObject(true).fluentPut("id", String.valueOf(u.messages.size() + 1)).fluentPut("is_my", "y")
                .fluentPut("user_id", u.id).fluentPut("nickname", u.nickname).fluentPut("head_img", u.img)
                .fluentPut("content", r.s("content")).fluentPut("type", r.s("type").isEmpty() ? "text" : r.s("type"))
                .fluentPut("ext", r.s("ext")).fluentPut("time_label", now()));
        return "ok";
    }

    // ---- helpers ----

    private static String yn(boolean b) {
        return b ? "y" : "n";
    }

    private static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c;
    }

    /** page (from 1) and page_size of the request. */
    private static <T> List<T> page(Req r, List<T> l, int size) {
        // Page numbers count from 1, and a page or size below 1 acts as 1. For example, page=3
        // with the default size 12 gives items 24 to 35, and a start past the end gives an empty
        // list.
        int ps = Math.max(1, r.i("page_size", size)), from = (Math.max(1, r.i("page", 1)) - 1) * ps;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + ps)));
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            if (path.startsWith("media/") || path.startsWith("pay/") || path.startsWith("share/")) {
                file(ex, path);
                return;
            }
            Req r = new Req();
            params(r.p, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String upload = null;
            if (type.contains("multipart/form-data")) upload = multipart(r.p, body, type.substring(type.indexOf("boundary=") + 9));
            else params(r.p, new String(body, StandardCharsets.UTF_8));
            Object answer;
            int code = 0;
            String msg = "";
            synchronized (this) {
                r.user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                Handler h = routes.get(path);
                try {
                    if (path.startsWith("upload/")) {
                        if (upload == null) throw new ApiError(1, "no file");
                        answer = new JSONObject(true).fluentPut("file", upload).fluentPut("url", upload);
                    } else if (h == null) {
                        throw new ApiError(404, "unknown path");
                    } else {
                        answer = h.handle(r);
                    }
                } catch (ApiError e) {
                    answer = null;
                    code = e.code;
                    msg = e.getMessage();
                }
            }
            JSONObject env = new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", answer);
            String json = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
            // links in the data are paths on this server; answers carry them whole
            json = json.replaceAll("([:\\[,])\"/(media|pay|upload|share)/", "$1\"" + baseUrl().replace("$", "") + "$2/");
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            String json = JSON.toJSONString(new JSONObject(true).fluentPut("code", 1).fluentPut("msg", String.valueOf(e)).fluentPut("data", null),
                    SerializerFeature.WriteMapNullValue);
            send(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Tiny static answers for media links, pay pages and the share page. */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] out = null;
        String type = "text/plain; charset=utf-8";
        synchronized (this) {
            if (path.startsWith("media/upload/")) {
                out = uploads.get(path);
                type = "application/octet-stream";
            } else if (path.startsWith("media/text/")) {
                Object[] f = findChapter("novel", path.replaceAll("media/text/|\\.txt$", ""));
                if (f != null) out = ((JSONObject) f[1]).getString("text").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("pay/")) {
                JSONObject o = orders.get(path.substring(4));
                if (o != null) out = ("Order " + o.getString("order_sn") + ": " + (o.getIntValue("status") == 1 ? "paid" : "unpaid")).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("share/")) {
                out = "Share page".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png")) {
                out = png;
                type = "image/png";
            } else if (path.endsWith(".m3u8")) {
                out = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else if (path.endsWith(".mp3")) {
                out = new byte[0];
                type = "audio/mpeg";
            } else if (path.endsWith(".txt")) {
                out = path.getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) send(ex, 404, type, "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, which is how the empty mp3 answer is
        // sent.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void params(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Reads the text fields into p and keeps the file part; returns the file's link, or null. */
    private String multipart(Map<String, String> p, byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char and back, so an uploaded file's bytes survive the
        // string splitting unchanged. Text fields are then decoded again as UTF-8.
        String s = new String(body, StandardCharsets.ISO_8859_1), link = null;
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : s.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4).replaceAll("\r\n$", "");
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bytes.writeBytes(content.getBytes(StandardCharsets.ISO_8859_1));
                String key;
                synchronized (this) {
                    key = "media/upload/" + (++seq) + "-" + f.group(1).replaceAll("[^A-Za-z0-9._-]", "");
                    uploads.put(key, bytes.toByteArray());
                }
                link = "/" + key;
            } else {
                p.put(n.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return link;
    }

    // ---- movie ----

    /** One tab of an uploader page's menu: all of the uploader's items. */
    private JSONArray subMenu(String filter) {
        JSONArray a = new JSONArray();
        a.add(new JSONObject(true).fluentPut("name", "All").fluentPut("filter", filter));
        return a;
    }

    /**
     * A movie with what its details screen reads besides the item: its episodes (links; a cartoon has three),
     * the similar-video tabs (detail_menus), the promotion (the item's own, else none running), the new-user
     * offer's end time (the item's own, else "0") and the ad setting (none).
     */
    private Object movieDetail(Req r) {
        JSONObject o = decorate("movie", item("movie", r.s("id")), r.user, true), similar = (JSONObject) similar(r);
        o.put("detail_menus", similar.get("menus"));
        JSONArray links = new JSONArray();
        int count = "cartoon".equals(o.getString("position")) ? 3 : 1;
        for (int i = 1; i <= count; i++) {
            links.add(new JSONObject(true).fluentPut("id", String.valueOf(i)).fluentPut("name", String.valueOf(i))
                    .fluentPut("type", o.getString("pay_type")).fluentPut("fee", o.getString("money")));
        }
        o.put("links", links);
        o.put("is_more_link", yn(count > 1));
        o.put("promotional_ad", similar.get("promotional_ad"));
        o.put("is_new_user", "n");
        o.putIfAbsent("new_user_end_time", "0");
        o.put("show_ad_method", "0");
        o.put("desc", o.getString("description"));
        return o;
    }

    // ---- comics ----

    /** Users whom the next chapter asks to pass the picture check (system/captcha, then system/unlock). */
    private final Set<String> captchaDue = new HashSet<>();

    /** Makes the chapters of the user with this id or token ask for the picture check until it is passed. */
    public synchronized void testAskCaptcha(String userIdOrToken) {
        captchaDue.add(userFor(userIdOrToken).id);
    }

    private Object captchaAsked() {
        return new JSONObject(true).fluentPut("can_view", "n").fluentPut("type", "captcha").fluentPut("error_tips", "Please verify first");
    }

    /** A comic's detail with its promotion (no countdown) and the tabs of related lists. */
    private Object comicsDetail(Req r) {
        JSONObject it = item("comics", r.s("id")), o = decorate("comics", it, r.user, true);
        o.put("promotional_ad", new JSONObject(true).fluentPut("protocol", "").fluentPut("is_show_countdown", "n").fluentPut("countdown_timestamp", 0));
        JSONArray menus = new JSONArray();
        menus.add(new JSONObject(true).fluentPut("name", "Same category").fluentPut("filter", new JSONObject().fluentPut("category", it.getString("category")).toJSONString()));
        menus.add(new JSONObject(true).fluentPut("name", "Newest").fluentPut("filter", new JSONObject().fluentPut("order", "new").toJSONString()));
        o.put("menus", menus);
        return o;
    }

    // ---- community ----

    /** A community tab: the banner, and the sort orders, each with the tab's filter merged into its own. */
    private Object postHome(Req r) {
        JSONObject tab = r.s("filter").isEmpty() ? new JSONObject() : JSON.parseObject(r.s("filter"));
        JSONArray menus = new JSONArray();
        for (Object m : data.getJSONObject("post_home").getJSONArray("menus")) {
            JSONObject menu = (JSONObject) ((JSONObject) m).clone(), filter = new JSONObject(true);
            filter.putAll(tab);
            filter.putAll(JSON.parseObject(menu.getString("filter")));
            menus.add(menu.fluentPut("filter", filter.toJSONString()));
        }
        return new JSONObject(true).fluentPut("banner", system().get("banner")).fluentPut("menus", menus);
    }

    /** post/search as for the other kinds, but a list whose ad_code has ads gets a row of them after its second post on page 1. */
    private Object postSearch(Req r) {
        List<Object> l = new ArrayList<>(page(r, decorate("post", search("post", r.p), r.user, false), 12));
        JSONArray ads = data.getJSONObject("post_ads").getJSONArray(r.s("ad_code"));
        if (ads != null && r.i("page", 1) == 1) l.add(Math.min(2, l.size()), new JSONObject(true).fluentPut("id", "ad").fluentPut("ads", ads));
        return l;
    }

    /** Publishes the caller's free post (a title is required; files is a JSON list of {type, image, video}); its author becomes an uploader. */
    private Object createPost(Req r) {
        User u = me(r);
        if (r.s("title").isEmpty()) throw new ApiError(1, "title is required");
        if (uploader(u.id) == null) {
            data.getJSONArray("uploaders").add(new JSONObject(true).fluentPut("id", u.id).fluentPut("nickname", u.nickname).fluentPut("img", u.img)
                    .fluentPut("sex", u.sex).fluentPut("sign", u.sign).fluentPut("is_up", "y").fluentPut("is_vip", yn(u.vip())));
        }
        JSONObject post = new JSONObject(true);
        post.put("id", String.valueOf(++seq));
        post.put("title", r.s("title"));
        post.put("content", r.s("content"));
        post.put("position", r.s("position").isEmpty() ? "normal" : r.s("position"));
        post.put("pay_type", "free");
        post.put("money", "0");
        post.put("tags", new JSONArray());
        post.put("user_id", u.id);
        for (String k : new String[]{"click", "hot", "favorite", "love", "nolove"}) post.put(k, "0");
        post.put("files", r.s("files").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("files")));
        all("post").add(post);
        return decorate("post", post, u, true);
    }

    // ---- search ----

    /** Hot words: for each kind of result, the names of its most clicked items; only the asked position's groups when it has any. */
    private Object hotSearch(Req r) {
        String[][] kinds = {{"movie", "normal", "Long videos"}, {"movie", "douyin", "Short videos"}, {"movie", "cartoon", "Cartoons"},
                {"comics", "comics", "Comics"}, {"novel", "novel", "Novels"}, {"post", "post", "Posts"}};
        JSONArray all = new JSONArray(), asked = new JSONArray();
        for (String[] k : kinds) {
            Map<String, String> f = new HashMap<>();
            f.put("order", "click");
            if ("movie".equals(k[0])) f.put("position", k[1]);
            List<JSONObject> top = search(k[0], f);
            JSONArray words = new JSONArray();
            for (JSONObject it : top.subList(0, Math.min(3, top.size())))
                words.add(new JSONObject(true).fluentPut("id", it.getString("id")).fluentPut("name", it.containsKey("title") ? it.getString("title") : it.getString("name")));
            JSONObject group = new JSONObject(true).fluentPut("name", k[2]).fluentPut("position", k[1]).fluentPut("filter", JSON.toJSONString(f)).fluentPut("keywords", words);
            all.add(group);
            if (k[1].equals(r.s("position"))) asked.add(group);
        }
        return asked.isEmpty() ? all : asked;
    }

    /** A home block's list (更多): the block's filter (a block of data, else a tab's own block) under the request's fields. */
    private Map<String, String> withBlockFilter(Map<String, String> p) {
        String id = p.get("block_id"), filter = null;
        for (Object list : data.getJSONObject("blocks").values())
            for (Object b : (JSONArray) list) if (id.equals(((JSONObject) b).getString("id"))) filter = ((JSONObject) b).getString("filter");
        for (String list : new String[]{"normal_video_nav", "dark_video_nav", "cartoon_video_nav", "short_nav"})
            for (Object o : system().getJSONArray(list)) if (filter == null && id.equals(((JSONObject) o).getString("id"))) filter = ((JSONObject) o).getString("filter");
        if (filter == null) throw new ApiError(1, "no such block");
        Map<String, String> out = new HashMap<>();
        JSON.parseObject(filter).forEach((k, v) -> out.put(k, String.valueOf(v)));
        // The request's own fields override the block's filter keys. For example, a block filter
        // of order=hot with order=new in the request sorts newest first.
        out.putAll(p);
        out.remove("block_id");
        return out;
    }

    // ---- mine ----

    private final Map<String, Long> codeExpiry = new HashMap<>();

    /** A redeem code like testCreateRedeemCode's that is refused from expiresAt (epoch ms) on. */
    public synchronized void testCreateRedeemCode(String code, int vipDays, int uses, long expiresAt) {
        testCreateRedeemCode(code, vipDays, uses);
        codeExpiry.put(code, expiresAt);
    }

    /** Binds the inviter whose id is the code (the code of the share link), once. */
    private Object bindParent(Req r) {
        User u = me(r);
        User parent = userById(r.s("code"));
        if (parent == null || parent == u) throw new ApiError(1, "invalid invite code");
        if (u.parentId != null) throw new ApiError(1, "already bound");
        u.parentId = parent.id;
        return userInfo(u);
    }

    // ---- short ----

    private final Map<String, List<JSONObject>> comments = new HashMap<>();

    /** The comments of a video, oldest first. */
    private List<JSONObject> comments(String videoId) {
        return comments.computeIfAbsent(item("movie", videoId).getString("id"), k -> new ArrayList<>());
    }

    private Object doComment(Req r) {
        User u = me(r);
        if (r.s("content").isEmpty()) throw new ApiError(1, "say something");
        JSONObject c = new JSONObject(true).fluentPut("id", String.valueOf(++seq)).fluentPut("user_id", u.id)
                .fluentPut("nickname", u.nickname).fluentPut("img", u.img).fluentPut("content", r.s("content")).fluentPut("created_at", now());
        comments(r.s("id")).add(c);
        return c;
    }

    // ---- novel ----

    /** The picture check asked for a novel chapter: the chapter's entry (name, cover) comes along, its content does not. */
    private Object novelCaptchaAsked(Req r) {
        Object[] f = findChapter("novel", r.s("id"));
        JSONObject o = (JSONObject) captchaAsked();
        if (f != null) o.put("chapter", chapter("novel", (JSONObject) f[0], (JSONObject) f[1], (Integer) f[2], r.user));
        return o;
    }

    /** movie/hotFilter: the long videos' rank, then the short videos' rank. */
    private Object videoRanks() {
        JSONArray l = (JSONArray) rankMenus("normal");
        // Keeps the long videos' Hot tab and puts the short videos' New tab in place of the long
        // videos' New tab.
        l.set(1, ((JSONArray) rankMenus("douyin")).get(1));
        return l;
    }
}
