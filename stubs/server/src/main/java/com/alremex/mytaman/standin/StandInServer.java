/*
 * Stands in for the app's own REST server (util/webservice/Base.java: Base.address()), which can't be had.
 * HTTP on the JDK's server; one handler routes by path to the endpoints the area classes register
 * (OnboardingApi, ...); each answer is HTTP 200 with the envelope the app reads (util/webservice/Util.Response):
 * {"status": true|false, "error_message": [...], <payload keys beside them>}. Uploaded images are served
 * back under /uploads/<id>.
 *
 * Command line:  java -jar server-1.0-SNAPSHOT-all.jar [--port 8080] [--data data.json]
 * In-process:    StandInServer server = StandInServer.start(0, dataFileOrNull); server.url(); server.data(); server.stop();
 */
package com.alremex.mytaman.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** One endpoint: the payload keys of a successful answer, or an ApiError. */
    public interface Endpoint {
        JsonObject handle(Request request);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        OnboardingApi.register(this, store);
        FacilitiesApi.register(this, store);
        VisitorsApi.register(this, store);
        ProfileApi.register(this, store);
        NewsApi.register(this, store, VendorsApi.register(this, store));
        FeedbackApi.register(this, store);
        AlarmApi.register(this, store);
        BillsApi.register(this, store, http);
        VPHostStandIn.register(http, store);
        CommitteeApi.register(this, store);
        SmartAccessApi.register(this, store);
        NotificationsApi.register(this, store);
        PegasusApi.register(this, store);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 = a free port), with the data file's contents when one is given. */
    public static StandInServer start(int port, File dataFile) throws IOException {
        StandInServer server = new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        if (dataFile != null) {
            server.store.load(dataFile);
        }
        server.http.start();
        return server;
    }

    /** The address the app's Base.address() is to point at, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The server's state, for a test's own setup. */
    public Store data() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveUpload(exchange, path.substring("/uploads/".length()));
                return;
            }
            Request request = Request.read(exchange);
            Endpoint endpoint = routes.get(path);
            JsonObject answer = new JsonObject();
            int httpStatus = 200;
            String outcome;
            try {
                if (endpoint == null) {
                    httpStatus = 404;
                    throw new ApiError("No such endpoint: " + path);
                }
                JsonObject payload;
                synchronized (store) {
                    payload = endpoint.handle(request);
                }
                answer.addProperty("status", true);
                answer.add("error_message", new JsonArray());
                for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                    answer.add(e.getKey(), e.getValue());
                }
                outcome = "ok";
            } catch (ApiError e) {
                answer = failure(e.getMessage());
                outcome = "refused: " + e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = failure("Server error: " + e);
                outcome = "error: " + e;
            }
            log(request, outcome);
            send(exchange, httpStatus, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        JsonArray messages = new JsonArray();
        messages.add(message);
        answer.add("error_message", messages);
        return answer;
    }

    private void serveUpload(HttpExchange exchange, String id) throws IOException {
        Store.Upload upload = null;
        try {
            upload = store.upload(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not an upload id
        }
        if (upload == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, upload.contentType, upload.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(Request request, String outcome) {
        StringBuilder sb = new StringBuilder("[server] ").append(request.method).append(' ').append(request.path);
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            String value = p.getValue();
            if (value.length() > 24) {
                value = value.substring(0, 12) + "…";
            }
            sb.append(' ').append(p.getKey()).append('=').append(value);
        }
        for (Map.Entry<String, Request.FilePart> f : request.files.entrySet()) {
            sb.append(' ').append(f.getKey()).append("=<").append(f.getValue().bytes.length).append(" bytes>");
        }
        System.out.println(sb.append(" -> ").append(outcome));
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        File data = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("--data") && i + 1 < args.length) {
                data = new File(args[++i]);
            } else {
                System.err.println("usage: java -jar server-1.0-SNAPSHOT-all.jar [--port 8080] [--data data.json]");
                System.exit(2);
            }
        }
        StandInServer server = start(port, data);
        System.out.println("MyTaman stand-in server on " + server.url() + (data == null ? "" : " with " + data));
    }
}
