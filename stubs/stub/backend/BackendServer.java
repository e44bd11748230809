/*
 * A stand-in for the app's backend: a small HTTP server (the JDK's com.sun.net.httpserver) on
 * 127.0.0.1 and a free port that answers the endpoints the app's Retrofit interfaces call, in the
 * app's envelope {code, msg, data}. Every answer is computed from the request and what the server
 * keeps in memory: accounts, SMS codes and login tokens (Accounts), patient records and uploaded
 * pictures (Records), doctor and private dialogues (Chats), questions, feedback, favourites,
 * messages, coupons, orders and community actions (Services), and the content it owns, read from
 * content.json (Content). A request that carries a loginToken header is checked against the live
 * tokens (an unknown or expired one answers INVALID_TOKEN), and a GET that carries sign/signDate
 * is checked the way com.limbo.encrypt.EncryptUtils computes them, with the loginToken header as
 * the token. An endpoint the server keeps no state for answers SUCCESS with the empty value of the
 * type the app parses it into (ApiCatalog); a path no interface declares answers 404. Uploaded
 * files are served back at /files/{id}, and the pictures the content file names at /static/{name}.
 *
 * start() binds a free port and returns the running server; baseUrl() is "http://127.0.0.1:PORT",
 * the value for the app's settings NEW_BASE_URL and base_url. stop() ends it and drops all it
 * held. main starts one and prints its address, to run it alone. Its log goes to System.out,
 * including the SMS codes it "sends".
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint's work: answers a Reply, or data that is answered as SUCCESS. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /**
     * Paths answered whatever the loginToken header holds: they are how a token is obtained, plus
     * the clock and the analytics upload.
     */
    private static final Set<String> TOKEN_FREE = new HashSet<>(Arrays.asList(
            "/oh/api/auth/sendAuthCode",
            "/oh/api/auth/loginV2",
            "/oh/api/auth/login",
            "/oh/api/auth/selectUserLogin",
            "/oh/api/auth/flash/Login",
            "/oh/api/login/user/wechat/login",
            "/currentTime",
            "/api/log/upload"));

    private final Map<String, Handler> routes = new HashMap<>();
    private final Object lock = new Object();
    private final HttpServer server;
    private final ExecutorService executor;
    private final ApiCatalog catalog;
    final Content content;
    final Files files = new Files();
    final Accounts accounts;
    final Records records;
    final Chats chats;
    final Services services;

    private BackendServer() throws IOException {
        content = Content.load();
        catalog = ApiCatalog.load();
        accounts = new Accounts(this);
        records = new Records(this);
        chats = new Chats(this);
        services = new Services(this);
        accounts.register();
        records.register();
        chats.register();
        services.register();
        new Contents(this).register();
        on("/files/*", files::serve);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            System.out.println("[backend] listening on " + backend.baseUrl());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.out.println("[backend] stopped");
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start();
        System.out.println(backend.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    static void log(String text) {
        System.out.println("[backend] " + text);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = "?";
        try {
            Call call = new Call(exchange);
            path = call.path;
            synchronized (lock) {
                reply = answer(call);
            }
        } catch (Reply.ApiError e) {
            reply = Reply.fail(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.fail("SYSTEM_ERROR", "服务异常: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // A length of -1 tells the JDK server there is no body; 0 would mean a chunked one.
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + reply.status);
    }

    private Reply answer(Call call) throws Exception {
        Handler handler = routes.get(call.path);
        int slash = call.path.indexOf('/', 1);
        if (handler == null && slash > 0) {
            handler = routes.get(call.path.substring(0, slash + 1) + "*");
        }
        ApiCatalog.Endpoint endpoint = catalog.find(call.path);
        if (handler == null && endpoint == null) {
            return Reply.notFound(call.path);
        }
        if (!TOKEN_FREE.contains(call.path) && !call.path.startsWith("/files/") && !call.path.startsWith("/static/")) {
            String token = call.header("loginToken");
            if (token != null && !token.isEmpty() && accounts.session(token) == null) {
                return Reply.fail("INVALID_TOKEN", "登录信息失效,请重新登录");
            }
        }
        if ("GET".equals(call.method) && call.query.get(Signing.SIGN) != null && !Signing.valid(call)) {
            return Reply.fail("SIGN_ERROR", "签名校验失败");
        }
        if (handler != null) {
            Object result = handler.handle(call);
            return result instanceof Reply ? (Reply) result : Reply.ok(result);
        }
        if (endpoint.rawString) {
            return Reply.json(200, Json.GSON.toJson("SUCCESS"));
        }
        JsonElement empty = ApiCatalog.emptyData(endpoint.dataType, call.intParam("current", 1), call.intParam("size", 10));
        return Reply.ok(empty);
    }
}
