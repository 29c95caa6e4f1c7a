/*
 * Turns server JSON into Taman objects, mostly a long set of feature and display flags. The list
 * method calls parseTaman for each element. Boolean keys follow one of three patterns: they
 * default to false when null, default to true when null, or are left at the field's own value when
 * absent. parseTaman also writes the static Taman.approvalStatus, so it is shared by all instances
 * rather than kept per Taman.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Taman;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamanJSON {

	public static ArrayList<Taman> parseTamanList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Taman> taman = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Taman tmn = parseTaman(jArr.getJSONObject(i));
				taman.add(i, tmn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taman;
	}

	public static Taman parseTaman(JSONObject jo) {
		try {
			// id and name are required for the constructor, and a missing one makes the whole
			// Taman null; a null address becomes "".
			Taman tmn = new Taman(jo.getString("id"), jo.getString("name"), jo.isNull("address") ? "" : jo.getString("address"));

			// Being static, this value is overwritten by every parse, so after parseTamanList it
			// holds the flag of the last element parsed.
			Taman.approvalStatus = (!jo.isNull("approved") ? jo.getBoolean("approved") : false);

			if (!jo.isNull("image_url"))
				tmn.imageUrl = jo.getString("image_url");

			if (!jo.isNull("image_thumb_url"))
				tmn.imageThumbUrl = jo.getString("image_thumb_url");

			tmn.addressAreReady = (!jo.isNull("is_ready")) && jo.getBoolean("is_ready");

			tmn.useHouseAsAddress = !jo.isNull("use_house_as_address") && jo.getBoolean("use_house_as_address");

			tmn.lockAddresses = (!jo.isNull("lock_user_address") ? jo.getBoolean("lock_user_address") : false);

			tmn.hideAddresses = (!jo.isNull("hide_neighbour_address") ? jo.getBoolean("hide_neighbour_address") : false);

			tmn.alarmCommitteeOnly = (!jo.isNull("send_alarm_notification_to_committee_only") ? jo.getBoolean("send_alarm_notification_to_committee_only") : false);

			tmn.allowUserCreateAnnouncement = (!jo.isNull("allow_user_create_announcement") ? jo.getBoolean("allow_user_create_announcement") : false);

			// These two flags default to true when the key is null or absent, unlike the false
			// default of the flags around them; for example, a JSON without hide_chat gives
			// disableChat == true.
			tmn.hideRecommendation = jo.isNull("hide_vendor") || jo.getBoolean("hide_vendor");

			tmn.disableChat = jo.isNull("hide_chat") || jo.getBoolean("hide_chat");

			tmn.showHouseContacts = (!jo.isNull("show_house_contact") ? jo.getBoolean("show_house_contact") : false);

			tmn.allowAutoInvite = (!jo.isNull("allow_auto_invites") ? jo.getBoolean("allow_auto_invites") : false);

			tmn.hasAgreement = (!jo.isNull("has_agreement") ? jo.getBoolean("has_agreement") : false);

			// The fixed cut is read as an int.
			if (!jo.isNull("billplz_split_payment_fixed_cut"))
				tmn.billplzSplitPaymentFixedCut = jo.getInt("billplz_split_payment_fixed_cut");

			// agreement_file is a nested object, and its url is read only when both the object and
			// its url are non-null.
			if (!jo.isNull("agreement_file") && !jo.getJSONObject("agreement_file").isNull("url"))
				tmn.agreementUrl = jo.getJSONObject("agreement_file").getString("url");

			if (!jo.isNull("enable_issue_report"))
				tmn.enableIssueReport = jo.getBoolean("enable_issue_report");

			if (!jo.isNull("issue_report_auto_close"))
				tmn.issueReportAutoClose = jo.getInt("issue_report_auto_close");

			if (!jo.isNull("enable_smart_door_access"))
				tmn.enableSmartDoorAccess = jo.getBoolean("enable_smart_door_access");

			if (!jo.isNull("enable_smart_door_ble_access"))
				tmn.enableSmartDoorBLEAccess = jo.getBoolean("enable_smart_door_ble_access");

			if (!jo.isNull("billplz_collection_id"))
				tmn.billPlzCollectionId = jo.getString("billplz_collection_id");

			// Reads the nested url the same way as agreement_file.
			if (!jo.isNull("house_rules_pdf") && !jo.getJSONObject("house_rules_pdf").isNull("url"))
				tmn.houseRuleUrl = jo.getJSONObject("house_rules_pdf").getString("url");

			if (!jo.isNull("resident_forms_link"))
				tmn.residentFormUrl = jo.getString("resident_forms_link");

			tmn.hideEBilling = !jo.isNull("hide_ebilling") && jo.getBoolean("hide_ebilling");

			// The type is lowercased with the default locale so later comparisons need not care
			// about case; a missing value falls back to "residential".
			if (!jo.isNull("taman_type")) {
				tmn.tamanType = jo.getString("taman_type").toLowerCase();
			} else {
				tmn.tamanType = "residential";
			}

			tmn.visitScanQR = (!jo.isNull("visit_scan_qr") ? jo.getBoolean("visit_scan_qr") : false);

			// The pegasus flags and ids below are set only when present, so absent keys leave
			// whatever value the Taman field starts with.
			if (!jo.isNull("pegasus_integration"))
				tmn.pegasusIntegration = jo.getBoolean("pegasus_integration");

			if (!jo.isNull("pegasus_control_personal_unit_defect"))
				tmn.pegasusControlPersonalUnitDefect = jo.getBoolean("pegasus_control_personal_unit_defect");

			if (!jo.isNull("pegasus_enable_personal_unit_defect"))
				tmn.pegasusEnablePersonalUnitDefect = jo.getBoolean("pegasus_enable_personal_unit_defect");

			if (!jo.isNull("pegasus_enable_common_area_defect"))
				tmn.pegasusEnableCommonAreaDefect = jo.getBoolean("pegasus_enable_common_area_defect");

			if (!jo.isNull("pegasus_enable_defect_sign_off"))
				tmn.pegasusEnableDefectSignOff = jo.getBoolean("pegasus_enable_defect_sign_off");

			if (!jo.isNull("pegasus_vp_customer_id"))
				tmn.pegasusVPCustomerId = jo.getString("pegasus_vp_customer_id");

			if (!jo.isNull("pegasus_vp_company_id"))
				tmn.pegasusVPCompanyId = jo.getString("pegasus_vp_company_id");

			if (!jo.isNull("pegasus_vp_project_id"))
				tmn.pegasusVPProjectId = jo.getString("pegasus_vp_project_id");

			if (!jo.isNull("pegasus_vp_phase_id"))
				tmn.pegasusVPPhaseId = jo.getString("pegasus_vp_phase_id");

			if (!jo.isNull("enable_visitor_module"))
				tmn.enableVisitorModule = jo.getBoolean("enable_visitor_module");

			if (!jo.isNull("enable_alarm_module"))
				tmn.enableAlarmModule = jo.getBoolean("enable_alarm_module");

			// Both hide flags are false unless the key is present and true.
			tmn.hideFacilityBooking = !jo.isNull("hide_facility_booking") && jo.getBoolean("hide_facility_booking");

			tmn.hideUsefulContact = !jo.isNull("hide_useful_contact") && jo.getBoolean("hide_useful_contact");

			return tmn;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
