/*
 * Holds the settings of one taman and keeps the selected one as a static cache backed by the
 * private "User" SharedPreferences file. getCurrentTaman fills the cache lazily from the stored
 * keys. storeAsCurrentTaman persists an object, either every setting or only id, name and address
 * while pulling the rest back from storage into it, and installs that object as the cache.
 * resetCurrentTaman removes every stored key and clears the cache, so the next load gives fallback
 * values. The three methods do their preference work under one shared lock, and a new setting
 * needs its key handled in all three.
 */
package com.alremex.mytaman.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alremex.mytaman.MyApplication;

import java.io.Serializable;

public class Taman implements Serializable {

    /**
     * Key strings under which each setting sits in the "User" file; there are 37, and
     * resetCurrentTaman, getCurrentTaman and storeAsCurrentTaman each touch every one of them. The
     * strings themselves are what is saved on the device, so changing one leaves values saved
     * under the old string unreachable, and the setting then loads as its fallback.
     */
    private static final String PREFERENCE_ID = "tamanID";
    private static final String PREFERENCE_NAME = "tamanName";
    private static final String PREFERENCE_ADDRESS = "tamanAddress";
    private static final String PREFERENCE_LOCK_ADDRESS = "lockAddresses";
    private static final String PREFERENCE_HIDE_ADDRESS = "hideAddresses";
    private static final String PREFERENCE_ADDRESSES_READY = "addressesReady";
    private static final String PREFERENCE_USE_HOUSE_AS_ADDRESS = "useHouseAsAddress";
    private static final String PREFERENCE_show_house_contact = "showHouseContacts";
    private static final String PREFERENCE_ALARM_COMMITTEE_ONLY = "alarmCommitteeOnly";
    private static final String PREFERENCE_ALLOW_USER_CREATE_ANNOUNCEMENT = "allowUserCreateAnnouncement";
    private static final String PREFERENCE_HIDE_E_BILLING = "hideEBiling";
    private static final String PREFERENCE_HIDE_RECOMMENDATION = "hideRecommendation";
    private static final String PREFERENCE_DISABLE_CHAT = "disableChat";
    private static final String PREFERENCE_BILLPLZ_SPLIT_PAYMENT_FIXED_CUT = "billplzSplitPaymentFixedCut";
    private static final String PREFERENCE_ALLOW_AUTO_INVITE = "allowAutoInvite";
    private static final String PREFERENCE_ENABLE_SMART_DOOR_ACCESS = "enableSmartDoorAccess";
    private static final String PREFERENCE_ENABLE_ISSUE_REPORT = "enableIssueReport";
    private static final String PREFERENCE_ISSUE_REPORT_AUTO_CLOSE = "issueReportAutoClose";
    private static final String PREFERENCE_ENABLE_SMART_DOOR_BLE_ACCESS = "enableSmartDoorBLEAccess";
    private static final String PREFERENCE_BILLPLZ_COLLECTION_ID = "billPlzCollectionId";
    private static final String PREFERENCE_HOUSE_RULE_URL = "houseRuleUrl";
    private static final String PREFERENCE_RESIDENT_FORM_URL = "residentFormUrl";
    private static final String PREFERENCE_TAMAN_TYPE = "tamanType";
    private static final String PREFERENCE_VISIT_SCAN_QR = "visitScanQR";
    private static final String PREFERENCE_PEGASUS_INTEGRATION = "pegasusIntegration";
    private static final String PREFERENCE_PEGASUS_CONTROL_PERSONAL_UNIT_DEFECT = "pegasusControlPersonalUnitDefect";
    private static final String PREFERENCE_PEGASUS_ENABLE_PERSONAL_UNIT_DEFECT = "pegasusEnablePersonalUnitDefect";
    private static final String PREFERENCE_PEGASUS_ENABLE_COMMON_AREA_DEFECT = "pegasusEnableCommonAreaDefect";
    private static final String PREFERENCE_PEGASUS_ENABLE_DEFECT_SIGN_OFF = "pegasusEnableDefectSignOff";
    private static final String PREFERENCE_PEGASUS_VP_CUSTOMER_ID = "pegasusVPCustomerId";
    private static final String PREFERENCE_PEGASUS_VP_COMPANY_ID = "pegasusVPCompanyId";
    private static final String PREFERENCE_PEGASUS_VP_PROJECT_ID = "pegasusVPProjectId";
    private static final String PREFERENCE_PEGASUS_VP_PHASE_ID = "pegasusVPPhaseId";
    private static final String PREFERENCE_ENABLE_VISITOR_MODULE = "enableVisitorModule";
    private static final String PREFERENCE_ENABLE_ALARM_MODULE = "enableAlarmModule";
    private static final String PREFERENCE_HIDE_FACITLITY_BOOKING = "hideFacilityBooking";
    private static final String PREFERENCE_HIDE_USEFUL_CONTACT = "hideUsefulContact";

