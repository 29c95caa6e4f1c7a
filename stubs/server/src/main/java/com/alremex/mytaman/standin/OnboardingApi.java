/*
 * Stands in for the app's REST server's onboarding and membership endpoints (SERVER-API.md
 * "Verification and user", "Taman", "Requests and committee", "Addresses, houses"): SMS verification,
 * account, profile, joining or creating a taman and its approval, leaving, suspension, settings.
 * Paths, parameters and answers as util/webservice/Api/VerificationWS, UserWS, TamanWS, TamanRequestWS,
 * TamanAddressWS and HouseWS send them and the app's parsers read them.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class OnboardingApi {

    private OnboardingApi() {
    }

    static void register(StandInServer server, Store store) {
        server.route("/send_verification_number", r -> sendVerificationNumber(store, r));
        server.route("/verify_number", r -> verifyNumber(store, r));
        server.route("/create_account_after_verify", r -> createAccount(store, r));
        server.route("/update_user", r -> updateUser(store, r));
        server.route("/show_user", r -> showUser(store, r));
        server.route("/show_my_taman", r -> showMyTaman(store, r));
        server.route("/get_taman_list", r -> tamanList(store, r));
        server.route("/create_my_taman", r -> createMyTaman(store, r));
        server.route("/send_taman_request", r -> sendTamanRequest(store, r));
        server.route("/approve_taman_request", r -> approveTamanRequest(store, r));
        server.route("/taman_requests_list", r -> tamanRequests(store, r));
        server.route("/taman_addresses", r -> tamanAddresses(store, r));
        server.route("/taman_houses_list", r -> tamanHouses(store, r));
        server.route("/quit_taman", r -> quitTaman(store, r));
        server.route("/target_user_quit_taman", r -> targetUserQuitTaman(store, r));
        server.route("/suspend_user", r -> suspendUser(store, r));
        server.route("/mytaman_setting_list", r -> settingList(store));
    }

    // ------------------------------------------------------------ verification and account

    /** Sends the SMS: here the code goes to the server's log, and to tests through Store.lastVerificationCode. */
    private static JsonObject sendVerificationNumber(Store store, Request r) {
        String countryCode = Store.digits(r.text("country_code"));
        String contactNumber = Store.digits(r.text("contact_number"));
        if (countryCode.isEmpty() || contactNumber.isEmpty()) {
            throw new ApiError("Country code and contact number can't be blank");
        }
        String code = store.issueCode(countryCode, contactNumber);
        System.out.println("[server] SMS to +" + countryCode + " " + contactNumber + ": your MyTaman verification number is " + code);
        return new JsonObject();
    }

    /** Checks the code; answers the registered user (null = new) with their taman, and binds this installation. */
    private static JsonObject verifyNumber(Store store, Request r) {
        String countryCode = r.text("country_code");
        String contactNumber = r.text("contact_number");
        String installation = r.text("installation_identifier");
        if (!store.codeMatches(countryCode, contactNumber, r.text("verification_number"))) {
            throw new ApiError("Verification number is incorrect");
        }
        if (installation.isEmpty()) {
            throw new ApiError("Installation identifier can't be blank");
        }
        store.markVerified(countryCode, contactNumber, installation);
        JsonObject payload = new JsonObject();
        Store.User user = store.userByPhone(countryCode, contactNumber);
        if (user == null) {
            payload.add("user", JsonNull.INSTANCE);
            payload.add("taman", JsonNull.INSTANCE);
        } else {
            store.bindInstallation(user, installation);
            Store.Taman taman = store.currentTaman(user);
            payload.add("user", Views.user(store, user, r.baseUrl));
            payload.add("taman", taman == null ? JsonNull.INSTANCE : Views.taman(store, taman, r.baseUrl));
        }
        payload.add("user_invite", JsonNull.INSTANCE);
        return payload;
    }

    /** Registers the verified number from this installation (or re-binds an existing account to it). */
    private static JsonObject createAccount(Store store, Request r) {
        String countryCode = r.text("country_code");
        String contactNumber = r.text("contact_number");
        String installation = r.text("installation_identifier");
        if (installation.isEmpty() || !store.isVerified(countryCode, contactNumber, installation)) {
            throw new ApiError("Contact number has not been verified");
        }
        if (r.text("name").isEmpty()) {
            throw new ApiError("Name can't be blank");
        }
        Store.User user = store.userByPhone(countryCode, contactNumber);
        if (user == null) {
            user = store.newUser(countryCode, contactNumber, installation);
        } else {
            store.bindInstallation(user, installation);
        }
        applyProfile(store, user, r);
        return one("user", Views.user(store, user, r.baseUrl));
    }

    /** Every form of update_user: profile (+ photo), device token, OS version, settings, switching taman. */
    private static JsonObject updateUser(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        if (r.has("name") && r.text("name").isEmpty()) {
            throw new ApiError("Name can't be blank");
        }
        applyProfile(store, user, r);
        return one("user", Views.user(store, user, r.baseUrl));
    }

    /** Takes the profile keys the call sent (others stay); a taman_id the user is a member of becomes theirs. */
    private static void applyProfile(Store store, Store.User user, Request r) {
        if (r.has("name")) {
            user.name = r.text("name");
        }
        if (r.has("email")) {
            user.email = r.text("email");
        }
        if (r.has("address")) {
            user.address = r.text("address");
        }
        if (r.has("using_taman_address")) {
            user.usingTamanAddress = r.flag("using_taman_address");
        }
        if (r.has("do_not_show_contact_on_alarm")) {
            user.doNotShowContactOnAlarm = r.flag("do_not_show_contact_on_alarm");
        }
        if (r.has("device_os")) {
            user.deviceOs = r.text("device_os");
        }
        if (r.has("device_model")) {
            user.deviceModel = r.text("device_model");
        }
        if (r.has("os_version")) {
            user.osVersion = r.text("os_version");
        }
        if (r.has("device_token")) {
            user.deviceToken = r.text("device_token");
        }
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (p.getKey().contains("additional_info")) {
                user.additionalInfo.put(p.getKey(), p.getValue());
            }
        }
        Request.FilePart image = r.file("image");
        if (image != null) {
            user.imageId = store.addUpload(image).id;
        }
        Store.Taman switchTo = store.taman(r.id("taman_id"));
        if (switchTo != null && Boolean.TRUE.equals(switchTo.approved) && store.membership(user.id, switchTo.id) != null) {
            user.tamanId = switchTo.id;
        }
        if (r.has("address")) {
            store.moveToHouse(user, user.address); // its house becomes the current one (moving house, or picking one of theirs)
        }
        Store.Taman selected = store.taman(r.id("selected_taman_id"));
        if (selected != null && store.membership(user.id, selected.id) != null) {
            user.selectedTamanId = selected.id;
        }
    }

    /** The user, their houses, their (approved) tamans and their houses' accounts. */
    private static JsonObject showUser(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        JsonArray houses = new JsonArray();
        JsonArray tamans = new JsonArray();
        JsonArray accounts = new JsonArray();
        for (Store.Membership m : store.membershipsOf(user.id)) {
            Store.Taman taman = store.taman(m.tamanId);
            if (taman == null || !Boolean.TRUE.equals(taman.approved)) {
                continue;
            }
            tamans.add(Views.taman(store, taman, r.baseUrl));
            for (Long houseId : m.houseIds) {
                Store.House house = store.house(houseId);
                houses.add(Views.house(house));
                if (house.accountCode != null) {
                    accounts.add(Views.houseAccount(house));
                }
            }
        }
        JsonObject payload = one("user", Views.user(store, user, r.baseUrl));
        payload.add("user_houses", houses);
        payload.add("user_tamans", tamans);
        payload.add("taman_house_accounts", accounts);
        return payload;
    }

    private static JsonObject settingList(Store store) {
        JsonArray list = new JsonArray();
        list.add(store.settings()); // the app reads the last element's keys
        return one("mytaman_setting_list", list);
    }

    // ------------------------------------------------------------ tamans

    /** The user's taman with taman_alarm_status: whether any of its members has their alarm on. */
    private static JsonObject showMyTaman(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        if (taman == null) {
            throw new ApiError("You have not joined a taman");
        }
        boolean alarm = false;
        for (Store.Membership m : store.membersOf(taman.id)) {
            alarm |= store.user(m.userId).alarmOn;
        }
        JsonObject json = Views.taman(store, taman, r.baseUrl);
        json.addProperty("taman_alarm_status", alarm);
        return one("taman", json);
    }

    /** The tamans one can join: those the operators approved. */
    private static JsonObject tamanList(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (Store.Taman taman : store.tamans()) {
            if (Boolean.TRUE.equals(taman.approved)) {
                list.add(Views.taman(store, taman, r.baseUrl));
            }
        }
        return one("taman_list", list);
    }

    /** A new taman, pending until the operators approve it; its creator is in it from now. */
    private static JsonObject createMyTaman(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        String name = r.text("name");
        if (name.isEmpty()) {
            throw new ApiError("Name can't be blank");
        }
        leaveRejectedOrRefuse(store, user);
        for (Store.Taman other : store.tamans()) {
            if (other.name.equalsIgnoreCase(name) && !Boolean.FALSE.equals(other.approved)) {
                throw new ApiError("Name has already been taken");
            }
        }
        Store.TamanRequest last = store.lastRequest(user);
        if (last != null && last.status.equals("Pending")) {
            store.decide(last, "Cancelled", "");
        }
        Store.Taman taman = store.createTaman(user, name, r.text("address"));
        Request.FilePart image = r.file("image");
        if (image != null) {
            taman.imageId = store.addUpload(image).id;
        }
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (p.getKey().contains("additional_info")) {
                taman.additionalInfo.put(p.getKey(), p.getValue());
            }
        }
        return one("taman", Views.taman(store, taman, r.baseUrl));
    }

    /** A user in a taman (or creating one) can't join or create another; a rejected creation is left behind. */
    private static void leaveRejectedOrRefuse(Store store, Store.User user) {
        Store.Taman current = store.currentTaman(user);
        if (current == null) {
            return;
        }
        if (!Boolean.FALSE.equals(current.approved)) {
            throw new ApiError("User already has a taman");
        }
        store.leaveTaman(user, current.id);
    }

    // ------------------------------------------------------------ join requests

    /** A join request: the user waits (no taman_id) with a Pending last_taman_request. */
    private static JsonObject sendTamanRequest(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.taman(r.id("taman_id"));
        if (taman == null || !Boolean.TRUE.equals(taman.approved)) {
            throw new ApiError("Taman not found");
        }
        leaveRejectedOrRefuse(store, user);
        Store.TamanRequest request = store.addRequest(user, taman);
        JsonObject payload = one("taman", Views.taman(store, taman, r.baseUrl));
        payload.add("taman_request", Views.request(store, request));
        return payload;
    }

    /** The committee approves or rejects a pending request; the requester (or the committee) cancels it. */
    private static JsonObject approveTamanRequest(Store store, Request r) {
        Store.User caller = Identity.caller(store, r);
        Store.TamanRequest request = store.request(r.id("taman_request_id"));
        if (request == null) {
            throw new ApiError("Taman request not found");
        }
        String status = r.text("status");
        status = status.isEmpty() ? "" : status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase();
        if (!status.equals("Approved") && !status.equals("Rejected") && !status.equals("Cancelled")) {
            throw new ApiError("Status must be Approved, Rejected or Cancelled");
        }
        boolean committee = store.isCommittee(caller, store.taman(request.tamanId));
        if (!committee && !(status.equals("Cancelled") && caller.id == request.userId)) {
            throw new ApiError("Only the taman's committee can decide on its requests");
        }
        if (!request.status.equals("Pending")) {
            throw new ApiError("This taman request is no longer pending (" + request.status + ")");
        }
        store.decide(request, status, caller.name);
        return one("taman_request", Views.requestWithUser(store, request, r.baseUrl));
    }

    /** The committee's inbox: its taman's requests, newest first. */
    private static JsonObject tamanRequests(Store store, Request r) {
        Store.Taman taman = committeeTaman(store, Identity.caller(store, r));
        boolean pendingOnly = r.flag("pending_only");
        JsonArray list = new JsonArray();
        for (Store.TamanRequest request : store.requestsOf(taman.id)) {
            if (!pendingOnly || request.status.equals("Pending")) {
                list.add(Views.requestWithUser(store, request, r.baseUrl));
            }
        }
        return one("taman_requests", list);
    }

    // ------------------------------------------------------------ addresses and houses

    private static JsonObject tamanAddresses(Store store, Request r) {
        Store.Taman taman = store.taman(r.id("taman_id"));
        if (taman == null) {
            throw new ApiError("Taman not found");
        }
        JsonArray list = new JsonArray();
        for (Store.TamanAddress a : store.addressesOf(taman.id)) {
            list.add(Views.tamanAddress(a));
        }
        return one("taman_address_list", list);
    }

    /** For a signed-in user, or during registration for the number just verified (country_code, phone_number, verification_number). */
    private static JsonObject tamanHouses(Store store, Request r) {
        if (Identity.callerOrNull(store, r) == null
                && !store.codeMatches(r.text("country_code"), r.text("phone_number"), r.text("verification_number"))) {
            Identity.caller(store, r); // refuses as the digest deserves
        }
        Store.Taman taman = store.taman(r.id("taman_id"));
        if (taman == null) {
            throw new ApiError("Taman not found");
        }
        JsonArray list = new JsonArray();
        for (Store.House h : store.housesOf(taman.id)) {
            list.add(Views.house(h));
        }
        return one("houses", list);
    }

    // ------------------------------------------------------------ leaving, suspension

    /** The user leaves their taman (a pending join request is cancelled instead when they are in none). */
    private static JsonObject quitTaman(Store store, Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        Store.TamanRequest last = store.lastRequest(user);
        if (taman != null) {
            store.leaveTaman(user, taman.id);
        } else if (last != null && last.status.equals("Pending")) {
            store.decide(last, "Cancelled", "");
        } else {
            throw new ApiError("You have not joined a taman");
        }
        return one("user", Views.user(store, user, r.baseUrl));
    }

    /** The committee removes a resident from its taman: their taman_id comes back empty. */
    private static JsonObject targetUserQuitTaman(Store store, Request r) {
        Store.Taman taman = committeeTaman(store, Identity.caller(store, r));
        Store.User target = memberOf(store, taman, r.id("user_id"));
        store.leaveTaman(target, taman.id);
        store.push(target, "TARGET_USER_KICK", "Removed", "You have been removed from " + taman.name, "");
        return new JsonObject();
    }

    /** The committee suspends a resident (is_suspend, suspend_note), or lifts it. */
    private static JsonObject suspendUser(Store store, Request r) {
        Store.Taman taman = committeeTaman(store, Identity.caller(store, r));
        Store.User target = memberOf(store, taman, r.id("user_id"));
        Store.Membership m = store.membership(target.id, taman.id);
        m.suspended = r.flag("is_suspend");
        m.suspendNote = r.param("suspend_note");
        if (m.suspended) {
            store.push(target, "SUSPEND", "Suspended", "You have been suspended from " + taman.name, "");
        }
        return one("user", Views.user(store, target, r.baseUrl));
    }

    private static Store.Taman committeeTaman(Store store, Store.User caller) {
        Store.Taman taman = store.currentTaman(caller);
        if (taman == null || !store.isCommittee(caller, taman)) {
            throw new ApiError("Only the taman's committee can do this");
        }
        return taman;
    }

    private static Store.User memberOf(Store store, Store.Taman taman, Long userId) {
        Store.User target = userId == null ? null : store.user(userId);
        if (target == null || store.membership(target.id, taman.id) == null) {
            throw new ApiError("This user is not in your taman");
        }
        return target;
    }

    private static JsonObject one(String key, com.google.gson.JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
