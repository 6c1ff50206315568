package webapi;

/*
 * The stand-in for the app's web API and the outside servers it talks to (Facebook Graph, Twitter, Google,
 * the picture CDNs). One in-process server: http on <webapi.ip>:80 and https on :443 with the self-signed
 * certificate that stubs/webapi/setup.sh makes; the test JVM's hosts file points every host of hosts.txt here.
 * It routes on the path whatever the host: /webapi/<Area>/<Call> goes to the handler registered as
 * "Area/Call"; other paths to handlers registered by path prefix ("/Images/") or host + prefix
 * ("graph.facebook.com/"), then to rules (pictures on cdn.* hosts). Each reply is computed from the request
 * and the in-memory Store, which reset() puts back to seed.json.
 *
 * Use: WebApiServer s = WebApiServer.start(); s.reset(); ... s.store() ...; WebApiServer.stop();
 * A new area: a class with static register(WebApiServer s) calling s.call("Area/Call", handler) (token
 * checked), s.publicCall(...) (no token needed), s.prefix(...) or s.rule(...); add it to AREAS.
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class WebApiServer {

    /** Every area's register; add yours here. */
    static final List<Consumer<WebApiServer>> AREAS = List.of(
            Users::register,
            Feeds::register,
            UserFriend::register,
            Facebook::register,
            Groups::register,
            UserAlbums::register,
            FeedActions::register,
            Messages::register,
            Notifications::register,
            UserProfile::register,
            ProfileLookups::register,
            Activities::register,
            Whatsup::register,
            SukaNorvira::register,
            Invites::register,
            Twitter::register,
            Search::register,
            Pictures::register);

    /** A handler answers a JsonElement (sent as JSON, HTTP 200), a {@link Reply}, or any object gson can write. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A raw answer: status, content type, bytes. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static WebApiServer instance;

    private final Map<String, Handler> calls = new LinkedHashMap<>();
    private final Map<String, Boolean> publicCalls = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<Map.Entry<Predicate<Req>, Handler>> rules = new ArrayList<>();
    private final Store store;
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;
    private final boolean log = Boolean.getBoolean("webapi.log");

    private WebApiServer(Store store) {
        this.store = store;
        for (Consumer<WebApiServer> area : AREAS) area.accept(this);
        prefix("/_webapi/outbox", r -> Json.array(store.outbox)); // the mails sent, for manual runs
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized WebApiServer start() {
        if (instance != null) return instance;
        WebApiServer s = new WebApiServer(new Store(Store.findSeed()));
        try {
            s.listen(System.getProperty("webapi.ip", "127.0.0.1"));
        } catch (Exception e) {
            s.close();
            throw new IllegalStateException("webapi: cannot start: " + e, e);
        }
        instance = s;
        return s;
    }

    /** Stops the running server, if any. */
    public static synchronized void stop() {
        if (instance != null) instance.close();
        instance = null;
    }

    public Store store() {
        return store;
    }

    /** Back to the seed data: empty outbox, no uploaded pictures. */
    public WebApiServer reset() {
        store.reset();
        return this;
    }

    // ---- registration ----

    /** "Area/Call" under /webapi/; a Token header that matches no user answers 401. */
    public void call(String name, Handler h) {
        calls.put(name.toLowerCase(), h);
    }

    /** "Area/Call" that needs no login (Login, Register...): the Token header is not checked. */
    public void publicCall(String name, Handler h) {
        call(name, h);
        publicCalls.put(name.toLowerCase(), true);
    }

    /** A path prefix on any host ("/Images/"), or on one host ("graph.facebook.com/"). The longest match wins. */
    public void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    /** A catch-all tried after the prefixes. */
    public void rule(Predicate<Req> when, Handler h) {
        rules.add(Map.entry(when, h));
    }

    // ---- serving ----

    private void listen(String ip) throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "webapi");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        servers.add(http);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        servers.add(https);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : servers) {
            s.createContext("/", this::exchange);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String ts = System.getProperty("javax.net.ssl.trustStore");
        File ks = new File(ts == null ? "target/webapi/truststore.jks" : ts).getAbsoluteFile().getParentFile();
        ks = new File(ks, "keystore.jks");
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void close() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req r = null;
        try {
            r = request(ex);
            // An app call over plain http is kept, so that the tests see it: the app's calls go over https.
            if (!(ex instanceof HttpsExchange) && r.path.toLowerCase().contains("/webapi/"))
                store.add("plainHttpCalls", Json.obj("Path", r.path));
            reply = route(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.code(3));
        }
        if (log || reply.status == 404)
            System.err.println("webapi: " + ex.getRequestMethod() + " " + (r == null ? "" : r.host) + ex.getRequestURI()
                    + (r != null && r.body.size() > 0 ? " " + abbreviate(r.body.toString()) : "") + " -> " + reply.status
                    + (reply.type.startsWith("application/json") ? " " + abbreviate(new String(reply.body, StandardCharsets.UTF_8)) : ""));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private Req request(HttpExchange ex) throws IOException {
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        JsonObject body = new JsonObject();
        JsonElement raw = null;
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                raw = JsonParser.parseString(text);
                if (raw.isJsonObject()) body = raw.getAsJsonObject();
            } catch (RuntimeException ignored) {
                raw = null;
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, query);
        }
        for (Map.Entry<String, String> q : query.entrySet()) {
            String k = q.getKey();
            if (k.equals("request_header") || k.equals("request_body") || k.equals("request_paging")) Req.parseObject(q.getValue(), body);
            else if (!body.has(k)) body.addProperty(k, q.getValue());
        }
        return new Req(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), query, body, raw,
                ex.getRequestHeaders(), bytes, store);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    /** Finds the handler for a request and runs it (under the store's lock). */
    Reply route(Req r) throws Exception {
        Handler h = null;
        int at = r.path.toLowerCase().indexOf("/webapi/");
        if (at >= 0) {
            String name = r.path.substring(at + 8).replaceAll("/+$", "").toLowerCase();
            h = calls.get(name);
            if (h == null) return Reply.json(404, Json.code(3));
            // A call named in the table "outages" ({Call}) fails as a server that is down: 503, no body.
            if (store.count("outages", o -> name.equalsIgnoreCase(Json.s(o, "Call"))) > 0) return new Reply(503, "text/plain", new byte[0]);
            synchronized (store) {
                r.user = store.userByToken(r.token);
                if (!Json.empty(r.token) && r.user == null && !publicCalls.containsKey(name)) return Reply.json(401, Json.code(401));
            }
        }
        if (h == null) {
            String best = null;
            for (String p : prefixes.keySet()) {
                String subject = p.startsWith("/") ? r.path : r.host + r.path;
                if (subject.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            if (best != null) h = prefixes.get(best);
        }
        if (h == null) for (Map.Entry<Predicate<Req>, Handler> rule : rules) if (rule.getKey().test(r)) { h = rule.getValue(); break; }
        if (h == null) return Reply.json(404, Json.code(3));
        Object out;
        synchronized (store) {
            out = h.handle(r);
        }
        if (out instanceof Reply) return (Reply) out;
        return Reply.json(200, out == null ? Json.code(3) : out);
    }
}
