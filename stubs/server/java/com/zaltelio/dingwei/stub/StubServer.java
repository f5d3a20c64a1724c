// Stand-in for the app's back-end server (in-memory users, tokens, orders), used by the tests and the start command.
package com.zaltelio.dingwei.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final int[][] TIERS = {{10, 30, 90}, {11, 40, 180}, {12, 50, 360}}; // id, yuan, days
    private static final String API =
            "api/(user/(login|detail|edit|logout)|channel|news|banner|mobile(/type)?|vip/(list|data)|pay/(config|order|item))";
    private static final Map<String, String> PAGES = Map.of(
            "private", "隐私协议|我们只保存你的手机号、昵称和订单，注销账号即删除。",
            "clause", "用户协议|使用本应用即表示你同意本协议。",
            "vip", "会员协议|会员在有效期内可查看全部品牌的定位攻略。",
            "service", "联系客服|客服工作时间：每天 9:00-18:00。");
    private static final String PHONE = "1[3-9]\\d{9}", CODE = "[A-Za-z0-9]{1,20}";
    private static final String WX = "wx0000000000000000", GH = "gh_000000000000", MER = "6888800000000", KEY = "stub-key";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static final class User { int id, logins; String mobile, name; long memberUntil; }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> byMobile = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>(), prefixes = new HashMap<>();
    private final JSONArray news;
    private int nextId = 1000, nextOrder = 100001;
    private Object[] channel = {"sand", "alipay", 1, 1, "5.00"};
    private byte[] avatar;

    public StubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", this::handle);
            news = new JSONObject(resource("news.json")).getJSONArray("items");
            for (String line : resource("prefix.tsv").split("\n")) {
                String[] f = line.trim().split("\t");
                if (f.length == 3 && !f[0].startsWith("#")) prefixes.put(f[0], new String[]{f[1], f[2]});
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            var img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(new Color(0x3F7FD9));
            g.fillOval(8, 8, 48, 48);
            var png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            avatar = png.toByteArray();
        } catch (Exception | Error e) {
            avatar = null; // img/avatar.png then answers 404
        }
    }

    public static void main(String[] a) throws Exception {
        var s = new StubServer(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        s.start();
        System.out.println("stub server on " + s.url());
        Thread.currentThread().join();
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Test hook: the token's user is a member until the given epoch second. */
    public synchronized void makeMember(String token, long untilEpochSeconds) {
        User u = byToken.get(token);
        if (u == null) throw new IllegalArgumentException("unknown token");
        u.memberUntil = untilEpochSeconds;
    }

    public synchronized void setChannel(String payWx, String payAli, int isPayWx, int isPayAli, String discount) {
        channel = new Object[]{payWx, payAli, isPayWx, isPayAli, discount};
    }

    private synchronized void handle(HttpExchange ex) {
        String p = ex.getRequestURI().getPath().substring(1);
        try {
            if (p.matches(API)) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                JSONObject out;
                try {
                    out = api(p.substring(4), new JSONObject(body.isBlank() ? "{}" : body));
                } catch (Exception e) {
                    out = fail("参数错误");
                }
                send(ex, 200, "application/json", out.toString().getBytes(UTF_8));
            } else if (p.equals("img/avatar.png") && avatar != null) {
                send(ex, 200, "image/png", avatar);
            } else {
                String html = page(p);
                send(ex, html == null ? 404 : 200, "text/html", (html == null ? "Not Found" : html).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String p, JSONObject in) throws Exception {
        if (p.equals("user/login")) {
            String m = in.optString("mobile");
            if (!m.matches(PHONE)) return fail("请输入正确的手机号");
            User u = byMobile.computeIfAbsent(m, k -> new User());
            if (u.mobile == null) {
                u.mobile = m;
                u.id = nextId++;
                u.name = "用户" + m.substring(7);
            }
            u.logins++;
            String t = hex(16);
            byToken.put(t, u);
            return ok("data", obj("token", t));
        }
        User u = byToken.get(in.optString("token"));
        if (u == null) return fail("请先登录");
        JSONArray a = new JSONArray();
        switch (p) {
            case "channel":
                return ok("data", a.put(obj("status", 1, "statusNum", 3)));
            case "user/detail":
                return ok("data", obj("id", u.id, "name", u.name, "avatar", url() + "img/avatar.png", "login_num", u.logins,
                        "is_tourist", "0", "member_time", u.memberUntil > 0 ? String.valueOf(u.memberUntil) : null));
            case "user/edit":
                String name = in.optString("name").trim();
                if (name.isEmpty()) return fail("请输入昵称");
                u.name = name;
                return ok();
            case "user/logout":
                if (in.optInt("id", -1) != u.id) return fail("只能注销自己的账号");
                byMobile.remove(u.mobile);
                byToken.values().removeIf(x -> x == u);
                return ok();
            case "news":
                for (int i = 0; i < news.length(); i++) {
                    JSONObject n = news.getJSONObject(i);
                    a.put(obj("title", n.getString("title"), "url", url() + n.getString("path")));
                }
                return ok("data", a);
            case "banner":
                return ok("data", a);
            case "mobile":
                String m = in.optString("mobile");
                if (!m.matches(PHONE)) return fail("请输入正确的手机号");
                String[] r = prefixes.get(m.substring(0, 7));
                return r == null ? fail("未查询到归属地") : ok("data", obj("prov", r[0], "city", r[1]));
            case "mobile/type":
                if (u.memberUntil <= System.currentTimeMillis() / 1000) return fail("请先开通会员");
                String c = in.optString("code");
                if (!c.matches(CODE)) return fail("未知品牌");
                String s = url() + "strategy/" + c + ".html";
                return ok("data", obj("title", c + "手机定位攻略", "url", s, "yurl", s));
            case "vip/list":
                for (int[] t : TIERS)
                    a.put(obj("id", t[0], "money", "" + t[1], "day_time", t[2],
                            "avg_other", String.format(Locale.ROOT, "%.2f", t[1] / (double) t[2])));
                return ok("data", a);
            case "vip/data":
                return ok("channel", a.put(obj("pay_wx", channel[0], "pay_ali", channel[1], "is_pay_wx", channel[2],
                        "is_pay_ali", channel[3], "discount", channel[4])));
            case "pay/config":
                return ok("wx_app_id", WX, "gh_ori_id", GH, "mer_app_id", WX, "openid", "", "buyer_id", "",
                        "path_url", "pages/pay?", "miniProgramType", "0", "accsplit_flag", "NO", "jump_scheme", "dingwei://pay",
                        "activity_no", "", "benefit_amount", "");
            default:
                return order(p.equals("pay/item"), in);
        }
    }

    /** Creates an unpaid order for the tier; nothing here ever pays it. */
    private JSONObject order(boolean item, JSONObject in) throws Exception {
        int[] t = null;
        for (int[] x : TIERS) if (x[0] == in.optInt("level_id")) t = x;
        if (t == null) return fail("套餐不存在");
        String no = String.valueOf(nextOrder++), amt = t[1] + ".00", goods = t[2] + "天会员";
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(TIME), page = url() + "pay/" + no + ".html";
        orders.put(no, new String[]{goods, amt});
        if (!item && in.optInt("pay_type") == 1) {
            String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000);
            // The sign here is a lowercase MD5 hex of the bare values joined with the stub key.
            // WeChat Pay's MD5 app signature hashes the parameters as sorted key=value pairs
            // joined by &, with &key= appended, and is upper case. So WeChat would not accept this
            // sign.
            return ok("data", obj("appId", WX, "partnerId", "1900000000", "prepayId", no, "nonceStr", nonce, "timeStamp", ts,
                    "packageValue", "Sign=WXPay", "sign", md5(WX + nonce + no + ts + KEY)));
        }
        if (!item) {
            String q = "app_id=" + WX + "&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + amt
                    + "&subject=" + URLEncoder.encode(goods, UTF_8) + "&timestamp=" + time;
            // The sign is an MD5 hex of the query plus the stub key. Alipay signs app payment
            // strings with an RSA key pair, so the Alipay SDK would not accept this string.
            return ok("data", q + "&sign=" + md5(q + KEY));
        }
        String ip = in.optString("ip"), term = in.optString("terminal_info");
        return ok("data", obj("version", "10", "mer_no", MER, "mer_key", KEY, "mer_order_no", no,
                "create_time", time, "expire_time", now.plusMinutes(30).format(TIME), "order_amt", amt,
                "notify_url", url() + "pay/notify", "return_url", page, "create_ip", ip, "goods_name", goods,
                "store_id", "000000", "product_code", in.optInt("pay_type") == 1 ? "02010005" : "02020004",
                "clear_cycle", "0", "pay_extra", "{}", "sign", md5(no + amt + time + KEY), "redirectUrl", page, "code_url", page,
                "body", goods, "member_ip", ip, "merchant_id", MER, "order_no", no, "seller_email", "",
                "store_name", "定位", "store_phone", "", "terminal_info", term, "terminal_type", "mobile", "title", goods,
                "total_fee", "" + t[1] * 100, "transtime", time, "appid_source", GH));
    }

    private String page(String p) {
        String k = p.replaceAll("^\\w+/|\\.html$", "");
        String[] o = null;
        if (p.matches("pay/\\d+\\.html") && orders.containsKey(k))
            o = new String[]{"订单 " + k, orders.get(k)[0] + "，金额 " + orders.get(k)[1] + " 元。状态：未支付。"};
        else if (p.startsWith("page/") && PAGES.containsKey(k)) o = PAGES.get(k).split("\\|");
        else if (p.matches("strategy/" + CODE + "\\.html"))
            o = new String[]{k + "手机定位攻略", "登录该品牌的云账号，打开“查找手机”即可看到位置。"};
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.optJSONObject(i);
            if (p.equals(n.optString("path"))) o = new String[]{n.optString("title"), n.optString("text")};
        }
        return o == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + o[0]
                + "</title></head><body><h1>" + o[0] + "</h1><p>" + o[1] + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object... kv) throws Exception { return obj(kv).put("status", 1); }

    private static JSONObject fail(String msg) throws Exception { return obj("status", 0, "msg", msg); }

    private String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    }
}
