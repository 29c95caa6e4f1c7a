/*
 * Stands in for the app's REST server's news endpoints (SERVER-API.md "Announcements and replies",
 * "create_user_recommendation", "user_invite_batch_process", "mytaman_group"):
 * announcements of a taman (or of all the tamans of its group), their synchronisation with the app's local
 * database, comments (a comment may link a vendor), recommendations and invites. The vendors themselves, and
 * the feed's deals (vendor_event_list), are VendorsApi's: a recommendation adds or finds its vendor there.
 * Paths, parameters and answers as util/webservice/Api/AnnouncementWS, RepliesWS, TamanGroupWS,
 * UserRecommendationWS and UserInviteWS send them and jsonparser/AnnouncementJSON, ReplyJSON, VendorJSON,
 * TamanGroupJSON and UserRecommendationJSON read them.
 * What no app call creates (taman groups) comes from the data file's "news" section (README).
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class NewsApi {

    static final class Announcement {
        long id;
        long userId;
        /** the tamans it was posted to: the poster's, or every taman of its group */
        final Set<Long> tamanIds = new LinkedHashSet<>();
        String title = "";
        String subtitle = "";
        /** "announcement", "request_vendor" (I need something), "Alarm" */
        String type = "announcement";
        Long imageId;
        boolean disableReply;
        boolean archived;
        String createdAt = Store.now();
        String updatedAt = createdAt;
    }

    static final class Reply {
        long id;
        long announcementId;
        long userId;
        String message = "";
        /** a linked object: object_reference_type "Vendor" and the vendor's id */
        String objectId;
        String objectReferenceType;
        boolean archived;
        String createdAt = Store.now();
        String updatedAt = createdAt;
    }

    static final class Group {
        long id;
        String name;
        /** member tamans by name, resolved on each call (a taman a test adds later counts) */
        final List<String> tamanNames = new ArrayList<>();
    }

    private final Store store;
    private final Map<Long, Announcement> announcements = new LinkedHashMap<>();
    private final Map<Long, Reply> replies = new LinkedHashMap<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<JsonObject> recommendations = new ArrayList<>();
    /** the vendors (comment links, recommendations) */
    private final VendorsApi vendors;
    private long nextAnnouncementId = 1, nextReplyId = 1;

    private NewsApi(Store store, VendorsApi vendors) {
        this.store = store;
        this.vendors = vendors;
    }

    static void register(StandInServer server, Store store, VendorsApi vendors) {
        NewsApi api = new NewsApi(store, vendors);
        store.onSection("news", section -> api.load(section.getAsJsonObject()));
        server.route("/announcement_list", api::announcementList);
        server.route("/synchronize_local_announcement", api::synchronize);
        server.route("/create_announcement", r -> api.createAnnouncement(r, false));
        server.route("/create_announcement_to_all_mytaman_groups", r -> api.createAnnouncement(r, true));
        server.route("/edit_announcement", api::editAnnouncement);
        server.route("/mytaman_group", api::myTamanGroup);
        server.route("/announcement_replies_list", api::repliesList);
        server.route("/create_reply", api::createReply);
        server.route("/edit_reply", api::editReply);
        server.route("/create_user_recommendation", api::createUserRecommendation);
        server.route("/user_invite_batch_process", api::userInviteBatch);
    }

    private void load(JsonObject news) {
        if (news == null) {
            return;
        }
        if (news.has("taman_groups")) {
            for (JsonElement g : news.getAsJsonArray("taman_groups")) {
                JsonObject o = g.getAsJsonObject();
                Group group = new Group();
                group.id = o.has("id") ? o.get("id").getAsLong() : groups.size() + 1;
                group.name = string(o, "name");
                for (JsonElement t : o.getAsJsonArray("tamans")) {
                    group.tamanNames.add(t.getAsString());
                }
                groups.add(group);
            }
        }
    }

    // ------------------------------------------------------------ announcements

    /** The taman's announcements, newest first: those created before max_date, at most last_count. */
    private JsonObject announcementList(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        Long before = time(r.param("max_date"));
        int lastCount = count(r.param("last_count"));
        JsonArray list = new JsonArray();
        for (Announcement a : visible(taman)) {
            if ((before == null || time(a.createdAt) < before) && (lastCount <= 0 || list.size() < lastCount)) {
                list.add(view(a, r.baseUrl));
            }
        }
        return one("announcement_list", list);
    }

    /**
     * What the app must change in its copy (SynchAnnouncementsFactory, WhatsNewFragment): id_array = the ids it
     * holds, last_update_time = the newest time it has seen. fresh = announcements newer than any it holds;
     * stale = the ones it holds changed since last_update_time; trash = the ones it holds that are deleted or
     * no longer its taman's (without id_array: every deleted one of the taman, for its database). display
     * (unless no_display) = a page of the taman's announcements created before max_time, at most last_count.
     * Every list newest first.
     */
    private JsonObject synchronize(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        Set<Long> held = ids(r.param("id_array"));
        Long lastUpdate = time(r.param("last_update_time"));
        Long maxTime = time(r.param("max_time"));
        int lastCount = count(r.param("last_count"));

        long newestHeld = Long.MIN_VALUE;
        for (Long id : held) {
            Announcement a = announcements.get(id);
            if (a != null) {
                newestHeld = Math.max(newestHeld, time(a.createdAt));
            }
        }
        long freshAfter = held.isEmpty() || newestHeld == Long.MIN_VALUE
                ? (lastUpdate == null ? Long.MIN_VALUE : lastUpdate) : newestHeld;

        JsonArray fresh = new JsonArray();
        JsonArray stale = new JsonArray();
        JsonArray trash = new JsonArray();
        JsonArray display = new JsonArray();
        for (Announcement a : visible(taman)) {
            if (held.contains(a.id)) {
                if (lastUpdate == null || time(a.updatedAt) > lastUpdate) {
                    stale.add(view(a, r.baseUrl));
                }
            } else if (time(a.createdAt) > freshAfter && (lastCount <= 0 || fresh.size() < lastCount)) {
                fresh.add(view(a, r.baseUrl));
            }
            if (!r.flag("no_display") && (maxTime == null || time(a.createdAt) < maxTime)
                    && (lastCount <= 0 || display.size() < lastCount)) {
                display.add(view(a, r.baseUrl));
            }
        }
        if (held.isEmpty()) {
            for (Announcement a : announcements.values()) {
                if (a.archived && a.tamanIds.contains(taman.id)) {
                    trash.add(String.valueOf(a.id));
                }
            }
        } else {
            for (Long id : held) {
                Announcement a = announcements.get(id);
                if (a == null || a.archived || !a.tamanIds.contains(taman.id)) {
                    trash.add(String.valueOf(id));
                }
            }
        }
        JsonObject payload = one("fresh", fresh);
        payload.add("stale", stale);
        payload.add("trash", trash);
        payload.add("display", display);
        return payload;
    }

    /** A post (title = its text, optional image) by a committee member, or by anyone if the taman allows it. */
    private JsonObject createAnnouncement(Request r, boolean toGroup) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        if (!store.isCommittee(user, taman) && !flag(taman, "allow_user_create_announcement")) {
            throw new ApiError("You are not allowed to make posts in this taman");
        }
        if (r.text("title").isEmpty()) {
            throw new ApiError("Title can't be blank");
        }
        Announcement a = new Announcement();
        a.id = nextAnnouncementId++;
        a.userId = user.id;
        a.tamanIds.add(taman.id);
        if (toGroup) {
            Group group = groupOf(taman);
            if (group == null) {
                throw new ApiError("Your taman is in no group");
            }
            a.tamanIds.addAll(tamanIds(group));
        }
        a.title = r.text("title");
        a.subtitle = r.text("sub_title");
        if (!r.text("announcement_type").isEmpty()) {
            a.type = r.text("announcement_type");
        }
        a.disableReply = r.flag("disable_reply");
        Request.FilePart image = r.file("image");
        if (image != null) {
            a.imageId = store.addUpload(image).id;
        }
        announcements.put(a.id, a);
        return one("announcement", view(a, r.baseUrl));
    }

    /** Edits a post (its author), or with archived=true deletes it (its author or the taman's committee). */
    private JsonObject editAnnouncement(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        Announcement a = announcement(r.id("announcement_id"), taman);
        if (r.flag("archived")) {
            if (a.userId != user.id && !store.isCommittee(user, taman)) {
                throw new ApiError("Only its author or the committee can delete this post");
            }
            a.archived = true;
        } else {
            if (a.userId != user.id) {
                throw new ApiError("Only its author can edit this post");
            }
            if (r.has("title") && r.text("title").isEmpty()) {
                throw new ApiError("Title can't be blank");
            }
            if (r.has("title")) {
                a.title = r.text("title");
            }
            if (r.has("sub_title")) {
                a.subtitle = r.text("sub_title");
            }
            if (r.has("disable_reply")) {
                a.disableReply = r.flag("disable_reply");
            }
            Request.FilePart image = r.file("image");
            if (image != null) {
                a.imageId = store.addUpload(image).id;
            }
        }
        a.updatedAt = Store.now();
        return one("announcement", view(a, r.baseUrl));
    }

    /** The group of the caller's taman (the "My neighbourhood Community" posting option), or null. */
    private JsonObject myTamanGroup(Request r) {
        Group group = groupOf(tamanOf(Identity.caller(store, r)));
        if (group == null) {
            return one("taman_group", JsonNull.INSTANCE);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", group.id);
        o.addProperty("name", group.name);
        JsonArray tamans = new JsonArray();
        for (Long id : tamanIds(group)) {
            tamans.add(Views.taman(store, store.taman(id), r.baseUrl));
        }
        o.add("tamans", tamans);
        return one("taman_group", o);
    }

    // ------------------------------------------------------------ comments

    /** The post's comments, newest first (as ReplyDBHelper orders its copy). */
    private JsonObject repliesList(Request r) {
        Store.User user = Identity.caller(store, r);
        Announcement a = announcement(r.id("announcement_id"), tamanOf(user));
        JsonArray list = new JsonArray();
        for (Reply reply : repliesOf(a)) {
            list.add(view(reply, r.baseUrl));
        }
        return one("announcement_replies", list);
    }

    /** A comment; object_id + object_reference_type "Vendor" link a vendor (a recommendation). */
    private JsonObject createReply(Request r) {
        Store.User user = Identity.caller(store, r);
        Announcement a = announcement(r.id("announcement_id"), tamanOf(user));
        if (a.disableReply) {
            throw new ApiError("Comments are turned off for this post");
        }
        if (r.text("message").isEmpty()) {
            throw new ApiError("Message can't be blank");
        }
        Reply reply = new Reply();
        reply.announcementId = a.id;
        reply.userId = user.id;
        reply.message = r.text("message");
        if (!r.text("object_id").isEmpty()) {
            if (!r.text("object_reference_type").equals("Vendor") || vendors.vendor(r.id("object_id")) == null) {
                throw new ApiError("Vendor not found");
            }
            reply.objectId = r.text("object_id");
            reply.objectReferenceType = "Vendor";
        }
        reply.id = nextReplyId++;
        replies.put(reply.id, reply);
        a.updatedAt = Store.now(); // its comment count changed: the feed takes it as changed
        return one("reply", view(reply, r.baseUrl));
    }

    /** Edits a comment (its author), or with archived=true deletes it (its author or the committee). */
    private JsonObject editReply(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        Announcement a = announcement(r.id("announcement_id"), taman);
        Long id = r.id("reply_id");
        Reply reply = id == null ? null : replies.get(id);
        if (reply == null || reply.archived || reply.announcementId != a.id) {
            throw new ApiError("Comment not found");
        }
        if (r.flag("archived")) {
            if (reply.userId != user.id && !store.isCommittee(user, taman)) {
                throw new ApiError("Only its author or the committee can delete this comment");
            }
            reply.archived = true;
        } else {
            if (reply.userId != user.id) {
                throw new ApiError("Only its author can edit this comment");
            }
            if (r.text("message").isEmpty()) {
                throw new ApiError("Message can't be blank");
            }
            reply.message = r.text("message");
        }
        reply.updatedAt = Store.now();
        a.updatedAt = reply.updatedAt;
        return one("reply", view(reply, r.baseUrl));
    }

    // ------------------------------------------------------------ recommendations

    /**
     * A resident recommends a vendor (name, contact, description, service, two images): the vendor is created,
     * or found by its number, and serves the resident's taman from now on.
     */
    private JsonObject createUserRecommendation(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        String name = r.text("vendor_name");
        String countryCode = Store.digits(r.text("vendor_country_code"));
        String number = Store.digits(r.text("vendor_contact_number")).replaceFirst("^0+", "");
        if (name.isEmpty()) {
            throw new ApiError("Vendor name can't be blank");
        }
        if (number.isEmpty()) {
            throw new ApiError("Vendor contact number can't be blank");
        }
        VendorsApi.Vendor vendor = vendors.byNumber(countryCode, number);
        if (vendor == null) {
            vendor = vendors.add(name);
            vendor.countryCode = countryCode;
            vendor.contactNumber = number;
            vendor.description = r.text("vendor_description");
            vendor.serviceOffer = r.text("vendor_service_offer");
            vendor.createdBy = user.id;
            Request.FilePart image = r.file("vendor_image");
            Request.FilePart cover = r.file("vendor_cover_image");
            vendor.imageId = image == null ? null : store.addUpload(image).id;
            vendor.coverImageId = cover == null ? null : store.addUpload(cover).id;
        }
        vendors.serve(vendor, taman);
        JsonObject recommendation = new JsonObject();
        recommendation.addProperty("id", recommendations.size() + 1);
        recommendation.addProperty("taman_id", String.valueOf(taman.id));
        recommendation.addProperty("vendor_id", String.valueOf(vendor.id));
        recommendation.addProperty("user_id", user.id);
        recommendation.addProperty("created_at", Store.now());
        recommendations.add(recommendation);
        return one("user_recommendation", recommendation);
    }

    // ------------------------------------------------------------ invites

    /**
     * user_invite_batch: a JSON list of [name, country_code, contact_number] (UserInviteJSON). Each number not
     * already a member of the caller's taman gets an invite to it; answers {"invited": [..], "skipped": [..]}.
     */
    private JsonObject userInviteBatch(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = tamanOf(user);
        JsonArray batch;
        try {
            batch = JsonParser.parseString(r.text("user_invite_batch")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("user_invite_batch must be a list of [name, country code, contact number]");
        }
        if (batch.size() == 0) {
            throw new ApiError("No contacts to invite");
        }
        JsonArray invited = new JsonArray();
        JsonArray skipped = new JsonArray();
        for (JsonElement element : batch) {
            JsonArray entry = element.getAsJsonArray();
            String name = entry.size() > 0 && !entry.get(0).isJsonNull() ? entry.get(0).getAsString() : "";
            String countryCode = Store.digits(entry.size() > 1 && !entry.get(1).isJsonNull() ? entry.get(1).getAsString() : "");
            String number = Store.digits(entry.size() > 2 && !entry.get(2).isJsonNull() ? entry.get(2).getAsString() : "");
            JsonObject invite = new JsonObject();
            invite.addProperty("name", name);
            invite.addProperty("country_code", countryCode);
            invite.addProperty("contact_number", number);
            invite.addProperty("invite_used", false);
            invite.addProperty("user_name", user.name);
            invite.add("taman", Views.taman(store, taman, r.baseUrl));
            Store.User existing = store.userByPhone(countryCode, number);
            if (number.isEmpty() || countryCode.isEmpty()
                    || (existing != null && store.membership(existing.id, taman.id) != null)) {
                skipped.add(invite);
            } else {
                store.addInvite(name + " +" + countryCode + " " + number + ", invited by " + user.name);
                invited.add(invite);
            }
        }
        JsonObject result = one("invited", invited);
        result.add("skipped", skipped);
        return one("user_invites", result);
    }

    // ------------------------------------------------------------ helpers

    private Store.Taman tamanOf(Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || !Boolean.TRUE.equals(taman.approved) || store.membership(user.id, taman.id) == null) {
            throw new ApiError("You have not joined a taman");
        }
        return taman;
    }

    /** The taman's live announcements, newest first. */
    private List<Announcement> visible(Store.Taman taman) {
        List<Announcement> list = new ArrayList<>();
        for (Announcement a : announcements.values()) {
            if (!a.archived && a.tamanIds.contains(taman.id)) {
                list.add(a);
            }
        }
        list.sort((x, y) -> {
            int c = Long.compare(time(y.createdAt), time(x.createdAt));
            return c != 0 ? c : Long.compare(y.id, x.id);
        });
        return list;
    }

    private Announcement announcement(Long id, Store.Taman taman) {
        Announcement a = id == null ? null : announcements.get(id);
        if (a == null || a.archived || !a.tamanIds.contains(taman.id)) {
            throw new ApiError("Announcement not found");
        }
        return a;
    }

    private List<Reply> repliesOf(Announcement a) {
        List<Reply> list = new ArrayList<>();
        for (Reply reply : replies.values()) {
            if (!reply.archived && reply.announcementId == a.id) {
                list.add(reply);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private Group groupOf(Store.Taman taman) {
        for (Group g : groups) {
            for (String name : g.tamanNames) {
                if (name.equalsIgnoreCase(taman.name)) {
                    return g;
                }
            }
        }
        return null;
    }

    private List<Long> tamanIds(Group group) {
        List<Long> ids = new ArrayList<>();
        for (String name : group.tamanNames) {
            Long id = store.findTamanId(name);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static boolean flag(Store.Taman taman, String key) {
        JsonElement e = taman.fields.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase("true");
    }

    /** AnnouncementJSON */
    private JsonObject view(Announcement a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("subtitle", a.subtitle);
        o.addProperty("announcement_type", a.type);
        o.addProperty("image_url", Views.imageUrl(a.imageId, base));
        o.addProperty("image_thumb_url", Views.imageUrl(a.imageId, base));
        o.addProperty("disable_reply", a.disableReply);
        o.addProperty("replies_count", repliesOf(a).size());
        o.addProperty("created_at", a.createdAt);
        o.addProperty("updated_at", a.updatedAt);
        o.add("user", Views.user(store, store.user(a.userId), base));
        return o;
    }

    /** ReplyJSON: a vendor link carries the vendor as object_reference. */
    private JsonObject view(Reply reply, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", reply.id);
        o.addProperty("message", reply.message);
        o.addProperty("announcement_id", reply.announcementId);
        o.addProperty("created_at", reply.createdAt);
        o.addProperty("updated_at", reply.updatedAt);
        o.add("user", Views.user(store, store.user(reply.userId), base));
        o.addProperty("object_id", reply.objectId);
        o.addProperty("object_reference_type", reply.objectReferenceType);
        VendorsApi.Vendor vendor = reply.objectId == null ? null : vendors.vendor(Long.valueOf(reply.objectId));
        o.add("object_reference", vendor == null ? JsonNull.INSTANCE : vendors.vendorJson(vendor, base));
        return o;
    }

    /** A time the app sent (UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" or "yyyy-MM-dd HH:mm:ss 'UTC'"), or null. */
    static Long time(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss 'UTC'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(value.trim()).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new ApiError("Invalid time: " + value);
    }

    static int count(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("Invalid count: " + value);
        }
    }

    /** id_array: a JSON list of ids ("[3,1]") */
    private static Set<Long> ids(String value) {
        Set<Long> ids = new LinkedHashSet<>();
        if (value == null || value.trim().isEmpty()) {
            return ids;
        }
        try {
            for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) {
                ids.add(e.getAsLong());
            }
        } catch (RuntimeException e) {
            throw new ApiError("id_array must be a list of ids");
        }
        return ids;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
