/*
 * Stands in for the app's REST server's SOS endpoints (SERVER-API.md "Verification and user",
 * "Taman", "Trustees and invites", "Contacts"): a user's alarm and who is alerted of it, the committee's test
 * alarm and "all alarms off", trusted neighbours and their invitations, emergency contacts, the taman's switches
 * (edit_taman). (The taman's users to pick a neighbour from: FeedbackApi's my_taman_users; guards: VisitorsApi's
 * call_guard; the dashboard's latest announcement: NewsApi's announcement_list.) Paths, parameters and answers as
 * util/webservice/Api/UserWS, TrusteeUserWS, TamanWS and EmergencyContactWS send them and the app's parsers read them.
 * Data file: "sos": {"emergency_contacts": [{"taman": "Taman Melati", "name": "...", "contact_number": "999"}]}.
 *
 * Who is alerted: an alarm raised (alarm_on) is pushed as TRUSTEE_ALARM to the taman's committee and, unless the
 * taman's send_alarm_notification_to_committee_only is true, to the raiser's accepted trusted neighbours.
 * A committee's test alarm is pushed to every other member of the taman. Pushes are what Firebase Messaging would
 * deliver: data keys title, body, type, data (Store.pushesTo).
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class AlarmApi {

    /** edit_taman's switches (TamanWS.edit_taman), kept as the taman's boolean flags */
    private static final String[] SWITCHES = {"lock_user_address", "hide_neighbour_address",
            "send_alarm_notification_to_committee_only", "allow_user_create_announcement", "hide_vendor", "hide_chat",
            "show_house_contact", "allow_auto_invites", "enable_issue_report", "is_ready"};

    private AlarmApi() {
    }

    static void register(StandInServer server, Store store) {
        List<JsonObject> emergencyContacts = new ArrayList<>();
        store.onSection("sos", section -> readSection(store, section.getAsJsonObject(), emergencyContacts));
        server.route("/alarm_on", r -> alarm(store, r, true));
        server.route("/alarm_off", r -> alarm(store, r, false));
        server.route("/test_alarm", r -> testAlarm(store, r));
        server.route("/off_all_alarm", r -> offAllAlarm(store, r));
        server.route("/my_trustee_users", r -> myTrustees(store, r));
        server.route("/my_inverse_trustee_users", r -> myInverseTrustees(store, r));
        server.route("/create_trustee_user", r -> createTrustee(store, r));
        server.route("/update_trustee_user", r -> updateTrustee(store, r));
        server.route("/emergency_contact_list", r -> emergencyContacts(store, r, emergencyContacts));
        server.route("/edit_taman", r -> editTaman(store, r));
    }

    // ------------------------------------------------------------ alarms

    /** The caller's own alarm on or off (show_user's user.status); raising it alerts the committee and trustees. */
    private static JsonObject alarm(Store store, Request r, boolean on) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = taman(store, user);
        boolean wasOn = user.alarmOn;
        user.alarmOn = on;
        if (on && !wasOn) {
            Set<Store.User> to = new LinkedHashSet<>();
            for (Store.Membership m : store.membersOf(taman.id)) {
                if (!m.role.isEmpty()) {
                    to.add(store.user(m.userId));
                }
            }
            if (!flag(taman, "send_alarm_notification_to_committee_only")) {
                for (Store.Trustee t : store.trustees) {
                    if (t.userId == user.id && t.status.equals("Accepted") && store.membership(t.trusteeId, taman.id) != null) {
                        to.add(store.user(t.trusteeId));
                    }
                }
            }
            to.remove(user);
            for (Store.User u : to) {
                store.push(u, "TRUSTEE_ALARM", "SOS Alarm", alarmText(store, user, "has raised an alarm!"), Views.user(store, user, r.baseUrl).toString());
            }
        }
        return one("user", Views.user(store, user, r.baseUrl));
    }

    /** "Name (house) has raised an alarm! Call +60 ..." (the number left out if the raiser asked so) */
    private static String alarmText(Store store, Store.User user, String what) {
        Store.Membership m = user.tamanId == null ? null : store.membership(user.id, user.tamanId);
        Store.House house = m == null ? null : store.house(m.houseId);
        String where = house != null ? house.address : user.address;
        return user.name + (where == null || where.isEmpty() ? "" : " (" + where + ")") + " " + what
                + (user.doNotShowContactOnAlarm ? "" : " Call +" + user.countryCode + user.contactNumber);
    }

    /** The committee tests the alarm (status true) or stops the test: the caller's alarm, pushed to every other member. */
    private static JsonObject testAlarm(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = committeeTaman(store, user);
        user.alarmOn = r.flag("status");
        if (user.alarmOn) {
            for (Store.Membership m : store.membersOf(taman.id)) {
                if (m.userId != user.id) {
                    store.push(store.user(m.userId), "TRUSTEE_ALARM", "Test Alarm",
                            "This is a test of " + taman.name + "'s alarm by " + user.name + ".", Views.user(store, user, r.baseUrl).toString());
                }
            }
        }
        return one("user", Views.user(store, user, r.baseUrl));
    }

    /** The committee turns off every alarm in its taman. */
    private static JsonObject offAllAlarm(Store store, Request r) {
        Store.Taman taman = committeeTaman(store, Identity.caller(store, r));
        for (Store.Membership m : store.membersOf(taman.id)) {
            store.user(m.userId).alarmOn = false;
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------ trusted neighbours

    /** Those the caller asked to be alerted of their alarm; status=acc_pen: only the accepted and pending ones. */
    private static JsonObject myTrustees(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        boolean accPen = r.text("status").equals("acc_pen");
        JsonArray list = new JsonArray();
        for (Store.Trustee t : store.trustees) {
            if (t.userId == user.id && (!accPen || t.status.equals("Accepted") || t.status.equals("Pending"))) {
                list.add(trustee(store, t, "trustee", t.trusteeId, r.baseUrl));
            }
        }
        return one("trustees", list);
    }

    /** Those who asked the caller to be their trusted neighbour (the invitations), with the statuses. */
    private static JsonObject myInverseTrustees(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        JsonArray list = new JsonArray();
        for (Store.Trustee t : store.trustees) {
            if (t.trusteeId == user.id) {
                list.add(trustee(store, t, "user", t.userId, r.baseUrl));
            }
        }
        return one("trustees", list);
    }

    /** The caller asks a user of their taman to be a trusted neighbour: a pending link, and a push to that user. */
    private static JsonObject createTrustee(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = taman(store, user);
        Long trusteeId = r.id("trustee_id");
        Store.User target = trusteeId == null ? null : store.user(trusteeId);
        if (target == null || store.membership(target.id, taman.id) == null) {
            throw new ApiError("This user is not in your taman");
        }
        if (target.id == user.id) {
            throw new ApiError("You can't be your own trusted neighbour");
        }
        for (Store.Trustee t : store.trustees) {
            if (t.userId == user.id && t.trusteeId == target.id && (t.status.equals("Pending") || t.status.equals("Accepted"))) {
                throw new ApiError(target.name + " is already your trusted neighbour (" + t.status + ")");
            }
        }
        Store.Trustee t = store.addTrustee(user.id, target.id);
        store.push(target, "TRUSTEE_REQUEST", "Trusted neighbour request",
                user.name + " asks you to be a trusted neighbour.", "");
        return one("trustee_user", trustee(store, t, "trustee", t.trusteeId, r.baseUrl));
    }

    /**
     * The invited user accepts or declines a pending request (its asker is told by a push); either side removes
     * the link (status Removed).
     */
    private static JsonObject updateTrustee(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Long id = r.id("trustee_user_id");
        Store.Trustee link = null;
        for (Store.Trustee t : store.trustees) {
            if (id != null && t.id == id && (t.userId == user.id || t.trusteeId == user.id)) {
                link = t;
            }
        }
        if (link == null) {
            throw new ApiError("Trusted neighbour request not found");
        }
        String status = r.text("status");
        if (status.equals("Removed")) {
            link.status = status;
        } else if (status.equals("Accepted") || status.equals("Declined")) {
            if (link.trusteeId != user.id) {
                throw new ApiError("Only the invited neighbour can accept or decline");
            }
            if (!link.status.equals("Pending")) {
                throw new ApiError("This request is no longer pending (" + link.status + ")");
            }
            link.status = status;
            store.push(store.user(link.userId), "TRUSTEE_REPLY", "Trusted neighbour " + status.toLowerCase(),
                    user.name + " has " + status.toLowerCase() + " your request.", "");
        } else {
            throw new ApiError("Status must be Accepted, Declined or Removed");
        }
        return one("trustee_user", trustee(store, link, link.trusteeId == user.id ? "user" : "trustee",
                link.trusteeId == user.id ? link.userId : link.trusteeId, r.baseUrl));
    }

    private static JsonObject trustee(Store store, Store.Trustee t, String key, long otherId, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("status", t.status);
        o.add(key, Views.user(store, store.user(otherId), base));
        return o;
    }

    // ------------------------------------------------------------ useful contacts

    /** The data file's "sos" section: emergency_contacts [{taman (its name), name, contact_number}]. */
    private static void readSection(Store store, JsonObject section, List<JsonObject> emergencyContacts) {
        for (JsonElement e : section.has("emergency_contacts") ? section.getAsJsonArray("emergency_contacts") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            Long tamanId = store.findTamanId(c.get("taman").getAsString());
            if (tamanId != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", emergencyContacts.size() + 1);
                o.addProperty("taman_id", String.valueOf(tamanId));
                o.addProperty("name", c.get("name").getAsString());
                o.addProperty("contact_number", c.get("contact_number").getAsString());
                emergencyContacts.add(o);
            }
        }
    }

    /** The taman's emergency contacts (EmergencyContactJSON). */
    private static JsonObject emergencyContacts(Store store, Request r, List<JsonObject> emergencyContacts) {
        Store.Taman taman = taman(store, Identity.caller(store, r));
        JsonArray list = new JsonArray();
        for (JsonObject c : emergencyContacts) {
            if (c.get("taman_id").getAsString().equals(String.valueOf(taman.id))) {
                list.add(c);
            }
        }
        return one("emergency_contacts", list);
    }

    // ------------------------------------------------------------ the taman's switches

    /** The committee edits its taman: name, address, image and the switches the call carries (others stay). */
    private static JsonObject editTaman(Store store, Request r) {
        Store.Taman taman = committeeTaman(store, Identity.caller(store, r));
        if (r.has("name") && r.text("name").isEmpty()) {
            throw new ApiError("Name can't be blank");
        }
        if (r.has("name")) {
            taman.name = r.text("name");
        }
        if (r.has("address")) {
            taman.address = r.text("address");
        }
        for (String key : SWITCHES) {
            if (r.has(key)) {
                taman.fields.addProperty(key, r.flag(key));
            }
        }
        Request.FilePart image = r.file("image");
        if (image != null) {
            taman.imageId = store.addUpload(image).id;
        }
        return one("taman", Views.taman(store, taman, r.baseUrl));
    }

    // ------------------------------------------------------------ helpers

    private static Store.Taman taman(Store store, Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        if (taman == null) {
            throw new ApiError("You have not joined a taman");
        }
        return taman;
    }

    private static Store.Taman committeeTaman(Store store, Store.User caller) {
        Store.Taman taman = taman(store, caller);
        if (!store.isCommittee(caller, taman)) {
            throw new ApiError("Only the taman's committee can do this");
        }
        return taman;
    }

    private static boolean flag(Store.Taman taman, String key) {
        JsonElement e = taman.fields.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
