/*
 * Stands in for the app's REST server's smart access endpoint (SERVER-API.md "Notifications and
 * smart access"): my_smart_accesses, as util/webservice/Api/MySmartAccessWS sends it and jsonparser/MySmartAccessJSON
 * reads it: the smart door devices of the caller's taman and the caller's temporary smart code.
 *
 * The doors (no app call creates them) come from the data file's "smart_access" section or a test's setup call
 * (SmartAccessApi.of(store).addDevice(...)): a door module's Bluetooth MAC address (no colons) and name, which the
 * app matches against what the door kit's scan finds, and the GUID and key (value1) its open command carries.
 * Each call issues the caller a new code (temp_user_smart_codes): a QR link with a fresh token, valid from the call's
 * second for code_validity_seconds (60 by default: the app's QR countdown). Its effective_start/end_datetime
 * are local times without zone (TimeZoneUtil.getDateFromString): the server's zone.
 * Only for a member of a taman whose enable_smart_door_access is true.
 *
 * Data file: "smart_access": {"code_validity_seconds": 60, "devices": [{"taman": "Taman Melati", "name": "Main Gate",
 *   "mac_address": "...", "bluetooth_mac_address": "A4C1380A1B01", "bluetooth_name": "MTDOOR-MELATI-1",
 *   "guid": "...", "value1": "..."}]}
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SmartAccessApi {

    static final class Device {
        long id;
        long tamanId;
        String name = "";
        String macAddress = "";
        String bluetoothMacAddress = "";
        String bluetoothName = "";
        String guid = "";
        String value1 = "";
    }

    static final class Code {
        long id;
        long tamanId;
        long userId;
        String token;
        long start;
        long end;
    }

    private static final Map<Store, SmartAccessApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final List<Device> devices = new ArrayList<>();
    /** user id -> the latest code issued to the user */
    private final Map<Long, Code> codes = new LinkedHashMap<>();
    private int codeValiditySeconds = 60;
    private long nextDeviceId = 1, nextCodeId = 1;
    private final SecureRandom random = new SecureRandom();

    private SmartAccessApi(Store store) {
        this.store = store;
    }

    /** This area's state on the server that has this store: for a test's own setup calls. */
    public static SmartAccessApi of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(StandInServer server, Store store) {
        SmartAccessApi api = new SmartAccessApi(store);
        store.onSection("smart_access", section -> api.load(section.getAsJsonObject()));
        BY_STORE.put(store, api);
        server.route("/my_smart_accesses", api::mySmartAccesses);
    }

    // ------------------------------------------------------------ data file and test setup

    private void load(JsonObject section) {
        if (section.has("code_validity_seconds")) {
            codeValiditySeconds = section.get("code_validity_seconds").getAsInt();
        }
        if (section.has("devices")) {
            for (JsonElement element : section.getAsJsonArray("devices")) {
                JsonObject o = element.getAsJsonObject();
                Long tamanId = store.findTamanId(string(o, "taman"));
                if (tamanId == null) {
                    throw new IllegalArgumentException("smart device " + o + ": no such taman");
                }
                Device d = newDevice(tamanId, string(o, "name"), string(o, "bluetooth_mac_address"), string(o, "bluetooth_name"),
                        string(o, "guid"), string(o, "value1"));
                d.macAddress = string(o, "mac_address");
            }
        }
    }

    /** A door of the taman: its module's Bluetooth MAC address (no colons) and name, and its open command's GUID and key. */
    public long addDevice(long tamanId, String name, String bluetoothMacAddress, String bluetoothName, String guid, String value1) {
        synchronized (store) {
            if (store.taman(tamanId) == null) {
                throw new IllegalArgumentException("no taman " + tamanId);
            }
            return newDevice(tamanId, name, bluetoothMacAddress, bluetoothName, guid, value1).id;
        }
    }

    /** How long a code issued from now on is valid (data file: code_validity_seconds). */
    public void setCodeValiditySeconds(int seconds) {
        synchronized (store) {
            codeValiditySeconds = seconds;
        }
    }

    /** The QR link of the user's latest code, or null. */
    public String qrLinkOf(long userId, String baseUrl) {
        synchronized (store) {
            Code c = codes.get(userId);
            return c == null ? null : link(c, baseUrl);
        }
    }

    private Device newDevice(long tamanId, String name, String bluetoothMacAddress, String bluetoothName, String guid, String value1) {
        Device d = new Device();
        d.id = nextDeviceId++;
        d.tamanId = tamanId;
        d.name = name;
        d.bluetoothMacAddress = bluetoothMacAddress;
        d.bluetoothName = bluetoothName;
        d.guid = guid;
        d.value1 = value1;
        devices.add(d);
        return d;
    }

    // ------------------------------------------------------------ endpoint

    /** The doors of the caller's taman and a new code for the caller. */
    private JsonObject mySmartAccesses(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || store.membership(user.id, taman.id) == null) {
            throw new ApiError("You are not in a taman");
        }
        JsonElement enabled = taman.fields.get("enable_smart_door_access");
        if (enabled == null || enabled.isJsonNull() || !enabled.getAsBoolean()) {
            throw new ApiError("Smart access is not enabled for " + taman.name);
        }
        long now = System.currentTimeMillis();
        Code code = new Code();
        code.id = nextCodeId++;
        code.tamanId = taman.id;
        code.userId = user.id;
        code.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        code.start = now - now % 1000; // from the start of this second
        code.end = code.start + codeValiditySeconds * 1000L;
        codes.put(user.id, code);

        JsonArray smartDevices = new JsonArray();
        for (Device d : devices) {
            if (d.tamanId == taman.id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(d.id));
                o.addProperty("name", d.name);
                o.addProperty("taman_id", String.valueOf(d.tamanId));
                o.addProperty("mac_address", d.macAddress);
                o.addProperty("bluetooth_mac_address", d.bluetoothMacAddress);
                o.addProperty("bluetooth_name", d.bluetoothName);
                o.addProperty("guid", d.guid);
                o.addProperty("value1", d.value1);
                smartDevices.add(o);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(code.id));
        c.addProperty("taman_id", String.valueOf(code.tamanId));
        c.addProperty("user_id", String.valueOf(code.userId));
        c.addProperty("qr_direct_link", link(code, r.baseUrl));
        c.addProperty("effective_start_datetime", local(code.start));
        c.addProperty("effective_end_datetime", local(code.end));
        JsonArray tempCodes = new JsonArray();
        tempCodes.add(c);

        JsonObject payload = new JsonObject();
        payload.add("smart_devices", smartDevices);
        payload.add("temp_user_smart_codes", tempCodes);
        return payload;
    }

    private static String link(Code c, String baseUrl) {
        return baseUrl + "/smart_codes/" + c.token;
    }

    /** local time without zone, as SmartCode's dates are read */
    private static String local(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(millis));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