    /**
     * Cached selected taman; null means not loaded yet or just reset. The methods below read and
     * replace it under currentTamanLock, and getCurrentTaman hands out this very object, so a
     * caller's change to it is visible to later callers but reaches storage only through
     * storeAsCurrentTaman.
     */
    public static Taman currentTaman;
    /**
     * Static, so it belongs to the process rather than to one Taman; it is neither serialized with
     * an instance nor saved by the preference methods here.
     */
    public static boolean approvalStatus;

    /**
     * Monitor shared by resetCurrentTaman, getCurrentTaman and storeAsCurrentTaman, so one of them
     * finishes its preference edits and cache update before another starts them.
     */
    private static final Object currentTamanLock = new Object();

    /**
     * The initializers below are the defaults of a newly constructed Taman; they are not always
     * what a missing preference key yields on load, see getCurrentTaman.
     */
    public String id;
    public String name;
    public String address = "";
    public boolean addressAreReady = false;
    public boolean lockAddresses = false;
    public boolean hideAddresses = false;
    public boolean useHouseAsAddress = false;
    public boolean alarmCommitteeOnly = false;
    public boolean allowUserCreateAnnouncement = true;
    public boolean hideRecommendation = false;
    public boolean disableChat = false;
    public boolean showHouseContacts = true;
    /**
     * hasAgreement, imageUrl, imageThumbUrl and agreementUrl have no preference key, so a Taman
     * rebuilt by getCurrentTaman has them at false or null whatever they held before.
     */
    public boolean hasAgreement = false;
    public boolean allowAutoInvite = false;
    /**
     * Both ints go through putInt and getInt and load as 0 when their key is absent.
     */
    public int billplzSplitPaymentFixedCut = 0;
    public boolean enableIssueReport = false;
    public int issueReportAutoClose = 0;
    public boolean enableSmartDoorAccess = false;
    public boolean enableSmartDoorBLEAccess = false;
    public String billPlzCollectionId = "";
    public boolean hideEBilling = false;
    public String houseRuleUrl;
    public String residentFormUrl;
    public String imageUrl;
    public String imageThumbUrl;
    public String agreementUrl;
    public String tamanType = "";
    public boolean visitScanQR = false;
    public boolean pegasusIntegration = false;
    public boolean pegasusControlPersonalUnitDefect = false;
    public boolean pegasusEnablePersonalUnitDefect = false;
    public boolean pegasusEnableCommonAreaDefect = false;
    public boolean pegasusEnableDefectSignOff = true;
    public String pegasusVPCustomerId = "";
    public String pegasusVPCompanyId = "";
    public String pegasusVPProjectId = "";
    public String pegasusVPPhaseId = "";
    public boolean enableVisitorModule = true;
    public boolean enableAlarmModule = true;
    public boolean hideFacilityBooking = false;
    public boolean hideUsefulContact = false;

    /**
     * Used by getCurrentTaman, which then overwrites every stored field from preferences.
     */
    public Taman() {
    }

