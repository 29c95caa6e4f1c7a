/*
 * Stands in for the app's REST server's visitor endpoints (SERVER-API.md "Visits",
 * "Contacts"): a house's visits (pre-booked by its residents, or registered by the taman's guards at the gate),
 * the residents' visitor contacts, the numbers the guard calls for a house (house call contacts), a resident's
 * answer to "is this your visitor?" (has_user_objection), the taman's guards (call_guard) and the committee's
 * visit log (my_taman_visits). Paths, parameters and answers as util/webservice/Api/VisitWS, ContactWS,
 * HouseCallContactWS and GuardWS send them and jsonparser/VisitJSON, ContactJSON, HouseJSON, GuardJSON read them.
 *
 * What no app call does (the guard house's app is not in the tree) comes from the data file's "visitors" section
 * (the taman's guards) or from a test's setup call here: VisitorsApi.of(store).guardRegistersArrival(...) etc.
 * A visit is Pending until the visitor arrives, Current while inside, Expired once departed or when the visitor
 * did not come within VALIDITY_HOURS of the expected arrival.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public final class VisitorsApi {

    /** how long after its expected arrival a pre-booked visit stays valid when the visitor has not come */
    static final int VALIDITY_HOURS = 12;

    static final class Contact {
        long id;
        long userId;
        String name = "";
        String vehiclePlate = "";
        String identificationCard = "";
        String contactNumber = "";
        String email = "";
    }

    static final class Visit {
        long id;
        long tamanId;
        long houseId;
        /** the resident who pre-booked it; null = registered by the guard */
        Long userId;
        Long contactId;
        String visitorName = "";
        String visitorVehiclePlate = "";
        String visitorIdentificationCard = "";
        String visitorContactNumber = "";
        String visitorVehiclePaxCount = "";
        String description;
        String venue;
        String remarks;
        long arrivalExpected;
        Long arrivalActual;
        Long departure;
        boolean hasUserObjection;
        boolean hasResponded;
        String qrToken;
        String createdAt = Store.now();
    }

    static final class HouseCallContact {
        long id;
        long houseId;
        String name;
        String number;
        int callPriority;
    }

    static final class Guard {
        long id;
        long tamanId;
        String name;
        String countryCode;
        String contactNumber;
    }

    private static final Map<Store, VisitorsApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final Map<Long, Contact> contacts = new LinkedHashMap<>();
    private final Map<Long, Visit> visits = new LinkedHashMap<>();
    private final Map<Long, HouseCallContact> callContacts = new LinkedHashMap<>();
    private final List<Guard> guards = new ArrayList<>();
    private long nextContactId = 1, nextVisitId = 1, nextCallContactId = 1, nextGuardId = 1;
    private final SecureRandom random = new SecureRandom();

    private VisitorsApi(Store store) {
        this.store = store;
    }

    /** This area's state on the server that has this store: for a test's own setup calls. */
    public static VisitorsApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(StandInServer server, Store store) {
        VisitorsApi api = new VisitorsApi(store);
        store.onSection("visitors", section -> api.loadGuards(section.getAsJsonObject()));
        BY_STORE.put(store, api);
        server.route("/contact_list", api::contactList);
        server.route("/create_contact", api::createContact);
        server.route("/edit_contact", api::editContact);
        server.route("/v2_api/my_house_visits", api::myHouseVisits);
        server.route("/my_taman_visits", api::myTamanVisits);
        server.route("/show_visit", api::showVisit);
        server.route("/v2_api/create_visit", api::createVisit);
        server.route("/v2_api/edit_visit", api::editVisit);
        server.route("/delete_visit", api::deleteVisit);
        server.route("/has_user_objection", api::hasUserObjection);
        server.route("/house_call_contact_list", api::houseCallContactList);
        server.route("/new_house_call_contact", api::newHouseCallContact);
        server.route("/edit_house_call_contact", api::editHouseCallContact);
        server.route("/delete_house_call_contact", api::deleteHouseCallContact);
        server.route("/call_guard", api::callGuard);
    }

    // ------------------------------------------------------------ test setup (what the guard house does)

    /** The guard registers a visitor who came without pre-booking, for the house with that address. Returns the visit id. */
    public long guardRegistersArrival(String houseAddress, String visitorName, String vehiclePlate) {
        synchronized (store) {
            Store.House house = null;
            for (Store.Taman t : store.tamans()) {
                for (Store.House h : store.housesOf(t.id)) {
                    if (h.address.equalsIgnoreCase(houseAddress.trim())) {
                        house = h;
                    }
                }
            }
            if (house == null) {
                throw new IllegalArgumentException("no house " + houseAddress);
            }
            Visit v = new Visit();
            v.id = nextVisitId++;
            v.tamanId = house.tamanId;
            v.houseId = house.id;
            v.visitorName = visitorName;
            v.visitorVehiclePlate = vehiclePlate;
            v.arrivalActual = System.currentTimeMillis();
            v.arrivalExpected = v.arrivalActual;
            v.qrToken = token();
            visits.put(v.id, v);
            store.pushToHouse(v.houseId, "VISITOR", "Visitor", visitorName + " has arrived at the gate", visit(v, "").toString());
            return v.id;
        }
    }

    /** The guard lets a pre-booked visitor in (e.g. by scanning the pass). */
    public void guardLetsIn(long visitId) {
        synchronized (store) {
            Visit v = mustVisit(visitId);
            v.arrivalActual = System.currentTimeMillis();
            store.pushToHouse(v.houseId, "VISITOR", "Visitor", v.visitorName + " has arrived at the gate", visit(v, "").toString());
        }
    }

    /** The guard records the visitor leaving. */
    public void guardLetsOut(long visitId) {
        synchronized (store) {
            mustVisit(visitId).departure = System.currentTimeMillis();
        }
    }

    /** Moves all of a visit's times back by that many hours, as time passing would (a pending one may expire). */
    public void backdate(long visitId, int hours) {
        synchronized (store) {
            Visit v = mustVisit(visitId);
            long shift = hours * 3600_000L;
            v.arrivalExpected -= shift;
            v.arrivalActual = v.arrivalActual == null ? null : v.arrivalActual - shift;
            v.departure = v.departure == null ? null : v.departure - shift;
        }
    }

    /** The ids of the visits of the house with that address, oldest first. */
    public List<Long> visitIds(String houseAddress) {
        synchronized (store) {
            List<Long> ids = new ArrayList<>();
            for (Visit v : visits.values()) {
                Store.House h = store.house(v.houseId);
                if (h != null && h.address.equalsIgnoreCase(houseAddress.trim())) {
                    ids.add(v.id);
                }
            }
            return ids;
        }
    }

    /** A visit as the app receives it (show_visit; also the data of a VISITOR push). */
    public String visitJson(long visitId, String baseUrl) {
        synchronized (store) {
            return visit(mustVisit(visitId), baseUrl).toString();
        }
    }

    /** The house's call contacts as "priority name number", by priority. */
    public List<String> houseCallContacts(String houseAddress) {
        synchronized (store) {
            List<String> list = new ArrayList<>();
            for (Store.Taman t : store.tamans()) {
                for (Store.House h : store.housesOf(t.id)) {
                    if (h.address.equalsIgnoreCase(houseAddress.trim())) {
                        for (HouseCallContact c : callContactsOf(h.id)) {
                            list.add(c.callPriority + " " + c.name + " " + c.number);
                        }
                    }
                }
            }
            return list;
        }
    }

    // ------------------------------------------------------------ visitor contacts

    private JsonObject contactList(Request r) {
        Store.User user = Identity.caller(store, r);
        JsonArray list = new JsonArray();
        for (Contact c : contacts.values()) {
            if (c.userId == user.id) {
                list.add(contact(c));
            }
        }
        return one("contacts", list);
    }

    private JsonObject createContact(Request r) {
        Store.User user = Identity.caller(store, r);
        Contact c = new Contact();
        c.userId = user.id;
        fill(c, r);
        c.id = nextContactId++;
        contacts.put(c.id, c);
        return one("contact", contact(c));
    }

    /** Updates the caller's contact; archived=true deletes it. */
    private JsonObject editContact(Request r) {
        Store.User user = Identity.caller(store, r);
        Contact c = contacts.get(r.id("contact_id"));
        if (c == null || c.userId != user.id) {
            throw new ApiError("Contact not found");
        }
        if (r.flag("archived")) {
            contacts.remove(c.id);
            return one("contact", contact(c));
        }
        fill(c, r);
        return one("contact", contact(c));
    }

    private static void fill(Contact c, Request r) {
        String name = r.text("name");
        String plate = r.text("vehicle_plate");
        String number = r.text("contact_number");
        if (name.isEmpty()) {
            throw new ApiError("Name can't be blank");
        }
        if (plate.isEmpty() && number.isEmpty()) {
            throw new ApiError("Either contact number or vehicle plate must be present");
        }
        c.name = name;
        c.vehiclePlate = plate;
        c.identificationCard = r.text("identification_card");
        c.contactNumber = number;
        c.email = r.text("email");
    }

    // ------------------------------------------------------------ visits

    /** The caller's house's visits whose (actual, else expected) arrival falls between start_date and end_date. */
    private JsonObject myHouseVisits(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = houseOf(user);
        long[] range = range(r);
        JsonArray list = new JsonArray();
        for (Visit v : sorted()) {
            if (v.houseId == house.id && inRange(v, range)) {
                list.add(visit(v, r.baseUrl));
            }
        }
        return one("visits", list);
    }

    /** The committee's log: the taman's visits between start_date and end_date. */
    private JsonObject myTamanVisits(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || !store.isCommittee(user, taman)) {
            throw new ApiError("Only the taman's committee can see its visits");
        }
        long[] range = range(r);
        JsonArray list = new JsonArray();
        for (Visit v : sorted()) {
            if (v.tamanId == taman.id && inRange(v, range)) {
                list.add(visit(v, r.baseUrl));
            }
        }
        return one("visits_list", list);
    }

    private JsonObject showVisit(Request r) {
        Store.User user = Identity.caller(store, r);
        return one("visit", visit(visible(user, r), r.baseUrl));
    }

    /** A resident pre-books a visitor from their contacts for their house. */
    private JsonObject createVisit(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = houseOf(user);
        Visit v = new Visit();
        v.tamanId = house.tamanId;
        v.houseId = house.id;
        v.userId = user.id;
        v.qrToken = token();
        fill(v, user, r);
        v.id = nextVisitId++;
        visits.put(v.id, v);
        return one("visit", visit(v, r.baseUrl));
    }

    /** Changes a pre-booked visit while the visitor has not come yet. */
    private JsonObject editVisit(Request r) {
        Store.User user = Identity.caller(store, r);
        Visit v = visible(user, r);
        mustBeChangeable(v);
        fill(v, user, r);
        return one("visit", visit(v, r.baseUrl));
    }

    private JsonObject deleteVisit(Request r) {
        Store.User user = Identity.caller(store, r);
        Visit v = visible(user, r);
        mustBeChangeable(v);
        visits.remove(v.id);
        return new JsonObject();
    }

    /** The resident answers "is this your visitor?" for an arrived visitor: is_wrong_visit = not mine. */
    private JsonObject hasUserObjection(Request r) {
        Store.User user = Identity.caller(store, r);
        Visit v = visible(user, r);
        if (v.arrivalActual == null) {
            throw new ApiError("The visitor has not arrived yet");
        }
        v.hasResponded = r.flag("has_responded_to_has_user_objection");
        v.hasUserObjection = r.flag("is_wrong_visit");
        return one("visit", visit(v, r.baseUrl));
    }

    private void fill(Visit v, Store.User user, Request r) {
        Contact c = contacts.get(r.id("contact_id"));
        if (c == null || c.userId != user.id) {
            throw new ApiError("Contact not found");
        }
        Long expected = time(r.text("arrival_time_expected"));
        if (expected == null) {
            throw new ApiError("Arrival time expected can't be blank");
        }
        if (expected < System.currentTimeMillis()) {
            throw new ApiError("Arrival time must be in the future");
        }
        v.contactId = c.id;
        v.visitorName = c.name;
        v.visitorVehiclePlate = c.vehiclePlate;
        v.visitorIdentificationCard = c.identificationCard;
        v.visitorContactNumber = c.contactNumber;
        v.visitorVehiclePaxCount = r.text("visitor_vehicle_pax_count");
        v.arrivalExpected = expected;
        v.description = r.text("description");
        v.venue = r.text("venue");
    }

    private static void mustBeChangeable(Visit v) {
        if (v.arrivalActual != null) {
            throw new ApiError("Visitor has arrived");
        }
        if (expired(v)) {
            throw new ApiError("Validity expired");
        }
    }

    /** The visit of visit_id if the caller lives in its house or is its taman's committee. */
    private Visit visible(Store.User user, Request r) {
        Visit v = visits.get(r.id("visit_id"));
        if (v != null) {
            Store.Membership m = store.membership(user.id, v.tamanId);
            if (m != null && (v.houseId == (m.houseId == null ? -1 : m.houseId) || store.isCommittee(user, store.taman(v.tamanId)))) {
                return v;
            }
        }
        throw new ApiError("Visit not found");
    }

    // ------------------------------------------------------------ house call contacts

    /** The numbers the guard calls for the caller's house (house_address), by priority. */
    private JsonObject houseCallContactList(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = houseOf(user);
        String address = r.text("house_address");
        if (!address.isEmpty() && !house.address.equalsIgnoreCase(address)) {
            throw new ApiError("This is not your house");
        }
        JsonArray list = new JsonArray();
        for (HouseCallContact c : callContactsOf(house.id)) {
            list.add(callContact(c));
        }
        return one("house_call_contacts", list);
    }

    private JsonObject newHouseCallContact(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.House house = houseOf(user);
        Long houseId = r.id("house_id");
        if (houseId == null || houseId != house.id) {
            throw new ApiError("This is not your house");
        }
        HouseCallContact c = new HouseCallContact();
        c.houseId = house.id;
        fill(c, r);
        c.id = nextCallContactId++;
        callContacts.put(c.id, c);
        return one("house_call_contact", callContact(c));
    }

    private JsonObject editHouseCallContact(Request r) {
        HouseCallContact c = ownCallContact(r);
        fill(c, r);
        return one("house_call_contact", callContact(c));
    }

    private JsonObject deleteHouseCallContact(Request r) {
        HouseCallContact c = ownCallContact(r);
        callContacts.remove(c.id);
        JsonObject payload = new JsonObject();
        payload.add("house_call_contact", JsonNull.INSTANCE);
        return payload;
    }

    private HouseCallContact ownCallContact(Request r) {
        Store.House house = houseOf(Identity.caller(store, r));
        HouseCallContact c = callContacts.get(r.id("house_call_contact_id"));
        if (c == null || c.houseId != house.id) {
            throw new ApiError("House call contact not found");
        }
        return c;
    }

    /** name and number required; call_priority 1..3, one contact per priority in a house. */
    private void fill(HouseCallContact c, Request r) {
        String name = r.text("name");
        String number = r.text("number");
        if (name.isEmpty() || number.isEmpty()) {
            throw new ApiError("Name and number can't be blank");
        }
        int priority;
        try {
            priority = Integer.parseInt(r.text("call_priority"));
        } catch (NumberFormatException e) {
            priority = 0;
        }
        if (priority < 1 || priority > 3) {
            throw new ApiError("Call priority must be 1, 2 or 3");
        }
        for (HouseCallContact other : callContactsOf(c.houseId)) {
            if (other != c && other.callPriority == priority) {
                throw new ApiError("Call priority has already been taken");
            }
        }
        c.name = name;
        c.number = number;
        c.callPriority = priority;
    }

    private List<HouseCallContact> callContactsOf(long houseId) {
        List<HouseCallContact> list = new ArrayList<>();
        for (HouseCallContact c : callContacts.values()) {
            if (c.houseId == houseId) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.callPriority));
        return list;
    }

    // ------------------------------------------------------------ guards

    /** The guards of the caller's taman (data file: "visitors": {"guards": [...]}). */
    private JsonObject callGuard(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        if (taman == null) {
            throw new ApiError("You have not joined a taman");
        }
        JsonArray list = new JsonArray();
        for (Guard g : guards) {
            if (g.tamanId == taman.id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(g.id));
                o.addProperty("name", g.name);
                o.addProperty("country_code", g.countryCode);
                o.addProperty("contact_number", g.contactNumber);
                o.addProperty("email", "");
                o.addProperty("address", taman.address == null ? "" : taman.address);
                o.addProperty("taman_role", "Guard");
                o.addProperty("is_suspend", false);
                list.add(o);
            }
        }
        return one("users", list);
    }

    private void loadGuards(JsonObject section) {
        if (!section.has("guards")) {
            return;
        }
        for (JsonElement e : section.getAsJsonArray("guards")) {
            JsonObject o = e.getAsJsonObject();
            Long tamanId = store.findTamanId(o.get("taman").getAsString());
            if (tamanId == null) {
                continue;
            }
            Guard g = new Guard();
            g.id = nextGuardId++;
            g.tamanId = tamanId;
            g.name = o.get("name").getAsString();
            g.countryCode = Store.digits(o.get("country_code").getAsString());
            g.contactNumber = Store.digits(o.get("contact_number").getAsString());
            guards.add(g);
        }
    }

    // ------------------------------------------------------------ views and helpers

    private JsonObject visit(Visit v, String base) {
        Store.House house = store.house(v.houseId);
        Store.User creator = v.userId == null ? null : store.user(v.userId);
        Contact c = v.contactId == null ? null : contacts.get(v.contactId);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(v.id));
        o.add("contact", c == null ? JsonNull.INSTANCE : contact(c));
        o.add("user", creator == null ? JsonNull.INSTANCE : Views.user(store, creator, base));
        o.addProperty("arrival_time_expected", utc(v.arrivalExpected));
        o.addProperty("arrival_time_actual", v.arrivalActual == null ? null : utc(v.arrivalActual));
        o.addProperty("departure_time", v.departure == null ? null : utc(v.departure));
        o.addProperty("status", status(v));
        o.addProperty("venue", v.venue);
        o.addProperty("description", v.description);
        o.addProperty("remarks", v.remarks);
        o.addProperty("visitor_name", v.visitorName);
        o.addProperty("visitor_vehicle_plate", v.visitorVehiclePlate);
        o.addProperty("visitor_vehicle_pax_count", v.visitorVehiclePaxCount);
        o.addProperty("visitor_identification_card", v.visitorIdentificationCard);
        o.addProperty("visitor_contact_number", v.visitorContactNumber);
        o.addProperty("user_name", creator == null ? "" : creator.name);
        o.addProperty("house_address", house == null ? "" : house.address);
        o.addProperty("has_user_objection", v.hasUserObjection);
        o.addProperty("has_responded_to_has_user_objection", v.hasResponded);
        o.addProperty("prebook_qr_direct_link", base + "/prebook_qr/" + v.qrToken);
        o.addProperty("created_at", v.createdAt);
        return o;
    }

    private static String status(Visit v) {
        if (v.arrivalActual != null && v.departure == null) {
            return "Current";
        }
        return v.departure != null || expired(v) ? "Expired" : "Pending";
    }

    private static boolean expired(Visit v) {
        return v.arrivalActual == null && System.currentTimeMillis() > v.arrivalExpected + VALIDITY_HOURS * 3600_000L;
    }

    private static JsonObject contact(Contact c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("name", c.name);
        o.addProperty("vehicle_plate", c.vehiclePlate);
        o.addProperty("identification_card", c.identificationCard);
        o.addProperty("contact_number", c.contactNumber);
        o.addProperty("email", c.email);
        o.addProperty("is_system_created", false);
        return o;
    }

    private static JsonObject callContact(HouseCallContact c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("name", c.name);
        o.addProperty("number", c.number);
        o.addProperty("house_id", String.valueOf(c.houseId));
        o.addProperty("call_priority", c.callPriority);
        return o;
    }

    /** The caller's house in their taman. */
    private Store.House houseOf(Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        Store.Membership m = taman == null ? null : store.membership(user.id, taman.id);
        Store.House house = m == null ? null : store.house(m.houseId);
        if (house == null) {
            throw new ApiError("You have no house in this taman");
        }
        return house;
    }

    private List<Visit> sorted() {
        List<Visit> list = new ArrayList<>(visits.values());
        list.sort(Comparator.comparingLong(VisitorsApi::when));
        return list;
    }

    private static long when(Visit v) {
        return v.arrivalActual != null ? v.arrivalActual : v.arrivalExpected;
    }

    private static long[] range(Request r) {
        Long start = time(r.text("start_date"));
        Long end = time(r.text("end_date"));
        return new long[]{start == null ? Long.MIN_VALUE : start, end == null ? Long.MAX_VALUE : end};
    }

    private static boolean inRange(Visit v, long[] range) {
        long t = when(v);
        return t >= range[0] && t <= range[1];
    }

    private static Long time(String s) {
        if (s.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss 'UTC'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(s).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new ApiError("Invalid date: " + s);
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private Visit mustVisit(long id) {
        Visit v = visits.get(id);
        if (v == null) {
            throw new IllegalArgumentException("no visit " + id);
        }
        return v;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
