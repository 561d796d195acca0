/*
 * Plain stand-in for the game's server: a small JDK HttpServer answering the app's backend calls
 * (com.my.app.sdk.API) with the shapes the callers read, computed from each request. Replies are
 * {"code":0,"msg":"ok","data":"<AES text>"}, where AES text = Base64(AES/ECB/PKCS5Padding(UTF-8
 * JSON)) keyed with api_reply_key; getConf's whole body is AES text; withdraw's data is plain JSON
 * text (the app hands the whole body to the game). The public switches let a run reach each branch
 * of the app. It also serves the three HTML pages under /page/.
 */
package com.my.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static final String DEFAULT_CONFIG = "src/main/assets/app_config.properties";

    /** Register answers UserState 1. */
    public volatile boolean banned;
    /** Register answers Control true. */
    public volatile boolean control;
    /** getConf answers RealName 1. */
    public volatile boolean realName;
    /** Non-zero: every enveloped reply carries this code, msg "error" and empty data. */
    public volatile int failCode;
    /** Every reply is HTTP 500. */
    public volatile boolean fail500;
    /** Last request body per path, e.g. "/com.yuchi.register". */
    public final Map<String, String> requests = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String key;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BackendServer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> registerTimes = new ConcurrentHashMap<>();
    private final Map<String, Integer> incomes = new ConcurrentHashMap<>();
    private final Map<String, Integer> signDays = new ConcurrentHashMap<>();

    private BackendServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Reads api_base_url (its port) and api_reply_key from the settings file. */
    public static BackendServer start(String configPath) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(configPath)) {
            p.load(in);
        }
        int port = URI.create(p.getProperty("api_base_url").trim()).getPort();
        return start(port, p.getProperty("api_reply_key").trim());
    }

    public static BackendServer start(int port, String key) throws IOException {
        return new BackendServer(port, key);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? args[0] : DEFAULT_CONFIG);
        System.out.println("BackendServer listening on port " + backend.server.getAddress().getPort());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (fail500) {
                send(ex, 500, "application/json", "{\"code\":500,\"msg\":\"server error\"}");
            } else if (path.startsWith("/page/") && "GET".equals(ex.getRequestMethod())) {
                String page = page(path);
                send(ex, page == null ? 404 : 200, "text/html", page == null ? "not found" : page);
            } else if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                requests.put(path, body);
                String reply = reply(path.substring(1), object(body));
                send(ex, reply == null ? 404 : 200, "application/json", reply == null ? "{}" : reply);
            } else {
                send(ex, 405, "text/plain", "method not allowed");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Returns the reply body for one POST, or null for an unknown path. */
    private String reply(String path, JsonObject req) throws Exception {
        if (path.startsWith("com.yuchi.")) {
            // Gateway operations: the call's parameters are the JSON text in _requestBody.
            JsonObject params = object(text(req, "_requestBody"));
            switch (path) {
                case "com.yuchi.register": return register(params);
                case "com.yuchi.adevent": return adevent(params);
                case "com.yuchi.wxlogin": return wxlogin(params);
                case "com.yuchi.taskevent": return ok(json("Task", text(params, "event"), "Done", true));
                case "com.yuchi.upgrade": return upgrade(params);
                case "com.yuchi.withdraw": return withdraw(params);
                default: return null;
            }
        }
        String user = text(req, "user_id");
        switch (path) {
            case "getConf":
                // The whole body is AES text, no envelope.
                return encode(json("SkipAdWarning", 3, "SkipAdTxt", "跳过广告将无法获得奖励",
                        "RealName", realName ? 1 : 0));
            case "getSgSignLog": return ok(json("SignDays", signDays.getOrDefault(user, 0)));
            case "getSigninReward":
                int days = signDays.merge(user, 1, Integer::sum);
                return ok(json("SignDays", days, "Reward", 10 * days));
            case "RewardExplainShuiguo": return ok(json("Explain", "观看视频可获得水果奖励，满额可提现"));
            case "report": return ok(json("Reported", true));
            case "reward":
                return ok(json("Reward", 10, "CurrentIncome", incomes.merge(user, 10, Integer::sum)));
            case "SyncIncome": return ok(json("CurrentIncome", incomes.getOrDefault(user, 0)));
            default: return null;
        }
    }

    private String register(JsonObject params) throws Exception {
        String token = text(params, "device_token");
        if (token.isEmpty()) {
            return envelope(1, "device_token missing", "");
        }
        String userId = "u" + md5(token).substring(0, 12);
        String time = registerTimes.computeIfAbsent(userId,
                k -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return ok(json("UserState", banned ? 1 : 0, "UserId", userId, "RegisterTime", time,
                "Control", control));
    }

    /** A completed rewarded play earns ecpm / 10 coins (at least 1), added to the user's income. */
    private String adevent(JsonObject params) throws Exception {
        if (!"ad_play_complete".equals(text(params, "event"))) {
            return ok(new JsonObject());
        }
        double ecpm = 0;
        try {
            ecpm = Double.parseDouble(text(params, "ecpm"));
        } catch (NumberFormatException ignored) {
        }
        int reward = Math.max(1, (int) Math.round(ecpm / 10));
        int income = incomes.merge(text(params, "user_id"), reward, Integer::sum);
        return ok(json("Reward", reward, "CurrentIncome", income));
    }

    private String wxlogin(JsonObject params) throws Exception {
        String code = text(params, "code");
        if (code.isEmpty()) {
            return envelope(2, "code missing", "");
        }
        return ok(json("Access_token", "at" + md5("token:" + code), "Openid", "o" + md5("openid:" + code).substring(0, 16)));
    }

    private String upgrade(JsonObject params) throws Exception {
        int level = params.has("level") ? params.get("level").getAsInt() : 0;
        return ok(json("Level", level, "Reward", 5 * level));
    }

    /** The data is plain JSON text: the app passes the whole body on to the game as it is. */
    private String withdraw(JsonObject params) {
        String amount = text(params, "amount");
        JsonObject data = json("Success", true, "Amount", amount.isEmpty() ? "0" : amount);
        return envelope(0, "ok", gson.toJson(data));
    }

    private String ok(JsonObject data) throws Exception {
        return envelope(0, "ok", encode(data));
    }

    private String envelope(int code, String msg, String data) {
        JsonObject o = failCode != 0 ? json("code", failCode, "msg", "error", "data", "")
                : json("code", code, "msg", msg, "data", data);
        return gson.toJson(o);
    }

    private String encode(JsonObject data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] out = cipher.doFinal(gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    private static String page(String path) {
        switch (path) {
            case "/page/user_agreement.html": return html("用户协议", "使用本游戏即表示您同意本协议。");
            case "/page/privacy_policy.html": return html("隐私政策", "我们仅收集运行游戏所需的设备信息。");
            case "/page/transfer_rule.html": return html("提现规则", "收益满额后可申请提现，每日限一次。");
            default: return null;
        }
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private JsonObject json(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** The body as a JSON object; anything else (empty, null, not JSON) gives an empty object. */
    private static JsonObject object(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
