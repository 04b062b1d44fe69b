/*
 * A plain stand-in for the game's server (not a rebuild of it) and for the two outside services the
 * app calls: express tracking (www.kuaidi100.com/query) and mail (mailer.example/sendmail/send).
 * It listens on 127.0.0.1:80 and :443 (stubs/hosts points every host name the app uses here),
 * answers each path the app calls in the JSON the app parses, from one user's state in a JSON data
 * file (stubs/server-data.json), changes that state as the app's actions expect, and records what it
 * receives (the last request per path, the mails).
 */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
    private static final String API = "/api/game/doll";

    private final JSONObject state;
    private final Map<String, JSONObject> requests = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private GameServer(JSONObject state) {
        this.state = state;
    }

    /** Starts the stand-in with a data file path, or with the data itself as a JSON string. */
    public static GameServer start(String data) throws Exception {
        GameServer server = new GameServer(load(data));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer http : Arrays.asList(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https)) {
            http.createContext("/", server::handle);
            http.start();
            server.servers.add(http);
        }
        return server;
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
    }

    /** The user's state, live: what the data file gave, changed by the app's actions. */
    public JSONObject state() {
        return state;
    }

    /** The mails sent to the mail service: account, title, content, time. */
    public JSONArray mails() {
        return state.getJSONArray("mails");
    }

    /** The last request to a path (any host): scheme, method, host, query, token (Authorization), body. */
    public synchronized JSONObject lastRequest(String path) {
        return requests.get(path);
    }

    /** A data file may name a "base" file (relative to itself) and replace its top-level keys; a null removes one. */
    private static JSONObject load(String data) throws IOException {
        File file = new File(data.trim().startsWith("{") ? "." : data);
        JSONObject own = JSON.parseObject(data.trim().startsWith("{") ? data
                : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        String base = (String) own.remove("base");
        if (base == null) {
            return own;
        }
        JSONObject all = load(new File(file.getAbsoluteFile().getParentFile(), base).getPath());
        for (Map.Entry<String, Object> entry : own.entrySet()) {
            if (entry.getValue() == null) {
                all.remove(entry.getKey());
            } else {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        return all;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject body = text.trim().startsWith("{") ? JSON.parseObject(text) : new JSONObject();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        requests.put(path, obj("scheme", exchange instanceof HttpsExchange ? "https" : "http", "method", exchange.getRequestMethod(), "host", exchange.getRequestHeaders().getFirst("Host"),
                "query", query, "token", token, "body", text.trim().startsWith("{") ? body : text));
        Object answer;
        try {
            answer = state.containsKey("down") && state.getJSONArray("down").contains(path)
                    ? new IOException("down") : answer(path, query, body, token);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = e;
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        int status = answer == null ? 404 : answer instanceof Exception ? 500 : 200;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "image/png";
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        } else {
            bytes = JSON.toJSONString(status == 200 ? answer : err(1, "stand-in: " + (answer == null ? "no such path " + path : answer)))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> query, JSONObject in, String token) throws IOException {
        if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            return image(path);
        }
        switch (path) {
            case "/query":
                JSONObject track = state.getJSONObject("tracking").getJSONObject(query.get("postid"));
                return track != null ? track : obj("message", "快递公司参数异常：单号不存在或者已经过期", "nu", query.get("postid"), "status", "201");
            case "/sendmail/send":
                JSONObject mail = new JSONObject(new HashMap<String, Object>(query));
                mail.put("time", now());
                mails().add(mail);
                return ok(null);
            case "/wawatest/Wawa":
                return state.getJSONObject("update");
            case "/doll/mmmm.html":
                return state.getString("service");
        }
        if (!path.startsWith(API + "/")) {
            return "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>" + path + "</body></html>";
        }
        path = path.substring(API.length());
        if (path.equals("/AppLogin")) {
            return ok(obj("userToken", state.getString("token")));
        }
        if (path.equals("/home/banner")) {
            return ok(state.get("banner"));
        }
        if (token == null || token.isEmpty() || !token.equals(state.getString("token"))) {
            return err(-1, "未登录");
        }
        switch (path) {
            case "/appCheckToken": return ok(obj("user", user()));
            case "/user/account": return ok(user());
            case "/home/wawa/list": return ok(state.get("home"));
            case "/token": return ok(state.get("gameToken"));
            case "/user/account/record": return ok(state.get("coinRecords"));
            case "/recharge/package": return ok(state.get("packages"));
            case "/user/wawa/list": return ok(state.get("bag"));
            case "/user/post/list": return ok(obj("list", state.get("pickups")));
            case "/user/game/record": return ok(state.get("gameRecords"));
            case "/user/equip/list": return ok(state.get("honourWall"));
            case "/achievement": return ok(obj("achievementlist", state.get("achievements")));
            case "/boxinfolist": return ok(obj("boxinfolist", state.get("boxes")));
            case "/user/checkin/info": return ok(state.get("sign"));
            case "/user/task/app/list": return ok(state.get("tasks"));
            case "/invite/info": return ok(state.get("invite"));
            case "/user/welfare/adcode":
                JSONArray codes = state.getJSONArray("welfareCodes");
                return ok(codes.isEmpty() ? new JSONArray() : new JSONArray(Arrays.<Object>asList(obj("code", codes.remove(0)))));
            case "/wawa/sell": return sell(in);
            case "/wawa/post/app": return ship(in);
            case "/payment/recharge/app": return order(in);
            case "/user/checkin/update": return signIn("1".equals(query.get("type")));
            case "/user/task/app/update": return claim(find(state.getJSONArray("tasks"), "taskid", in.getString("taskid")), "money", 1, "任务奖励");
            case "/completedachievement":
                JSONObject achievements = state.getJSONObject("achievements");
                JSONObject found = null;
                for (String list : new String[]{"play_list", "recharge_list", "catch_list"}) {
                    JSONObject one = find(achievements.getJSONArray(list), "id", in.getString("taskid"));
                    found = one != null ? one : found;
                }
                return claim(found, "get_fee", 100, "成就奖励");
            case "/openbox": return openBox(find(state.getJSONObject("boxes").getJSONArray("boxlist"), "id", in.getString("Box_id")));
            case "/invite/award":
                JSONObject invite = state.getJSONObject("invite");
                long award = invite.getLongValue("totalNum") * invite.getLongValue("award");
                if (award <= 0) {
                    return err(1, "暂无可领取的奖励");
                }
                invite.put("totalNum", 0);
                credit(award, "邀请奖励");
                return ok(obj("award", award));
        }
        return null;
    }

    /** Exchanges the dolls named as "wawa_id": count for their coins. */
    private JSONObject sell(JSONObject in) {
        long coins = 0;
        StringBuilder what = new StringBuilder();
        for (String key : in.keySet()) {
            JSONObject doll = find(state.getJSONArray("bag"), "wawa_id", key);
            int count = doll == null ? 0 : Math.min(in.getIntValue(key), doll.getIntValue("num"));
            if (count > 0) {
                coins += count * doll.getLongValue("coin");
                what.append(doll.getString("content")).append(" X").append(count).append(' ');
                take(doll, count);
            }
        }
        if (coins == 0) {
            return err(1, "没有可兑换的娃娃");
        }
        credit(coins, "兑换娃娃", what.toString().trim());
        return ok(obj("coin", coins));
    }

    /** Ships the dolls named in "dolls" to "address": they leave the bag for the pickup list; one doll pays postage. */
    private JSONObject ship(JSONObject in) {
        JSONObject wanted = in.getJSONObject("dolls");
        Map<JSONObject, Integer> dolls = new HashMap<>();
        int total = 0;
        for (String key : wanted.keySet()) {
            JSONObject doll = find(state.getJSONArray("bag"), "wawa_id", key);
            int count = doll == null ? 0 : Math.min(wanted.getIntValue(key), doll.getIntValue("num"));
            if (count > 0) {
                dolls.put(doll, count);
                total += count;
            }
        }
        if (total == 0) {
            return err(1, "请选择要提取的娃娃");
        }
        if (total < 2 && !debit(state.getLongValue("postage"), true, "邮费")) {
            return err(-1, "现金不足扣除邮费，请先充值");
        }
        for (Map.Entry<JSONObject, Integer> entry : dolls.entrySet()) {
            take(entry.getKey(), entry.getValue());
            state.getJSONArray("pickups").add(0, obj("name", entry.getKey().getString("content"), "num", entry.getValue(),
                    "status", 10, "ptime", now(), "express", "", "express_no", "", "addressInfo", in.get("address")));
        }
        return ok(null);
    }

    /** A recharge order: answers the payment page; the order stays unpaid. */
    private JSONObject order(JSONObject in) {
        JSONObject pack = find(state.getJSONArray("packages"), "taocanId", in.getString("taocanId"));
        if (pack == null) {
            return err(1, "套餐不存在");
        }
        JSONArray orders = state.getJSONArray("orders");
        String id = String.valueOf(10001 + orders.size());
        orders.add(obj("id", id, "taocanId", pack.get("taocanId"), "type", in.get("type"), "money", pack.get("money"),
                "status", "unpaid", "ctime", now()));
        return ok(obj("id", id, "url", state.getString("payUrl") + "?order=" + id));
    }

    private JSONObject signIn(boolean newUser) {
        JSONObject sign = state.getJSONObject("sign");
        long award = 0;
        if (newUser) {
            if (sign.getJSONObject("newUserAward") != null && sign.getIntValue("newUserAwardStatus") != 0) {
                award = sign.getJSONObject("newUserAward").getLongValue("amount");
                sign.put("newUserAwardStatus", 0);
            }
        } else {
            int num = sign.getIntValue("num");
            if (sign.getIntValue("d") > 0 && num + 1 < sign.getJSONArray("awards").size()) {
                award = sign.getJSONArray("awards").getLongValue(num + 1);
                sign.put("num", num + 1);
                sign.put("d", 0);
            }
        }
        if (award > 0) {
            credit(award, newUser ? "新手奖励" : "签到奖励");
        }
        return ok(obj("status", award > 0 ? 1 : 0, "award", award));
    }

    /** Claims a task or an achievement whose status is 0 (reached): it becomes 1 and pays its award. */
    private JSONObject claim(JSONObject item, String field, long unit, String what) {
        if (item == null || item.getIntValue("status") != 0) {
            return err(1, "未达成或已领取");
        }
        item.put("status", 1);
        credit(item.getLongValue(field) * unit, what);
        return ok(obj("award", item.getLongValue(field), field, item.getLongValue(field)));
    }

    private JSONObject openBox(JSONObject box) {
        if (box == null || box.getIntValue("day_count") <= 0 || box.getIntValue("status") == -1) {
            return err(1, "今日开箱次数已用完");
        }
        if (!debit(box.getLongValue("need_point") * 100, false, "开启" + box.getString("box_name"))) {
            return err(1, "金币不足");
        }
        box.put("day_count", box.getIntValue("day_count") - 1);
        box.put("open_count", box.getLongValue("open_count") + 1);
        JSONObject boxes = state.getJSONObject("boxes");
        boxes.put("all_count", boxes.getLongValue("all_count") + 1);
        credit(box.getLongValue("get_fee"), "开箱奖励");
        return ok(obj("get_fee", box.getLongValue("get_fee")));
    }

    private JSONObject user() {
        return state.getJSONObject("user");
    }

    /** Amounts are in hundredths of a coin, like the user's balance; gifts go to the coupon part. */
    private void credit(long amount, String what, String... explain) {
        user().put("balance", user().getLongValue("balance") + amount);
        user().put("coupon", user().getLongValue("coupon") + amount);
        record(amount, what, explain.length > 0 ? explain[0] : "");
    }

    private boolean debit(long amount, boolean coinOnly, String what) {
        long fromCoupon = coinOnly ? 0 : Math.min(amount, user().getLongValue("coupon"));
        if (user().getLongValue("coin") < amount - fromCoupon) {
            return false;
        }
        user().put("coupon", user().getLongValue("coupon") - fromCoupon);
        user().put("coin", user().getLongValue("coin") - (amount - fromCoupon));
        user().put("balance", user().getLongValue("balance") - amount);
        record(-amount, what, "");
        return true;
    }

    private void record(long amount, String what, String explain) {
        JSONArray records = state.getJSONArray("coinRecords");
        records.add(0, obj("id", String.valueOf(records.size() + 1), "create_time", now(), "description", what,
                "explain", explain, "get_money", amount));
    }

    private void take(JSONObject doll, int count) {
        doll.put("num", doll.getIntValue("num") - count);
        if (doll.getIntValue("num") <= 0) {
            state.getJSONArray("bag").remove(doll);
        }
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(field)).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok(Object ret) {
        return obj("error", 0, "msg", "ok", "ret", ret);
    }

    private static JSONObject err(int error, String msg) {
        return obj("error", error, "msg", msg);
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A plain placeholder picture, one colour per path. */
    private static byte[] image(String path) throws IOException {
        int w = path.contains("banner") ? 720 : 200, h = path.contains("banner") ? 300 : 200;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.95f));
        image.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // kept as sent
            }
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
