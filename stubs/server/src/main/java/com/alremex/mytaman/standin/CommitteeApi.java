/*
 * Stands in for the app's REST server's committee administration endpoints (SERVER-API.md
 * "Requests and committee", "Addresses, houses"): the taman's committee and its roles (taman_committee_member_list,
 * create_committee_member, edit_committee_member), and its road names (create_taman_address,
 * create_taman_addresses with loop_counter, edit_taman_address, delete_one_taman_address). Paths, parameters and
 * answers as util/webservice/Api/TamanRoleWS and TamanAddressWS send them and UserJSON.parseTamanRole /
 * TamanAddressJSON read them. The rest of the committee administration is served elsewhere: my_taman_users (FeedbackApi),
 * suspend_user, target_user_quit_taman, taman_requests_list, approve_taman_request, taman_addresses
 * (OnboardingApi), edit_taman with set_taman_is_ready's is_ready (AlarmApi).
 *
 * A committee role is a member's Store.Membership.role (non-empty = committee); each holding of a role is a
 * record with its own id (taman_role_id), archived when the member goes back to being a resident or leaves.
 * Only the taman's committee may call these; the roles given are those the app offers.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CommitteeApi {

    /** the roles CommitteeRoleSelectionFullPageDialogFragment offers (its "Resident" archives the role) */
    static final List<String> ROLES = Arrays.asList("President", "Vice President", "Secretary", "Treasurer", "Committee");

    /** A member's holding of a committee role (TamanRole: id = taman_role_id). */
    static final class Role {
        long id;
        long userId;
        long tamanId;
        String role;
        boolean archived;
    }

    private final Store store;
    private final List<Role> roles = new ArrayList<>();
    private long nextRoleId = 1;

    private CommitteeApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        CommitteeApi api = new CommitteeApi(store);
        server.route("/taman_committee_member_list", api::committeeList);
        server.route("/create_committee_member", api::createCommitteeMember);
        server.route("/edit_committee_member", api::editCommitteeMember);
        server.route("/create_taman_address", api::createTamanAddress);
        server.route("/create_taman_addresses", api::createTamanAddresses);
        server.route("/edit_taman_address", api::editTamanAddress);
        server.route("/delete_one_taman_address", api::deleteTamanAddress);
    }

    // ------------------------------------------------------------ committee roles

    /** The taman's committee (include_archived: also the roles held before), each {id, user{... taman_role}}. */
    private JsonObject committeeList(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        List<Role> list = committee(taman);
        if (r.flag("include_archived")) {
            for (Role role : roles) {
                if (role.tamanId == taman.id && role.archived) {
                    list.add(role);
                }
            }
        }
        JsonArray committees = new JsonArray();
        for (Role role : list) {
            committees.add(json(role, r.baseUrl));
        }
        return one("committees_list", committees);
    }

    /** A resident of the taman is given a committee role. */
    private JsonObject createCommitteeMember(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        Long userId = r.id("user_id");
        Store.User user = userId == null ? null : store.user(userId);
        Store.Membership m = user == null ? null : store.membership(user.id, taman.id);
        if (m == null) {
            throw new ApiError("This user is not in your taman");
        }
        String role = role(r.text("role"));
        committee(taman);
        if (!m.role.isEmpty()) {
            throw new ApiError(user.name + " is already in the committee");
        }
        m.role = role;
        return one("taman_role", json(activeRole(m), r.baseUrl));
    }

    /** A committee member's role changes (role), or is archived (archived): they are a resident again. */
    private JsonObject editCommitteeMember(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        Role role = null;
        Long id = r.id("taman_role_id");
        for (Role held : committee(taman)) {
            if (id != null && held.id == id) {
                role = held;
            }
        }
        if (role == null) {
            throw new ApiError("Committee member not found");
        }
        Store.Membership m = store.membership(role.userId, role.tamanId);
        if (r.flag("archived")) {
            m.role = "";
            activeRole(m); // archives the record
        } else {
            m.role = role(r.text("role"));
            role.role = m.role;
        }
        return one("taman_role", json(role, r.baseUrl));
    }

    /** The taman's committee now, in the order its members got their roles. */
    private List<Role> committee(Store.Taman taman) {
        List<Role> list = new ArrayList<>();
        for (Store.Membership m : store.membersOf(taman.id)) {
            Role role = activeRole(m);
            if (role != null) {
                list.add(role);
            }
        }
        list.sort((a, b) -> Long.compare(a.id, b.id));
        return list;
    }

    /** The member's current role record, kept in step with the membership (made, renamed or archived here). */
    private Role activeRole(Store.Membership m) {
        Role active = null;
        for (Role role : roles) {
            if (role.userId == m.userId && role.tamanId == m.tamanId && !role.archived) {
                active = role;
            }
        }
        for (Role role : roles) { // roles of members who have left the taman
            if (!role.archived && store.membership(role.userId, role.tamanId) == null) {
                role.archived = true;
            }
        }
        if (m.role.isEmpty()) {
            if (active != null) {
                active.archived = true;
            }
            return null;
        }
        if (active == null) {
            active = new Role();
            active.id = nextRoleId++;
            active.userId = m.userId;
            active.tamanId = m.tamanId;
            roles.add(active);
        }
        active.role = m.role;
        return active;
    }

    private JsonObject json(Role role, String base) {
        JsonObject user = Views.user(store, store.user(role.userId), base);
        user.addProperty("taman_role", role.archived ? null : role.role);
        JsonObject o = new JsonObject();
        o.addProperty("id", role.id);
        o.addProperty("role", role.role);
        o.addProperty("archived", role.archived);
        o.add("user", user);
        return o;
    }

    private static String role(String given) {
        for (String role : ROLES) {
            if (role.equalsIgnoreCase(given.trim())) {
                return role;
            }
        }
        throw new ApiError(given.isEmpty() ? "Role can't be blank" : "Role is not valid: " + given);
    }

    // ------------------------------------------------------------ road names

    /** One road name. */
    private JsonObject createTamanAddress(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        String address = newAddress(taman, r.text("address"));
        long id = store.addTamanAddress(taman.id, address);
        return one("taman_address", Views.tamanAddress(address(taman, id)));
    }

    /** Numbered road names: "address 1" .. "address loop_counter". */
    private JsonObject createTamanAddresses(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        String name = r.text("address");
        if (name.isEmpty()) {
            throw new ApiError("Address can't be blank");
        }
        Long count = r.id("loop_counter");
        if (count == null || count < 1) {
            throw new ApiError("Loop counter must be a number of at least 1");
        }
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            names.add(newAddress(taman, name + " " + i));
        }
        JsonArray list = new JsonArray();
        for (String address : names) {
            list.add(Views.tamanAddress(address(taman, store.addTamanAddress(taman.id, address))));
        }
        return one("taman_addresses", list);
    }

    /** A road name renamed. */
    private JsonObject editTamanAddress(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        Store.TamanAddress a = address(taman, r.id("taman_address_id"));
        String address = r.text("address");
        a.address = address.equalsIgnoreCase(a.address) ? address : newAddress(taman, address);
        return one("taman_address", Views.tamanAddress(a));
    }

    /** A road name removed. */
    private JsonObject deleteTamanAddress(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        store.removeTamanAddress(address(taman, r.id("taman_address_id")).id);
        return new JsonObject();
    }

    /** The road name, checked: not blank, not one the taman has already. */
    private String newAddress(Store.Taman taman, String address) {
        if (address.isEmpty()) {
            throw new ApiError("Address can't be blank");
        }
        for (Store.TamanAddress a : store.addressesOf(taman.id)) {
            if (a.address.equalsIgnoreCase(address)) {
                throw new ApiError("Address " + address + " has already been taken");
            }
        }
        return address;
    }

    private Store.TamanAddress address(Store.Taman taman, Long id) {
        for (Store.TamanAddress a : store.addressesOf(taman.id)) {
            if (id != null && a.id == id) {
                return a;
            }
        }
        throw new ApiError("Road name not found");
    }

    // ------------------------------------------------------------ helpers

    private Store.Taman committeeTaman(Store.User caller) {
        Store.Taman taman = store.currentTaman(caller);
        if (taman == null || !store.isCommittee(caller, taman)) {
            throw new ApiError("Only the taman's committee can do this");
        }
        return taman;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }
}
