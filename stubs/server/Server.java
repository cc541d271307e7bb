// Stand-in for the app's server (the backend behind api/Api.java): a small HTTP server on this
// machine that answers every Api path from in-memory state. Each call is a POST api/<path> with
// one form field "code" (the AES-encrypted JSON of the request bean); the reply is the BaseResp
// JSON {"status","msg","data","server_time"} with status 1 for success and the app's own codes
// for failures. It also serves the web pages the app opens (index/webpage/*) and the uploaded
// files (oss/<key>), and starts the WebSocket stand-in of the long connection.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {

    /** One Api path's answer: the reply data (null for none) or a Request.Fail. */
    public interface Handler {
        Object handle(Request r);
    }

    private static final State STATE = new State();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer http;
    private static String url;

    static {
        CommonApi.register(ROUTES);
        UserApi.register(ROUTES);
        SlideApi.register(ROUTES);
        PayApi.register(ROUTES);
    }

    /**
     * Starts the server once per JVM (class loader) on an ephemeral localhost port, points the app
     * at it (system properties incircle.server and incircle.websocket) and returns its URL.
     */
    public static synchronized String startForApp() {
        if (url == null) {
            try {
                start(0, 0);
            } catch (IOException e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
        }
        System.setProperty("incircle.server", url);
        System.setProperty("incircle.websocket", LongConnection.url());
        return url;
    }

    /** Standalone for a person: port from the first argument (default 8080), WebSocket on port + 1. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, port + 1);
        System.out.println("[server] listening on " + url + " (long connection " + LongConnection.url()
                + "); start the app with -Dincircle.server=" + url + " -Dincircle.websocket=" + LongConnection.url());
        Thread.currentThread().join();
    }

    /** Clears the state (accounts, sessions, codes, relations, settings). */
    public static void reset() {
        STATE.reset();
        STATE.baseUrl = url == null ? STATE.baseUrl : url;
    }

    /** The in-memory state, for tests and the host to set up accounts and read what arrived. */
    public static State state() {
        return STATE;
    }

    public static String url() {
        return url;
    }

    private static void start(int port, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", Server::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon state of the thread that starts it: a daemon here,
        // so the server never keeps a JVM alive by itself (main waits instead).
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        url = "http://localhost:" + http.getAddress().getPort() + "/";
        STATE.baseUrl = url;
        LongConnection.start(wsPort);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "/");
        try {
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/api/")) {
                String reply = api(path.substring("/api/".length()), read(ex.getRequestBody()));
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/index/webpage/")) {
                send(ex, 200, "text/html; charset=utf-8", CommonApi.webPage(path.substring("/index/webpage/".length())));
            } else if (path.startsWith("/oss/") && System.getProperty("incircle.oss.dir") != null
                    && new File(System.getProperty("incircle.oss.dir"), path.substring(5)).isFile()) {
                send(ex, 200, "application/octet-stream",
                        Files.readAllBytes(new File(System.getProperty("incircle.oss.dir"), path.substring(5)).toPath()));
            } else {
                System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Answers one Api call: decodes the body, runs the path's handler under the state lock. */
    public static String api(String path, String form) {
        int status = 1;
        String msg;
        Object data;
        Handler handler = ROUTES.get(path);
        try {
            JsonObject body = Request.decode(form);
            if (handler == null) throw new Request.Fail(0, "Unknown api path: " + path);
            Request r = new Request(path, body, STATE);
            synchronized (STATE) {
                Request.Fail forced = STATE.failNext.remove(path);
                if (forced != null) throw forced;
                data = handler.handle(r);
            }
            msg = r.msg;
        } catch (Request.Fail f) {
            status = f.status;
            msg = f.getMessage();
            data = f.data;
        } catch (Exception e) {
            status = 0;
            msg = "Bad request: " + e;
            data = null;
        }
        synchronized (STATE) {
            STATE.requests.add(path + " " + status);
        }
        System.out.println("[server] " + path + " -> " + status + (status == 1 ? "" : " " + msg));
        Map<String, Object> reply = State.obj("status", status, "msg", msg, "data", data, "server_time", State.now());
        return GSON.toJson(reply);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
