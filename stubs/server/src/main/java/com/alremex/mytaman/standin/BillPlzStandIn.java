/*
 * Stands in for BillPlz (www.billplz.com), the billing service the app's payments go through: its bills, the
 * payment page the app's WebView loads (bill "url": GET /billplz/bills/{id}) and the bill query the app makes
 * after the page (GET /billplz/api/v3/bills/{id}, "Authorization: Basic <key>" → the bill, {"paid": ...}).
 * Served on the stand-in server under /billplz (the app's setting mytaman.billplz = <server>/billplz).
 * Bills are made by the app's server (BillsApi: billplz_create_bill, and the bills of the data file's invoices).
 * A bill stays unpaid: no HTTP call marks it paid. Only a test's own call (Store.markBillPaid) does, standing for
 * the payer paying at their bank. The bill query answers only to the API key the server was started with (the
 * setting standin.billplz.key, the app's mytaman.billplz.key); without that setting it answers no key.
 */
package com.alremex.mytaman.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class BillPlzStandIn {

    static final String PREFIX = "/billplz";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String ID_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    static final class Bill {
        String id;
        String collectionId;
        String description;
        String name;
        String email;
        /** in cents (sen) */
        long amount;
        String dueAt;
        String redirectUrl;
        /** the biller's reference (the app's server puts the house account's id here) */
        String reference1;
        boolean paid;
        String paidAt;
        /** scheme://host:port of this server as the client reached it, for the bill's url */
        String base;
    }

    /** the key the bill query takes ("Authorization: Basic <key>"); "" = none */
    private static String key() {
        return System.getProperty("standin.billplz.key", "");
    }

    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastBillId;

    /** A new unpaid bill (BillPlz's POST /api/v3/bills, as the app's server makes it). */
    synchronized Bill createBill(String id, String collectionId, String description, String name, String email,
                                 long amount, String dueAt, String base) {
        Bill bill = new Bill();
        bill.id = id != null ? id : newId();
        bill.collectionId = collectionId;
        bill.description = description;
        bill.name = name;
        bill.email = email;
        bill.amount = amount;
        bill.dueAt = dueAt;
        bill.base = base;
        bills.put(bill.id, bill);
        lastBillId = bill.id;
        return bill;
    }

    synchronized Bill bill(String id) {
        return id == null ? null : bills.get(id);
    }

    synchronized String lastBillId() {
        return lastBillId;
    }

    /** The payer paid the bill: only a test's own call comes here. */
    synchronized void markPaid(String id) {
        Bill bill = bills.get(id);
        if (bill == null) {
            throw new IllegalArgumentException("no BillPlz bill " + id);
        }
        bill.paid = true;
        bill.paidAt = Store.now();
    }

    /** The bill as BillPlz's API answers it (api/v3/bills). */
    static JsonObject json(Bill b, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("collection_id", b.collectionId);
        o.addProperty("paid", b.paid);
        o.addProperty("state", b.paid ? "paid" : "due");
        o.addProperty("amount", b.amount);
        o.addProperty("paid_amount", b.paid ? b.amount : 0);
        o.addProperty("due_at", b.dueAt);
        o.addProperty("email", b.email);
        o.addProperty("name", b.name);
        o.addProperty("url", (base != null ? base : b.base) + PREFIX + "/bills/" + b.id);
        o.addProperty("paid_at", b.paidAt);
        o.addProperty("reference_1", b.reference1);
        o.addProperty("redirect_url", b.redirectUrl);
        o.addProperty("description", b.description);
        return o;
    }

    /** GET /billplz/api/v3/bills/{id} (needs the API key, as BillPlz does) and GET /billplz/bills/{id}. */
    void handle(HttpExchange exchange, Object lock) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String apiPrefix = PREFIX + "/api/v3/bills/";
            String pagePrefix = PREFIX + "/bills/";
            Bill bill;
            JsonObject view = null;
            synchronized (lock) {
                synchronized (this) {
                    bill = path.startsWith(apiPrefix) ? bill(path.substring(apiPrefix.length()))
                            : path.startsWith(pagePrefix) ? bill(path.substring(pagePrefix.length())) : null;
                    if (bill != null) {
                        view = json(bill, base);
                    }
                }
            }
            String outcome;
            if (path.startsWith(apiPrefix)) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                if (key().isEmpty() || !("Basic " + key()).equals(auth)) {
                    outcome = "401 invalid API key";
                    send(exchange, 401, "application/json; charset=utf-8", error("Unauthorized", "Invalid API key"));
                } else if (bill == null) {
                    outcome = "404";
                    send(exchange, 404, "application/json; charset=utf-8", error("RecordNotFound", "The requested bill does not exist."));
                } else {
                    outcome = "paid=" + bill.paid;
                    send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(view));
                }
            } else if (bill != null && "GET".equals(exchange.getRequestMethod())) {
                outcome = "payment page, paid=" + bill.paid;
                send(exchange, 200, "text/html; charset=utf-8", page(bill, view));
            } else {
                outcome = "404";
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
            }
            System.out.println("[billplz] " + exchange.getRequestMethod() + " " + path + " -> " + outcome);
        } finally {
            exchange.close();
        }
    }

    private static String page(Bill bill, JsonObject view) {
        String amount = String.format(Locale.US, "RM %,.2f", bill.amount / 100.0);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<title>Billplz | Fair payment software</title></head><body>")
                .append("<h1>").append(escape(bill.description)).append("</h1>")
                .append("<p>Bill ").append(escape(bill.id)).append(" for ").append(escape(bill.name)).append("</p>");
        if (bill.paid) {
            html.append("<p>Total paid: ").append(amount).append("</p><p>Paid on ").append(escape(bill.paidAt)).append("</p>");
        } else {
            html.append("<p>Amount due: ").append(amount).append("</p><p>Due on ").append(escape(view.get("due_at").isJsonNull() ? "" : view.get("due_at").getAsString()))
                    .append("</p><p>Awaiting payment. (Stand-in: the payment is made at the payer's bank, outside this page.)</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String error(String type, String message) {
        return "{\"error\":{\"type\":\"" + type + "\",\"message\":[\"" + message + "\"]}}";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String newId() {
        StringBuilder sb = new StringBuilder();
        do {
            sb.setLength(0);
            for (int i = 0; i < 8; i++) {
                sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
            }
        } while (bills.containsKey(sb.toString()));
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
