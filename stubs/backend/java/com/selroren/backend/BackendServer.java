package com.selroren.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's own backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the URLs the app posts to. Form, multipart and JSON posts to /ws and
 * /ws/order are dispatched on their "keyword" to the handlers the job areas register (AccountApi,
 * MasterApi, ...); other paths (boleciPrivate/..., the log and validation URLs, the web pages)
 * have handlers of their own; stored images are served under /images/. Point the app at it with
 * the system property boleci.server = start()'s URL (see com.selroren.transport.Constants.url).
 */
public class BackendServer {

    /** Answers one request: a JsonElement is sent as JSON, a String as an HTML page. */
    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** The job areas, each a class of this package with a constructor (BackendServer) that registers its handlers. */
    private static final String[] AREAS = {"MasterApi", "AccountApi", "ShopApi", "ProductApi", "CustomerApi",
            "MessageApi", "OrderApi", "ShippingApi"};

    private static final String[][] PAGES = {
            {"/helpmobileguide", "helpmobileguide.html"},
            {"/helpmobile", "helpmobile.html"},
            {"/web/category/policy", "policy.html"},
            {"/web/category/policyOK", "policyOK.html"},
            {"/unduh", "unduh.html"}};

    public final Store store;
    private final Map<String, Handler> keywords = new HashMap<>(), paths = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        this(null);
    }

    /** Stored images go to imageDir when one is given, else they stay in memory. */
    public BackendServer(File imageDir) {
        store = new Store(imageDir);
        for (String[] page : PAGES) {
            String html = new String(Store.resource("/boleci-pages/" + page[1]), StandardCharsets.UTF_8);
            path(page[0], r -> html);
        }
        path("/ws/writemobilelog", this::log);
        path("/check/index.php/validation", this::validation);
        for (String area : AREAS) {
            try {
                Class.forName(getClass().getPackage().getName() + "." + area)
                        .getConstructor(BackendServer.class).newInstance(this);
            } catch (ClassNotFoundException e) {
                // that area has not been written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void keyword(String keyword, Handler handler) {
        keywords.put(keyword, handler);
    }

    public void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    /** Starts on a free port of 127.0.0.1 and gives the base URL, e.g. http://127.0.0.1:43210. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "boleci-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            if (r.path.startsWith("/images/")) {
                byte[] image = store.image(r.path.substring(8));
                if (image == null) send(ex, 404, "text/plain", "Not found".getBytes());
                else send(ex, 200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                return;
            }
            Handler h = paths.get(r.path);
            if (h == null && (r.path.equals("/ws") || r.path.equals("/ws/order"))) h = this::dispatch;
            if (h == null && r.path.startsWith("/boleciPrivate/")) {
                System.err.println("boleci-backend: unknown private path " + r.path);
                h = x -> Api.fail("Alamat tidak dikenal: " + x.path);
            }
            if (h == null) {
                System.err.println("boleci-backend: no handler for " + r.method + " " + r.path);
                send(ex, 404, "text/plain", "Not found".getBytes());
                return;
            }
            Object answer;
            try {
                synchronized (store) {
                    answer = h.handle(r);
                }
            } catch (Api.Fail f) {
                answer = Api.fail(f.getMessage());
            }
            if (answer instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", Api.GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Request r) throws Exception {
        String keyword = r.need("keyword");
        Handler h = keywords.get(keyword);
        if (h == null) {
            System.err.println("boleci-backend: unknown keyword " + keyword + " at " + r.path);
            return Api.fail("Keyword tidak dikenal: " + keyword);
        }
        return h.handle(r);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // one request per connection: a kept-alive socket that the server's idle timer closes
        // while the app reuses it would fail that request
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app's usage log: a JSON array of rows (date, activityname, user_id, totalvisit), kept as sent. */
    private Object log(Request r) {
        if (r.json == null || !r.json.isJsonArray()) throw new Api.Fail("Log harus berupa JSON array");
        r.json.getAsJsonArray().forEach(store.logs::add);
        return Api.ok(null);
    }

    /**
     * The version check: active (1) when the app's version is not older than the one recorded as
     * current for its name, else the status recorded for older versions (3 force, 4 optional
     * update); an unknown app name is inactive (2).
     */
    private Object validation(Request r) {
        String appname = r.need("appname"), ver = r.need("ver");
        JsonObject app = store.versions.get(appname), answer = new JsonObject();
        if (app == null) {
            answer.addProperty("status", 2);
            answer.addProperty("message", "Aplikasi " + appname + " tidak terdaftar.");
            answer.add("link", null);
            answer.add("curr ver", null);
            return answer;
        }
        String current = app.get("curr ver").getAsString();
        boolean active = Long.parseLong(ver) >= Long.parseLong(current);
        answer.addProperty("status", active ? 1 : app.get("status").getAsInt());
        answer.addProperty("message", active ? null : app.get("message").getAsString());
        String link = app.get("link").getAsString();
        answer.addProperty("link", active ? null : link.startsWith("/") ? store.baseUrl + link : link);
        answer.addProperty("curr ver", current);
        return answer;
    }

    /** For hand use: starts the server (args[0]: optional folder for stored images) and prints its URL. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? new File(args[0]) : null);
        System.out.println(server.start());
    }
}
