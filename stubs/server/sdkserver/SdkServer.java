/*
 * Stand-in for the SDK server, the maker's sign-in, billing and report backend, which can't be had.
 * An HTTP server on 127.0.0.1 that answers each path the app calls from what the request carries;
 * see README.md. Tests and the start command run it in-process and point the setting sdkApiServer
 * at url().
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SdkServer {
    /** One request as the server read it: its path and its form fields, with `data` decrypted. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final String productKey;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private volatile boolean coinsPaid = false;

    /** productKey is the app's, with which the server reads the DES-encrypted `data` field. */
    public SdkServer(String productKey) throws Exception {
        this.productKey = productKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests only: whether the coin check finds orders paid. */
    public void setCoinsPaid(boolean paid) {
        coinsPaid = paid;
    }

    /** For tests only: the next request whose path starts with pathPrefix gets this answer. */
    public synchronized void answerNext(String pathPrefix, String json) {
        answers.put(pathPrefix, json);
    }

    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public synchronized void clear() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(read(exchange.getRequestBody()));
            if (params.containsKey("data")) {
                JSONObject data = new JSONObject(decrypt(params.get("data")));
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put("data." + key, data.optString(key));
                }
            }
            String answer;
            synchronized (this) {
                requests.add(new Request(path, params));
                answer = takeAnswer(path);
            }
            if (answer == null) {
                answer = answer(path, params).toString();
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private String takeAnswer(String path) {
        for (String prefix : answers.keySet()) {
            if (path.startsWith(prefix)) {
                return answers.remove(prefix);
            }
        }
        return null;
    }

    private JSONObject answer(String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/android/login/")) {
            String account = params.getOrDefault("account_id", "");
            if (account.isEmpty() || params.getOrDefault("token", "").isEmpty()) {
                return error(30002, "account or token is empty");
            }
            String uid;
            synchronized (this) {
                uid = uids.computeIfAbsent(account, a -> String.valueOf(nextId.incrementAndGet()));
            }
            return new JSONObject().put("uid", uid).put("account_id", account);
        }
        if (path.startsWith("/android/create_order/")) {
            if (params.getOrDefault("uid", "").isEmpty() || params.getOrDefault("money", "").isEmpty()) {
                return error(40001, "uid or money is empty");
            }
            return new JSONObject().put("order_id", "SDK" + nextId.incrementAndGet())
                    .put("cp_order", params.getOrDefault("cp_order", ""));
        }
        if (path.equals("/yybapp/ysdk_coins")) {
            if (!coinsPaid) {
                return error(40002, "order " + params.getOrDefault("data.order", "") + " is not paid");
            }
            return new JSONObject().put("order", params.getOrDefault("data.order", ""));
        }
        if (path.equals("/android/init") && params.getOrDefault("productCode", "").isEmpty()) {
            return error(10001, "productCode is empty");
        }
        // Reports (device init, role events, crashes) are kept in requests() and acknowledged.
        return new JSONObject();
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error", code).put("message", message);
    }

    private String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(productKey.getBytes(), "DES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
