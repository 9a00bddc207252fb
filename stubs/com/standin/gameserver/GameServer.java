/*
 * Stand-in for the game's server (passport, payment, GraphQL and web cashier), which is not rebuilt
 * here. It runs in the test JVM on http://127.0.0.1:18601 and keeps everything in memory: accounts,
 * session ids, the e-mail and SMS codes it "sent" (no mail or SMS leaves; tests read them with
 * lastEmailCode/lastSmsCode), orders, saved store purchases, subscriptions and snail coin balances.
 * Every answer is worked out from that state. It also takes the mobile SDK's reports and uploads
 * (Collect) and keeps them, and serves its version and patch checks and their files (Downloads).
 */
package com.standin.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts and stops the server, turns each HTTP exchange into a {@link Request}, hands it to the
 * passport, payment, GraphQL or web part, and offers the accessors tests use to seed and read the
 * state.
 */
public final class GameServer {

    public static final int PORT = 18601;

    // Reply codes of the REST paths ("code" field).
    static final int OK = 1;
    static final int E_LOGIN = 1001;
    static final int E_TAKEN = 1002;
    static final int E_SESSION = 1003;
    static final int E_CODE = 1004;
    static final int E_PARAM = 1005;
    static final int E_NOT_FOUND = 1006;
    static final int E_PWD = 1007;
    static final int E_BALANCE = 1008;
    static final int E_BOUND = 1009;
    /** the snail coin transaction was already paid */
    static final int PAID = 2200;
    /** the purchase or order was already saved / consumed / paid */
    static final int DONE = 7003;
    /** the subscription belongs to another role */
    static final int ROLE_CHANGED = 53062;
    /** the home passport has no such account */
    static final int NO_HOME_ACCOUNT = 13101;

    /** What every host setting of the SDK points at. */
    public static final String HOST = "http://127.0.0.1:" + PORT;

    private static HttpServer server;

    private GameServer() {
    }

    /** Starts listening; a second call while running does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            created.createContext("/", GameServer::handle);
            // The dispatcher thread takes the daemon flag of the thread that starts it, so a
            // daemon starter keeps a forgotten server from holding the JVM open.
            Thread starter = new Thread(created::start, "GameServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot listen on " + HOST, e);
        }
    }

    /** Stops listening; the state is kept until reset(). */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Forgets every account, order, code and purchase. */
    public static void reset() {
        synchronized (State.LOCK) {
            State.clear();
        }
    }

    /** The account with this name, alias or aid, or null. The object is the server's own. */
    public static State.Account account(String nameAliasOrAid) {
        synchronized (State.LOCK) {
            State.Account account = State.byName(nameAliasOrAid);
            return account != null ? account : State.accounts.get(nameAliasOrAid);
        }
    }

    /** Registers a common account, as the register page would; returns its aid. */
    public static String addAccount(String account, String pwd) {
        synchronized (State.LOCK) {
            return State.newAccount("common", account, md5(pwd)).aid;
        }
    }

    /** Gives the home (mainland) passport an account of this name, for getAccountInfo/bindAlias. */
    public static void addHomeAccount(String name) {
        synchronized (State.LOCK) {
            State.homeAccounts.put(name, null);
        }
    }

    /** The order with this number, or null. */
    public static State.Order order(String orderNo) {
        synchronized (State.LOCK) {
            return State.orders.get(orderNo);
        }
    }

    /** The last code sent to this e-mail (bind e-mail or forgotten password), or null. */
    public static String lastEmailCode(String email) {
        synchronized (State.LOCK) {
            return State.emailLog.get(email);
        }
    }

    /** The last SMS code sent to this mobile number (as typed, without the nation prefix), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (State.LOCK) {
            return State.smsLog.get(mobile);
        }
    }

    /** Sets the snail coin balance of an account, e.g. "100.00". */
    public static void setSnailCoin(String aid, String points) {
        synchronized (State.LOCK) {
            State.accounts.get(aid).snailCoin = new BigDecimal(points);
        }
    }

    /** Sets the snail coin payment password of an account (stored as MD5, like the pay request sends). */
    public static void setPayPassword(String aid, String pwd) {
        synchronized (State.LOCK) {
            State.accounts.get(aid).payPwdMd5 = md5(pwd);
        }
    }

    /** Whether mobile binding is offered (UserInfo bindMobileShow, GraphQL bindMobileSwitch.open). */
    public static void setBindMobileOpen(boolean open) {
        synchronized (State.LOCK) {
            State.bindMobileOpen = open;
        }
    }

    /**
     * How mobileNationSupport answers: with its supportNational block or without it, and in it the
     * six nations or none (both true until a test says otherwise).
     */
    public static void setNationSupport(boolean answered, boolean nations) {
        synchronized (State.LOCK) {
            State.nationSupportAnswered = answered;
            State.nationsOffered = nations;
        }
    }

