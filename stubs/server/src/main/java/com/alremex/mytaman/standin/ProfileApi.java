/*
 * Stands in for the app's REST server's endpoints behind the main screen's menu and the profile (SERVER-API.md
 * "Addresses, houses"): the users of a house (house_users_list, HouseWS). The menu's
 * outstanding amount comes from invoices_list (BillsApi). Profile edits, settings (do_not_show_contact_on_alarm, sent
 * by UserWS.update_user_settings) and switching taman go to update_user (OnboardingApi).
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register(StandInServer server, Store store) {
        server.route("/house_users_list", r -> houseUsers(store, r));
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
}
