/*
 * Stands in for the app's REST server's bills endpoints (SERVER-API.md "Bills"): a house's
 * invoices, their PDFs (invoice and receipt), marking one paid, the house's account and its transactions, and the
 * BillPlz bill it makes for a payment. Paths, parameters and answers as util/webservice/Api/InvoiceWS,
 * TamanHouseAccountWS, TamanHouseAccountTransactionWS and BillPlzWS send them and InvoiceJSON,
 * TamanHouseAccountJSON, TamanHouseAccountTransactionJSON and CreateBillPlzBillFactory read them.
 * A house's account is the one of a house with an account code (id = the house's id, as show_user gives it).
 * Invoices and the accounts' past transactions come from the data file's "bills" section; the taman's BillPlz
 * collection and fixed handling fee (cents) too. BillPlz itself is BillPlzStandIn, on the same server.
 */
package com.alremex.mytaman.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class BillsApi {

    static final class LineItem {
        long id;
        String item;
        double cost;
        int quantity;
    }

    static final class Invoice {
        long id;
        long tamanId;
        long houseId;
        String number;
        String title;
        /** "Unpaid" or "Paid" */
        String status = "Unpaid";
        boolean includeTax;
        double taxPercentage;
        String billplzBillId;
        boolean eos;
        String billerName, billerAccount, billerBankName, billerAddress;
        final List<LineItem> items = new ArrayList<>();
        /** items plus the taman's fixed handling fee, in RM */
        double grandTotal;
        String createdAt = Store.now();
        String paidAt;
        String invoiceDue;
    }

    static final class Transaction {
        long id;
        /** the house account's id (= the house's id) */
        long accountId;
        Long userId;
        Long invoiceId;
        String item;
        String billplzId;
        /** RM: + owed, - paid */
        double amount;
        String transactionType;
        String createdAt = Store.now();
    }

    private final Store store;
    final BillPlzStandIn billPlz = new BillPlzStandIn();
    private final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private long nextInvoiceId = 1, nextLineItemId = 1, nextTransactionId = 1;

    private BillsApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store, HttpServer http) {
        BillsApi api = new BillsApi(store);
        store.bills = api;
        store.onSection("bills", json -> api.load(json.getAsJsonObject()));
        server.route("/invoices_list", api::invoicesList);
        server.route("/show_last_invoice", api::showLastInvoice);
        server.route("/edit_invoice", api::editInvoice);
        server.route("/taman_house_accounts_list_from_house", api::houseAccounts);
        server.route("/taman_house_account_transactions_list", api::transactionsList);
        server.route("/create_taman_house_account_transaction", api::createTransaction);
        server.route("/billplz_create_bill", api::createBill);
        http.createContext("/download_invoice_pdf", e -> api.servePdf(e, false));
        http.createContext("/download_invoice_receipt_pdf", e -> api.servePdf(e, true));
        http.createContext("/eos_payment/", api::serveEosPage);
        http.createContext(BillPlzStandIn.PREFIX + "/", e -> api.billPlz.handle(e, store));
    }

    // ------------------------------------------------------------ data file ("bills" section)

    /** Loads the data file's "bills" section: tamans' BillPlz settings, invoices, house accounts' transactions. */
    void load(JsonObject bills) {
        if (bills.has("tamans")) {
            for (JsonElement e : bills.getAsJsonArray("tamans")) {
                JsonObject t = e.getAsJsonObject();
                Long tamanId = store.findTamanId(string(t, "name"));
                for (Map.Entry<String, JsonElement> field : t.entrySet()) {
                    if (tamanId != null && !field.getKey().equals("name")) {
                        store.taman(tamanId).fields.add(field.getKey(), field.getValue());
                    }
                }
            }
        }
        if (bills.has("invoices")) {
            for (JsonElement e : bills.getAsJsonArray("invoices")) {
                loadInvoice(e.getAsJsonObject());
            }
        }
        if (bills.has("house_accounts")) {
            for (JsonElement e : bills.getAsJsonArray("house_accounts")) {
                JsonObject a = e.getAsJsonObject();
                Store.House house = a.has("house") ? house(string(a, "taman"), string(a, "house")) : houseByAccountCode(string(a, "account_code"));
                if (a.has("house") && a.has("account_code")) {
                    house.accountCode = string(a, "account_code");
                }
                if (house == null || !a.has("transactions")) {
                    continue;
                }
                for (JsonElement te : a.getAsJsonArray("transactions")) {
                    JsonObject t = te.getAsJsonObject();
                    Transaction tr = addTransaction(house.id, null, string(t, "item"), t.get("amount").getAsDouble(),
                            t.has("transaction_type") ? string(t, "transaction_type") : "Charge", null);
                    tr.invoiceId = invoiceIdByNumber(string(t, "invoice"));
                    if (t.has("created_at")) {
                        tr.createdAt = string(t, "created_at");
                    }
                }
            }
        }
    }

    private void loadInvoice(JsonObject o) {
        Store.House house = house(string(o, "taman"), string(o, "house"));
        long tamanId = house.tamanId;
        Invoice inv = new Invoice();
        inv.id = nextInvoiceId++;
        inv.tamanId = tamanId;
        inv.houseId = house.id;
        inv.number = string(o, "invoice_number");
        inv.title = string(o, "invoice_title");
        inv.status = o.has("status") ? string(o, "status") : "Unpaid";
        inv.includeTax = o.has("include_tax") && o.get("include_tax").getAsBoolean();
        inv.taxPercentage = o.has("tax_percentage") ? o.get("tax_percentage").getAsDouble() : 0;
        inv.eos = o.has("eos") && o.get("eos").getAsBoolean();
        inv.billerName = string(o, "biller_name");
        inv.billerAccount = string(o, "biller_account");
        inv.billerBankName = string(o, "biller_bank_name");
        inv.billerAddress = string(o, "biller_address");
        if (o.has("created_at")) {
            inv.createdAt = string(o, "created_at");
        }
        inv.invoiceDue = o.has("invoice_due") ? string(o, "invoice_due") : null;
        inv.paidAt = o.has("paid_at") ? string(o, "paid_at") : null;
        double total = 0;
        if (o.has("line_items")) {
            for (JsonElement e : o.getAsJsonArray("line_items")) {
                JsonObject li = e.getAsJsonObject();
                LineItem item = new LineItem();
                item.id = nextLineItemId++;
                item.item = string(li, "item");
                item.cost = li.get("cost").getAsDouble();
                item.quantity = li.has("quantity") ? li.get("quantity").getAsInt() : 1;
                inv.items.add(item);
                total += item.cost * item.quantity;
            }
        }
        inv.grandTotal = total + fixedCut(store.taman(tamanId)) / 100.0;
        if (o.has("billplz_bill_id")) {
            inv.billplzBillId = string(o, "billplz_bill_id");
            Store.Taman taman = store.taman(tamanId);
            BillPlzStandIn.Bill bill = billPlz.createBill(inv.billplzBillId, collectionId(taman), inv.title, house.address, "",
                    Math.round(inv.grandTotal * 100), inv.invoiceDue == null ? null : inv.invoiceDue.substring(0, 10), null);
            if (inv.status.equals("Paid")) {
                billPlz.markPaid(bill.id);
            }
        }
        invoices.put(inv.id, inv);
    }

    /** A test's own unpaid invoice to the house: one item at that amount, no handling fee. */
    long addInvoice(Store.House house, String title, double amount) {
        Invoice inv = new Invoice();
        inv.id = nextInvoiceId++;
        inv.tamanId = house.tamanId;
        inv.houseId = house.id;
        inv.number = String.format(Locale.US, "INV-%05d", inv.id);
        inv.title = title;
        LineItem item = new LineItem();
        item.id = nextLineItemId++;
        item.item = title;
        item.cost = amount;
        item.quantity = 1;
        inv.items.add(item);
        inv.grandTotal = amount;
        invoices.put(inv.id, inv);
        return inv.id;
    }

    void setStatus(long invoiceId, String status) {
        invoices.get(invoiceId).status = status;
    }

    // ------------------------------------------------------------ invoices

    /** The invoices of the caller's house in their current taman, newest first. */
    private JsonObject invoicesList(Request r) {
        Store.Membership m = currentMembership(Identity.caller(store, r));
        JsonArray list = new JsonArray();
        for (Invoice inv : invoicesOf(m)) {
            list.add(invoiceJson(inv, r.baseUrl));
        }
        return one("invoices_list", list);
    }

    private JsonObject showLastInvoice(Request r) {
        List<Invoice> list = invoicesOf(currentMembership(Identity.caller(store, r)));
        return one("invoice", list.isEmpty() ? JsonNull.INSTANCE : invoiceJson(list.get(0), r.baseUrl));
    }

    /** Marks the caller's invoice paid (status "Paid", paid_at): only once BillPlz has its bill paid. */
    private JsonObject editInvoice(Request r) {
        Store.User user = Identity.caller(store, r);
        Long id = r.id("invoice_id");
        Invoice inv = id == null ? null : invoices.get(id);
        if (inv == null || !canSee(user, inv.tamanId, inv.houseId)) {
            throw new ApiError("Invoice not found");
        }
        if (r.has("status")) {
            String status = r.text("status");
            if (!status.equals("Paid") && !status.equals("Unpaid")) {
                throw new ApiError("Status must be Paid or Unpaid");
            }
            if (status.equals("Paid") && !inv.status.equals("Paid")) {
                BillPlzStandIn.Bill bill = billPlz.bill(inv.billplzBillId);
                if (bill == null || !bill.paid) {
                    throw new ApiError("The invoice's bill has not been paid");
                }
                inv.paidAt = r.text("paid_at").isEmpty() ? Store.now() : r.text("paid_at");
            }
            inv.status = status;
        }
        return one("invoice", invoiceJson(inv, r.baseUrl));
    }

    private List<Invoice> invoicesOf(Store.Membership m) {
        List<Invoice> list = new ArrayList<>();
        for (Invoice inv : invoices.values()) {
            if (m != null && m.houseId != null && inv.tamanId == m.tamanId && inv.houseId == m.houseId) {
                list.add(inv);
            }
        }
        list.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        return list;
    }

    /** An invoice as InvoiceJSON reads it. */
    private JsonObject invoiceJson(Invoice inv, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", inv.id);
        o.addProperty("status", inv.status);
        o.addProperty("invoice_number", inv.number);
        o.addProperty("include_tax", inv.includeTax);
        o.addProperty("tax_percentage", inv.taxPercentage);
        o.addProperty("invoice_title", inv.title);
        o.addProperty("billplz_bill_id", inv.billplzBillId);
        o.add("redirect_link", JsonNull.INSTANCE);
        BillPlzStandIn.Bill bill = billPlz.bill(inv.billplzBillId);
        o.addProperty("payment_link", bill == null ? null : BillPlzStandIn.json(bill, base).get("url").getAsString());
        o.addProperty("payment_link_eos", inv.eos ? base + "/eos_payment/" + inv.id : null);
        o.addProperty("biller_name", inv.billerName);
        o.addProperty("biller_account", inv.billerAccount);
        o.addProperty("biller_bank_name", inv.billerBankName);
        o.addProperty("biller_address", inv.billerAddress);
        JsonArray items = new JsonArray();
        for (LineItem li : inv.items) {
            JsonObject item = new JsonObject();
            item.addProperty("id", li.id);
            item.addProperty("item", li.item);
            item.addProperty("cost", li.cost);
            item.addProperty("quantity", li.quantity);
            item.addProperty("invoiceID", inv.id);
            items.add(item);
        }
        o.add("invoice_line_items", items);
        o.addProperty("grand_total", inv.grandTotal);
        o.addProperty("created_at", inv.createdAt);
        o.addProperty("paid_at", inv.paidAt);
        o.addProperty("invoice_due", inv.invoiceDue);
        return o;
    }

    // ------------------------------------------------------------ house accounts

    /** The accounts of a house the caller is in (or, for its committee, any house of the taman). */
    private JsonObject houseAccounts(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = store.house(r.id("house_id"));
        if (house == null || !canSee(user, house.tamanId, house.id)) {
            throw new ApiError("House not found");
        }
        JsonArray list = new JsonArray();
        if (house.accountCode != null) {
            list.add(Views.houseAccount(house));
        }
        return one("taman_house_accounts", list);
    }

    private JsonObject transactionsList(Request r) {
        Store.House house = account(Identity.caller(store, r), r);
        JsonArray list = new JsonArray();
        for (Transaction t : transactions) {
            if (t.accountId == house.id) {
                list.add(transactionJson(t, r.baseUrl));
            }
        }
        return one("transactions", list);
    }

    /**
     * Records a payment on the account: the BillPlz bill it names must be one made for this account and paid, and the
     * amount what it paid less the handling fee (negative); the same bill recorded again gives back the transaction
     * already recorded.
     */
    private JsonObject createTransaction(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = account(user, r);
        double amount;
        try {
            amount = Double.parseDouble(r.text("amount"));
        } catch (NumberFormatException e) {
            throw new ApiError("Amount must be a number");
        }
        if (amount == 0) {
            throw new ApiError("Amount can't be zero");
        }
        String billId = r.text("billplz_id");
        for (Transaction t : transactions) {
            if (billId.equals(t.billplzId) && t.accountId == house.id) {
                return one("transaction", transactionJson(t, r.baseUrl));
            }
        }
        BillPlzStandIn.Bill bill = billPlz.bill(billId);
        if (bill == null || !String.valueOf(house.id).equals(bill.reference1)) {
            throw new ApiError(billId.isEmpty() ? "A payment needs its paid BillPlz bill" : "Bill " + billId + " was not made for this account");
        }
        if (!bill.paid) {
            throw new ApiError("Bill " + billId + " has not been paid");
        }
        if (Math.abs(amount + (bill.amount - fixedCut(store.taman(house.tamanId))) / 100.0) > 0.005) {
            throw new ApiError("Amount does not match bill " + billId);
        }
        Transaction t = addTransaction(house.id, user.id, r.text("item"), amount,
                r.text("transaction_type").isEmpty() ? "Payment" : r.text("transaction_type"), billId);
        return one("transaction", transactionJson(t, r.baseUrl));
    }

    /** Makes a BillPlz bill for a payment into the account (cost in cents); answers BillPlz's bill as text. */
    private JsonObject createBill(Request r) {
        Store.User user = Identity.caller(store, r);
        Long accountId = r.id("taman_house_account_id");
        Store.House house = store.house(accountId);
        if (house == null || house.accountCode == null || !canSee(user, house.tamanId, house.id)) {
            throw new ApiError("House account not found");
        }
        Store.Taman taman = store.taman(house.tamanId);
        String collection = collectionId(taman);
        if (collection.isEmpty() || !collection.equals(r.text("collection_id"))) {
            throw new ApiError("Unknown BillPlz collection");
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(r.text("cost")));
        } catch (NumberFormatException e) {
            throw new ApiError("Cost must be a number");
        }
        if (cents <= 0) {
            throw new ApiError("Cost must be more than zero");
        }
        String due = r.text("due_at");
        BillPlzStandIn.Bill bill = billPlz.createBill(null, collection, r.text("description"), user.name, user.email,
                cents, due.length() >= 10 ? due.substring(0, 10) : tomorrow(), r.baseUrl);
        bill.reference1 = String.valueOf(house.id);
        return one("response", new com.google.gson.JsonPrimitive(new Gson().toJson(BillPlzStandIn.json(bill, r.baseUrl))));
    }

    private Transaction addTransaction(long accountId, Long userId, String item, double amount, String type, String billId) {
        Transaction t = new Transaction();
        t.id = nextTransactionId++;
        t.accountId = accountId;
        t.userId = userId;
        t.item = item;
        t.amount = amount;
        t.transactionType = type;
        t.billplzId = billId;
        transactions.add(t);
        return t;
    }

    private JsonObject transactionJson(Transaction t, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("taman_house_account_id", t.accountId);
        Store.User user = t.userId == null ? null : store.user(t.userId);
        o.add("user", user == null ? JsonNull.INSTANCE : Views.user(store, user, base));
        Invoice inv = t.invoiceId == null ? null : invoices.get(t.invoiceId);
        o.add("invoice", inv == null ? JsonNull.INSTANCE : invoiceJson(inv, base));
        o.addProperty("item", t.item);
        o.addProperty("billplz_id", t.billplzId);
        o.addProperty("amount", t.amount);
        o.addProperty("transaction_type", t.transactionType);
        o.addProperty("created_at", t.createdAt);
        o.addProperty("updated_at", t.createdAt);
        return o;
    }

    /** The account (its house) the call names by taman_house_account_id, if the caller may see it. */
    private Store.House account(Store.User user, Request r) {
        Store.House house = store.house(r.id("taman_house_account_id"));
        if (house == null || house.accountCode == null || !canSee(user, house.tamanId, house.id)) {
            throw new ApiError("House account not found");
        }
        return house;
    }

    // ------------------------------------------------------------ PDFs and the EOS page (raw answers, not the envelope)

    /** GET /download_invoice_pdf, /download_invoice_receipt_pdf (digest_hash, invoice_id): the PDF, or 404. */
    private void servePdf(HttpExchange exchange, boolean receipt) throws IOException {
        try {
            Request r = Request.read(exchange);
            byte[] pdf = null;
            String outcome;
            synchronized (store) {
                Store.User user = Identity.callerOrNull(store, r);
                Long id = r.id("invoice_id");
                Invoice inv = id == null ? null : invoices.get(id);
                if (user == null || inv == null || !canSee(user, inv.tamanId, inv.houseId)) {
                    outcome = "404 no such invoice for the caller";
                } else if (receipt && !inv.status.equals("Paid")) {
                    outcome = "404 invoice not paid: no receipt";
                } else {
                    pdf = pdf(receipt ? receiptLines(inv) : invoiceLines(inv));
                    outcome = (receipt ? "receipt" : "invoice") + " PDF, " + pdf.length + " bytes";
                }
            }
            System.out.println("[server] " + r.method + " " + r.path + " invoice_id=" + r.text("invoice_id") + " -> " + outcome);
            if (pdf == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + (receipt ? "receipt" : "invoice") + ".pdf\"");
                send(exchange, 200, "application/pdf", pdf);
            }
        } finally {
            exchange.close();
        }
    }

    /** The EOS gateway's page for an invoice (payment_link_eos): a plain page, nothing is paid through it. */
    private void serveEosPage(HttpExchange exchange) throws IOException {
        try {
            Invoice inv;
            synchronized (store) {
                try {
                    inv = invoices.get(Long.parseLong(exchange.getRequestURI().getPath().substring("/eos_payment/".length())));
                } catch (NumberFormatException e) {
                    inv = null;
                }
            }
            System.out.println("[server] GET " + exchange.getRequestURI().getPath() + " -> " + (inv == null ? "404" : "EOS page"));
            if (inv == null || !inv.eos) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>EOS payment</title></head><body><h1>"
                        + inv.title + "</h1><p>Invoice " + inv.number + String.format(Locale.US, ": RM %,.2f", inv.grandTotal) + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private List<String> invoiceLines(Invoice inv) {
        List<String> lines = new ArrayList<>();
        lines.add("INVOICE " + inv.number);
        lines.add(inv.title);
        lines.add("Issued: " + day(inv.createdAt) + (inv.invoiceDue == null ? "" : "   Due: " + day(inv.invoiceDue)));
        lines.add("Bill to: " + store.house(inv.houseId).address + ", " + store.taman(inv.tamanId).name);
        lines.add("Biller: " + inv.billerName + ", " + inv.billerBankName + " " + inv.billerAccount);
        lines.add("");
        for (LineItem li : inv.items) {
            lines.add(String.format(Locale.US, "%s x %d   RM %,.2f", li.item, li.quantity, li.cost * li.quantity));
        }
        int fixedCut = fixedCut(store.taman(inv.tamanId));
        if (fixedCut > 0) {
            lines.add(String.format(Locale.US, "Handling fee   RM %,.2f", fixedCut / 100.0));
        }
        lines.add(String.format(Locale.US, "Total   RM %,.2f", inv.grandTotal));
        lines.add("Status: " + inv.status);
        return lines;
    }

    private List<String> receiptLines(Invoice inv) {
        List<String> lines = new ArrayList<>();
        lines.add("RECEIPT for invoice " + inv.number);
        lines.add(inv.title);
        lines.add("Received from: " + store.house(inv.houseId).address + ", " + store.taman(inv.tamanId).name);
        lines.add(String.format(Locale.US, "Total paid   RM %,.2f", inv.grandTotal));
        lines.add("Paid on: " + day(inv.paidAt) + (inv.billplzBillId == null ? "" : "   BillPlz bill " + inv.billplzBillId));
        return lines;
    }

    /** A one-page PDF (1.4, Helvetica) with these lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                    .replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
        }
        content.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefAt = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
        return out.toByteArray();
    }

    // ------------------------------------------------------------ helpers

    /** The caller's membership in their current taman, or null. */
    private Store.Membership currentMembership(Store.User user) {
        return user.tamanId == null ? null : store.membership(user.id, user.tamanId);
    }

    /** The caller is in that house of the taman, or on the taman's committee. */
    private boolean canSee(Store.User user, long tamanId, long houseId) {
        Store.Membership m = store.membership(user.id, tamanId);
        return m != null && ((m.houseId != null && m.houseId == houseId) || store.isCommittee(user, store.taman(tamanId)));
    }

    /** The data file's house: taman name and house address. */
    private Store.House house(String tamanName, String address) {
        Long tamanId = store.findTamanId(tamanName);
        for (Store.House h : tamanId == null ? new ArrayList<Store.House>() : store.housesOf(tamanId)) {
            if (h.address.equalsIgnoreCase(address)) {
                return h;
            }
        }
        throw new IllegalArgumentException("bills: no house \"" + address + "\" in taman \"" + tamanName + "\"");
    }

    private Store.House houseByAccountCode(String code) {
        for (Store.Taman t : store.tamans()) {
            for (Store.House h : store.housesOf(t.id)) {
                if (code.equals(h.accountCode)) {
                    return h;
                }
            }
        }
        return null;
    }

    private Long invoiceIdByNumber(String number) {
        for (Invoice inv : invoices.values()) {
            if (inv.number.equals(number)) {
                return inv.id;
            }
        }
        return null;
    }

    private static String collectionId(Store.Taman taman) {
        JsonElement e = taman.fields.get("billplz_collection_id");
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int fixedCut(Store.Taman taman) {
        JsonElement e = taman.fields.get("billplz_split_payment_fixed_cut");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String day(String utc) {
        if (utc == null) {
            return "";
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss 'UTC'"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return new SimpleDateFormat("d MMM yyyy", Locale.US).format(in.parse(utc));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return utc;
    }

    private static String tomorrow() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
