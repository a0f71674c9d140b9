// Replacement for the app's backend (not available here): a small JDK HttpServer with the endpoints
// the app calls, in-memory state and the {"code","msg","data"} envelope. Used by tests and the start tour.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Replacement backend: JDK HttpServer on 127.0.0.1 with in-memory state; envelope {"code","msg","data"}. */
public class BackendServer {

    /** Thrown by handlers to answer with an error envelope. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The week's sign plan: index 1..7 (Monday..Sunday); bonus days carry a desc. */
    static final int[] SIGN_POINTS = {10, 20, 30, 100, 50, 60, 100};
    static final String[] SIGN_TYPES = {"point", "point", "point", "bonus", "point", "point", "bonus"};
    static final String[] SIGN_DESCS = {null, null, null, "最高1元", null, null, "最高5元"};
    /** Coupon catalogue: id, amount, minAmount, name. */
    static final Object[][] COUPONS = {
            {1, "1", "0", "1元无门槛券"}, {2, "3", "20", "满20减3"}, {3, "5", "50", "满50减5"},
            {4, "10", "100", "满100减10"}, {5, "20", "200", "满200减20"}};
    static final int[] SECKILL_HOURS = {8, 12, 15, 20};
    static final long SECKILL_LENGTH_MS = 2 * 3600 * 1000L;
    static final long SECKILL_JUST_STARTED_MS = 10 * 60 * 1000L;
    static final int POINT_RATE = 10000;
    static final int COLLECT_REWARD = 30;
    static final int DEFAULT_REWARD = 50;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final ServerState state = new ServerState();
    private HttpServer server;
    private ExecutorService executor;
    /** The headers of the last request received (for tests). */
    public volatile com.sun.net.httpserver.Headers lastHeaders;

    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.smsCodes.get(mobile);
        }
    }

    /** Signs a user in without the SMS round trip (tests and the tour); returns the token. */
    public String login(String mobile) {
        synchronized (state) {
            state.smsCodes.put(mobile, "000000");
            return (String) ((Map<?, ?>) smsLogin(mobile, "000000")).get("token");
        }
    }

    /** The JSON body that created the order (tests and the tour). */
    public String orderRequest(String orderId) {
        synchronized (state) {
            return state.orders.get(orderId).request;
        }
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on " + backend.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        int status = 200;
        lastHeaders = ex.getRequestHeaders();
        try {
            String uri = ex.getRequestURI().toString();
            int qm = uri.indexOf('?');
            String path = ("/" + (qm < 0 ? uri : uri.substring(0, qm))).replaceAll("/+", "/");
            JsonObject body = readBody(ex.getRequestBody());
            Map<String, String> query = parseQuery(qm < 0 ? null : uri.substring(qm + 1));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Object data;
            synchronized (state) {
                data = route(path, body, query, auth);
            }
            env.put("code", 0);
            env.put("msg", "ok");
            env.put("data", data);
        } catch (ApiError e) {
            if (e.code == 404) status = 404;
            env.put("code", e.code);
            env.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            env.put("code", 500);
            env.put("msg", "服务器错误: " + e);
        }
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object route(String path, JsonObject b, Map<String, String> q, String auth) {
        if ("/api/sms/send".equals(path)) return sendSms(str(b, "mobile"));
        if ("/api/test/sms".equals(path)) return state.smsCodes.get(q.get("mobile"));
        if ("/api/login/sms".equals(path)) return smsLogin(str(b, "mobile"), str(b, "code"));
        if ("/api/login/wechat".equals(path)) return wechatLogin(str(b, "code"), auth);
        if ("/api/splash/config".equals(path)) return splashConfig();
        if ("/api/seckill/list".equals(path)) return seckillList(System.currentTimeMillis());
        ServerState.User user = userOf(auth);
        if ("/api/logout".equals(path)) {
            state.tokens.remove(tokenOf(auth));
            return true;
        }
        if ("/api/account/status".equals(path)) return canClose(user) ? map("status", 1) : map("status", 0, "reason", "存在未完成订单，暂不能注销");
        if ("/api/account/close".equals(path)) return closeAccount(user);
        if ("/api/coupon/usable".equals(path)) return usableCoupons(dec(b, "productPrice"));
        if ("/api/pay/channels".equals(path)) return payChannels(dec(b, "amount"));
        if ("/api/order/create".equals(path)) return createOrder(user, b);
        if ("/api/earn/info".equals(path)) return earnInfo(user);
        if ("/api/reward/grant".equals(path)) return grantReward(user, str(b, "location"));
        if ("/api/coin/collect".equals(path)) {
            boolean doubled = b.has("doubled") && !b.get("doubled").isJsonNull() && b.get("doubled").getAsBoolean();
            int reward = doubled ? COLLECT_REWARD * 2 : COLLECT_REWARD;
            addCoins(user, reward);
            return map("coins", user.coins, "reward", reward);
        }
        if ("/api/gold/exchange/info".equals(path)) return goldExchangeInfo(user);
        if ("/api/red/receive".equals(path)) return receiveRed(user, b.has("batchNo") ? dec(b, "batchNo").longValue() : 0L);
        if ("/api/taobao/auth".equals(path)) {
            if (str(b, "code").isEmpty()) throw new ApiError(1006, "授权失败");
            user.hasAuth = true;
            return true;
        }
        throw new ApiError(404, "not found: " + path);
    }

    // ---- login and account ----

    private Object sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(1000, "手机号格式错误");
        state.smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    private Object smsLogin(String mobile, String code) {
        String expected = state.smsCodes.get(mobile);
        if (expected == null || !expected.equals(code)) throw new ApiError(1001, "验证码错误");
        state.smsCodes.remove(mobile);
        ServerState.User user = state.usersByMobile.get(mobile);
        if (user == null) {
            user = state.newUser();
            user.mobile = mobile;
            user.state = 2;
            state.usersByMobile.put(mobile, user);
        }
        return loginRsp(user);
    }

    /** A WeChat code is accepted once; a signed-in caller gets the WeChat id attached, otherwise a new unbound user. */
    private Object wechatLogin(String code, String auth) {
        if (code.isEmpty() || !state.usedWechatCodes.add(code)) throw new ApiError(1002, "微信授权码无效");
        ServerState.User user = state.tokens.get(tokenOf(auth));
        if (user == null) {
            user = state.newUser();
            user.state = 0;
        }
        if (user.openId == null) user.openId = "wx" + UUID.randomUUID().toString().replace("-", "");
        return loginRsp(user);
    }

    private Object loginRsp(ServerState.User user) {
        String token = UUID.randomUUID().toString();
        state.tokens.put(token, user);
        return map("token", token, "userInfo", map("userId", user.userId, "openId", user.openId,
                "mobile", user.mobile, "state", user.state, "pid", user.pid, "hasAuth", user.hasAuth,
                "newPromotionExist", 0));
    }

    private static String tokenOf(String auth) {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
    }

    private ServerState.User userOf(String auth) {
        ServerState.User user = state.tokens.get(tokenOf(auth));
        if (user == null) throw new ApiError(401, "未登录");
        return user;
    }

    /** An account with orders still open (no payment has completed them) cannot be closed. */
    private boolean canClose(ServerState.User user) {
        for (ServerState.Order o : state.orders.values()) {
            if (o.userId == user.userId) return false;
        }
        return true;
    }

    private Object closeAccount(ServerState.User user) {
        if (!canClose(user)) throw new ApiError(1005, "存在未完成订单，暂不能注销");
        if (user.mobile != null) state.usersByMobile.remove(user.mobile);
        Iterator<Map.Entry<String, ServerState.User>> it = state.tokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == user) it.remove();
        }
        return true;
    }

    // ---- coupons, pay channels, orders ----

    private Object usableCoupons(BigDecimal price) {
        List<Map<String, Object>> usable = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> unusable = new ArrayList<Map<String, Object>>();
        for (int i = COUPONS.length - 1; i >= 0; i--) { // largest amount first
            Object[] c = COUPONS[i];
            BigDecimal min = new BigDecimal((String) c[2]);
            Map<String, Object> coupon = map("id", c[0], "amount", new BigDecimal((String) c[1]), "name", c[3], "minAmount", min);
            if (min.compareTo(price) <= 0) usable.add(coupon);
            else unusable.add(0, coupon); // nearest threshold first
        }
        return map("usableCoupons", usable, "unusableCoupons", unusable);
    }

    /** WeChat and Alipay; a zero-amount order needs no payment, so it has no channel. */
    private Object payChannels(BigDecimal amount) {
        List<Object> list = new ArrayList<Object>();
        if (amount.signum() > 0) {
            list.add(map("payType", 1, "name", "微信支付", "icon", ""));
            list.add(map("payType", 2, "name", "支付宝", "icon", ""));
        }
        return list;
    }

    private Object createOrder(ServerState.User user, JsonObject b) {
        String productId = str(b, "productId");
        int buyNum = b.has("buyNum") ? dec(b, "buyNum").intValue() : 1;
        int payType = b.has("payType") ? dec(b, "payType").intValue() : -1;
        if (productId.isEmpty()) throw new ApiError(1010, "商品不存在");
        if (buyNum < 1) throw new ApiError(1011, "购买数量错误");
        if (payType != 1 && payType != 2 && dec(b, "amount").signum() > 0) throw new ApiError(1012, "请选择支付方式");
        ServerState.Order order = new ServerState.Order();
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++state.orderSeq);
        order.userId = user.userId;
        order.orderType = b.has("orderType") && !b.get("orderType").isJsonNull() ? str(b, "orderType") : "";
        order.request = b.toString();
        state.orders.put(order.orderId, order);
        return map("orderId", order.orderId, "orderType", order.orderType);
    }

    // ---- coins, sign, rewards, red packets ----

    private void addCoins(ServerState.User user, int amount) {
        LocalDate today = LocalDate.now();
        if (!today.equals(user.earnedDay)) {
            user.earnedDay = today;
            user.earnedToday = 0;
        }
        user.coins += amount;
        user.earnedToday += amount;
        user.earnedTotal += amount;
    }

    private Object earnInfo(ServerState.User user) {
        LocalDate today = LocalDate.now();
        int todayIndex = today.getDayOfWeek().getValue();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Object> points = new ArrayList<Object>();
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> p = map("index", i, "type", SIGN_TYPES[i - 1], "desc", SIGN_DESCS[i - 1],
                    "point", SIGN_POINTS[i - 1], "hasSigned", i <= todayIndex && user.signedDays.contains(monday.plusDays(i - 1)));
            points.add(p);
        }
        return map("coins", user.coins, "newUser", today.equals(user.created), "todayIndex", todayIndex, "points", points);
    }

    /** Location "sign" signs today (once a day) for today's points; any other location grants a fixed reward. */
    private Object grantReward(ServerState.User user, String location) {
        int reward = DEFAULT_REWARD;
        if ("sign".equals(location)) {
            LocalDate today = LocalDate.now();
            if (!user.signedDays.add(today)) throw new ApiError(1020, "今日已签到");
            reward = SIGN_POINTS[today.getDayOfWeek().getValue() - 1];
        }
        addCoins(user, reward);
        return map("coins", user.coins, "reward", reward);
    }

    private Object goldExchangeInfo(ServerState.User user) {
        int todayGet = LocalDate.now().equals(user.earnedDay) ? user.earnedToday : 0;
        return map("pointBalance", user.coins, "pointRate", POINT_RATE, "todayGet", todayGet,
                "calculteGet", user.earnedTotal,
                "returnAmount", new BigDecimal(user.coins).divide(new BigDecimal(POINT_RATE), 2, RoundingMode.DOWN));
    }

    /** Results as the app's dialog reads them: 1 no such activity, 3 received with an amount, 4 already received. */
    private Object receiveRed(ServerState.User user, long batchNo) {
        if (batchNo <= 0) return map("result", 1);
        String key = user.userId + ":" + batchNo;
        if (state.receivedRed.containsKey(key)) return map("result", 4, "amount", state.receivedRed.get(key));
        BigDecimal amount = new BigDecimal(100 + random.nextInt(401)).movePointLeft(2);
        state.receivedRed.put(key, amount);
        return map("result", 3, "amount", amount);
    }

    // ---- splash, seckill ----

    private Object splashConfig() {
        List<Object> entries = new ArrayList<Object>();
        entries.add(map("flavorName", "xiaomi", "flavorVersion", "34,35", "enabled", 1, "isGDT", true,
                "appId", "1000000001", "unitId", "2000000001", "sourceId", "3000000001", "minVersion", 35));
        return gson.toJson(entries);
    }

    /** Today's sessions; status 0 coming, 1 just started (first 10 minutes), 2 buying, 3 ended. */
    Object seckillList(long now) {
        List<Object> list = new ArrayList<Object>();
        LocalDate today = LocalDate.now();
        for (int hour : SECKILL_HOURS) {
            long begin = LocalDateTime.of(today.getYear(), today.getMonth(), today.getDayOfMonth(), hour, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            int status = now < begin ? 0 : now < begin + SECKILL_JUST_STARTED_MS ? 1 : now < begin + SECKILL_LENGTH_MS ? 2 : 3;
            list.add(map("beginTime", begin, "status", status, "title", String.format("%02d:00场", hour)));
        }
        return list;
    }

    // ---- helpers ----

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement el = JsonParser.parseString(text);
        return el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new ApiError(1030, "参数错误: " + key);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
