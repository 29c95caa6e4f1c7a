/*
 * Stands in for the app's REST server's facility booking endpoints (SERVER-API.md "Facilities"):
 * a taman's facilities and their types, the bookings of a facility, of the taman and of the caller, booking and
 * cancelling. Paths, parameters and answers as util/webservice/Api/FacilityWS sends them (all GET) and
 * jsonparser/FacilityJSON, FacilityTypeJSON read them.
 *
 * Facilities and their types come from the data file's "facilities" section (no app call creates them), or from
 * a test's Store.load(JsonObject) with such a section. Opening and closing hours there are times of day in the
 * server's time zone (java -Duser.timezone=...); they are served as instants on 2000-01-01 (closing on 2000-01-02
 * when it is not after opening: open past midnight), which the app turns into its local times of day.
 *
 * create_booking checks what the app's slots stand for: a facility of the caller's taman; start and end on the
 * facility's slots (opening hours, booking_interval); at most maxBookingDuration minutes (0 = no limit); not ended;
 * on a day no later than maximum_booking_advance_day days from today; not overlapping another booking of the
 * facility; the house's active (not ended) bookings of the facility below maximum_active_booking_count; a facility
 * type of the facility when enable_facility_type. delete_booking cancels one of the caller's own bookings.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FacilitiesApi {

    static final class Facility {
        long id;
        long tamanId;
        String name;
        LocalTime opening = LocalTime.of(8, 0);
        LocalTime closing = LocalTime.MIDNIGHT;
        int interval = 60;
        /** minutes; 0 = no limit */
        int maxDuration;
        int maxActive = 1;
        int advanceDays = 1;
        boolean enableTypes;
    }

    static final class Type {
        long id;
        long facilityId;
        String name;
        boolean payable;
        double fee;
        boolean archived;
    }

    static final class Booking {
        long id;
        long facilityId;
        long userId;
        Long houseId;
        Instant start;
        Instant end;
        String remarks;
        Long typeId;
        String createdAt = Store.now();
    }

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"));

    private final Store store;
    private final Map<Long, Facility> facilities = new LinkedHashMap<>();
    private final Map<Long, Type> types = new LinkedHashMap<>();
    private final Map<Long, Booking> bookings = new LinkedHashMap<>();
    private long nextFacilityId = 1, nextTypeId = 1, nextBookingId = 1;

    private FacilitiesApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        FacilitiesApi api = new FacilitiesApi(store);
        store.onSection("facilities", api::load);
        server.route("/mytaman_facility_list", api::facilityList);
        server.route("/facility_types_list", api::facilityTypes);
        server.route("/facility_bookings_list", api::facilityBookings);
        server.route("/mytaman_bookings_list", api::tamanBookings);
        server.route("/my_bookings_list", api::myBookings);
        server.route("/create_booking", api::createBooking);
        server.route("/delete_booking", api::deleteBooking);
    }

    // ------------------------------------------------------------ data file

    /**
     * [{"taman": "Taman Melati", "name": "Multipurpose Hall", "opening_hours": "08:00", "closing_hours": "22:00",
     *   "booking_interval": 60, "maxBookingDuration": 120, "maximum_active_booking_count": 1,
     *   "maximum_booking_advance_day": 14, "enable_facility_type": true,
     *   "facility_types": [{"name": "Meeting", "payable": false}, {"name": "Wedding", "payable": true, "fee": 350, "archived": false}]}]
     */
    private void load(JsonElement section) {
        for (JsonElement element : section.getAsJsonArray()) {
            JsonObject o = element.getAsJsonObject();
            Long tamanId = store.findTamanId(o.get("taman").getAsString());
            if (tamanId == null) {
                throw new IllegalArgumentException("facility " + o + ": no such taman");
            }
            Facility f = new Facility();
            f.id = nextFacilityId++;
            f.tamanId = tamanId;
            f.name = o.get("name").getAsString();
            if (o.has("opening_hours")) {
                f.opening = LocalTime.parse(o.get("opening_hours").getAsString());
            }
            if (o.has("closing_hours")) {
                f.closing = LocalTime.parse(o.get("closing_hours").getAsString());
            }
            f.interval = o.has("booking_interval") ? o.get("booking_interval").getAsInt() : f.interval;
            f.maxDuration = o.has("maxBookingDuration") ? o.get("maxBookingDuration").getAsInt() : f.maxDuration;
            f.maxActive = o.has("maximum_active_booking_count") ? o.get("maximum_active_booking_count").getAsInt() : f.maxActive;
            f.advanceDays = o.has("maximum_booking_advance_day") ? o.get("maximum_booking_advance_day").getAsInt() : f.advanceDays;
            f.enableTypes = o.has("enable_facility_type") && o.get("enable_facility_type").getAsBoolean();
            facilities.put(f.id, f);
            if (o.has("facility_types")) {
                for (JsonElement t : o.getAsJsonArray("facility_types")) {
                    JsonObject to = t.getAsJsonObject();
                    Type type = new Type();
                    type.id = nextTypeId++;
                    type.facilityId = f.id;
                    type.name = to.get("name").getAsString();
                    type.payable = to.has("payable") && to.get("payable").getAsBoolean();
                    type.fee = to.has("fee") ? to.get("fee").getAsDouble() : 0;
                    type.archived = to.has("archived") && to.get("archived").getAsBoolean();
                    types.put(type.id, type);
                }
            }
        }
    }

    // ------------------------------------------------------------ lists

    private JsonObject facilityList(Request r) {
        Store.Taman taman = taman(Identity.caller(store, r));
        JsonArray list = new JsonArray();
        for (Facility f : facilities.values()) {
            if (f.tamanId == taman.id) {
                list.add(facilityJson(f));
            }
        }
        return one("facilities", list);
    }

    /** The facility's types, less the archived ones. */
    private JsonObject facilityTypes(Request r) {
        Facility f = facility(taman(Identity.caller(store, r)), r.id("facility_id"));
        JsonArray list = new JsonArray();
        for (Type t : types.values()) {
            if (t.facilityId == f.id && !t.archived) {
                list.add(typeJson(t));
            }
        }
        return one("facility_types", list);
    }

    private JsonObject facilityBookings(Request r) {
        Facility f = facility(taman(Identity.caller(store, r)), r.id("facility_id"));
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (b.facilityId == f.id) {
                list.add(b);
            }
        }
        return bookingList(r, list);
    }

    private JsonObject tamanBookings(Request r) {
        Store.Taman taman = taman(Identity.caller(store, r));
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (facilities.get(b.facilityId).tamanId == taman.id) {
                list.add(b);
            }
        }
        return bookingList(r, list);
    }

    private JsonObject myBookings(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = taman(user);
        List<Booking> list = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (b.userId == user.id && facilities.get(b.facilityId).tamanId == taman.id) {
                list.add(b);
            }
        }
        return bookingList(r, list);
    }

    /** The bookings whose end lies within booking_end_start .. booking_end_end (either may be absent), by start. */
    private JsonObject bookingList(Request r, List<Booking> list) {
        Instant from = instant(r, "booking_end_start");
        Instant to = instant(r, "booking_end_end");
        list.sort((a, b) -> a.start.compareTo(b.start));
        JsonArray array = new JsonArray();
        for (Booking b : list) {
            if ((from == null || !b.end.isBefore(from)) && (to == null || !b.end.isAfter(to))) {
                array.add(bookingJson(b, r.baseUrl));
            }
        }
        return one("facility_bookings", array);
    }

    // ------------------------------------------------------------ booking, cancelling

    private JsonObject createBooking(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = taman(user);
        Facility f = facility(taman, r.id("facility_id"));
        Instant start = instant(r, "booking_start");
        Instant end = instant(r, "booking_end");
        if (start == null || end == null) {
            throw new ApiError("Booking start and booking end can't be blank");
        }
        if (!end.isAfter(start)) {
            throw new ApiError("Booking end must be after booking start");
        }
        checkSlots(f, start, end);
        long minutes = Duration.between(start, end).toMinutes();
        if (f.maxDuration > 0 && minutes > f.maxDuration) {
            throw new ApiError("A booking of " + f.name + " can't be longer than " + f.maxDuration + " minutes");
        }
        Instant now = Instant.now();
        if (!end.isAfter(now)) {
            throw new ApiError("This booking time has passed");
        }
        ZoneId zone = ZoneId.systemDefault();
        if (start.atZone(zone).toLocalDate().isAfter(LocalDate.now(zone).plusDays(f.advanceDays))) {
            throw new ApiError(f.name + " can be booked at most " + f.advanceDays + " days in advance");
        }
        for (Booking b : bookings.values()) {
            if (b.facilityId == f.id && b.start.isBefore(end) && start.isBefore(b.end)) {
                throw new ApiError("This slot of " + f.name + " has already been booked");
            }
        }
        Store.Membership m = store.membership(user.id, taman.id);
        Long houseId = m == null ? null : m.houseId;
        int active = 0;
        for (Booking b : bookings.values()) {
            boolean sameHouse = houseId != null ? houseId.equals(b.houseId) : b.userId == user.id;
            if (b.facilityId == f.id && sameHouse && b.end.isAfter(now)) {
                active++;
            }
        }
        if (active >= f.maxActive) {
            throw new ApiError("Only " + f.maxActive + " active bookings allowed for each house");
        }
        Type type = types.get(r.id("facility_type_id"));
        if (f.enableTypes && type == null) {
            throw new ApiError("Please choose a facility type");
        }
        if (type != null && (type.facilityId != f.id || type.archived)) {
            throw new ApiError("Facility type not found");
        }
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.facilityId = f.id;
        b.userId = user.id;
        b.houseId = houseId;
        b.start = start;
        b.end = end;
        b.remarks = r.text("remarks");
        b.typeId = type == null ? null : type.id;
        bookings.put(b.id, b);
        return one("facility_booking", bookingJson(b, r.baseUrl));
    }

    /** Start and end on the slot boundaries of one opening day: opening + k * interval, up to the last slot's end. */
    private static void checkSlots(Facility f, Instant start, Instant end) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = start.atZone(zone).toLocalDate();
        for (LocalDate d : new LocalDate[]{day.minusDays(1), day}) {
            ZonedDateTime open = d.atTime(f.opening).atZone(zone);
            ZonedDateTime close = (f.closing.isAfter(f.opening) ? d : d.plusDays(1)).atTime(f.closing).atZone(zone);
            long slots = (Duration.between(open, close).toMinutes() + f.interval - 1) / f.interval;
            Instant lastEnd = open.plusMinutes(slots * f.interval).toInstant();
            long fromOpen = Duration.between(open.toInstant(), start).toMinutes();
            if (!start.isBefore(open.toInstant()) && !end.isAfter(lastEnd)
                    && fromOpen % f.interval == 0 && Duration.between(start, end).toMinutes() % f.interval == 0) {
                return;
            }
        }
        throw new ApiError(f.name + " is booked in " + f.interval + "-minute slots from " + f.opening + " to " + f.closing);
    }

    private JsonObject deleteBooking(Request r) {
        Store.User user = Identity.caller(store, r);
        Long id = r.id("facility_booking_id");
        Booking b = id == null ? null : bookings.get(id);
        if (b == null) {
            throw new ApiError("Booking not found");
        }
        if (b.userId != user.id) {
            throw new ApiError("You can only cancel your own bookings");
        }
        bookings.remove(b.id);
        return new JsonObject();
    }

    // ------------------------------------------------------------ helpers

    private Store.Taman taman(Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        if (taman == null) {
            throw new ApiError("You have not joined a taman");
        }
        return taman;
    }

    private Facility facility(Store.Taman taman, Long id) {
        Facility f = id == null ? null : facilities.get(id);
        if (f == null || f.tamanId != taman.id) {
            throw new ApiError("Facility not found");
        }
        return f;
    }

    private static Instant instant(Request r, String key) {
        String value = r.text(key);
        if (value.isEmpty()) {
            return null;
        }
        try {
            return Instant.parse(value);
        } catch (DateTimeParseException e) {
            throw new ApiError(key + " is not a time: " + value);
        }
    }

    /** FacilityJSON.parseFacility's keys; the hours as instants on 2000-01-01 (closing the next day if past midnight). */
    private static JsonObject facilityJson(Facility f) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = LocalDate.of(2000, 1, 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(f.id));
        o.addProperty("taman_id", f.tamanId);
        o.addProperty("name", f.name);
        o.addProperty("opening_hours", UTC.format(day.atTime(f.opening).atZone(zone)));
        o.addProperty("closing_hours", UTC.format((f.closing.isAfter(f.opening) ? day : day.plusDays(1)).atTime(f.closing).atZone(zone)));
        o.addProperty("booking_interval", f.interval);
        o.addProperty("maxBookingDuration", f.maxDuration);
        o.addProperty("maximum_active_booking_count", f.maxActive);
        o.addProperty("maximum_booking_advance_day", f.advanceDays);
        o.addProperty("enable_facility_type", f.enableTypes);
        return o;
    }

    private static JsonObject typeJson(Type t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(t.id));
        o.addProperty("facility_id", t.facilityId);
        o.addProperty("name", t.name);
        o.addProperty("payable", t.payable);
        o.addProperty("fee", t.fee);
        o.addProperty("archived", t.archived);
        return o;
    }

    private JsonObject bookingJson(Booking b, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(b.id));
        o.add("facility", facilityJson(facilities.get(b.facilityId)));
        o.add("user", Views.user(store, store.user(b.userId), base));
        o.addProperty("house_id", b.houseId == null ? null : String.valueOf(b.houseId));
        o.addProperty("booking_start", UTC.format(b.start));
        o.addProperty("booking_end", UTC.format(b.end));
        o.addProperty("remarks", b.remarks);
        o.addProperty("facility_type_id", b.typeId == null ? null : String.valueOf(b.typeId));
        o.add("facility_type", b.typeId == null ? null : typeJson(types.get(b.typeId)));
        o.addProperty("created_at", b.createdAt);
        return o;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
