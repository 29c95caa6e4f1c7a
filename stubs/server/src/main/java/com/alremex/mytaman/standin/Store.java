/*
 * Stands in for the database behind the app's REST server: users, tamans, memberships, road addresses, houses,
 * join requests, uploads, SMS codes and settings, all in memory. Every answer is computed from this state.
 * What no app call creates (settings, tamans already existing with their flags, addresses, houses and members,
 * the operators' approval of a new taman) comes from the JSON data file named on the command line, or from a
 * test through the public methods below. All methods lock the store; the HTTP handler holds the same lock.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;

public final class Store {

    static final class User {
        long id;
        String countryCode;
        String contactNumber;
        /** the installation the user's digest_hash is computed from */
        String installationId;
        /** installations the user verified from before: their digest means "device changed" */
        final List<String> oldInstallationIds = new ArrayList<>();
        String name = "";
        String email = "";
        String address = "";
        boolean usingTamanAddress;
        boolean doNotShowContactOnAlarm;
        String deviceOs = "";
        String deviceModel = "";
        String osVersion = "";
        String deviceToken = "";
        Long imageId;
        /** own alarm on (show_user user.status) */
        boolean alarmOn;
        /** the taman the user is in now (user.taman_id); null = none */
        Long tamanId;
        Long selectedTamanId;
        final Map<String, String> additionalInfo = new LinkedHashMap<>();
        String createdAt = now();
    }

    /** A user's place in a taman: houses, committee role, suspension. */
    static final class Membership {
        long userId;
        long tamanId;
        /** the user's current house in the taman (house_id); every house they belong to there is in houseIds */
        Long houseId;
        final List<Long> houseIds = new ArrayList<>();
        /** non-empty = committee (e.g. "President", "Committee") */
        String role = "";
        String approvedBy;
        boolean suspended;
        String suspendNote;
    }

    static final class Taman {
        long id;
        String name;
        String address;
        /** operators' approval: true, false (rejected) or null (pending) */
        Boolean approved;
        Long creatorId;
        Long imageId;
        /** flags and other keys served as given (is_ready, use_house_as_address, enable_visitor_module, ...) */
        final JsonObject fields = new JsonObject();
        final Map<String, String> additionalInfo = new LinkedHashMap<>();
        String createdAt = now();
    }

    static final class TamanAddress {
        long id;
        long tamanId;
        String address;
    }

    static final class House {
        long id;
        long tamanId;
        String address;
        Long ownerId;
        /** the house's account (taman_house_accounts) when it has one */
        String accountCode;
        String pegasusVpUnitId;
    }

    static final class TamanRequest {
        long id;
        long userId;
        long tamanId;
        /** Pending, Approved, Rejected, Cancelled */
        String status = "Pending";
        String approvedBy;
        String createdAt = now();
        String updatedAt = createdAt;
    }

    static final class Upload {
        long id;
        String contentType;
        byte[] bytes;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Taman> tamans = new LinkedHashMap<>();
    private final List<Membership> memberships = new ArrayList<>();
    private final Map<Long, TamanAddress> addresses = new LinkedHashMap<>();
    private final Map<Long, House> houses = new LinkedHashMap<>();
    private final Map<Long, TamanRequest> requests = new LinkedHashMap<>();
    private final Map<Long, Upload> uploads = new LinkedHashMap<>();
    /** "countryCode contactNumber" -> the last SMS code sent */
    private final Map<String, String> codes = new LinkedHashMap<>();
    /** "countryCode contactNumber" -> installation that verified the code (verify_number) */
    private final Map<String, String> verified = new LinkedHashMap<>();
    private final JsonObject settings = new JsonObject();
    /** readers of the data file's area sections ("facilities": FacilitiesApi, ...), called by load() after the tamans */
    private final Map<String, Consumer<JsonElement>> sectionReaders = new LinkedHashMap<>();
    private final List<String> invites = new ArrayList<>();
    private boolean autoApproveNewTamans;
    private long nextUserId = 1, nextTamanId = 1, nextAddressId = 1, nextHouseId = 1, nextRequestId = 1, nextUploadId = 1;
    private final SecureRandom random = new SecureRandom();
    /** the bills area (BillsApi): invoices, house account transactions, and BillPlz's bills */
    BillsApi bills;

    // ---------------------------------------------------------------- data file

    /** Reads a data file (format: stubs/server/data.json; see README). */
    public synchronized void load(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            load(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public synchronized void load(JsonObject data) {
        if (data.has("settings")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) {
                settings.add(e.getKey(), e.getValue());
            }
        }
        if (data.has("auto_approve_new_tamans")) {
            autoApproveNewTamans = data.get("auto_approve_new_tamans").getAsBoolean();
        }
        if (data.has("tamans")) {
            for (JsonElement element : data.getAsJsonArray("tamans")) {
                loadTaman(element.getAsJsonObject());
            }
        }
        for (Map.Entry<String, Consumer<JsonElement>> e : sectionReaders.entrySet()) {
            if (data.has(e.getKey())) {
                e.getValue().accept(data.get(e.getKey()));
            }
        }
    }

    /** An area API reads its section of the data file (and of load(JsonObject) calls) with this reader. */
    synchronized void onSection(String key, Consumer<JsonElement> reader) {
        sectionReaders.put(key, reader);
    }

    private void loadTaman(JsonObject t) {
        Taman taman = newTaman(t.get("name").getAsString(), string(t, "address"));
        if (t.has("id")) {
            tamans.remove(taman.id);
            taman.id = t.get("id").getAsLong();
            tamans.put(taman.id, taman);
            nextTamanId = Math.max(nextTamanId, taman.id + 1);
        }
        taman.approved = !t.has("approved") ? Boolean.TRUE : t.get("approved").isJsonNull() ? null : t.get("approved").getAsBoolean();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            switch (e.getKey()) {
                case "id": case "name": case "address": case "approved": case "addresses": case "houses": case "users":
                    break;
                default:
                    taman.fields.add(e.getKey(), e.getValue());
            }
        }
        if (t.has("addresses")) {
            for (JsonElement a : t.getAsJsonArray("addresses")) {
                addTamanAddress(taman.id, a.isJsonObject() ? string(a.getAsJsonObject(), "address") : a.getAsString());
            }
        }
        if (t.has("houses")) {
            for (JsonElement h : t.getAsJsonArray("houses")) {
                JsonObject o = h.isJsonObject() ? h.getAsJsonObject() : null;
                House house = houses.get(addHouse(taman.id, o == null ? h.getAsString() : string(o, "address")));
                if (o != null) {
                    house.accountCode = o.has("account_code") ? string(o, "account_code") : null;
                    house.pegasusVpUnitId = o.has("pegasus_vp_unit_id") ? string(o, "pegasus_vp_unit_id") : null;
                }
            }
        }
        if (t.has("users")) {
            for (JsonElement u : t.getAsJsonArray("users")) {
                JsonObject o = u.getAsJsonObject();
                long userId = addUser(string(o, "country_code"), string(o, "contact_number"),
                        string(o, "installation_identifier"), string(o, "name"));
                User user = users.get(userId);
                user.email = string(o, "email");
                String house = string(o, "house");
                user.address = o.has("address") ? string(o, "address") : house;
                addMember(userId, taman.id, house, string(o, "taman_role"));
            }
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- test setup (what no app call creates)

    /** The SMS code last sent to this number by send_verification_number, or null. */
    public synchronized String lastVerificationCode(String countryCode, String contactNumber) {
        return codes.get(phoneKey(countryCode, contactNumber));
    }

    /** An existing taman; approved = the operators' approval. Returns its id. */
    public synchronized long addTaman(String name, String address, boolean approved) {
        Taman taman = newTaman(name, address);
        taman.approved = approved;
        return taman.id;
    }

    /** Sets one of the taman's flags or fields (is_ready, use_house_as_address, enable_alarm_module, house_rules_pdf, ...). */
    public synchronized void setTamanField(long tamanId, String key, Object value) {
        JsonElement element = value == null ? JsonNull.INSTANCE
                : value instanceof JsonElement ? (JsonElement) value
                : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                : value instanceof Number ? new JsonPrimitive((Number) value)
                : new JsonPrimitive(value.toString());
        mustTaman(tamanId).fields.add(key, element);
    }

    /** A road name of the taman (taman_addresses). Returns its id. */
    public synchronized long addTamanAddress(long tamanId, String address) {
        mustTaman(tamanId);
        TamanAddress a = new TamanAddress();
        a.id = nextAddressId++;
        a.tamanId = tamanId;
        a.address = address;
        addresses.put(a.id, a);
        return a.id;
    }

    /** Removes a road name (CommitteeApi's delete_one_taman_address). */
    synchronized void removeTamanAddress(long addressId) {
        addresses.remove(addressId);
    }

    /** A house (unit) of the taman (taman_houses_list). Returns its id. */
    public synchronized long addHouse(long tamanId, String address) {
        mustTaman(tamanId);
        House h = new House();
        h.id = nextHouseId++;
        h.tamanId = tamanId;
        h.address = address;
        houses.put(h.id, h);
        return h.id;
    }

    /** A registered user; their digest_hash is Identity.digestHash(installationId, contactNumber). Returns the id. */
    public synchronized long addUser(String countryCode, String contactNumber, String installationId, String name) {
        User user = newUser(countryCode, contactNumber, installationId);
        user.name = name;
        return user.id;
    }

    /**
     * Makes the user an approved member of the taman, in the house with that address (created if the taman has
     * none such; none if blank), with a committee role when tamanRole is non-empty; it becomes the user's taman.
     * Called again with another address of the same taman, it gives the user a second house there, made current.
     */
    public synchronized void addMember(long userId, long tamanId, String houseAddress, String tamanRole) {
        User user = mustUser(userId);
        Membership m = join(user, mustTaman(tamanId), houseAddress == null || houseAddress.trim().isEmpty() ? null : houseAddress);
        m.role = tamanRole == null ? "" : tamanRole;
    }

    /** The service operators approve a newly created taman: its creator becomes its committee ("President"). */
    public synchronized void approveTamanCreation(long tamanId) {
        Taman taman = mustTaman(tamanId);
        taman.approved = true;
        for (Membership m : memberships) {
            if (m.tamanId == tamanId && taman.creatorId != null && m.userId == taman.creatorId && m.role.isEmpty()) {
                m.role = "President";
            }
        }
    }

    /** The service operators refuse a newly created taman. */
    public synchronized void rejectTamanCreation(long tamanId) {
        mustTaman(tamanId).approved = false;
    }

    /** Whether create_my_taman makes tamans approved at once (data file: auto_approve_new_tamans). */
    public synchronized void setAutoApproveNewTamans(boolean autoApprove) {
        autoApproveNewTamans = autoApprove;
    }

    /** A setting served by mytaman_setting_list (android_major_version, pegasus_vp_base_url, ...). */
    public synchronized void setSetting(String key, String value) {
        settings.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    public synchronized Long findTamanId(String name) {
        for (Taman t : tamans.values()) {
            if (t.name.equalsIgnoreCase(name.trim())) {
                return t.id;
            }
        }
        return null;
    }

    /** The id of the taman's house with this address, or null. */
    public synchronized Long findHouseId(long tamanId, String address) {
        for (House h : housesOf(tamanId)) {
            if (h.address.trim().equalsIgnoreCase(address.trim())) {
                return h.id;
            }
        }
        return null;
    }

    /** The house's unit on the Pegasus VP host (pegasus_vp_unit_id; data file: a house's "pegasus_vp_unit_id"). */
    public synchronized void setHouseVpUnitId(long houseId, String vpUnitId) {
        houses.get(houseId).pegasusVpUnitId = vpUnitId;
    }

    /** An unpaid invoice to the house (invoices_list) of one item at that amount. Returns its id. */
    public synchronized long addInvoice(long houseId, String title, double grandTotal) {
        House house = houses.get(houseId);
        if (house == null) {
            throw new IllegalArgumentException("no house " + houseId);
        }
        long invoiceId = bills.addInvoice(house, title, grandTotal);
        pushToHouse(houseId, "INVOICE", "New invoice", title, "{\"id\":\"" + invoiceId + "\"}");
        return invoiceId;
    }

    /** Sets an invoice's status, e.g. "Paid", as a payment would. */
    public synchronized void setInvoiceStatus(long invoiceId, String status) {
        bills.setStatus(invoiceId, status);
    }

    public synchronized Long findUserId(String countryCode, String contactNumber) {
        User user = userByPhone(countryCode, contactNumber);
        return user == null ? null : user.id;
    }

    /** The id of the user's latest taman request, or null. */
    public synchronized Long lastTamanRequestId(long userId) {
        TamanRequest r = lastRequest(mustUser(userId));
        return r == null ? null : r.id;
    }

    /** Decides a pending taman request as its committee would (Approved / Rejected / Cancelled). */
    public synchronized void setTamanRequestStatus(long requestId, String status) {
        TamanRequest r = requests.get(requestId);
        if (r == null) {
            throw new IllegalArgumentException("no taman request " + requestId);
        }
        decide(r, status, "");
    }

    /** Suspends (or lifts the suspension of) the user in their taman, as the committee's suspend_user does. */
    public synchronized void suspendUser(long userId, boolean suspended, String note) {
        User user = mustUser(userId);
        Membership m = user.tamanId == null ? null : membership(userId, user.tamanId);
        if (m == null) {
            throw new IllegalArgumentException("user " + userId + " is in no taman");
        }
        m.suspended = suspended;
        m.suspendNote = note;
    }

    /** Removes the user from their taman, as the committee's target_user_quit_taman does. */
    public synchronized void removeFromTaman(long userId) {
        User user = mustUser(userId);
        if (user.tamanId != null) {
            leaveTaman(user, user.tamanId);
        }
    }

    /** BillPlz's side: the payer paid the bill at their bank. Only a test's own call marks a bill paid. */
    public synchronized void markBillPaid(String billId) {
        bills.billPlz.markPaid(billId);
    }

    /** The id of the BillPlz bill made last (billplz_create_bill, or an invoice of the data file), or null. */
    public synchronized String lastBillId() {
        return bills.billPlz.lastBillId();
    }

    // ---------------------------------------------------------------- state the endpoints use

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^\\d]", "");
    }

    private static String phoneKey(String countryCode, String contactNumber) {
        return digits(countryCode) + " " + digits(contactNumber);
    }

    synchronized String issueCode(String countryCode, String contactNumber) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phoneKey(countryCode, contactNumber), code);
        return code;
    }

    synchronized boolean codeMatches(String countryCode, String contactNumber, String code) {
        String sent = codes.get(phoneKey(countryCode, contactNumber));
        return sent != null && sent.equals(digits(code));
    }

    synchronized void markVerified(String countryCode, String contactNumber, String installationId) {
        verified.put(phoneKey(countryCode, contactNumber), installationId);
    }

    /** Whether this installation verified this number (verify_number). */
    synchronized boolean isVerified(String countryCode, String contactNumber, String installationId) {
        return installationId.equals(verified.get(phoneKey(countryCode, contactNumber)));
    }

    synchronized Iterable<User> users() {
        return new ArrayList<>(users.values());
    }

    synchronized User user(long id) {
        return users.get(id);
    }

    synchronized User userByPhone(String countryCode, String contactNumber) {
        for (User u : users.values()) {
            if (u.countryCode.equals(digits(countryCode)) && u.contactNumber.equals(digits(contactNumber))) {
                return u;
            }
        }
        return null;
    }

    synchronized User newUser(String countryCode, String contactNumber, String installationId) {
        User user = new User();
        user.id = nextUserId++;
        user.countryCode = digits(countryCode);
        user.contactNumber = digits(contactNumber);
        user.installationId = installationId;
        users.put(user.id, user);
        return user;
    }

    /** The user now signs in from this installation; the former one's digest means "device changed". */
    synchronized void bindInstallation(User user, String installationId) {
        if (!installationId.equals(user.installationId)) {
            if (user.installationId != null) {
                user.oldInstallationIds.add(user.installationId);
            }
            user.oldInstallationIds.remove(installationId);
            user.installationId = installationId;
        }
    }

    synchronized Taman taman(Long id) {
        return id == null ? null : tamans.get(id);
    }

    synchronized List<Taman> tamans() {
        return new ArrayList<>(tamans.values());
    }

    synchronized Taman currentTaman(User user) {
        return taman(user.tamanId);
    }

    synchronized Taman newTaman(String name, String address) {
        Taman taman = new Taman();
        taman.id = nextTamanId++;
        taman.name = name;
        taman.address = address;
        tamans.put(taman.id, taman);
        return taman;
    }

    /** A taman created by a user (create_my_taman): pending until the operators approve it. */
    synchronized Taman createTaman(User creator, String name, String address) {
        Taman taman = newTaman(name, address);
        taman.creatorId = creator.id;
        taman.approved = autoApproveNewTamans ? Boolean.TRUE : null;
        join(creator, taman, null);
        if (autoApproveNewTamans) {
            approveTamanCreation(taman.id);
        }
        return taman;
    }

    synchronized Membership membership(long userId, long tamanId) {
        for (Membership m : memberships) {
            if (m.userId == userId && m.tamanId == tamanId) {
                return m;
            }
        }
        return null;
    }

    synchronized List<Membership> membershipsOf(long userId) {
        List<Membership> list = new ArrayList<>();
        for (Membership m : memberships) {
            if (m.userId == userId) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized List<Membership> membersOf(long tamanId) {
        List<Membership> list = new ArrayList<>();
        for (Membership m : memberships) {
            if (m.tamanId == tamanId) {
                list.add(m);
            }
        }
        return list;
    }

    synchronized boolean isCommittee(User user, Taman taman) {
        Membership m = taman == null ? null : membership(user.id, taman.id);
        return m != null && Boolean.TRUE.equals(taman.approved) && !m.role.isEmpty();
    }

    /** Puts the user in the taman (their taman from now), in the house matching the address if one is given (kept beside their others). */
    synchronized Membership join(User user, Taman taman, String houseAddress) {
        Membership m = membership(user.id, taman.id);
        if (m == null) {
            m = new Membership();
            m.userId = user.id;
            m.tamanId = taman.id;
            memberships.add(m);
        }
        if (houseAddress != null && !houseAddress.trim().isEmpty()) {
            m.houseId = houseFor(taman.id, houseAddress.trim()).id;
            if (!m.houseIds.contains(m.houseId)) {
                m.houseIds.add(m.houseId);
            }
        }
        user.tamanId = taman.id;
        user.selectedTamanId = taman.id;
        return m;
    }

    /** update_user's address: in the user's (approved) taman, the house with that address becomes theirs, as join matches it. */
    synchronized void moveToHouse(User user, String address) {
        Taman taman = currentTaman(user);
        if (taman != null && Boolean.TRUE.equals(taman.approved) && !address.trim().isEmpty()) {
            join(user, taman, address);
        }
    }

    /** The taman's house with this address; a new one when the taman has none such. */
    private House houseFor(long tamanId, String address) {
        for (House h : houses.values()) {
            if (h.tamanId == tamanId && h.address.trim().equalsIgnoreCase(address)) {
                return h;
            }
        }
        return houses.get(addHouse(tamanId, address));
    }

    /** The user leaves the taman; their taman becomes another one they are in, or none. */
    synchronized void leaveTaman(User user, long tamanId) {
        memberships.remove(membership(user.id, tamanId));
        Taman taman = tamans.get(tamanId);
        if (taman != null && taman.approved == null && taman.creatorId != null && taman.creatorId == user.id) {
            tamans.remove(tamanId); // a creation still pending is withdrawn with its creator
        }
        if (user.tamanId != null && user.tamanId == tamanId) {
            user.tamanId = null;
            for (Membership m : membershipsOf(user.id)) {
                Taman other = tamans.get(m.tamanId);
                if (other != null && Boolean.TRUE.equals(other.approved)) {
                    user.tamanId = other.id;
                    break;
                }
            }
            user.selectedTamanId = user.tamanId;
        }
    }

    synchronized TamanRequest request(Long id) {
        return id == null ? null : requests.get(id);
    }

    synchronized TamanRequest lastRequest(User user) {
        TamanRequest last = null;
        for (TamanRequest r : requests.values()) {
            if (r.userId == user.id) {
                last = r;
            }
        }
        return last;
    }

    synchronized List<TamanRequest> requestsOf(long tamanId) {
        List<TamanRequest> list = new ArrayList<>();
        for (TamanRequest r : requests.values()) {
            if (r.tamanId == tamanId) {
                list.add(0, r); // newest first
            }
        }
        return list;
    }

    /** A new join request; a pending one the user had is cancelled by it. */
    synchronized TamanRequest addRequest(User user, Taman taman) {
        TamanRequest last = lastRequest(user);
        if (last != null && last.status.equals("Pending")) {
            last.status = "Cancelled";
            last.updatedAt = now();
        }
        TamanRequest r = new TamanRequest();
        r.id = nextRequestId++;
        r.userId = user.id;
        r.tamanId = taman.id;
        requests.put(r.id, r);
        return r;
    }

    /** Approved: the user joins the taman, in the house of their profile address. Rejected / Cancelled: no more. */
    synchronized void decide(TamanRequest r, String status, String approverName) {
        r.status = status;
        r.updatedAt = now();
        if (status.equals("Approved")) {
            User user = users.get(r.userId);
            Membership m = join(user, tamans.get(r.tamanId), user.address);
            m.approvedBy = approverName;
            r.approvedBy = approverName;
        }
    }

    synchronized List<TamanAddress> addressesOf(long tamanId) {
        List<TamanAddress> list = new ArrayList<>();
        for (TamanAddress a : addresses.values()) {
            if (a.tamanId == tamanId) {
                list.add(a);
            }
        }
        return list;
    }

    synchronized List<House> housesOf(long tamanId) {
        List<House> list = new ArrayList<>();
        for (House h : houses.values()) {
            if (h.tamanId == tamanId) {
                list.add(h);
            }
        }
        return list;
    }

    synchronized House house(Long id) {
        return id == null ? null : houses.get(id);
    }

    synchronized Upload addUpload(Request.FilePart part) {
        Upload upload = new Upload();
        upload.id = nextUploadId++;
        upload.contentType = part.contentType;
        upload.bytes = part.bytes;
        uploads.put(upload.id, upload);
        return upload;
    }

    synchronized Upload upload(long id) {
        return uploads.get(id);
    }

    /** The invites user_invite_batch_process sent (NewsApi): "name +countryCode contactNumber, invited by name". */
    public synchronized List<String> invites() {
        return new ArrayList<>(invites);
    }

    synchronized void addInvite(String invite) {
        invites.add(invite);
    }


    synchronized JsonObject settings() {
        return settings.deepCopy();
    }

    // ---------------------------------------------------------------- SOS area (AlarmApi)

    /** A trusted-neighbour link: userId asked trusteeId to be alerted when userId raises an alarm. */
    static final class Trustee {
        long id;
        long userId;
        long trusteeId;
        /** Pending, Accepted, Declined, Removed */
        String status = "Pending";
    }

    final List<Trustee> trustees = new ArrayList<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private long nextTrusteeId = 1;

    /** Whether the user's own alarm is on (alarm_on / alarm_off / test_alarm / off_all_alarm). */
    public synchronized boolean alarmOn(long userId) {
        return mustUser(userId).alarmOn;
    }

    /** The pushes the server sent the user through Firebase Messaging, oldest first: their data keys (title, body, type, data). */
    public synchronized List<Map<String, String>> pushesTo(long userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : pushes) {
            if (p.get("user_id").equals(String.valueOf(userId))) {
                Map<String, String> data = new LinkedHashMap<>(p);
                data.remove("user_id");
                data.remove("id");
                data.remove("sent_at");
                list.add(data);
            }
        }
        return list;
    }

    /** The user's pushes as kept (with their id and sent_at), oldest first: user_push_notification_list. */
    synchronized List<Map<String, String>> pushRecordsTo(long userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : pushes) {
            if (p.get("user_id").equals(String.valueOf(userId))) {
                list.add(new LinkedHashMap<>(p));
            }
        }
        return list;
    }

    /** Pushes to every member of the taman whose house it is (a visitor at the gate, a new invoice). */
    synchronized void pushToHouse(long houseId, String type, String title, String body, String data) {
        House house = houses.get(houseId);
        for (Membership m : house == null ? new ArrayList<Membership>() : membersOf(house.tamanId)) {
            if (m.houseId != null && m.houseId == houseId) {
                push(mustUser(m.userId), type, title, body, data);
            }
        }
    }

    synchronized Trustee addTrustee(long userId, long trusteeId) {
        Trustee t = new Trustee();
        t.id = nextTrusteeId++;
        t.userId = userId;
        t.trusteeId = trusteeId;
        trustees.add(t);
        return t;
    }

    /** Sends a data message to the user's device (here: kept for pushesTo, and logged). */
    synchronized void push(User to, String type, String title, String body, String data) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("user_id", String.valueOf(to.id));
        p.put("type", type);
        p.put("title", title);
        p.put("body", body);
        p.put("data", data);
        p.put("id", String.valueOf(pushes.size() + 1));
        p.put("sent_at", now());
        pushes.add(p);
        System.out.println("[server] push " + type + " to " + to.name + " (device_token " + to.deviceToken + "): " + title + ": " + body);
    }

    private User mustUser(long id) {
        User user = users.get(id);
        if (user == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        return user;
    }

    private Taman mustTaman(long id) {
        Taman taman = tamans.get(id);
        if (taman == null) {
            throw new IllegalArgumentException("no taman " + id);
        }
        return taman;
    }
}
