/*
 * Stands in for the app's REST server's JSON renderings of its objects, with the keys the app's parsers read
 * (jsonparser/UserJSON, TamanJSON, TamanRequestJSON, HouseJSON, UserHouseJSON, TamanAddressJSON,
 * TamanHouseAccountJSON; show_user extras in model/VerificationAndRegistration.getRegistrationStatusFromUserSON).
 * Strings the app reads with getString and no null check are never null here ("" instead).
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class Views {

    private Views() {
    }

    /** A user as show_user / verify_number / update_user answer it (LoginUser + the registration extras). */
    static JsonObject user(Store s, Store.User u, String base) {
        Store.Taman taman = s.currentTaman(u);
        Store.Membership m = taman == null ? null : s.membership(u.id, taman.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("address", u.address);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("contact_number", u.contactNumber);
        o.addProperty("image_url", imageUrl(u.imageId, base));
        o.addProperty("image_thumb_url", imageUrl(u.imageId, base));
        o.addProperty("created_at", u.createdAt);
        o.addProperty("role", "User");
        o.add("resident_type", JsonNull.INSTANCE);
        // "" = no taman (the app reads it with getString: a JSON null would read as "null")
        o.addProperty("taman_id", taman == null ? "" : String.valueOf(taman.id));
        o.addProperty("selected_taman_id", u.selectedTamanId == null ? "" : String.valueOf(u.selectedTamanId));
        o.addProperty("house_id", m == null || m.houseId == null ? null : String.valueOf(m.houseId));
        o.addProperty("taman_role", m == null || m.role.isEmpty() ? null : m.role);
        o.addProperty("approved_by", m == null ? null : m.approvedBy);
        o.addProperty("is_suspend", m != null && m.suspended);
        o.addProperty("suspend_note", m == null ? null : m.suspendNote);
        o.addProperty("device_token", u.deviceToken);
        o.addProperty("device_os", u.deviceOs);
        o.addProperty("device_model", u.deviceModel);
        o.addProperty("os_version", u.osVersion);
        o.addProperty("using_taman_address", u.usingTamanAddress);
        o.addProperty("do_not_show_contact_on_alarm", u.doNotShowContactOnAlarm);
        o.addProperty("status", u.alarmOn);
        if (taman == null) {
            o.add("taman_approval_status", JsonNull.INSTANCE);
        } else {
            JsonObject approval = new JsonObject();
            approval.addProperty("taman", taman.name);
            approval.addProperty("approved", taman.approved); // null while the operators have not decided
            o.add("taman_approval_status", approval);
        }
        Store.TamanRequest last = s.lastRequest(u);
        o.add("last_taman_request", last == null ? JsonNull.INSTANCE : request(s, last));
        return o;
    }

    /** A taman with its flags (TamanJSON). */
    static JsonObject taman(Store s, Store.Taman t, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("address", t.address);
        o.addProperty("approved", t.approved);
        o.addProperty("image_url", imageUrl(t.imageId, base));
        o.addProperty("image_thumb_url", imageUrl(t.imageId, base));
        o.addProperty("created_at", t.createdAt);
        for (Map.Entry<String, JsonElement> e : t.fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** A join request (last_taman_request, send_taman_request's taman_request); "taman" is the taman's name. */
    static JsonObject request(Store s, Store.TamanRequest r) {
        Store.Taman taman = s.taman(r.tamanId);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("status", r.status);
        o.addProperty("taman_id", String.valueOf(r.tamanId));
        o.addProperty("taman", taman == null ? "" : taman.name);
        o.addProperty("user_id", r.userId);
        o.addProperty("approved_by", r.approvedBy);
        o.addProperty("created_at", r.createdAt);
        o.addProperty("updated_at", r.updatedAt);
        return o;
    }

    /** A join request with its user, as the committee's list shows it (TamanRequestJSON). */
    static JsonObject requestWithUser(Store s, Store.TamanRequest r, String base) {
        JsonObject o = request(s, r);
        o.add("user", user(s, s.user(r.userId), base));
        return o;
    }

    /** A house (HouseJSON, UserHouseJSON). */
    static JsonObject house(Store.House h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("address", h.address);
        o.addProperty("taman_id", h.tamanId);
        o.addProperty("owner_id", h.ownerId);
        o.addProperty("pegasus_vp_unit_id", h.pegasusVpUnitId);
        return o;
    }

    /** A house's account (TamanHouseAccountJSON): one per house that has an account code. */
    static JsonObject houseAccount(Store.House h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("account_code", h.accountCode);
        o.addProperty("house_id", h.id);
        o.addProperty("taman_id", h.tamanId);
        return o;
    }

    /** A road name (TamanAddressJSON). */
    static JsonObject tamanAddress(Store.TamanAddress a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("address", a.address);
        o.addProperty("taman_id", a.tamanId);
        return o;
    }

    /** Where an uploaded image is served (StandInServer: GET /uploads/<id>), or null. */
    static String imageUrl(Long uploadId, String base) {
        return uploadId == null ? null : base + "/uploads/" + uploadId;
    }
}