    /**
     * Sets only identity and address; all other settings keep their initializer values until the
     * object passes through storeAsCurrentTaman, which either saves them or replaces them with the
     * stored ones.
     */
    public Taman(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    /**
     * Each persistence method asks MyApplication for a Context on every call instead of keeping
     * one in a field.
     */
    private static Context getContext() {
        return MyApplication.getContext();
    }

    /**
     * Removes all 37 keys and then nulls the cache, so the next getCurrentTaman builds a Taman
     * purely from fallbacks: empty id, name, address and other strings, tamanType "residential",
     * showHouseContacts, enableVisitorModule and enableAlarmModule true, and every other flag
     * false or 0.
     */
    public static void resetCurrentTaman() {
        synchronized (currentTamanLock) {
            // Keys are removed one by one, so other entries in the "User" file, such as the
            // pending request id TamanRequest keeps there, survive a reset.
            SharedPreferences.Editor editor = getContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit();
            editor.remove(PREFERENCE_ID);
            editor.remove(PREFERENCE_NAME);
            editor.remove(PREFERENCE_ADDRESS);
            editor.remove(PREFERENCE_LOCK_ADDRESS);
            editor.remove(PREFERENCE_HIDE_ADDRESS);
            editor.remove(PREFERENCE_ADDRESSES_READY);
            editor.remove(PREFERENCE_USE_HOUSE_AS_ADDRESS);
            editor.remove(PREFERENCE_ALARM_COMMITTEE_ONLY);
            editor.remove(PREFERENCE_ALLOW_USER_CREATE_ANNOUNCEMENT);
            editor.remove(PREFERENCE_HIDE_RECOMMENDATION);
            editor.remove(PREFERENCE_DISABLE_CHAT);
            editor.remove(PREFERENCE_show_house_contact);
            editor.remove(PREFERENCE_ALLOW_AUTO_INVITE);
            editor.remove(PREFERENCE_BILLPLZ_SPLIT_PAYMENT_FIXED_CUT);
            editor.remove(PREFERENCE_ISSUE_REPORT_AUTO_CLOSE);
            editor.remove(PREFERENCE_ENABLE_ISSUE_REPORT);
            editor.remove(PREFERENCE_ENABLE_SMART_DOOR_ACCESS);
            editor.remove(PREFERENCE_ENABLE_SMART_DOOR_BLE_ACCESS);
            editor.remove(PREFERENCE_BILLPLZ_COLLECTION_ID);
            editor.remove(PREFERENCE_HOUSE_RULE_URL);
            editor.remove(PREFERENCE_RESIDENT_FORM_URL);
            editor.remove(PREFERENCE_HIDE_E_BILLING);
            editor.remove(PREFERENCE_TAMAN_TYPE);
            editor.remove(PREFERENCE_VISIT_SCAN_QR);
            editor.remove(PREFERENCE_PEGASUS_INTEGRATION);
            editor.remove(PREFERENCE_PEGASUS_CONTROL_PERSONAL_UNIT_DEFECT);
            editor.remove(PREFERENCE_PEGASUS_ENABLE_PERSONAL_UNIT_DEFECT);
            editor.remove(PREFERENCE_PEGASUS_ENABLE_COMMON_AREA_DEFECT);
            editor.remove(PREFERENCE_PEGASUS_ENABLE_DEFECT_SIGN_OFF);
            editor.remove(PREFERENCE_PEGASUS_VP_CUSTOMER_ID);
            editor.remove(PREFERENCE_PEGASUS_VP_COMPANY_ID);
            editor.remove(PREFERENCE_PEGASUS_VP_PROJECT_ID);
            editor.remove(PREFERENCE_PEGASUS_VP_PHASE_ID);
            editor.remove(PREFERENCE_ENABLE_VISITOR_MODULE);
            editor.remove(PREFERENCE_ENABLE_ALARM_MODULE);
            editor.remove(PREFERENCE_HIDE_FACITLITY_BOOKING);
            editor.remove(PREFERENCE_HIDE_USEFUL_CONTACT);
            // commit() writes synchronously, and the cache is cleared while the lock is still
            // held, so a getCurrentTaman waiting on the lock reloads from the emptied file instead
            // of returning the old object.
            editor.commit();

            currentTaman = null;
        }
    }

    /**
     * Returns the cached Taman, building it from preferences only when the cache is null; later
     * calls return the same object without rereading the file, until a reset or a store replaces
     * the cache.
     */
    public static Taman getCurrentTaman() {
        synchronized (currentTamanLock) {
            if (currentTaman == null) {
                // Filled in a local and assigned to the cache only after every key is read, so
                // currentTaman never points at a half-loaded object.
                Taman taman = new Taman();
                SharedPreferences preferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
                // A missing key gives the second argument, so with nothing stored the result is a
                // non-null Taman whose id is "" rather than null.
                taman.id = preferences.getString(PREFERENCE_ID, "");
                taman.name = preferences.getString(PREFERENCE_NAME, "");
                taman.address = preferences.getString(PREFERENCE_ADDRESS, "");
                taman.lockAddresses = preferences.getBoolean(PREFERENCE_LOCK_ADDRESS, false);
                taman.hideAddresses = preferences.getBoolean(PREFERENCE_HIDE_ADDRESS, false);
                taman.addressAreReady = preferences.getBoolean(PREFERENCE_ADDRESSES_READY, false);
                taman.useHouseAsAddress = preferences.getBoolean(PREFERENCE_USE_HOUSE_AS_ADDRESS, false);
                taman.alarmCommitteeOnly = preferences.getBoolean(PREFERENCE_ALARM_COMMITTEE_ONLY, false);
                // Falls back to false although a new Taman starts with true;
                // pegasusEnableDefectSignOff below behaves the same way.
                taman.allowUserCreateAnnouncement = preferences.getBoolean(PREFERENCE_ALLOW_USER_CREATE_ANNOUNCEMENT, false);
                taman.hideRecommendation = preferences.getBoolean(PREFERENCE_HIDE_RECOMMENDATION, false);
                taman.disableChat = preferences.getBoolean(PREFERENCE_DISABLE_CHAT, false);
                // One of the three flags that load as true when absent, together with
                // enableVisitorModule and enableAlarmModule.
                taman.showHouseContacts = preferences.getBoolean(PREFERENCE_show_house_contact, true);
                taman.allowAutoInvite = preferences.getBoolean(PREFERENCE_ALLOW_AUTO_INVITE, false);
                taman.billplzSplitPaymentFixedCut = preferences.getInt(PREFERENCE_BILLPLZ_SPLIT_PAYMENT_FIXED_CUT, 0);
                taman.issueReportAutoClose = preferences.getInt(PREFERENCE_ISSUE_REPORT_AUTO_CLOSE, 0);
                taman.enableIssueReport = preferences.getBoolean(PREFERENCE_ENABLE_ISSUE_REPORT, false);
                taman.enableSmartDoorAccess = preferences.getBoolean(PREFERENCE_ENABLE_SMART_DOOR_ACCESS, false);
                taman.enableSmartDoorBLEAccess = preferences.getBoolean(PREFERENCE_ENABLE_SMART_DOOR_BLE_ACCESS, false);
                taman.billPlzCollectionId = preferences.getString(PREFERENCE_BILLPLZ_COLLECTION_ID, "");
                // These URL fields start as null on a new Taman but load as "" when the key is
                // missing.
                taman.houseRuleUrl = preferences.getString(PREFERENCE_HOUSE_RULE_URL, "");
                taman.residentFormUrl = preferences.getString(PREFERENCE_RESIDENT_FORM_URL, "");
                taman.hideEBilling = preferences.getBoolean(PREFERENCE_HIDE_E_BILLING, false);
                // An absent type loads as DEFAULT_TAMAN_TYPE, "residential", not as the empty
                // initializer value.
                taman.tamanType = preferences.getString(PREFERENCE_TAMAN_TYPE, DEFAULT_TAMAN_TYPE);
                taman.visitScanQR = preferences.getBoolean(PREFERENCE_VISIT_SCAN_QR, false);
                taman.pegasusIntegration = preferences.getBoolean(PREFERENCE_PEGASUS_INTEGRATION, false);
                taman.pegasusControlPersonalUnitDefect = preferences.getBoolean(PREFERENCE_PEGASUS_CONTROL_PERSONAL_UNIT_DEFECT, false);
                taman.pegasusEnablePersonalUnitDefect = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_PERSONAL_UNIT_DEFECT, false);
                taman.pegasusEnableCommonAreaDefect = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_COMMON_AREA_DEFECT, false);
                taman.pegasusEnableDefectSignOff = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_DEFECT_SIGN_OFF, false);
                taman.pegasusVPCustomerId = preferences.getString(PREFERENCE_PEGASUS_VP_CUSTOMER_ID, "");
                taman.pegasusVPCompanyId = preferences.getString(PREFERENCE_PEGASUS_VP_COMPANY_ID, "");
                taman.pegasusVPProjectId = preferences.getString(PREFERENCE_PEGASUS_VP_PROJECT_ID, "");
                taman.pegasusVPPhaseId = preferences.getString(PREFERENCE_PEGASUS_VP_PHASE_ID, "");
                taman.enableVisitorModule = preferences.getBoolean(PREFERENCE_ENABLE_VISITOR_MODULE, true);
                taman.enableAlarmModule = preferences.getBoolean(PREFERENCE_ENABLE_ALARM_MODULE, true);
                taman.hideFacilityBooking = preferences.getBoolean(PREFERENCE_HIDE_FACITLITY_BOOKING, false);
                taman.hideUsefulContact = preferences.getBoolean(PREFERENCE_HIDE_USEFUL_CONTACT, false);
                // Stored while still inside the lock, so callers racing on the first load build
                // only one instance; the later ones find it non-null.
                currentTaman = taman;
            }
        }
        return currentTaman;
    }

    /**
     * Saves the given Taman and makes that same object the cache. With full true every setting is
     * written; with full false only id, name and address are written and each other field of the
     * argument is overwritten from the file, so the argument changes in place. Example: passing a
     * Taman with disableChat true and full false, while the file has no disableChat key, turns the
     * object's disableChat to false and saves nothing for it.
     */
    public static void storeAsCurrentTaman(Taman taman, boolean full) {
        synchronized (currentTamanLock) {
            // Reads in the else branch see the file as it was before this call, because puts on
            // the editor only take effect at commit.
            SharedPreferences preferences = getContext().getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Written in both modes; for SharedPreferences.Editor a null string acts as remove, so
            // a null id, name or URL loads back as "".
            editor.putString(PREFERENCE_ID, taman.id);
            editor.putString(PREFERENCE_NAME, taman.name);
            editor.putString(PREFERENCE_ADDRESS, taman.address);
            // Writes the 34 remaining keys, the same set the else branch and getCurrentTaman read.
            if (full) {
                editor.putBoolean(PREFERENCE_LOCK_ADDRESS, taman.lockAddresses);
                editor.putBoolean(PREFERENCE_HIDE_ADDRESS, taman.hideAddresses);
                editor.putBoolean(PREFERENCE_ADDRESSES_READY, taman.addressAreReady);
                editor.putBoolean(PREFERENCE_USE_HOUSE_AS_ADDRESS, taman.useHouseAsAddress);
                editor.putBoolean(PREFERENCE_ALARM_COMMITTEE_ONLY, taman.alarmCommitteeOnly);
                editor.putBoolean(PREFERENCE_ALLOW_USER_CREATE_ANNOUNCEMENT, taman.allowUserCreateAnnouncement);
                editor.putBoolean(PREFERENCE_HIDE_RECOMMENDATION, taman.hideRecommendation);
                editor.putBoolean(PREFERENCE_DISABLE_CHAT, taman.disableChat);
                editor.putBoolean(PREFERENCE_show_house_contact, taman.showHouseContacts);
                editor.putBoolean(PREFERENCE_ALLOW_AUTO_INVITE, taman.allowAutoInvite);
                editor.putInt(PREFERENCE_BILLPLZ_SPLIT_PAYMENT_FIXED_CUT, taman.billplzSplitPaymentFixedCut);
                editor.putInt(PREFERENCE_ISSUE_REPORT_AUTO_CLOSE, taman.issueReportAutoClose);
                editor.putBoolean(PREFERENCE_ENABLE_ISSUE_REPORT, taman.enableIssueReport);
                editor.putBoolean(PREFERENCE_ENABLE_SMART_DOOR_ACCESS, taman.enableSmartDoorAccess);
                editor.putBoolean(PREFERENCE_ENABLE_SMART_DOOR_BLE_ACCESS, taman.enableSmartDoorBLEAccess);
                editor.putString(PREFERENCE_BILLPLZ_COLLECTION_ID, taman.billPlzCollectionId);
                editor.putString(PREFERENCE_HOUSE_RULE_URL, taman.houseRuleUrl);
                editor.putString(PREFERENCE_RESIDENT_FORM_URL, taman.residentFormUrl);
                editor.putBoolean(PREFERENCE_HIDE_E_BILLING, taman.hideEBilling);
                editor.putString(PREFERENCE_TAMAN_TYPE, taman.tamanType);
                editor.putBoolean(PREFERENCE_VISIT_SCAN_QR, taman.visitScanQR);
                editor.putBoolean(PREFERENCE_PEGASUS_INTEGRATION, taman.pegasusIntegration);
                editor.putBoolean(PREFERENCE_PEGASUS_CONTROL_PERSONAL_UNIT_DEFECT, taman.pegasusControlPersonalUnitDefect);
                editor.putBoolean(PREFERENCE_PEGASUS_ENABLE_PERSONAL_UNIT_DEFECT, taman.pegasusEnablePersonalUnitDefect);
                editor.putBoolean(PREFERENCE_PEGASUS_ENABLE_COMMON_AREA_DEFECT, taman.pegasusEnableCommonAreaDefect);
                editor.putBoolean(PREFERENCE_PEGASUS_ENABLE_DEFECT_SIGN_OFF, taman.pegasusEnableDefectSignOff);
                editor.putString(PREFERENCE_PEGASUS_VP_CUSTOMER_ID, taman.pegasusVPCustomerId);
                editor.putString(PREFERENCE_PEGASUS_VP_COMPANY_ID, taman.pegasusVPCompanyId);
                editor.putString(PREFERENCE_PEGASUS_VP_PROJECT_ID, taman.pegasusVPProjectId);
                editor.putString(PREFERENCE_PEGASUS_VP_PHASE_ID, taman.pegasusVPPhaseId);
                editor.putBoolean(PREFERENCE_ENABLE_VISITOR_MODULE, taman.enableVisitorModule);
                editor.putBoolean(PREFERENCE_ENABLE_ALARM_MODULE, taman.enableAlarmModule);
                editor.putBoolean(PREFERENCE_HIDE_FACITLITY_BOOKING, taman.hideFacilityBooking);
                editor.putBoolean(PREFERENCE_HIDE_USEFUL_CONTACT, taman.hideUsefulContact);

            } else {
                // Keeps the stored settings: the argument takes them with the same fallbacks
                // getCurrentTaman uses, so its stored settings match what a fresh load would give.
                taman.lockAddresses = preferences.getBoolean(PREFERENCE_LOCK_ADDRESS, false);
                taman.hideAddresses = preferences.getBoolean(PREFERENCE_HIDE_ADDRESS, false);
                taman.addressAreReady = preferences.getBoolean(PREFERENCE_ADDRESSES_READY, false);
                taman.useHouseAsAddress = preferences.getBoolean(PREFERENCE_USE_HOUSE_AS_ADDRESS, false);
                taman.alarmCommitteeOnly = preferences.getBoolean(PREFERENCE_ALARM_COMMITTEE_ONLY, false);
                taman.allowUserCreateAnnouncement = preferences.getBoolean(PREFERENCE_ALLOW_USER_CREATE_ANNOUNCEMENT, false);
                taman.hideRecommendation = preferences.getBoolean(PREFERENCE_HIDE_RECOMMENDATION, false);
                taman.disableChat = preferences.getBoolean(PREFERENCE_DISABLE_CHAT, false);
                taman.showHouseContacts = preferences.getBoolean(PREFERENCE_show_house_contact, true);
                taman.allowAutoInvite = preferences.getBoolean(PREFERENCE_ALLOW_AUTO_INVITE, false);
                taman.billplzSplitPaymentFixedCut = preferences.getInt(PREFERENCE_BILLPLZ_SPLIT_PAYMENT_FIXED_CUT, 0);
                taman.issueReportAutoClose = preferences.getInt(PREFERENCE_ISSUE_REPORT_AUTO_CLOSE, 0);
                taman.enableIssueReport = preferences.getBoolean(PREFERENCE_ENABLE_ISSUE_REPORT, false);
                taman.enableSmartDoorAccess = preferences.getBoolean(PREFERENCE_ENABLE_SMART_DOOR_ACCESS, false);
                taman.enableSmartDoorBLEAccess = preferences.getBoolean(PREFERENCE_ENABLE_SMART_DOOR_BLE_ACCESS, false);
                taman.billPlzCollectionId = preferences.getString(PREFERENCE_BILLPLZ_COLLECTION_ID, "");
                taman.houseRuleUrl = preferences.getString(PREFERENCE_HOUSE_RULE_URL, "");
                taman.residentFormUrl = preferences.getString(PREFERENCE_RESIDENT_FORM_URL, "");
                taman.hideEBilling = preferences.getBoolean(PREFERENCE_HIDE_E_BILLING, false);
                taman.tamanType = preferences.getString(PREFERENCE_TAMAN_TYPE, DEFAULT_TAMAN_TYPE);
                taman.visitScanQR = preferences.getBoolean(PREFERENCE_VISIT_SCAN_QR, false);
                taman.pegasusIntegration = preferences.getBoolean(PREFERENCE_PEGASUS_INTEGRATION, false);
                taman.pegasusControlPersonalUnitDefect = preferences.getBoolean(PREFERENCE_PEGASUS_CONTROL_PERSONAL_UNIT_DEFECT, false);
                taman.pegasusEnablePersonalUnitDefect = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_PERSONAL_UNIT_DEFECT, false);
                taman.pegasusEnableCommonAreaDefect = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_COMMON_AREA_DEFECT, false);
                taman.pegasusEnableDefectSignOff = preferences.getBoolean(PREFERENCE_PEGASUS_ENABLE_DEFECT_SIGN_OFF, false);
                taman.pegasusVPCustomerId = preferences.getString(PREFERENCE_PEGASUS_VP_CUSTOMER_ID, "");
                taman.pegasusVPCompanyId = preferences.getString(PREFERENCE_PEGASUS_VP_COMPANY_ID, "");
                taman.pegasusVPProjectId = preferences.getString(PREFERENCE_PEGASUS_VP_PROJECT_ID, "");
                taman.pegasusVPPhaseId = preferences.getString(PREFERENCE_PEGASUS_VP_PHASE_ID, "");
                taman.enableVisitorModule = preferences.getBoolean(PREFERENCE_ENABLE_VISITOR_MODULE, true);
                taman.enableAlarmModule = preferences.getBoolean(PREFERENCE_ENABLE_ALARM_MODULE, true);
                taman.hideFacilityBooking = preferences.getBoolean(PREFERENCE_HIDE_FACITLITY_BOOKING, false);
                taman.hideUsefulContact = preferences.getBoolean(PREFERENCE_HIDE_USEFUL_CONTACT, false);
            }
            // Committed before the cache is replaced, so the file and currentTaman agree once the
            // lock is released.
            editor.commit();
            // The caller's object itself becomes the cache, not a copy, so changes the caller
            // later makes to it show through getCurrentTaman without being saved.
            currentTaman = taman;
        }
    }

    public enum ApprovalType {
        CREATION,
        JOINING
    }

    /**
     * Fallback for tamanType when nothing is stored; OFFICE_TAMAN_TYPE is the one other type value
     * named here.
     */
    public final static String DEFAULT_TAMAN_TYPE = "residential";
    public final static String OFFICE_TAMAN_TYPE = "office";
}
