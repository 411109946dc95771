package com.app.quaner.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server on loopback with an
 * in-memory store. It speaks the app's wire format: POST /service takes a JSON array of requests
 * ({action, invoker, info, page, limit}) and answers a JSON array with one {code, message, info, invoker,
 * total} per request ("0" = success, "511" = not logged in); POST /upload and /uploadVideo take a multipart
 * file and answer its path; GET /res/... serves stored files. The session id handed out at login comes back
 * as the cookie "sessionId". Run alone: java ... com.app.quaner.server.BackendServer [port]
 */
public class BackendServer {

    /** Answer codes */
    public static final String OK = "0";
    public static final String ERROR = "900";
    public static final String NOT_LOGGED_IN = "511";

    /** An action of /service: gets the call, returns the answer's info list */
    public interface Action {
        List<?> run(Call call) throws ApiException;
    }

    /** An error answer with its code and message */
    public static class ApiException extends Exception {
        final String code;

        public ApiException(String code, String message) {
            super(message);
            this.code = code;
        }

        public ApiException(String message) {
            this(ERROR, message);
        }
    }

    /** One request of /service */
    public static class Call {
        public final JsonObject request;
        /** the first element of the request's info list, empty when there is none */
        public final JsonObject info;
        /** the logged-in user's id, or null */
        public final String userId;

        Call(JsonObject request, String userId) {
            this.request = request;
            JsonArray infos = request.has("info") && request.get("info").isJsonArray() ? request.getAsJsonArray("info") : new JsonArray();
            this.info = infos.size() > 0 && infos.get(0).isJsonObject() ? infos.get(0).getAsJsonObject() : new JsonObject();
            this.userId = userId;
        }

        /** a string value of info, null when absent */
        public String str(String key) {
            JsonElement e = info.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** a string value of info that must be present and not empty */
        public String need(String key) throws ApiException {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiException("缺少参数 " + key);
            }
            return v;
        }

        public int page() {
            return request.has("page") ? request.get("page").getAsInt() : 1;
        }

        public int limit() {
            return request.has("limit") ? request.get("limit").getAsInt() : 10;
        }
    }

    private final HttpServer http;
    public final Store store = new Store();
    public final AccountActions account;
    public final MainActions main;
    public final CircleActions circles;
    public final ChatActions chat;
    public final MeetActions meet;
    public final ContactActions contacts;
    public final FriendCircleActions friendCircle;
    public final ProfileActions profile;
    public final WalletActions wallet;
    public final GroupWalletActions groupWallet;
    public final WelfareActions welfare;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    /** session id → user id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** stored files by path under res/ */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/service", this::service);
        http.createContext("/upload", exchange -> upload(exchange, "upload/"));
        http.createContext("/uploadVideo", exchange -> upload(exchange, "video/"));
        http.createContext("/res/", this::resource);
        http.setExecutor(Executors.newCachedThreadPool());
        Actions.register(this);
        account = new AccountActions(this);
        main = new MainActions(this);
        circles = new CircleActions(this);
        chat = new ChatActions(this);
        meet = new MeetActions(this);
        contacts = new ContactActions(this);
        friendCircle = new FriendCircleActions(this);
        profile = new ProfileActions(this);
        wallet = new WalletActions(this);
        groupWallet = new GroupWalletActions(this);
        welfare = new WelfareActions(this);
    }

    /** Starts a server on the loopback address; port 0 takes a free one */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:port/", the value for the app's quaner.server setting */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Adds an action; needUser: answer 511 without a valid session */
    public void action(String name, boolean needUser, Action action) {
        actions.put(name, action);
        needsUser.put(name, needUser);
    }

    /** Starts a session for the user and returns its id */
    public String login(String userId) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, userId);
        return sessionId;
    }

    /** Ends every session of the user */
    public void logout(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    /** Stores a file under res/ and returns its path there */
    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return path;
    }

    public byte[] getFile(String path) {
        return files.get(path);
    }

    private void service(HttpExchange exchange) throws IOException {
        String userId = sessionUser(exchange);
        JsonArray answers = new JsonArray();
        try {
            JsonArray requests = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement element : requests) {
                answers.add(answer(element.getAsJsonObject(), userId));
            }
        } catch (RuntimeException e) {
            answers.add(error(ERROR, "请求格式错误", null));
        }
        send(exchange, 200, gson.toJson(answers).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonObject answer(JsonObject request, String userId) {
        String name = request.has("action") ? request.get("action").getAsString() : "";
        String invoker = request.has("invoker") ? request.get("invoker").getAsString() : "";
        Action action = actions.get(name);
        if (action == null) {
            return error(ERROR, "未知的请求 " + name, invoker);
        }
        if (needsUser.get(name) && (userId == null || store.user(userId) == null)) {
            return error(NOT_LOGGED_IN, "登录已失效，请重新登录", invoker);
        }
        try {
            List<?> info = action.run(new Call(request, userId));
            JsonObject answer = error(OK, "成功", invoker);
            answer.add("info", gson.toJsonTree(info == null ? new ArrayList<>() : info));
            answer.addProperty("total", String.valueOf(info == null ? 0 : info.size()));
            if (request.has("limit")) {
                // the page size comes back with the page, as the paged screens read it
                answer.add("limit", request.get("limit"));
            }
            return answer;
        } catch (ApiException e) {
            return error(e.code, e.getMessage(), invoker);
        }
    }

    private static JsonObject error(String code, String message, String invoker) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.addProperty("invoker", invoker == null ? "" : invoker);
        answer.add("info", new JsonArray());
        return answer;
    }

    private String sessionUser(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionId")) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    /** Multipart upload of one file: stored under res/<folder>; the answer's info holds its path */
    private void upload(HttpExchange exchange, String folder) throws IOException {
        JsonObject answer;
        if (sessionUser(exchange) == null) {
            answer = error(NOT_LOGGED_IN, "登录已失效，请重新登录", null);
        } else {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Multipart part = Multipart.first(body, type);
            if (part == null) {
                answer = error(ERROR, "没有上传文件", null);
            } else {
                String path = putFile(folder + UUID.randomUUID() + "-" + part.fileName, part.data);
                answer = error(OK, "成功", null);
                JsonObject url = new JsonObject();
                url.addProperty("url", path);
                JsonArray info = new JsonArray();
                info.add(url);
                answer.add("info", info);
            }
        }
        JsonArray answers = new JsonArray();
        answers.add(answer);
        send(exchange, 200, gson.toJson(answers).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void resource(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/res/".length());
        byte[] data = files.get(path);
        if (data == null) {
            send(exchange, 404, new byte[0], "text/plain");
        } else {
            send(exchange, 200, data, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.getBaseUrl() + " (run the app with -Dquaner.server=" + server.getBaseUrl() + ")");
    }
}