    /**
     * Adds a payment method to a game's list (PaymentStateSessionAbroad). A game with no list of
     * its own gets Google Play (100), Snail Coin (300) and the web cashier (301).
     */
    public static void addPaymentPlatform(String gameId, String key, int platformId, String name) {
        synchronized (State.LOCK) {
            State.platformsOf(gameId, true).put(key, new Object[]{platformId, name});
        }
    }

    /** Feedback uploads received (GET /actionimp.json), each as its query parameters. */
    public static List<Map<String, String>> feedbacks() {
        synchronized (State.LOCK) {
            return new ArrayList<>(State.feedbacks);
        }
    }

    /** Third-party sign-up reports received (register/from.post), each as its form parameters. */
    public static List<Map<String, String>> registerFromReports() {
        synchronized (State.LOCK) {
            return new ArrayList<>(State.registerFrom);
        }
    }

    /** The mobile SDK's reports and uploads received at this collection path (see Collect), in order. */
    public static List<Collect.Received> collected(String path) {
        synchronized (State.LOCK) {
            List<Collect.Received> list = new ArrayList<>();
            for (Collect.Received received : State.collected) {
                if (received.path.equals(path)) {
                    list.add(received);
                }
            }
            return list;
        }
    }

    /** Publishes the release the version check answers (/app/version.json); update type 0 is a store release. */
    public static void release(String version, boolean force, int updateType) {
        synchronized (State.LOCK) {
            State.releaseVersion = version;
            State.releaseForce = force;
            State.releaseUpdateType = updateType;
        }
    }

    /** Offers a patch for this app version in the patch check (/patch/list.json). */
    public static void addPatch(String appVersion, int patchId) {
        synchronized (State.LOCK) {
            State.patches.add(appVersion + "_" + patchId);
        }
    }

    /** The content of the file served at this path (the APK, a patch). */
    public static String fileContent(String path) {
        return Downloads.fileContent(path);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One decoded request: form body and query string merged into params. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params;
        final String body;
        final Map<String, String> cookies;
        /** The Host header, the Content-Type and the body's bytes. */
        String host;
        String contentType;
        byte[] raw;

        Request(String method, String path, Map<String, String> params, String body, Map<String, String> cookies) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.cookies = cookies;
        }

        String get(String name) {
            return params.get(name);
        }
    }

    /** What goes back: status, content type, body and extra headers. */
    static final class Reply {
        int status = 200;
        String type;
        String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(String body) {
            Reply reply = new Reply();
            reply.type = "application/json;charset=UTF-8";
            reply.body = body;
            return reply;
        }

        static Reply html(String body) {
            Reply reply = new Reply();
            reply.type = "text/html;charset=UTF-8";
            reply.body = body;
            return reply;
        }

        static Reply text(int status, String body) {
            Reply reply = new Reply();
            reply.status = status;
            reply.type = "text/plain;charset=UTF-8";
            reply.body = body;
            return reply;
        }

        static Reply redirect(String location) {
            Reply reply = text(302, "");
            reply.headers.put("Location", location);
            return reply;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            synchronized (State.LOCK) {
                reply = route(request);
            }
            if (reply == null) {
                reply = Reply.text(404, "no such path: " + request.path);
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Reply route(Request request) throws Exception {
        if (request.path.endsWith("/graphql")) {
            return GraphQl.handle(request);
        }
        Reply reply = Passport.handle(request);
        if (reply == null) {
            reply = Payment.handle(request);
        }
        if (reply == null) {
            reply = Collect.handle(request);
        }
        if (reply == null) {
            reply = Downloads.handle(request);
        }
        if (reply == null) {
            reply = Web.handle(request);
        }
        return reply;
    }

    private static Request read(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readBody(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean json = contentType != null && contentType.contains("json");
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        if (!json && !multipart && !path.endsWith("/graphql")) {
            parseForm(body, params);
        }
        Map<String, String> cookies = new HashMap<>();
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        Request request = new Request(method, path, params, body, cookies);
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.contentType = contentType;
        request.raw = raw;
        return request;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes application/x-www-form-urlencoded text (UTF-8) into the map; later names win. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A map of the name/value pairs, in order. */
    static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    /** A REST reply: {"code":code,"message":message, then the given fields}. */
    static Reply result(int code, String message, Object... fields) {
        Map<String, Object> map = obj("code", code, "message", message);
        map.putAll(obj(fields));
        return Reply.json(new JSONObject(map).toString());
    }

    static Reply ok(Object... fields) {
        return result(OK, "success", fields);
    }

    /** MD5 as 32 lower-case hex digits, the form the SDK sends passwords in. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
