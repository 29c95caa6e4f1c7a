/*
 * Stands in for the vacant possession (VP) host of Pegasus (BaseActivity.pegasusVPBaseUrl: the setting mytaman.vp,
 * or the server's pegasus_vp_base_url), which can't be had: its login and its master phase, as
 * pegasuswork/data/network/VPService sends them and VPMenuFragment reads them (SERVER-API.md "Pegasus").
 * Plain JSON answers, no envelope, under PATH on the stand-in server (the app's base: <server url> + PATH):
 *   POST login (form: username, password) -> {token_type, expires_in, access_token, refresh_token}
 *        or HTTP 401 {error, error_description, message} when no account of the data file matches;
 *   GET  master/phase/{projectId} (Authorization: Bearer <access_token from login>)
 *        -> {status 1, message, projects: [the project with its is_vpbooking_on, is_vpchecklist_on, is_survey_on,
 *        is_keyhandover_on]}, {status 0, projects: []} for a project it has not, HTTP 401 for a token it did not issue.
 * Accounts and projects come from the data file's "vp" section:
 *   "vp": {"accounts": [{"username", "password"}], "projects": [{"id", "is_vpbooking_on", ...}]}
 * The web pages the VP menu opens (vp/home/<unit>, ...) are not served.
 */
package com.alremex.mytaman.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class VPHostStandIn {

    /** The VP host's base path on the stand-in server (the real one's is /api/v4/en/). */
    static final String PATH = "/vp-host/api/v4/en/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Store store;
    /** username -> password */
    private final Map<String, String> accounts = new LinkedHashMap<>();
    /** project id -> the project as the master phase answers it */
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    /** access token -> the account it was issued to */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private VPHostStandIn(Store store) {
        this.store = store;
    }

    static void register(HttpServer http, Store store) {
        VPHostStandIn host = new VPHostStandIn(store);
        store.onSection("vp", host::load);
        http.createContext(PATH, host::handle);
    }

    private void load(JsonElement section) {
        JsonObject vp = section.getAsJsonObject();
        if (vp.has("accounts")) {
            for (JsonElement a : vp.getAsJsonArray("accounts")) {
                accounts.put(a.getAsJsonObject().get("username").getAsString(), a.getAsJsonObject().get("password").getAsString());
            }
        }
        if (vp.has("projects")) {
            for (JsonElement p : vp.getAsJsonArray("projects")) {
                projects.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String call = request.path.substring(PATH.length());
            int status;
            JsonObject answer;
            synchronized (store) {
                if (call.equals("login") && request.method.equals("POST")) {
                    String password = accounts.get(request.text("username"));
                    if (password != null && password.equals(request.param("password"))) {
                        String token = token();
                        tokens.put(token, request.text("username"));
                        status = 200;
                        answer = new JsonObject();
                        answer.addProperty("token_type", "Bearer");
                        answer.addProperty("expires_in", 3600);
                        answer.addProperty("access_token", token);
                        answer.addProperty("refresh_token", token());
                    } else {
                        status = 401;
                        answer = new JsonObject();
                        answer.addProperty("error", "invalid_credentials");
                        answer.addProperty("error_description", "The user credentials were incorrect.");
                        answer.addProperty("message", "The user credentials were incorrect.");
                    }
                } else if (call.startsWith("master/phase/") && request.method.equals("GET")) {
                    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                    if (authorization == null || !authorization.startsWith("Bearer ")
                            || !tokens.containsKey(authorization.substring("Bearer ".length()))) {
                        status = 401;
                        answer = message("Unauthenticated.");
                    } else {
                        JsonObject project = projects.get(call.substring("master/phase/".length()));
                        status = 200;
                        answer = message(project == null ? "Project not found" : "Success");
                        answer.addProperty("status", project == null ? 0 : 1);
                        JsonArray list = new JsonArray();
                        if (project != null) {
                            list.add(project.deepCopy());
                        }
                        answer.add("projects", list);
                    }
                } else {
                    status = 404;
                    answer = message("Not found");
                }
            }
            System.out.println("[server] VP host " + request.method + " " + request.path
                    + (request.has("username") ? " username=" + request.text("username") : "") + " -> " + status);
            byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private String token() {
        return new BigInteger(160, random).toString(36);
    }
}
