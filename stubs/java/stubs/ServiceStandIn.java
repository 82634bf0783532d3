/*
 * Stand-in for the game service (an outside server): a loopback HTTP server answering the paths
 * that com.ralveria.client.MychClient asks, in the JSON its Result classes read, and serving the
 * files those answers point to (server delay probes, WeChat QR images, popup, product and prize
 * images), and play, which leads to the game server stand-in. It listens on the system property
 * service.url (e.g. http://127.0.0.1:17007/mb/).
 * A new account has no play time and is not bound to WeChat; only the public static calls below,
 * made by tests, give time, mark a QR code scanned or mark an order paid.
 */
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceStandIn {

    /** Play time, in seconds, that binding WeChat through the QR code gives, once per account. */
    static final int QR_FREE_SECONDS = 3600;

    /** pid, name, price, price_sale, seconds of play time bought. */
    private static final String[][] PRODUCTS = {
            {"p1", "畅玩1天", "6.00", "0", "86400"},
            {"p30", "畅玩30天", "30.00", "19.90", "2592000"}};
    /** src, name, enable (0 full, 1 smooth, 2 normal, as ItemViewListVer shows them). */
    private static final String[][] SERVERS = {
            {"east", "华东一区", "1"}, {"south", "华南一区", "2"}, {"north", "华北一区", "0"}};
    /** id, name, info; the wheel puts a 谢谢参与 (id 0) slot after each. */
    private static final String[][] PRIZES = {
            {"1", "游戏手柄", "恭喜您获得游戏手柄一个，客服将通过手机号与您联系"},
            {"2", "蓝牙耳机", "恭喜您获得蓝牙耳机一副，客服将通过手机号与您联系"},
            {"3", "定制抱枕", "恭喜您获得定制抱枕一个，客服将通过手机号与您联系"}};
    private static final String LATEST_VERSION = "1.0";
    private static final String KEY_SERVER = "stubs.ServiceStandIn.server";

    static class Account {
        String account, uid;
        long expireAt;      // ms; play time is what is left until then
        boolean bound;      // WeChat bound through the QR code
        int draws;          // prize draws granted by paid orders and not used yet
    }

    /** Path (first segment after the base) to handler. */
    private static final Map<String, HttpHandler> ROUTES = new HashMap<>();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Account> TOKENS = new HashMap<>();
    private static final Map<String, String[]> ORDERS = new HashMap<>();   // order_no -> {account, pid}
    private static final Set<String> PAID = new HashSet<>();
    private static final Set<Integer> NONCES = new HashSet<>();
    private static final Set<Integer> SCANNED = new HashSet<>();
    private static final Map<String, Integer> CODEX = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int sCodexDefault = 1;
    private static int sNextUid = 10001;
    private static int sNextOrder = 1;
    private static int sNextNonce = 100000 + RANDOM.nextInt(800000);
    private static HttpServer sServer;
    private static String sBase;

    static {
        ROUTES.put("auth", json(ServiceStandIn::auth));
        // raffle 1 while prizes are on offer: MainActivity reads it as soon as a payment returns,
        // before it refreshes, so it tells that a paid order brings a draw; unused keys are empty
        ROUTES.put("game", signedIn((q, a) -> gameInfo(a, ok().put("raffle", PRIZES.length > 0 ? 1 : 0).put("qr", a.bound ? 0 : 1)
                .put("attr", 0).put("url", "").put("try_expire", "").put("pid", "").put("video", ""))));
        ROUTES.put("cycle", signedIn((q, a) -> gameInfo(a, ok())));
        ROUTES.put("queue", signedIn((q, a) -> ok()));
        ROUTES.put("msg", signedIn(ServiceStandIn::msg));
        ROUTES.put("product_list", signedIn(ServiceStandIn::productList));
        ROUTES.put("server", signedIn(ServiceStandIn::server));
        ROUTES.put("raffle", signedIn(ServiceStandIn::raffle));
        ROUTES.put("pre_order", signedIn(ServiceStandIn::preOrder));
        ROUTES.put("luck_draw", signedIn(ServiceStandIn::luckDraw));
        ROUTES.put("wechat_qr", json(ServiceStandIn::wechatQr));
        ROUTES.put("wechat_bind", signedIn(ServiceStandIn::wechatBind));
        ROUTES.put("spec_model", json(q -> ok().put("codex", CODEX.getOrDefault(q.get("model"), sCodexDefault))));
        ROUTES.put("upgrade", json(q -> ok().put("latest", new JSONObject().put("", LATEST_VERSION)
                .put("size", "20.5M").put("date", "2024-01-01").put("url", sBase + "file/app-" + LATEST_VERSION + ".apk")
                .put("info", "当前已是最新版本").put("is_force", 0))));
        // the game server's address, while the account has play time (500: not ordered)
        ROUTES.put("play", signedIn((q, a) -> a.expireAt > System.currentTimeMillis()
                ? new JSONObject(GameServerStandIn.play()) : fail(500)));
        // files that the answers point to
        ROUTES.put("delay", ex -> send(ex, 200, "text/plain", "ok".getBytes()));
        ROUTES.put("img", ex -> send(ex, 200, "image/png", png(placeholder(ex.getRequestURI().getPath()))));
        ROUTES.put("qr", ServiceStandIn::qrImage);
    }

    /** Starts the server on service.url once per JVM (a second class loader's copy takes over). */
    public static synchronized void start() throws IOException {
        if (sServer != null) return;
        String url = System.getProperty("service.url");
        if (url == null) throw new IllegalStateException("service.url is not set");
        Object other = System.getProperties().get(KEY_SERVER);
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        URI uri = URI.create(url);
        sBase = url.endsWith("/") ? url : url + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(URI.create(sBase).getPath(), ServiceStandIn::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "service-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(KEY_SERVER, server);
        sServer = server;
        System.out.println("ServiceStandIn listening on " + sBase);
    }

    /** Stops the server and forgets every account, order and QR code (an in-memory service). */
    public static synchronized void stop() {
        if (sServer == null) return;
        sServer.stop(0);
        System.getProperties().remove(KEY_SERVER, sServer);
        sServer = null;
        ACCOUNTS.clear();
        TOKENS.clear();
        ORDERS.clear();
        PAID.clear();
        NONCES.clear();
        SCANNED.clear();
        CODEX.clear();
        sCodexDefault = 1;
    }

    /** Gives seconds of play time to the account or uid who, or to every known account if null. */
    public static synchronized int givePlayTime(String who, int seconds) {
        int n = 0;
        for (Account a : ACCOUNTS.values()) {
            if (who == null || who.equals(a.account) || who.equals(a.uid)) {
                a.expireAt = Math.max(a.expireAt, System.currentTimeMillis()) + seconds * 1000L;
                n++;
            }
        }
        return n;
    }

    /** The payment platform's notice that an order is paid: its play time and one prize draw. */
    public static synchronized boolean payOrder(String orderNo) {
        String[] order = ORDERS.get(orderNo);
        if (order == null || !PAID.add(orderNo)) return false;
        givePlayTime(order[0], Integer.parseInt(product(order[1])[4]));
        ACCOUNTS.get(order[0]).draws++;
        return true;
    }

    /** A phone has scanned the QR code of this nonce: the next wechat_bind with it binds. */
    public static synchronized boolean bindWechat(int nonce) {
        return NONCES.contains(nonce) && SCANNED.add(nonce);
    }

    /** Sets the spec_model codex (decode type) for a device model, or the default if model is null. */
    public static synchronized void setCodex(String model, int codex) {
        if (model == null) sCodexDefault = codex;
        else CODEX.put(model, codex);
    }

    interface Api { JSONObject answer(Map<String, String> q) throws Exception; }

    interface AccountApi { JSONObject answer(Map<String, String> q, Account a) throws Exception; }

    private static void dispatch(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        String name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        System.out.println("ServiceStandIn " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        HttpHandler h = ROUTES.get(name);
        if (h == null) send(ex, 404, "text/plain", "not found".getBytes());
        else h.handle(ex);
    }

    /** The request's query parameters, their values URL-decoded. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i >= 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The account of the request's token, or null (state 300: token expired). */
    static synchronized Account account(Map<String, String> q) {
        return TOKENS.get(q.get("token"));
    }

    private static HttpHandler json(Api api) {
        return ex -> {
            String answer;
            try {
                synchronized (ServiceStandIn.class) {
                    answer = api.answer(query(ex)).toString();
                }
            } catch (Exception e) {
                answer = "{\"state\":400}";
            }
            // non-ASCII characters escaped: the client reads the body in its default charset
            StringBuilder sb = new StringBuilder();
            for (char c : answer.toCharArray()) {
                if (c < 0x80) sb.append(c);
                else sb.append(String.format("\\u%04x", (int) c));
            }
            send(ex, 200, "application/json", sb.toString().getBytes());
        };
    }

    private static HttpHandler signedIn(AccountApi api) {
        return json(q -> {
            Account a = account(q);
            return a == null ? new JSONObject().put("state", 300) : api.answer(q, a);
        });
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("state", 200);
    }

    private static JSONObject fail(int state) throws Exception {
        return new JSONObject().put("state", state);
    }

    private static JSONObject auth(Map<String, String> q) throws Exception {
        String name = q.get("account");
        if (name == null || name.isEmpty()) return fail(400);
        Account a = ACCOUNTS.get(name);
        if (a == null) {
            a = new Account();
            a.account = name;
            a.uid = Integer.toString(sNextUid++);
            ACCOUNTS.put(name, a);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, a);
        return ok().put("token", token).put("uid", a.uid).put("account", a.account);
    }

    private static JSONObject gameInfo(Account a, JSONObject json) throws Exception {
        long left = Math.max(0, a.expireAt - System.currentTimeMillis()) / 1000;
        String expire = left > 0 ? "到期时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.expireAt)) : "";
        return json.put("time", (int) left).put("expire", expire);
    }

    private static JSONObject msg(Map<String, String> q, Account a) throws Exception {
        long ts = System.currentTimeMillis() / 1000;
        return ok().put("notice", new JSONArray())
                .put("tips", new JSONArray().put(msg("【游戏加载中，请稍候...】", null, ts)).put(msg("【按菜单键可打开游戏菜单】", null, ts)))
                .put("banner", new JSONArray().put(msg("欢迎体验云游戏，扫码绑定微信即可领取免费时长", null, ts)))
                .put("popup", new JSONArray().put(msg("新版本上线，购买时长即可参与抽奖", sBase + "img/popup.png", ts)));
    }

    private static JSONObject msg(String text, String img, long ts) throws Exception {
        return new JSONObject().put("msg", text).put("img", img == null ? "" : img).put("ts", ts);
    }

    private static JSONObject productList(Map<String, String> q, Account a) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] p : PRODUCTS) {
            list.put(new JSONObject().put("pid", p[0]).put("name", p[1]).put("price", p[2]).put("price_sale", p[3])
                    .put("img", sBase + "img/product_" + p[0] + ".png"));
        }
        return ok().put("list", list);
    }

    private static String[] product(String pid) {
        for (String[] p : PRODUCTS) if (p[0].equals(pid)) return p;
        return null;
    }

    private static JSONObject server(Map<String, String> q, Account a) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] s : SERVERS) {
            list.put(new JSONObject().put("src", s[0]).put("name", s[1]).put("enable", Integer.parseInt(s[2]))
                    .put("min_url", sBase + "delay?src=" + s[0]).put("min_size", 2)
                    .put("url", sBase + "delay?src=" + s[0]).put("url_size", 2));
        }
        return ok().put("server", list);
    }

    private static JSONObject raffle(Map<String, String> q, Account a) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] p : PRIZES) list.put(prize(p));
        return ok().put("list", list);
    }

    /** A prize as the raffle list (id under "", the key RaffleResult reads) and luck_draw give it. */
    private static JSONObject prize(String[] p) throws Exception {
        int id = Integer.parseInt(p[0]);
        return new JSONObject().put("id", id).put("", id).put("name", p[1]).put("info", p[2])
                .put("img", sBase + "img/prize_" + p[0] + ".png");
    }

    private static JSONObject preOrder(Map<String, String> q, Account a) throws Exception {
        if (product(q.get("pid")) == null) return fail(400);
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", sNextOrder++);
        ORDERS.put(no, new String[] {a.account, q.get("pid")});
        return ok().put("order_no", no).put("notify_url", sBase + "notify");
    }

    /** One draw per paid order; half of the wheel's slots are 谢谢参与 (id 0, no info). */
    private static JSONObject luckDraw(Map<String, String> q, Account a) throws Exception {
        String mobile = q.get("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) return fail(400);
        if (a.draws <= 0) return fail(401);
        a.draws--;
        int slot = RANDOM.nextInt(PRIZES.length * 2);
        JSONObject won = slot % 2 == 0 ? prize(PRIZES[slot / 2])
                : new JSONObject().put("id", 0).put("name", "谢谢参与").put("info", "").put("img", "");
        return ok().put("raffle", won);
    }

    /** A new nonce each time; the QR code's URL is under "", the key QrCodeResult reads. */
    private static JSONObject wechatQr(Map<String, String> q) throws Exception {
        int nonce = sNextNonce++;
        NONCES.add(nonce);
        return ok().put("nonce", nonce).put("", sBase + "qr?nonce=" + nonce);
    }

    /** Bound once the nonce's code was scanned; the first binding of an account gives free time. */
    private static JSONObject wechatBind(Map<String, String> q, Account a) throws Exception {
        if (!SCANNED.remove(Integer.parseInt(q.get("nonce")))) return fail(404);
        if (!a.bound) {
            a.bound = true;
            givePlayTime(a.account, QR_FREE_SECONDS);
        }
        return ok();
    }

    private static void qrImage(HttpExchange ex) throws IOException {
        String nonce = query(ex).get("nonce");
        boolean known;
        synchronized (ServiceStandIn.class) {
            known = nonce != null && nonce.matches("\\d+") && NONCES.contains(Integer.parseInt(nonce));
        }
        if (!known) {
            send(ex, 404, "text/plain", "unknown nonce".getBytes());
            return;
        }
        try {
            BitMatrix m = new QRCodeWriter().encode(sBase + "wechat_scan?nonce=" + nonce, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            send(ex, 200, "image/png", png(img));
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes());
        }
    }

    /** One solid colour per image name, so the popup, products and prizes look apart. */
    private static BufferedImage placeholder(String path) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 256f, 0.6f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
