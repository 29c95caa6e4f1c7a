/*
 * Stands in for the app's REST server's endpoints behind the main screen's menu and the profile (JOBS.md §B J8,
 * §C J12; SERVER-API.md "Addresses, houses" and "Bills"): the users of a house (house_users_list, HouseWS) and the
 * house's invoices as the menu sums their outstanding amount (invoices_list, InvoiceWS). Profile edits, settings
 * (do_not_show_contact_on_alarm, sent by UserWS.update_user_settings) and switching taman go to update_user
 * (OnboardingApi). Invoices come from a test's own setup (Store.addInvoice); they stay unpaid unless it sets them paid.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StandInServer server, Store store) {
        server.route("/house_users_list", r -> houseUsers(store, r));
        server.route("/invoices_list", r -> invoices(store, r));
    }

    /** The members of a house of the caller's taman. */
    private static JsonObject houseUsers(Store store, Request r) {
        Store.User caller = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(caller);
        Store.House house = store.house(r.id("house_id"));
        if (taman == null || house == null || house.tamanId != taman.id) {
            throw new ApiError("House not found");
        }
        JsonArray users = new JsonArray();
        for (Store.Membership m : store.membersOf(taman.id)) {
            if (m.houseId != null && m.houseId == house.id) {
                users.add(Views.user(store, store.user(m.userId), r.baseUrl));
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("users", users);
        return payload;
    }

    /** The invoices to the caller's house in their current taman, newest first (InvoiceJSON). */
    private static JsonObject invoices(Store store, Request r) {
        Store.User caller = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(caller);
        Store.Membership m = taman == null ? null : store.membership(caller.id, taman.id);
        JsonArray list = new JsonArray();
        if (m != null && m.houseId != null) {
            Store.House house = store.house(m.houseId);
            for (Store.Invoice i : store.invoicesOf(m.houseId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i.id);
                o.addProperty("status", i.status);
                o.addProperty("invoice_number", i.invoiceNumber);
                o.addProperty("invoice_title", i.title);
                o.addProperty("include_tax", false);
                o.addProperty("tax_percentage", 0);
                o.addProperty("biller_name", taman.name);
                o.addProperty("biller_address", house.address);
                JsonObject item = new JsonObject();
                item.addProperty("id", i.id);
                item.addProperty("item", i.title);
                item.addProperty("cost", i.grandTotal);
                item.addProperty("quantity", 1);
                item.addProperty("invoiceID", i.id);
                JsonArray items = new JsonArray();
                items.add(item);
                o.add("invoice_line_items", items);
                o.addProperty("grand_total", i.grandTotal);
                o.addProperty("created_at", i.createdAt);
                list.add(o);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("invoices_list", list);
        return payload;
    }
}
