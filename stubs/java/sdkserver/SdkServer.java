/*
 * Stand-in for the SDK's game server and the aggregation framework's verification server, in one
 * plain com.sun.net.httpserver server on 127.0.0.1. It keeps accounts (made on their first login,
 * their password checked after), tokens, role reports and orders in memory, prints each request,
 * serves plain user-center and cashier pages, and answers every order unpaid.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Every accepted role report, as it was posted. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Every order that the cashier page was opened for; none is ever paid. */
    public final List<String> orders = new CopyOnWriteArrayList<>();

    private SdkServer(URI address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the host and port of the SDK's server address. */
    public static SdkServer start(String serverUrl) throws IOException {
        return new SdkServer(URI.create(serverUrl));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        System.out.println("[sdk-server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            String account = tokens.get(in.optString("token", query.get("token")));
            switch (path) {
                case "/init":
                    reply(exchange, "application/json", in.optString("game_id").isEmpty()
                            ? answer(1, "unknown game") : answer(0, "init success"));
                    break;
                case "/login":
                    reply(exchange, "application/json", login(in, account).toString());
                    break;
                case "/logout":
                    tokens.remove(in.optString("token"));
                    reply(exchange, "application/json", account == null ? answer(1, "unknown token") : answer(0, "logout success"));
                    break;
                case "/role":
                    if (account != null) {
                        reports.add(in);
                    }
                    reply(exchange, "application/json", account == null ? answer(1, "unknown token") : answer(0, "report saved"));
                    break;
                case "/verify":
                    reply(exchange, "application/json", verify(in, account).toString());
                    break;
                case "/usercenter":
                    reply(exchange, "text/html", account == null ? page("请先登录")
                            : page("用户中心：" + account + "<p><button onclick=\"_dsbridge.call('sdkChangeAccount','{}')\">切换账号</button>"));
                    break;
                case "/cashier":
                    if (account != null) {
                        orders.add(query.get("data"));
                    }
                    reply(exchange, "text/html", page(account == null ? "请先登录" : "收银台：" + query.get("data") + "<p>未支付"));
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            reply(exchange, "application/json", answer(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private JSONObject login(JSONObject in, String tokenAccount) throws Exception {
        String account = tokenAccount;
        if (in.has("account")) {
            account = in.getString("account");
            String pwd = passwords.putIfAbsent(account, in.getString("pwd"));
            if (pwd == null) {
                userIds.put(account, 10000 + userIds.size() + 1);
            } else if (!pwd.equals(in.getString("pwd"))) {
                return new JSONObject(answer(2, "密码错误"));
            }
        } else if (account == null) {
            return new JSONObject(answer(1, "token已失效，请重新登录"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return new JSONObject(answer(0, "登录成功")).put("app_pst", token).put("account", account)
                .put("expire_time", System.currentTimeMillis() / 1000 + 7 * 24 * 3600)
                .put("clientid", "c" + userIds.get(account));
    }

    private JSONObject verify(JSONObject in, String account) throws Exception {
        if (account == null) {
            return new JSONObject().put("status", "fail").put("msg", "invalid token");
        }
        JSONObject data = new JSONObject().put("pid", String.valueOf(userIds.get(account)))
                .put("pid_prefix", in.optString("server_name").toLowerCase() + "_")
                .put("user_type", in.optString("user_type"));
        return new JSONObject().put("status", "ok").put("data", data);
    }

    private static String answer(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String page(String content) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + content + "</body></html>";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
