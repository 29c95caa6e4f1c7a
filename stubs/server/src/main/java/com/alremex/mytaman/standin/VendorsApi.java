/*
 * Stands in for the app's REST server's vendor endpoints (SERVER-API.md "Vendors"): the vendors
 * (deals) a taman's residents see, a vendor's details with its visit schedule and photos, its events, its
 * membership, its ratings, and visit requests. Paths, parameters and answers as util/webservice/Api/VendorWS
 * sends them and jsonparser/VendorJSON, VendorUserRatingJSON read them.
 * The one keeper of vendors: NewsApi's feed deals, recommendations (create_user_recommendation adds or finds a
 * vendor here) and comment links read them from here.
 * Vendors, their tamans, photos, events, visit times and seed ratings come from the data file's "vendors"
 * section (or a test's Store.load of one); memberships, ratings and requests are made by the app's calls.
 * Photos: the stand-in has no picture files; each photo the data file names is a plain PNG it draws, served
 * under /uploads/<id>.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class VendorsApi {

    static final class Vendor {
        long id;
        String name;
        String description = "";
        String address = "";
        String countryCode = "";
        String contactNumber = "";
        /** walk-in, appointment, mall */
        String vendorType = "walk-in";
        String serviceOffer = "";
        String openingHours = "";
        Long imageId;
        Long coverImageId;
        boolean hasMembership;
        /** from the data file: its deals are in its tamans' feeds (a resident's recommendation is not) */
        boolean sponsored;
        /** the resident who recommended it */
        Long createdBy;
        /** the tamans it serves, in the order of the taman's list (taman_vendors.priority_list) */
        final Map<Long, Integer> tamanPriority = new LinkedHashMap<>();
        /** visit times, UTC yyyy-MM-dd'T'HH:mm:ss.SSS'Z' */
        final List<String> schedules = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Photo {
        long id;
        String name;
        long uploadId;
    }

    static final class Event {
        long id;
        long vendorId;
        String description;
        Long coverImageId;
    }

    static final class Membership {
        long id;
        long vendorId;
        long userId;
        String name;
        String memberNumber;
        String gender;
        String ageGroup;
        String icNumber;
    }

    static final class Rating {
        long id;
        long vendorId;
        long userId;
        int score;
        String description;
        String createdAt = Store.now();
    }

    static final class VisitRequest {
        long id;
        long vendorId;
        long userId;
        String requestDate;
        String description;
    }

    private final Store store;
    private final Map<Long, Vendor> vendors = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<Membership> memberships = new ArrayList<>();
    private final List<Rating> ratings = new ArrayList<>();
    private final List<VisitRequest> requests = new ArrayList<>();
    private long nextId = 1;

    private VendorsApi(Store store) {
        this.store = store;
    }

    static VendorsApi register(StandInServer server, Store store) {
        VendorsApi api = new VendorsApi(store);
        store.onSection("vendors", api::load);
        server.route("/vendors_list", api::vendorsList);
        server.route("/show_vendor_info", api::showVendorInfo);
        server.route("/vendor_schedule", api::vendorSchedule);
        server.route("/vendor_requests_list", api::vendorRequestsList);
        server.route("/create_vendor_request", api::createVendorRequest);
        server.route("/vendor_event_list", api::vendorEventList);
        server.route("/user_membership", api::userMembership);
        server.route("/create_membership_api", api::createMembership);
        server.route("/vendor_rating_list", api::vendorRatingList);
        server.route("/create_vendor_rating", api::createVendorRating);
        return api;
    }

    // ------------------------------------------------------------ data file

    /**
     * "vendors": [{"name", "description", "address", "country_code", "contact_number", "vendor_type",
     * "service_offer", "opening_hours", "has_membership", "tamans": [taman names], "image": true,
     * "cover_image": true, "photos": [names], "schedules": [UTC times], "events": [{"description"}],
     * "ratings": [{"country_code", "contact_number", "score", "description"}]}]
     */
    private void load(JsonElement section) {
        for (JsonElement element : section.getAsJsonArray()) {
            JsonObject o = element.getAsJsonObject();
            Vendor v = new Vendor();
            v.id = nextId++;
            v.sponsored = true;
            v.name = text(o, "name");
            v.description = text(o, "description");
            v.address = text(o, "address");
            v.countryCode = text(o, "country_code");
            v.contactNumber = text(o, "contact_number");
            v.vendorType = o.has("vendor_type") ? text(o, "vendor_type") : v.vendorType;
            v.serviceOffer = text(o, "service_offer");
            v.openingHours = text(o, "opening_hours");
            v.hasMembership = o.has("has_membership") && o.get("has_membership").getAsBoolean();
            if (o.has("tamans")) {
                for (JsonElement t : o.getAsJsonArray("tamans")) {
                    Long tamanId = store.findTamanId(t.getAsString());
                    if (tamanId == null) {
                        throw new IllegalArgumentException("vendor " + v.name + ": no taman " + t.getAsString());
                    }
                    v.tamanPriority.put(tamanId, vendorsOf(tamanId).size());
                }
            }
            if (!o.has("image") || o.get("image").getAsBoolean()) {
                v.imageId = picture(new Color(0x2e7d32));
            }
            if (!o.has("cover_image") || o.get("cover_image").getAsBoolean()) {
                v.coverImageId = picture(new Color(0xf9a825));
            }
            if (o.has("photos")) {
                for (JsonElement p : o.getAsJsonArray("photos")) {
                    Photo photo = new Photo();
                    photo.id = nextId++;
                    photo.name = p.getAsString();
                    photo.uploadId = picture(new Color(0x1565c0));
                    v.photos.add(photo);
                }
            }
            if (o.has("schedules")) {
                for (JsonElement s : o.getAsJsonArray("schedules")) {
                    v.schedules.add(utc(parse(s.getAsString())));
                }
            }
            vendors.put(v.id, v);
            if (o.has("events")) {
                for (JsonElement e : o.getAsJsonArray("events")) {
                    Event event = new Event();
                    event.id = nextId++;
                    event.vendorId = v.id;
                    event.description = text(e.getAsJsonObject(), "description");
                    event.coverImageId = picture(new Color(0xad1457));
                    events.add(event);
                }
            }
            if (o.has("ratings")) {
                for (JsonElement r : o.getAsJsonArray("ratings")) {
                    JsonObject ro = r.getAsJsonObject();
                    Long userId = store.findUserId(text(ro, "country_code"), text(ro, "contact_number"));
                    if (userId == null) {
                        throw new IllegalArgumentException("vendor " + v.name + ": no user " + text(ro, "contact_number"));
                    }
                    addRating(v, store.user(userId), ro.get("score").getAsInt(), text(ro, "description"));
                }
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A plain picture in one colour, kept as an upload; its id. */
    private long picture(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store.addUpload(new Request.FilePart("picture.png", "image/png", png.toByteArray())).id;
    }

    // ------------------------------------------------------------ endpoints

    /** The vendors serving the caller's taman, in the taman's order. */
    private JsonObject vendorsList(Request r) {
        Store.Taman taman = callersTaman(r);
        JsonArray list = new JsonArray();
        for (Vendor v : vendorsOf(taman.id)) {
            list.add(vendorJson(v, r.baseUrl));
        }
        return one("vendor_list", list);
    }

    /** One vendor with its visit times and photos (the walk-in details). */
    private JsonObject showVendorInfo(Request r) {
        Vendor v = vendor(r);
        JsonObject payload = one("vendor", vendorJson(v, r.baseUrl));
        payload.add("schedules_list", schedules(v));
        JsonArray photos = new JsonArray();
        for (Photo p : v.photos) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("image_url", Views.imageUrl(p.uploadId, r.baseUrl));
            photos.add(o);
        }
        payload.add("vendor_images_list", photos);
        return payload;
    }

    private JsonObject vendorSchedule(Request r) {
        return one("schedules_list", schedules(vendor(r)));
    }

    /** The caller's visit requests to the vendor, newest first. */
    private JsonObject vendorRequestsList(Request r) {
        Store.User user = Identity.caller(store, r);
        Vendor v = vendor(r);
        JsonArray list = new JsonArray();
        for (int i = requests.size() - 1; i >= 0; i--) {
            VisitRequest q = requests.get(i);
            if (q.vendorId == v.id && q.userId == user.id) {
                list.add(requestJson(q));
            }
        }
        return one("vendor_request_list", list);
    }

    /** A visit request for one of the vendor's visit times. */
    private JsonObject createVendorRequest(Request r) {
        Store.User user = Identity.caller(store, r);
        Vendor v = vendor(r);
        Date date = parse(r.text("request_date"));
        if (date == null || !v.schedules.contains(utc(date))) {
            throw new ApiError("Please choose one of the vendor's visit times");
        }
        VisitRequest q = new VisitRequest();
        q.id = nextId++;
        q.vendorId = v.id;
        q.userId = user.id;
        q.requestDate = utc(date);
        q.description = r.text("description");
        requests.add(q);
        return one("vendor_request", requestJson(q));
    }

    /**
     * The events of one vendor (vendor_id), or of every sponsored vendor of the caller's taman (the feed's deals);
     * with the vendors they belong to, in the taman's order, and the taman's links to them.
     */
    private JsonObject vendorEventList(Request r) {
        Store.Taman taman = callersTaman(r);
        List<Vendor> shown = new ArrayList<>();
        for (Vendor v : r.has("vendor_id") ? java.util.Collections.singletonList(vendor(r)) : vendorsOf(taman.id)) {
            if (v.sponsored || r.has("vendor_id")) {
                shown.add(v);
            }
        }
        JsonArray eventList = new JsonArray();
        JsonArray vendorList = new JsonArray();
        JsonArray links = new JsonArray();
        for (Vendor v : shown) {
            vendorList.add(vendorJson(v, r.baseUrl));
            JsonObject link = new JsonObject();
            link.addProperty("id", v.id);
            link.addProperty("taman_id", String.valueOf(taman.id));
            link.addProperty("vendor_id", String.valueOf(v.id));
            link.addProperty("priority_list", v.tamanPriority.get(taman.id));
            links.add(link);
            for (Event e : events) {
                if (e.vendorId == v.id) {
                    eventList.add(eventJson(e, v, r.baseUrl));
                }
            }
        }
        JsonObject payload = one("vendor_event_list", eventList);
        payload.add("vendor", vendorList);
        payload.add("taman_vendors", links);
        return payload;
    }

    /** The caller's membership card of the vendor; null when they have none. */
    private JsonObject userMembership(Request r) {
        Store.User user = Identity.caller(store, r);
        Membership m = membership(vendor(r), user);
        return one("membership", m == null ? JsonNull.INSTANCE : membershipJson(m));
    }

    /** Joins the vendor's membership: IC number, gender and age group; one card per member. */
    private JsonObject createMembership(Request r) {
        Store.User user = Identity.caller(store, r);
        Vendor v = vendor(r);
        if (!v.hasMembership) {
            throw new ApiError(v.name + " has no membership");
        }
        if (membership(v, user) != null) {
            throw new ApiError("You are already a member of " + v.name);
        }
        if (r.text("ic_number").isEmpty() || r.text("gender").isEmpty() || r.text("age_group").isEmpty()) {
            throw new ApiError("IC number, gender and age group can't be blank");
        }
        Membership m = new Membership();
        m.id = nextId++;
        m.vendorId = v.id;
        m.userId = user.id;
        m.name = user.name;
        m.gender = r.text("gender");
        m.ageGroup = r.text("age_group");
        m.icNumber = r.text("ic_number");
        int number = 1;
        for (Membership other : memberships) {
            if (other.vendorId == v.id) {
                number++;
            }
        }
        m.memberNumber = String.format("V%d-%05d", v.id, number);
        memberships.add(m);
        return one("membership", membershipJson(m));
    }

    /** The vendor's ratings, newest first. */
    private JsonObject vendorRatingList(Request r) {
        Vendor v = vendor(r);
        JsonArray list = new JsonArray();
        for (int i = ratings.size() - 1; i >= 0; i--) {
            if (ratings.get(i).vendorId == v.id) {
                list.add(ratingJson(ratings.get(i), r.baseUrl));
            }
        }
        return one("vendor_ratings", list);
    }

    /** The caller rates the vendor once: a score of 1 to 5 and a review. */
    private JsonObject createVendorRating(Request r) {
        Store.User user = Identity.caller(store, r);
        Vendor v = vendor(r);
        int score;
        try {
            score = Integer.parseInt(r.text("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new ApiError("Score must be from 1 to 5");
        }
        for (Rating rating : ratings) {
            if (rating.vendorId == v.id && rating.userId == user.id) {
                throw new ApiError("You have already rated " + v.name);
            }
        }
        return one("vendor_rating", ratingJson(addRating(v, user, score, r.text("description")), r.baseUrl));
    }

    // ------------------------------------------------------------ for NewsApi

    /** Any vendor by its id (a comment's link), or null. */
    Vendor vendor(Long id) {
        return id == null ? null : vendors.get(id);
    }

    /** The vendor with that number (leading zeros aside), or null. */
    Vendor byNumber(String countryCode, String number) {
        for (Vendor v : vendors.values()) {
            if (Store.digits(v.countryCode).equals(Store.digits(countryCode))
                    && Store.digits(v.contactNumber).replaceFirst("^0+", "").equals(Store.digits(number).replaceFirst("^0+", ""))) {
                return v;
            }
        }
        return null;
    }

    /** A new vendor (a resident's recommendation), serving no taman yet. */
    Vendor add(String name) {
        Vendor v = new Vendor();
        v.id = nextId++;
        v.name = name;
        vendors.put(v.id, v);
        return v;
    }

    /** The vendor serves the taman from now on, last in its list. */
    void serve(Vendor v, Store.Taman taman) {
        if (!v.tamanPriority.containsKey(taman.id)) {
            v.tamanPriority.put(taman.id, vendorsOf(taman.id).size());
        }
    }

    // ------------------------------------------------------------ state

    private Rating addRating(Vendor v, Store.User user, int score, String description) {
        Rating rating = new Rating();
        rating.id = nextId++;
        rating.vendorId = v.id;
        rating.userId = user.id;
        rating.score = score;
        rating.description = description;
        ratings.add(rating);
        return rating;
    }

    private Store.Taman callersTaman(Request r) {
        Store.Taman taman = store.currentTaman(Identity.caller(store, r));
        if (taman == null) {
            throw new ApiError("You are not in a taman");
        }
        return taman;
    }

    /** The vendor_id the call names, if it serves the caller's taman. */
    private Vendor vendor(Request r) {
        Store.Taman taman = callersTaman(r);
        Vendor v = vendors.get(r.id("vendor_id"));
        if (v == null || !v.tamanPriority.containsKey(taman.id)) {
            throw new ApiError("Vendor not found");
        }
        return v;
    }

    private List<Vendor> vendorsOf(long tamanId) {
        List<Vendor> list = new ArrayList<>();
        for (Vendor v : vendors.values()) {
            if (v.tamanPriority.containsKey(tamanId)) {
                list.add(v);
            }
        }
        list.sort((a, b) -> Integer.compare(a.tamanPriority.get(tamanId), b.tamanPriority.get(tamanId)));
        return list;
    }

    private Membership membership(Vendor v, Store.User user) {
        for (Membership m : memberships) {
            if (m.vendorId == v.id && m.userId == user.id) {
                return m;
            }
        }
        return null;
    }

    /** The average of the vendor's scores to one decimal; null when nobody rated it. */
    private Double averageScore(Vendor v) {
        int sum = 0, count = 0;
        for (Rating rating : ratings) {
            if (rating.vendorId == v.id) {
                sum += rating.score;
                count++;
            }
        }
        return count == 0 ? null : Math.round(10.0 * sum / count) / 10.0;
    }

    private static Date parse(String utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return utc.isEmpty() ? null : format.parse(utc);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String utc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // ------------------------------------------------------------ views (VendorJSON, VendorUserRatingJSON)

    JsonObject vendorJson(Vendor v, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(v.id));
        o.addProperty("name", v.name);
        o.addProperty("description", v.description);
        o.addProperty("address", v.address);
        o.addProperty("country_code", v.countryCode);
        o.addProperty("contact_number", v.contactNumber);
        o.addProperty("vendor_type", v.vendorType);
        o.addProperty("service_offer", v.serviceOffer);
        o.addProperty("opening_hours", v.openingHours);
        if (v.imageId == null) {
            o.add("image", JsonNull.INSTANCE);
        } else {
            JsonObject image = urlObject(Views.imageUrl(v.imageId, base));
            image.add("large", urlObject(Views.imageUrl(v.imageId, base)));
            image.add("thumb", urlObject(Views.imageUrl(v.imageId, base)));
            o.add("image", image);
        }
        if (v.coverImageId == null) {
            o.add("cover_image", JsonNull.INSTANCE);
        } else {
            JsonObject cover = urlObject(Views.imageUrl(v.coverImageId, base));
            cover.add("medium", urlObject(Views.imageUrl(v.coverImageId, base)));
            cover.add("thumb", urlObject(Views.imageUrl(v.coverImageId, base)));
            o.add("cover_image", cover);
        }
        o.add("qr_code_image", JsonNull.INSTANCE);
        o.addProperty("vendor_rating_average_score", averageScore(v));
        o.addProperty("has_gallery", !v.photos.isEmpty());
        boolean hasEvent = false;
        for (Event e : events) {
            hasEvent |= e.vendorId == v.id;
        }
        o.addProperty("has_event", hasEvent);
        o.addProperty("has_membership", v.hasMembership);
        o.addProperty("has_schedule", !v.schedules.isEmpty());
        o.addProperty("has_qr_code", false);
        Store.User creator = v.createdBy == null ? null : store.user(v.createdBy);
        o.add("created_by", creator == null ? JsonNull.INSTANCE : Views.user(store, creator, base));
        return o;
    }

    private static JsonObject urlObject(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private static JsonArray schedules(Vendor v) {
        JsonArray list = new JsonArray();
        for (String visit : v.schedules) {
            JsonObject o = new JsonObject();
            o.addProperty("visit", visit);
            list.add(o);
        }
        return list;
    }

    private JsonObject eventJson(Event e, Vendor v, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(e.id));
        o.addProperty("name", v.name); // VendorJSON reads an event's name as its vendor's
        o.addProperty("description", e.description);
        o.addProperty("vendor_id", String.valueOf(v.id));
        o.add("cover_image", e.coverImageId == null ? JsonNull.INSTANCE : urlObject(Views.imageUrl(e.coverImageId, base)));
        JsonObject logo = new JsonObject();
        logo.add("thumb", urlObject(Views.imageUrl(v.imageId, base)));
        o.add("logo_image", logo);
        return o;
    }

    private static JsonObject membershipJson(Membership m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("name", m.name);
        o.addProperty("member_number", m.memberNumber);
        o.addProperty("gender", m.gender);
        o.addProperty("age_group", m.ageGroup);
        return o;
    }

    private JsonObject ratingJson(Rating rating, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(rating.id));
        o.addProperty("score", rating.score);
        o.addProperty("description", rating.description);
        o.addProperty("created_at", rating.createdAt);
        o.add("user", Views.user(store, store.user(rating.userId), base));
        return o;
    }

    private static JsonObject requestJson(VisitRequest q) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(q.id));
        o.addProperty("vendor_id", String.valueOf(q.vendorId));
        o.addProperty("description", q.description);
        o.addProperty("request_date", q.requestDate);
        return o;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
