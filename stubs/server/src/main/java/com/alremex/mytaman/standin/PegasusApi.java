/*
 * Stands in for Pegasus Work as the app's server relays it (SERVER-API.md "Pegasus"): one
 * path, /pegasus_work_connect, selected by which_api, answered in the double envelope
 * {"status": true, "error_message": [], "response": {"status": 101, "error_message": [], <payload>}}.
 * A taman with "pegasus_integration" has one Pegasus organization: its locations, floor plans, unit owners and
 * defect categories come from the data file's "pegasus" section (no app call creates them); the residents'
 * vacant possessions (VPs), their defect cases and the common-area work requests (work orders), with their images
 * and histories, are made by the app's calls. Parameters come as hash[k] and ransack filters as hash[q[k]]
 * (k_eq, k_gteq_any, k_lteq_any), applied to the answer's own JSON fields.
 *
 * Rules: a resident works on the unit owners of their own taman's organization; a new VP needs the unit's defects
 * liability period running and no other Open VP for the unit; defect cases are added and edited only while their
 * VP is Open, by the resident who reported them, with categories that chain one > two > three > four; signing off
 * (status "Signed-Off" with the signature image) moves the VP's open cases to Pending Assign and writes the sign-off
 * PDF (organization_file, status Done). A refusal is an inner status REFUSED with its message.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class PegasusApi {

    static final int OK = 101;
    static final int REFUSED = 422;

    static final int DEFECT_CREATED = 3000, DEFECT_CONFIRMED = 3010, REQUEST_CREATED = 1000;

    static final class Org {
        long id;
        long tamanId;
        String name = "";
        final List<JsonObject> locations = new ArrayList<>();
        final List<JsonObject> floorPlans = new ArrayList<>();
        final List<JsonObject> unitOwners = new ArrayList<>();
        /** category_ones … category_fours, category_one_twos, category_two_threes */
        final Map<String, List<JsonObject>> categories = new LinkedHashMap<>();
        final List<JsonObject> vacantPossessions = new ArrayList<>();
        final List<JsonObject> workOrders = new ArrayList<>();
        final List<JsonObject> images = new ArrayList<>();
        final List<JsonObject> histories = new ArrayList<>();
        final List<JsonObject> imageHistories = new ArrayList<>();
        /** vacant_possession_id -> its organization files (sign-off PDFs), newest last */
        final Map<String, List<JsonObject>> files = new LinkedHashMap<>();
        int nextRequestNumber = 1;
    }

    interface Call {
        JsonObject handle(Org org, Store.User user, Request r);
    }

    private static final Map<Store, PegasusApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final Map<Long, Org> orgs = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private long nextId = 1;

    private PegasusApi(Store store) {
        this.store = store;
        calls.put("locations_list", (o, u, r) -> list("locations", filter(o.locations, r)));
        calls.put("floor_plans_list", (o, u, r) -> list("floor_plans", withImageHost(filter(o.floorPlans, r), r)));
        calls.put("unit_owners_list", (o, u, r) -> list("unit_owners", filter(o.unitOwners, r)));
        calls.put("vacant_possessions_list", (o, u, r) -> list("vacant_possessions", filter(o.vacantPossessions, r)));
        calls.put("organization_all_categories", this::categories);
        calls.put("work_orders_list", (o, u, r) -> list("work_orders", filter(o.workOrders, r)));
        calls.put("work_order_images_list", (o, u, r) -> list("work_order_images", filter(ofWorkOrder(o.images, r), r)));
        calls.put("work_order_histories_list", this::histories);
        calls.put("create_vacant_possession", this::createVacantPossession);
        calls.put("edit_vacant_possession", this::editVacantPossession);
        calls.put("show_vacant_possession_and_get_last_organization_file", this::showVacantPossession);
        calls.put("create_work_order_with_images", this::createWorkOrder);
        calls.put("edit_work_order_with_images", this::editWorkOrder);
    }

    /** This area's state on the server that has this store: for a test's own setup calls. */
    public static PegasusApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(StandInServer server, Store store) {
        PegasusApi api = new PegasusApi(store);
        store.onSection("pegasus", section -> api.load(section.getAsJsonObject()));
        BY_STORE.put(store, api);
        server.route("/pegasus_work_connect", api::connect);
    }

    // ------------------------------------------------------------ test setup (what Pegasus's own staff do)

    /** Pegasus staff move a work order on (e.g. 1000 → 2000 "Open", 3010 → 3050 "In Progress"), with a history entry. */
    public synchronized void staffUpdatesWorkOrder(long tamanId, String workOrderId, int workflow, String status, String feedback) {
        Org org = orgs.get(tamanId);
        JsonObject wo = find(org.workOrders, "id", workOrderId);
        wo.addProperty("workflow", workflow);
        wo.addProperty("status", status);
        wo.addProperty("feedback", feedback);
        JsonObject staff = staff(org);
        wo.add("last_updated_by", staff);
        wo.addProperty("last_updated_by_id", staff.get("id").getAsLong());
        wo.addProperty("updated_at", now());
        history(org, wo);
    }

    /** Pegasus staff sign a VP off at the office (the resident's app still has it Open): its cases can't change any more. */
    public synchronized void staffSignsOff(long tamanId, String vacantPossessionId) {
        JsonObject vp = find(orgs.get(tamanId).vacantPossessions, "id", vacantPossessionId);
        vp.addProperty("status", "Signed-Off");
        vp.add("last_updated_by", staff(orgs.get(tamanId)));
        vp.addProperty("updated_at", now());
    }

    /** Pegasus staff hand a unit to a new owner: the old owner record goes, a new one (new id) holds the new period. */
    public synchronized void staffReplacesUnitOwner(long tamanId, String unitNumber, String startDay, String endDay) {
        Org org = orgs.get(tamanId);
        JsonObject old = find(org.unitOwners, "unit_number", unitNumber);
        JsonObject owner = old.deepCopy();
        owner.addProperty("id", String.valueOf(nextId++));
        owner.addProperty("defects_liability_start_date", format(parseDay(startDay)));
        owner.addProperty("defects_liability_end_date", format(parseDay(endDay)));
        org.unitOwners.remove(old);
        org.unitOwners.add(owner);
    }

    /** The number of work orders (cases and requests) the taman's organization holds. */
    public synchronized int workOrderCount(long tamanId) {
        Org org = orgs.get(tamanId);
        return org == null ? 0 : org.workOrders.size();
    }

    // ------------------------------------------------------------ the endpoint

    private JsonObject connect(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || !String.valueOf(taman.id).equals(r.text("taman_id"))) {
            throw new ApiError("You are not in this taman");
        }
        Call call = calls.get(r.text("which_api"));
        if (call == null) {
            throw new ApiError("Unknown which_api: " + r.text("which_api"));
        }
        synchronized (this) {
            JsonElement enabled = taman.fields.get("pegasus_integration");
            if (enabled == null || !enabled.isJsonPrimitive() || !enabled.getAsBoolean()) {
                return envelope(refusal("Pegasus Work is not enabled for " + taman.name));
            }
            return envelope(call.handle(org(taman.id, taman.name), user, r));
        }
    }

    private static JsonObject envelope(JsonObject inner) {
        JsonObject outer = new JsonObject();
        outer.add("response", inner);
        return outer;
    }

    private static JsonObject success() {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", OK);
        inner.add("error_message", new JsonArray());
        return inner;
    }

    private static JsonObject refusal(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", REFUSED);
        JsonArray messages = new JsonArray();
        messages.add(message);
        inner.add("error_message", messages);
        return inner;
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonObject inner = success();
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        inner.add(key, array);
        return inner;
    }

    private static JsonObject one(String key, JsonObject item) {
        JsonObject inner = success();
        inner.add(key, item == null ? JsonNull.INSTANCE : item);
        return inner;
    }

    /** hash[q[field_eq]], hash[q[field_gteq_any]], hash[q[field_lteq_any]] on the items' fields; hash[record_per_page]. */
    static List<JsonObject> filter(List<JsonObject> items, Request r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            boolean keep = true;
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                String key = p.getKey();
                if (!key.startsWith("hash[q[") || !key.endsWith("]]")) {
                    continue;
                }
                String predicate = key.substring("hash[q[".length(), key.length() - 2);
                String value = p.getValue().trim();
                if (predicate.endsWith("_eq")) {
                    JsonElement field = item.get(predicate.substring(0, predicate.length() - 3));
                    keep &= field != null && !field.isJsonNull() && field.isJsonPrimitive() && field.getAsString().equals(value);
                } else if (predicate.endsWith("_gteq_any") || predicate.endsWith("_lteq_any")) {
                    JsonElement field = item.get(predicate.substring(0, predicate.length() - "_gteq_any".length()));
                    double number = field == null || field.isJsonNull() ? Double.NaN : field.getAsDouble();
                    double bound = Double.parseDouble(value);
                    keep &= predicate.endsWith("_gteq_any") ? number >= bound : number <= bound;
                }
            }
            if (keep) {
                result.add(item);
            }
        }
        String perPage = r.text("hash[record_per_page]");
        if (!perPage.isEmpty() && result.size() > Integer.parseInt(perPage)) {
            result = result.subList(0, Integer.parseInt(perPage));
        }
        return result;
    }

    /** hash[work_order_id]: only that work order's items (all when it is not sent) */
    private static List<JsonObject> ofWorkOrder(List<JsonObject> items, Request r) {
        String workOrderId = r.text("hash[work_order_id]");
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : items) {
            if (workOrderId.isEmpty() || item.get("work_order_id").getAsString().equals(workOrderId)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The floor plans with their drawing's URL on the host the app called. */
    private static List<JsonObject> withImageHost(List<JsonObject> plans, Request r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject plan : plans) {
            JsonObject copy = plan.deepCopy();
            copy.getAsJsonObject("image").addProperty("url", r.baseUrl + plan.getAsJsonObject("image").get("url").getAsString());
            result.add(copy);
        }
        return result;
    }

    private JsonObject categories(Org org, Store.User user, Request r) {
        JsonObject inner = success();
        for (Map.Entry<String, List<JsonObject>> e : org.categories.entrySet()) {
            JsonArray array = new JsonArray();
            e.getValue().forEach(array::add);
            inner.add(e.getKey(), array);
        }
        return inner;
    }

    private JsonObject histories(Org org, Store.User user, Request r) {
        List<JsonObject> histories = ofWorkOrder(org.histories, r);
        Collections.reverse(histories); // newest first
        List<JsonObject> images = ofWorkOrder(org.imageHistories, r);
        JsonObject inner = list("work_order_histories", filter(histories, r));
        JsonArray array = new JsonArray();
        images.forEach(array::add);
        inner.add("work_order_image_histories", array);
        return inner;
    }

    // ------------------------------------------------------------ vacant possessions

    private JsonObject createVacantPossession(Org org, Store.User user, Request r) {
        JsonObject owner = find(org.unitOwners, "id", r.text("hash[unit_owner_id]"));
        if (owner == null) {
            return refusal("Unit owner not found");
        }
        Date dlpEnd = parse(owner.get("defects_liability_end_date"));
        if (dlpEnd != null && dlpEnd.before(new Date())) {
            return refusal("The defects liability period of " + owner.get("unit_number").getAsString() + " has ended");
        }
        String uniqueTimestamp = r.text("hash[unique_timestamp_identifier]");
        for (JsonObject vp : org.vacantPossessions) {
            if (vp.get("unit_owner_id").getAsString().equals(owner.get("id").getAsString())) {
                if (vp.get("unique_timestamp_identifier").getAsString().equals(uniqueTimestamp)) {
                    return one("vacant_possession", vp); // the same request sent again
                }
                if (vp.get("status").getAsString().equals("Open")) {
                    return refusal("There is an Open vacant possession for this unit: sign it off first");
                }
            }
        }
        long id = nextId++;
        String now = now();
        JsonObject vp = new JsonObject();
        vp.addProperty("id", String.valueOf(id));
        vp.addProperty("unit_number", owner.get("unit_number").getAsString());
        vp.addProperty("organization", org.id);
        vp.add("location_id", owner.get("location_id"));
        vp.add("floor_plan_id", owner.get("floor_plan_id"));
        vp.addProperty("unit_owner_id", owner.get("id").getAsLong());
        vp.addProperty("calculate_vp_id", String.format("VP-%05d", id));
        vp.addProperty("created_at", now);
        vp.addProperty("updated_at", now);
        vp.add("image", JsonNull.INSTANCE);
        vp.addProperty("work_orders_count", 0);
        vp.add("calculate_dlp", owner.get("defects_liability_end_date"));
        vp.addProperty("status", "Open");
        vp.add("created_by", integrationUser(org));
        vp.add("last_updated_by", integrationUser(org));
        vp.addProperty("unique_timestamp_identifier", uniqueTimestamp.isEmpty() ? 0 : Long.parseLong(uniqueTimestamp));
        vp.addProperty("external_reference_id", r.text("hash[external_reference_id]"));
        vp.addProperty("external_reference_name", r.text("hash[external_reference_name]"));
        org.vacantPossessions.add(vp);
        return one("vacant_possession", vp);
    }

    private JsonObject editVacantPossession(Org org, Store.User user, Request r) {
        JsonObject vp = find(org.vacantPossessions, "id", r.text("hash[vacant_possession_id]"));
        if (vp == null) {
            return refusal("Vacant possession not found");
        }
        String status = r.text("hash[status]");
        if (!status.equals("Signed-Off")) {
            return refusal("Unknown status: " + status);
        }
        if (vp.get("status").getAsString().equals("Signed-Off")) {
            return one("vacant_possession", vp); // signed off already (the same sign-off sent again)
        }
        Request.FilePart signature = r.file("hash[image]");
        if (signature == null) {
            return refusal("The signature is required to sign off");
        }
        List<JsonObject> cases = new ArrayList<>();
        for (JsonObject wo : org.workOrders) {
            if (vp.get("id").getAsString().equals(string(wo, "vacant_possession_id"))) {
                cases.add(wo);
            }
        }
        if (cases.isEmpty()) {
            return refusal("A vacant possession needs at least one defect case to be signed off");
        }
        String now = now();
        JsonObject image = new JsonObject();
        image.addProperty("url", r.baseUrl + "/uploads/" + store.addUpload(signature).id);
        vp.add("image", image);
        vp.addProperty("status", "Signed-Off");
        vp.addProperty("updated_at", now);
        vp.addProperty("work_orders_count", cases.size());
        for (JsonObject wo : cases) {
            if (wo.get("workflow").getAsInt() == DEFECT_CREATED) {
                wo.addProperty("workflow", DEFECT_CONFIRMED);
                wo.addProperty("status", "Pending Assign");
                wo.addProperty("updated_at", now);
                history(org, wo);
            }
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", String.valueOf(nextId++));
        JsonObject url = new JsonObject();
        byte[] pdf = signOffPdf(org, vp, cases);
        url.addProperty("url", r.baseUrl + "/uploads/" + store.addUpload(new Request.FilePart("sign_off.pdf", "application/pdf", pdf)).id);
        file.add("file", url);
        file.addProperty("status", "Done");
        org.files.computeIfAbsent(vp.get("id").getAsString(), k -> new ArrayList<>()).add(file);
        return one("vacant_possession", vp);
    }

    private JsonObject showVacantPossession(Org org, Store.User user, Request r) {
        JsonObject vp = find(org.vacantPossessions, "id", r.text("hash[vacant_possession_id]"));
        if (vp == null) {
            return refusal("Vacant possession not found");
        }
        List<JsonObject> files = org.files.get(vp.get("id").getAsString());
        JsonObject inner = one("vacant_possession", vp);
        inner.add("organization_file", files == null ? JsonNull.INSTANCE : files.get(files.size() - 1));
        return inner;
    }

    // ------------------------------------------------------------ work orders (defect cases, work requests)

    private JsonObject createWorkOrder(Org org, Store.User user, Request r) {
        String title = r.text("hash[title]");
        if (title.isEmpty()) {
            return refusal("Title can't be blank");
        }
        String uniqueTimestamp = r.text("hash[unique_timestamp_identifier]");
        for (JsonObject wo : org.workOrders) {
            if (!uniqueTimestamp.isEmpty() && uniqueTimestamp.equals(string(wo, "unique_timestamp_identifier"))) {
                return one("work_order", wo); // the same request sent again
            }
        }
        int workflow = r.text("hash[workflow]").isEmpty() ? REQUEST_CREATED : Integer.parseInt(r.text("hash[workflow]"));
        JsonObject wo = new JsonObject();
        wo.addProperty("id", String.valueOf(nextId++));
        String vpId = r.text("hash[vacant_possession_id]");
        Integer caseNumber;
        if (workflow >= DEFECT_CREATED) {
            JsonObject vp = find(org.vacantPossessions, "id", vpId);
            if (vp == null) {
                return refusal("Vacant possession not found");
            }
            if (!vp.get("status").getAsString().equals("Open")) {
                return refusal(vp.get("calculate_vp_id").getAsString() + " is signed off: no more defect cases");
            }
            String refused = setCategories(org, wo, r);
            if (refused != null) {
                return refusal(refused);
            }
            if (r.text("hash[coordinate_x]").isEmpty() || r.text("hash[coordinate_x]").equals("null")) {
                return refusal("The defect's location on the floor plan is required");
            }
            wo.addProperty("vacant_possession_id", vpId);
            caseNumber = 1;
            for (JsonObject other : org.workOrders) {
                if (vpId.equals(string(other, "vacant_possession_id"))) {
                    caseNumber = Math.max(caseNumber, other.get("case_running_number").getAsInt() + 1);
                }
            }
            String asked = r.text("hash[case_running_number]");
            if (!asked.isEmpty() && Integer.parseInt(asked) >= caseNumber) {
                caseNumber = Integer.parseInt(asked);
            }
            wo.addProperty("status", "Open");
        } else {
            wo.add("vacant_possession_id", JsonNull.INSTANCE);
            caseNumber = org.nextRequestNumber++;
            wo.addProperty("status", "Pending Approve");
            workflow = REQUEST_CREATED;
        }
        String locationId = r.text("hash[location_id]");
        if (!locationId.isEmpty()) {
            JsonObject location = find(org.locations, "id", locationId);
            if (location == null) {
                return refusal("Location not found");
            }
            wo.addProperty("location_id", locationId);
            wo.add("location", location);
        } else {
            wo.add("location_id", JsonNull.INSTANCE);
            wo.add("location", JsonNull.INSTANCE);
        }
        String now = now();
        wo.addProperty("title", title);
        wo.addProperty("description", r.text("hash[description]"));
        wo.addProperty("feedback", "");
        wo.addProperty("priority", "None");
        wo.addProperty("organization_id", String.valueOf(org.id));
        wo.addProperty("workflow", workflow);
        wo.addProperty("case_running_number", caseNumber);
        wo.addProperty("coordinate_x", r.text("hash[coordinate_x]"));
        wo.addProperty("coordinate_y", r.text("hash[coordinate_y]"));
        wo.addProperty("unique_timestamp_identifier", uniqueTimestamp.isEmpty() ? 0 : Long.parseLong(uniqueTimestamp));
        JsonArray identifiers = new JsonArray();
        if (!uniqueTimestamp.isEmpty()) {
            identifiers.add(Long.parseLong(uniqueTimestamp));
        }
        wo.add("work_order_history_unique_timestamp_identifier_array", identifiers);
        wo.addProperty("external_reference_id", r.text("hash[external_reference_id]"));
        wo.addProperty("external_reference_name", r.text("hash[external_reference_name]"));
        wo.add("created_by", integrationUser(org));
        wo.add("last_updated_by", integrationUser(org));
        wo.addProperty("created_at", now);
        wo.addProperty("updated_at", now);
        org.workOrders.add(wo);
        JsonObject history = history(org, wo);
        addImages(org, wo, history, r);
        return one("work_order", wo);
    }

    private JsonObject editWorkOrder(Org org, Store.User user, Request r) {
        JsonObject wo = find(org.workOrders, "id", r.text("hash[work_order_id]"));
        if (wo == null) {
            return refusal("Work order not found");
        }
        if (!string(wo, "external_reference_id").equals(r.text("hash[external_reference_id]"))) {
            return refusal("Only the resident who reported " + title(wo) + " can edit it");
        }
        String uniqueTimestamp = r.text("hash[unique_timestamp_identifier]");
        JsonArray identifiers = wo.getAsJsonArray("work_order_history_unique_timestamp_identifier_array");
        if (!uniqueTimestamp.isEmpty() && identifiers.contains(new com.google.gson.JsonPrimitive(Long.parseLong(uniqueTimestamp)))) {
            return one("work_order", wo); // this edit was applied already
        }
        String vpId = string(wo, "vacant_possession_id");
        if (!vpId.isEmpty()) {
            JsonObject vp = find(org.vacantPossessions, "id", vpId);
            if (!vp.get("status").getAsString().equals("Open")) {
                return refusal(vp.get("calculate_vp_id").getAsString() + " is signed off: its cases can't be edited");
            }
            String refused = setCategories(org, wo, r);
            if (refused != null) {
                return refusal(refused);
            }
            wo.addProperty("coordinate_x", r.text("hash[coordinate_x]"));
            wo.addProperty("coordinate_y", r.text("hash[coordinate_y]"));
        } else if (wo.get("workflow").getAsInt() != REQUEST_CREATED) {
            return refusal(title(wo) + " is being handled: it can't be edited");
        }
        if (r.text("hash[title]").isEmpty()) {
            return refusal("Title can't be blank");
        }
        wo.addProperty("title", r.text("hash[title]"));
        wo.addProperty("description", r.text("hash[description]"));
        if (!uniqueTimestamp.isEmpty()) {
            identifiers.add(Long.parseLong(uniqueTimestamp));
        }
        wo.addProperty("updated_at", now());
        JsonObject history = history(org, wo);
        addImages(org, wo, history, r);
        return one("work_order", wo);
    }

    /** hash[category_one_id] … four, each a child of the one before; null when they chain, else the refusal. */
    private static String setCategories(Org org, JsonObject wo, Request r) {
        String[] levels = {"one", "two", "three", "four"};
        JsonObject parent = null;
        for (String level : levels) {
            JsonObject category = find(org.categories.get("category_" + level + "s"), "id", r.text("hash[category_" + level + "_id]"));
            if (category == null) {
                return "Please choose all of the categories";
            }
            if (parent != null && !category.get(parentKey(level)).getAsString().equals(parent.get("id").getAsString())) {
                return category.get("name").getAsString() + " is not under " + parent.get("name").getAsString();
            }
            wo.addProperty("category_" + level + "_id", category.get("id").getAsString());
            wo.add("category_" + level, category);
            parent = category;
        }
        return null;
    }

    private static String parentKey(String level) {
        switch (level) {
            case "two": return "category_one_id";
            case "three": return "category_two_id";
            default: return "category_three_id";
        }
    }

    /** The work order's state now, as one history entry (work_order_histories: work orders with work_order_id). */
    private JsonObject history(Org org, JsonObject wo) {
        JsonObject h = wo.deepCopy();
        h.addProperty("id", String.valueOf(nextId++));
        h.addProperty("work_order_id", wo.get("id").getAsString());
        h.addProperty("created_at", wo.get("updated_at").getAsString());
        org.histories.add(h);
        return h;
    }

    /** The file parts hash[work_order_images[i]]: the work order's images, and the history entry's. */
    private void addImages(Org org, JsonObject wo, JsonObject history, Request r) {
        for (Map.Entry<String, Request.FilePart> f : r.files.entrySet()) {
            if (!f.getKey().startsWith("hash[work_order_images[") || f.getValue().bytes.length == 0) {
                continue;
            }
            String url = r.baseUrl + "/uploads/" + store.addUpload(f.getValue()).id;
            String now = now();
            JsonObject image = new JsonObject();
            image.addProperty("id", String.valueOf(nextId++));
            JsonObject ref = new JsonObject();
            ref.addProperty("url", url);
            image.add("image", ref);
            image.addProperty("image_url", url);
            image.addProperty("uploaded_by_id", integrationUser(org).get("id").getAsLong());
            image.add("uploaded_by", integrationUser(org));
            image.addProperty("created_at", now);
            image.addProperty("updated_at", now);
            image.addProperty("work_order_id", wo.get("id").getAsString());
            image.addProperty("batch_identification", r.text("hash[batch_identification]"));
            image.addProperty("work_order_history_id", history.get("id").getAsString());
            image.addProperty("sync_status", 2);
            org.images.add(image);
            JsonObject imageHistory = image.deepCopy();
            imageHistory.addProperty("image", url);
            org.imageHistories.add(imageHistory);
        }
    }

    // ------------------------------------------------------------ organization, data file

    private Org org(long tamanId, String tamanName) {
        Org org = orgs.get(tamanId);
        if (org == null) {
            org = new Org();
            org.id = nextId++;
            org.tamanId = tamanId;
            org.name = tamanName;
            orgs.put(tamanId, org);
        }
        return org;
    }

    /*
     * "pegasus": {"organizations": [{"taman": "Taman Melati", "name": "...",
     *   "locations": [{"name": "...", "defects_liability_period": 24, "floor_plans": [{"name": "Type A", "width": 240, "height": 160}]}],
     *   "unit_owners": [{"unit_number": "2, Jalan Melati 1", "location": "...", "floor_plan": "Type A", "owner_name": "...",
     *                    "defects_liability_start_date": "2026-06-01", "defects_liability_end_date": optional}],
     *   "categories": [{"name": "Architectural", "children": [{"name": "Wall", "children": [...]}]}]}]}
     */
    private synchronized void load(JsonObject section) {
        for (JsonElement element : section.getAsJsonArray("organizations")) {
            JsonObject o = element.getAsJsonObject();
            Long tamanId = store.findTamanId(o.get("taman").getAsString());
            if (tamanId == null) {
                continue;
            }
            Org org = org(tamanId, o.get("taman").getAsString());
            org.name = o.get("name").getAsString();
            String now = now();
            for (JsonElement l : o.getAsJsonArray("locations")) {
                JsonObject lo = l.getAsJsonObject();
                JsonObject location = new JsonObject();
                location.addProperty("id", String.valueOf(nextId++));
                location.addProperty("name", lo.get("name").getAsString());
                location.addProperty("defects_liability_period", lo.has("defects_liability_period") ? lo.get("defects_liability_period").getAsInt() : 24);
                JsonObject organization = new JsonObject();
                organization.addProperty("id", String.valueOf(org.id));
                organization.addProperty("name", org.name);
                location.add("organization", organization);
                location.add("created_by", staff(org));
                org.locations.add(location);
                if (lo.has("floor_plans")) {
                    for (JsonElement f : lo.getAsJsonArray("floor_plans")) {
                        JsonObject fo = f.getAsJsonObject();
                        JsonObject plan = new JsonObject();
                        plan.addProperty("id", nextId++);
                        plan.addProperty("organization", org.id);
                        plan.addProperty("name", fo.get("name").getAsString());
                        byte[] png = floorPlanPng(fo.has("width") ? fo.get("width").getAsInt() : 240, fo.has("height") ? fo.get("height").getAsInt() : 160);
                        long upload = store.addUpload(new Request.FilePart(fo.get("name").getAsString() + ".png", "image/png", png)).id;
                        JsonObject image = new JsonObject();
                        image.addProperty("url", "/uploads/" + upload); // made absolute per request
                        plan.add("image", image);
                        plan.addProperty("location_id", Long.parseLong(location.get("id").getAsString()));
                        plan.addProperty("updated_at", now);
                        org.floorPlans.add(plan);
                    }
                }
            }
            for (JsonElement u : o.getAsJsonArray("unit_owners")) {
                JsonObject uo = u.getAsJsonObject();
                JsonObject location = find(org.locations, "name", uo.get("location").getAsString());
                JsonObject plan = find(org.floorPlans, "name", uo.get("floor_plan").getAsString());
                JsonObject owner = new JsonObject();
                owner.addProperty("id", String.valueOf(nextId++));
                owner.addProperty("location_name", location.get("name").getAsString());
                owner.addProperty("floor_plan_name", plan.get("name").getAsString());
                owner.addProperty("unit_number", uo.get("unit_number").getAsString());
                for (String key : new String[]{"owner_identification", "owner_name", "owner_address", "owner_contact", "owner_email"}) {
                    owner.addProperty(key, uo.has(key) ? uo.get(key).getAsString() : "");
                }
                owner.addProperty("location_id", Long.parseLong(location.get("id").getAsString()));
                owner.addProperty("floor_plan_id", plan.get("id").getAsLong());
                Date start = parseDay(uo.get("defects_liability_start_date").getAsString());
                Date end = uo.has("defects_liability_end_date") ? parseDay(uo.get("defects_liability_end_date").getAsString())
                        : addMonths(start, location.get("defects_liability_period").getAsInt());
                owner.addProperty("defects_liability_start_date", format(start));
                owner.addProperty("defects_liability_end_date", format(end));
                owner.addProperty("created_by_id", staff(org).get("id").getAsLong());
                owner.addProperty("created_at", now);
                owner.addProperty("updated_at", now);
                org.unitOwners.add(owner);
            }
            for (String key : new String[]{"category_ones", "category_twos", "category_threes", "category_fours", "category_one_twos", "category_two_threes"}) {
                org.categories.put(key, new ArrayList<>());
            }
            if (o.has("categories")) {
                loadCategories(org, o.getAsJsonArray("categories"), 0, null, now);
            }
        }
    }

    private void loadCategories(Org org, JsonArray items, int depth, JsonObject parent, String now) {
        String[] levels = {"one", "two", "three", "four"};
        for (JsonElement e : items) {
            JsonObject c = e.getAsJsonObject();
            JsonObject category = new JsonObject();
            category.addProperty("id", String.valueOf(nextId++));
            category.addProperty("organization_id", String.valueOf(org.id));
            category.addProperty("name", c.get("name").getAsString());
            if (parent != null) {
                category.addProperty(parentKey(levels[depth]), parent.get("id").getAsString());
            }
            category.addProperty("created_at", now);
            category.addProperty("updated_at", now);
            org.categories.get("category_" + levels[depth] + "s").add(category);
            if (depth == 1 || depth == 2) {
                JsonObject pair = new JsonObject();
                pair.addProperty("id", String.valueOf(nextId++));
                pair.addProperty("organization_id", String.valueOf(org.id));
                String pairKey = depth == 1 ? "category_one_twos" : "category_two_threes";
                pair.addProperty(depth == 1 ? "category_one_id" : "category_two_id", parent.get("id").getAsString());
                pair.addProperty(depth == 1 ? "category_two_id" : "category_three_id", category.get("id").getAsString());
                pair.addProperty("created_at", now);
                pair.addProperty("updated_at", now);
                org.categories.get(pairKey).add(pair);
            }
            if (depth < 3 && c.has("children")) {
                loadCategories(org, c.getAsJsonArray("children"), depth + 1, category, now);
            }
        }
    }

    /** The organization's own staff (Pegasus users) and the MyTaman integration user that makes the app's records. */
    private static JsonObject staff(Org org) {
        JsonObject u = new JsonObject();
        u.addProperty("id", 1);
        u.addProperty("name", org.name + " Admin");
        u.addProperty("integration_user", false);
        u.addProperty("integration_application", "");
        return u;
    }

    private static JsonObject integrationUser(Org org) {
        JsonObject u = new JsonObject();
        u.addProperty("id", 2);
        u.addProperty("name", "MyTaman Integration");
        u.addProperty("integration_user", true);
        u.addProperty("integration_application", "MyTaman");
        return u;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        if (items == null) {
            return null;
        }
        for (JsonObject item : items) {
            if (value.equals(string(item, key))) {
                return item;
            }
        }
        return null;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String title(JsonObject wo) {
        return (wo.get("workflow").getAsInt() >= DEFECT_CREATED ? "#DFC-" : "#WR-") + wo.get("case_running_number").getAsInt();
    }

    // ------------------------------------------------------------ dates

    private static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String now() {
        return iso().format(new Date());
    }

    private static String format(Date date) {
        return iso().format(date);
    }

    private static Date parse(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? null : iso().parse(e.getAsString());
        } catch (ParseException ex) {
            return null;
        }
    }

    private static Date parseDay(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + day + " is not yyyy-MM-dd");
        }
    }

    private static Date addMonths(Date date, int months) {
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        c.add(java.util.Calendar.MONTH, months);
        return c.getTime();
    }

    // ------------------------------------------------------------ files Pegasus makes

    /** A floor plan drawing: white ground, the outer walls and two inner walls in grey (a plain PNG). */
    static byte[] floorPlanPng(int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                boolean wall = x < 3 || y < 3 || x >= width - 3 || y >= height - 3
                        || (x >= width / 2 - 1 && x <= width / 2 + 1 && y < height * 2 / 3)
                        || (y >= height / 2 - 1 && y <= height / 2 + 1 && x > width / 2);
                int v = wall ? 0x55 : 0xFF;
                raw.write(v);
                raw.write(v);
                raw.write(v);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write(0x0D);
        png.write(0x0A);
        png.write(0x1A);
        png.write(0x0A);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8); // bit depth
        header.write(2); // colour type RGB
        header.write(0);
        header.write(0);
        header.write(0);
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** The sign-off document: one PDF page listing the VP, its unit, the cases and the sign-off date. */
    static byte[] signOffPdf(Org org, JsonObject vp, List<JsonObject> cases) {
        List<String> lines = new ArrayList<>();
        lines.add(org.name + ": Vacant Possession Sign-Off");
        lines.add(vp.get("calculate_vp_id").getAsString() + "  Unit " + vp.get("unit_number").getAsString());
        lines.add("Signed off by " + string(vp, "external_reference_name") + " on " + vp.get("updated_at").getAsString());
        for (JsonObject wo : cases) {
            lines.add(title(wo) + "  " + wo.get("title").getAsString() + "  (" + wo.get("status").getAsString() + ")");
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
