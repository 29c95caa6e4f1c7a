/*
 * Stands in for the app's REST server's notification centre (SERVER-API.md "Notifications"):
 * user_push_notification_list, the pushes the server sent the caller through Firebase Messaging, as Store.push
 * recorded them (one record: what AlarmApi, VisitorsApi, FeedbackApi, OnboardingApi... push). Paths, parameters
 * and answers as util/webservice/Api/PushNotificationWS sends them and jsonparser/PushNotificationJSON and
 * util/asyncTask/GetPushNotificationsFactory read them (PushNotificationsFragment synchronises its database).
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NotificationsApi {

    private final Store store;

    private NotificationsApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        NotificationsApi api = new NotificationsApi(store);
        server.route("/user_push_notification_list", api::pushNotificationList);
    }

    /**
     * What the app must change in its copy: id_array = the ids it holds, last_update_time = the newest time it has
     * seen. fresh = the caller's pushes newer than any it holds (at most last_count); stale = the ones it holds
     * changed since last_update_time; trash = the ones it holds that are not the caller's; display (unless
     * no_display) = a page of the caller's pushes sent before max_time, at most last_count. Newest first.
     */
    private JsonObject pushNotificationList(Request r) {
        Store.User user = Identity.caller(store, r);
        Set<String> held = ids(r.param("id_array"));
        Long lastUpdate = NewsApi.time(r.param("last_update_time"));
        Long maxTime = NewsApi.time(r.param("max_time"));
        int lastCount = NewsApi.count(r.param("last_count"));

        List<Map<String, String>> records = store.pushRecordsTo(user.id);
        Collections.reverse(records);
        long newestHeld = Long.MIN_VALUE;
        Set<String> mine = new LinkedHashSet<>();
        for (Map<String, String> p : records) {
            mine.add(p.get("id"));
            if (held.contains(p.get("id"))) {
                newestHeld = Math.max(newestHeld, NewsApi.time(p.get("sent_at")));
            }
        }
        long freshAfter = newestHeld != Long.MIN_VALUE ? newestHeld : lastUpdate == null ? Long.MIN_VALUE : lastUpdate;

        JsonArray fresh = new JsonArray();
        JsonArray stale = new JsonArray();
        JsonArray trash = new JsonArray();
        JsonArray display = new JsonArray();
        for (Map<String, String> p : records) {
            long sent = NewsApi.time(p.get("sent_at"));
            if (held.contains(p.get("id"))) {
                if (lastUpdate == null || sent > lastUpdate) {
                    stale.add(view(p));
                }
            } else if (sent > freshAfter && (lastCount <= 0 || fresh.size() < lastCount)) {
                fresh.add(view(p));
            }
            if (!r.flag("no_display") && (maxTime == null || sent < maxTime)
                    && (lastCount <= 0 || display.size() < lastCount)) {
                display.add(view(p));
            }
        }
        for (String id : held) {
            if (!mine.contains(id)) {
                trash.add(id);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("fresh", fresh);
        payload.add("stale", stale);
        payload.add("trash", trash);
        payload.add("display", display);
        return payload;
    }

    /** A push as PushNotificationJSON reads it; a visit's has_responded = whether the resident has answered for it. */
    private JsonObject view(Map<String, String> p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.get("id"));
        o.addProperty("message", p.get("body"));
        o.addProperty("created_at", p.get("sent_at"));
        o.addProperty("updated_at", p.get("sent_at"));
        o.addProperty("has_responded", "VISITOR".equals(p.get("type")) && visitAnswered(p.get("data")));
        o.addProperty("notification_type", p.get("type"));
        o.addProperty("data_hash", p.get("data"));
        return o;
    }

    private boolean visitAnswered(String visitData) {
        try {
            long visitId = JsonParser.parseString(visitData).getAsJsonObject().get("id").getAsLong();
            JsonObject visit = JsonParser.parseString(VisitorsApi.of(store).visitJson(visitId, "")).getAsJsonObject();
            return visit.get("has_responded_to_has_user_objection").getAsBoolean();
        } catch (RuntimeException e) {
            return false; // the visit is gone
        }
    }

    /** id_array: a JSON list of ids ("[3,1]") */
    private static Set<String> ids(String value) {
        Set<String> ids = new LinkedHashSet<>();
        if (value == null || value.trim().isEmpty()) {
            return ids;
        }
        try {
            for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) {
                ids.add(String.valueOf(e.getAsLong()));
            }
        } catch (RuntimeException e) {
            throw new ApiError("id_array must be a list of ids");
        }
        return ids;
    }
}
