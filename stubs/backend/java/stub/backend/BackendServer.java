/*
 * Stand-in for the app's backend (the real server can't be had): an HTTPS server on this machine,
 * with JDK's HttpsServer and Gson, that answers the app's form posts from its data file
 * (stubs/backend/data.json) and its own state (tokens, codes, changed passwords), which lives while
 * it runs. Every answer is {code, msg, data} with code 200 for success. Paths in the data that
 * start with "/" are served from stubs/backend (files/ and pages/) and handed out as full URLs on
 * the host the app called.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    /** The port of the official host, which the hosts file points at this machine. */
    public static final int PORT = 12702;

    private static BackendServer mInstance;

    private final File mDir;
    private final JsonObject mData;
    private final HttpsServer mServer;
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    /** What the stand-in logs, the SMS it stands in for among it. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private BackendServer(File dir, File keyStore, char[] password) throws Exception {
        mDir = dir;
        mData = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts the stand-in once for this JVM, from the settings the build passes: backend.data (the
     * folder of data.json) and the trust store, which is also the server's key store.
     */
    public static synchronized BackendServer start() throws Exception {
        if (mInstance == null) {
            mInstance = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend")),
                    new File(System.getProperty("javax.net.ssl.trustStore")),
                    System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        return mInstance;
    }

    /** The data file as loaded; changes to it hold while the stand-in runs. */
    public JsonObject data() {
        return mData;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JsonObject user = userByToken(exchange.getRequestHeaders().getFirst("token"));
            JsonObject answer;
            switch (path) {
                case "/index/upgrade":
                    answer = ok(null, mData.get("upgrade"));
                    break;
                case "/index/login":
                    answer = login(form);
                    break;
                case "/index/user":
                    answer = userInfo(form);
                    break;
                case "/shop/account/pwdCode":
                    answer = sendCode(form);
                    break;
                case "/shop/account/pwdUpdate":
                    answer = updatePassword(form);
                    break;
                case "/shop/account/push":
                    answer = user == null ? fail(401, "请先登录") : ok(null, pushInfo(user));
                    break;
                case "/index/shop":
                    answer = user == null ? fail(201, "账户信息已过期") : ok(null, mData.get("shop"));
                    break;
                default:
                    answer = fail(404, "接口不存在");
                    break;
            }
            log("%s %s -> %s", path, form.keySet(), answer.get("code"));
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
            send(exchange, 200, "application/json; charset=utf-8",
                    new Gson().toJson(absolute(answer, base)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("%s failed: %s", exchange.getRequestURI(), e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject user = user(form.get("username"));
        if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
            return fail(400, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.get("username").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok("登录成功", data);
    }

    private JsonObject userInfo(Map<String, String> form) {
        JsonObject user = user(form.get("username"));
        if (user == null) return fail(404, "用户不存在");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userid", "hint_mobile", "mobile", "name", "headpic", "username"}) {
            info.add(key, user.get(key));
        }
        JsonObject data = new JsonObject();
        data.add("user", info);
        return ok(null, data);
    }

    private JsonObject sendCode(Map<String, String> form) {
        JsonObject user = user(form.get("username"));
        if (user == null || user.get("mobile").getAsString().isEmpty()
                || !user.get("mobile").getAsString().equals(form.get("mobile"))) {
            return fail(400, "手机号与账号不符");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(user.get("username").getAsString(), code);
        log("SMS to %s: 验证码 %s", form.get("mobile"), code);
        return ok("验证码已发送", null);
    }

    private JsonObject updatePassword(Map<String, String> form) {
        JsonObject user = user(form.get("username"));
        if (user == null || !user.get("mobile").getAsString().equals(form.get("mobile"))) {
            return fail(400, "手机号与账号不符");
        }
        String code = form.get("code");
        if (code == null || !mCodes.remove(user.get("username").getAsString(), code)) {
            return fail(400, "验证码错误");
        }
        String password = form.get("password");
        if (password == null || !password.matches("[a-zA-Z0-9]{6,20}")) {
            return fail(400, "密码须为6-20位字母或数字");
        }
        user.addProperty("password", password);
        return ok("密码修改成功，请重新登录", null);
    }

    private JsonObject pushInfo(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("aliases", user.get("aliases"));
        data.add("labels", user.get("labels"));
        return data;
    }

    private JsonObject user(String username) {
        for (JsonElement element : mData.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByToken(String token) {
        return token == null ? null : user(mTokens.get(token));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mDir, path).getCanonicalFile();
        boolean inside = file.getPath().startsWith(new File(mDir, "files").getCanonicalPath() + File.separator)
                || file.getPath().startsWith(new File(mDir, "pages").getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        log("GET %s", path);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = fail(200, msg == null ? "成功" : msg);
        if (data != null) answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A copy with every string that starts with "/" made a URL on base. */
    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) copy.add(absolute(item, base));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                form.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) out.write(buffer, 0, count);
        return out.toByteArray();
    }

    private void log(String format, Object... args) {
        String line = String.format(format, args);
        log.add(line);
        System.out.println("[backend] " + line);
    }
}
