/*
 * Builds vendor models and related records (schedules, requests, gallery images, events,
 * taman-vendor links and memberships) from server JSON. Each list parser walks its array by index
 * and delegates to a single-object parser. The single-object parsers create a fresh model, copy
 * each key only when it is present and not JSON null, and return null if a JSONException escapes.
 * Timestamps pass through TimeZoneUtil.parseLocalTimeFromUTCString, and a vendor's creator is
 * filled through UserJSON.getValuesFromJSON. No state is kept between calls.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.TamanVendor;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorRequest;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json parser for Vendor
 */
public class VendorJSON {

    /**
     * Stops at the first element that is not a JSON object and returns the vendors gathered so
     * far; a vendor that failed to parse appears as null.
     */
    public static ArrayList<Vendor> parseVendorList(JSONArray vendorJSONList){
        int arraySize = vendorJSONList.length();
        ArrayList<Vendor> vendorArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                Vendor tamanUser = VendorJSON.parseVendor(vendorJSONList.getJSONObject(i));
                vendorArrayList.add(i, tamanUser);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorArrayList;
    }

    public static Vendor parseVendor(JSONObject vendorJSON){
        try {
            Vendor vendor = new Vendor();
            if(!vendorJSON.isNull("id")){
                vendor.id = vendorJSON.getString("id");
            }
            if(!vendorJSON.isNull("name")){
                vendor.name = vendorJSON.getString("name");
            }
            if(!vendorJSON.isNull("description")){
                vendor.description = vendorJSON.getString("description");
            }
            if(!vendorJSON.isNull("address")){
                vendor.address = vendorJSON.getString("address");
            }
            // Missing parts become empty strings, so a vendor with neither key still gets the
            // number "+".
            String countryCode = vendorJSON.isNull("country_code") ? "" : vendorJSON.getString("country_code");
            String contactNumber = vendorJSON.isNull("contact_number") ? "" : vendorJSON.getString("contact_number");
            // Country code followed by the number without its leading zero
            contactNumber = "+" + countryCode + (contactNumber.startsWith("0") ? contactNumber.substring(1, contactNumber.length()) : contactNumber);
            vendor.fullContactNumber = contactNumber;

            if(!vendorJSON.isNull("vendor_type")){
                String vendorType = vendorJSON.getString("vendor_type");
                // Matching ignores case, so "Walk-In" maps to WalkIn. Any other text maps to
                // Invalid, and a missing key leaves the type at its default.
                if(vendorType.toLowerCase().equals("walk-in")){
                    vendor.vendorType = Vendor.VendorType.WalkIn;
                } else if(vendorType.toLowerCase().equals("appointment")){
                    vendor.vendorType = Vendor.VendorType.Appointment;
                } else if(vendorType.toLowerCase().equals("mall")){
                    vendor.vendorType = Vendor.VendorType.Mall;
                } else {
                    vendor.vendorType = Vendor.VendorType.Invalid;
                }
            }
            if(!vendorJSON.isNull("service_offer")){
                vendor.serviceOffered = vendorJSON.getString("service_offer");
            }
            if(!vendorJSON.isNull("opening_hours")){
                vendor.operatingHours = vendorJSON.getString("opening_hours");
            }
            // The nested image object takes precedence; the flat image_url keys are read only when
            // "image" is missing or null.
            if(!vendorJSON.isNull("image")){
                JSONObject imageJSON = vendorJSON.getJSONObject("image");
                if(!imageJSON.isNull("url")){
                    vendor.imageUrl = imageJSON.getString("url");
                }
                // Runs after the plain url, so the large size overwrites it when both exist.
                if(!imageJSON.isNull("large") && !imageJSON.getJSONObject("large").isNull("url")){
                    vendor.imageUrl = imageJSON.getJSONObject("large").getString("url");
                }
                if(!imageJSON.isNull("thumb") && !imageJSON.getJSONObject("thumb").isNull("url")){
                    vendor.imageThumbUrl = imageJSON.getJSONObject("thumb").getString("url");
                }
            } else {
                if(!vendorJSON.isNull("image_url")){
                    vendor.imageUrl = vendorJSON.getString("image_url");
                }
                if(!vendorJSON.isNull("image_thumb_url")){
                    vendor.imageThumbUrl = vendorJSON.getString("image_thumb_url");
                }
            }
            if(!vendorJSON.isNull("qr_code_image")){
                JSONObject qrCodeImageJSON = vendorJSON.getJSONObject("qr_code_image");
                if(!qrCodeImageJSON.isNull("url")){
                    vendor.qrCodeImageUrl = qrCodeImageJSON.getString("url");
                }
                if(!qrCodeImageJSON.isNull("thumb") && !qrCodeImageJSON.getJSONObject("thumb").isNull("url")){
                    vendor.qrCodeImageThumbUrl = qrCodeImageJSON.getJSONObject("thumb").getString("url");
                }

            }
            if(!vendorJSON.isNull("cover_image")){
                JSONObject coverImageJSON = vendorJSON.getJSONObject("cover_image");
                // Cover images use the medium size; there is no fallback to a plain url.
                if(!coverImageJSON.isNull("medium") && !coverImageJSON.getJSONObject("medium").isNull("url")){
                    vendor.coverImageUrl = coverImageJSON.getJSONObject("medium").getString("url");
                }
                if(!coverImageJSON.isNull("thumb") && !coverImageJSON.getJSONObject("thumb").isNull("url")){
                    vendor.coverImageThumbUrl = coverImageJSON.getJSONObject("thumb").getString("url");
                }
            }
            // A missing score becomes 0.0, the same as an unrated vendor.
            if(!vendorJSON.isNull("vendor_rating_average_score")){
                vendor.vendorRatingAverageScore = vendorJSON.getDouble("vendor_rating_average_score");
            } else {
                vendor.vendorRatingAverageScore = 0.0;
            }

            if(!vendorJSON.isNull("has_gallery")){
                vendor.hasGallery = vendorJSON.getBoolean("has_gallery");
            }
            if(!vendorJSON.isNull("has_event")){
                vendor.hasEvent = vendorJSON.getBoolean("has_event");
            }
            if(!vendorJSON.isNull("has_membership")){
                vendor.hasMembership = vendorJSON.getBoolean("has_membership");
            }
            if(!vendorJSON.isNull("has_schedule")){
                vendor.hasSchedule = vendorJSON.getBoolean("has_schedule");
            }

            if(!vendorJSON.isNull("has_qr_code")){
                vendor.hasQrCode = vendorJSON.getBoolean("has_qr_code");
            }

            if(!vendorJSON.isNull("created_by")) {
                // "created_by" must be a JSON object, or the cast throws ClassCastException, which
                // the JSONException handler does not catch. The creator is filled into the
                // existing vendor.tamanUser, and the return value is ignored, so a creator missing
                // a required key still leaves the vendor returned with a partly filled user.
                UserJSON.getValuesFromJSON(vendor.tamanUser, (JSONObject) vendorJSON.get("created_by"));
            }
            return vendor;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same list behaviour as parseVendorList: parsing stops at the first non-object element, and
     * failed elements appear as null.
     */
    public static ArrayList<Vendor.Schedule> parseVendorScheduleList(JSONArray vendorScheduleJSONList){
        int arraySize = vendorScheduleJSONList.length();
        ArrayList<Vendor.Schedule> vendorScheduleArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                Vendor.Schedule vendorSchedule = VendorJSON.parseVendorSchedule(vendorScheduleJSONList.getJSONObject(i));
                vendorScheduleArrayList.add(i, vendorSchedule);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorScheduleArrayList;
    }

    private static Vendor.Schedule parseVendorSchedule(JSONObject vendorScheduleJSON){
        try {
            // The "visit" key is required; without it this returns null and the list holds a null
            // entry.
            return new Vendor.Schedule(TimeZoneUtil.parseLocalTimeFromUTCString(vendorScheduleJSON.getString("visit")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    private static VendorRequest parseVendorRequest(JSONObject vendorRequestJSON){
        try {
            VendorRequest vendorRequest = new VendorRequest();
            if(!vendorRequestJSON.isNull("id")){
                vendorRequest.id = vendorRequestJSON.getString("id");
            }
            if(!vendorRequestJSON.isNull("vendor_id")){
                vendorRequest.vendorID = vendorRequestJSON.getString("vendor_id");
            }
            if(!vendorRequestJSON.isNull("description")){
                vendorRequest.description = vendorRequestJSON.getString("description");
            } else {
                // A missing description becomes an empty string, while id, vendorID and
                // requestDate stay at their defaults when absent.
                vendorRequest.description = "";
            }
            if(!vendorRequestJSON.isNull("request_date")){
                // Converts the UTC request date string to local time.
                vendorRequest.requestDate = TimeZoneUtil.parseLocalTimeFromUTCString(vendorRequestJSON.getString("request_date"));
            }
            return vendorRequest;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Delegates each element to parseVendorRequest; a non-object element ends the loop early.
     */
    public static ArrayList<VendorRequest> parseVendorRequestList(JSONArray vendorRequestListJSON){
        int arraySize = vendorRequestListJSON.length();
        ArrayList<VendorRequest> vendorRequestArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                VendorRequest vr = VendorJSON.parseVendorRequest(vendorRequestListJSON.getJSONObject(i));
                vendorRequestArrayList.add(i, vr);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorRequestArrayList;
    }
    /**
     * Delegates each element to parseVendorImage; a non-object element ends the loop early.
     */
    public static ArrayList<Vendor.VendorImage> parseVendorImageList(JSONArray vendorImageListJSON){
        int arraySize = vendorImageListJSON.length();
        ArrayList<Vendor.VendorImage> vendorImageArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                Vendor.VendorImage v = VendorJSON.parseVendorImage(vendorImageListJSON.getJSONObject(i));
                vendorImageArrayList.add(i, v);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorImageArrayList;
    }

    private static Vendor.VendorImage parseVendorImage(JSONObject vendorImageJSON) {
        try {
            Vendor.VendorImage vendorImage = new Vendor.VendorImage();
            if(!vendorImageJSON.isNull("id")){
                vendorImage.id = vendorImageJSON.getString("id");
            }
            if(!vendorImageJSON.isNull("name")){
                vendorImage.name = vendorImageJSON.getString("name");
            }

            // If image contains image url as json, get the url from it. if not, get the simple value.
            if(!vendorImageJSON.isNull("image")){
                JSONObject imageJSON = vendorImageJSON.getJSONObject("image");
                if(!imageJSON.isNull("url")){
                    vendorImage.imageUrl = imageJSON.getString("url");
                }
            } else if(!vendorImageJSON.isNull("image_url")){
                vendorImage.imageUrl = vendorImageJSON.getString("image_url");
            }
            return vendorImage;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Delegates each element to parseVendorEvent; a non-object element ends the loop early.
     */
    public static ArrayList<Vendor.Event> parseVendorEventList(JSONArray vendorEventJSONList){
        int arraySize = vendorEventJSONList.length();
        ArrayList<Vendor.Event> vendorEventArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                Vendor.Event vendorEvent = VendorJSON.parseVendorEvent(vendorEventJSONList.getJSONObject(i));
                vendorEventArrayList.add(i, vendorEvent);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorEventArrayList;
    }

    private static Vendor.Event parseVendorEvent(JSONObject vendorEventJSON){
        try {
            Vendor.Event result = new Vendor.Event();
            if(!vendorEventJSON.isNull("id")){
                result.id = vendorEventJSON.getString("id");
            }
            if(!vendorEventJSON.isNull("cover_image")){
                JSONObject coverImage = vendorEventJSON.getJSONObject("cover_image");
                if(!coverImage.isNull("url")){
                    // The event cover uses the top-level url of cover_image, not a size variant.
                    result.imageUrl = coverImage.getString("url");
                }
            }
            if(!vendorEventJSON.isNull("description")){
                result.description = vendorEventJSON.getString("description");
            }
            if(!vendorEventJSON.isNull("name")){
                // The event's "name" is stored as the vendor name.
                result.vendorName = vendorEventJSON.getString("name");
            }
            if(!vendorEventJSON.isNull("logo_image")){
                JSONObject logoImage = vendorEventJSON.getJSONObject("logo_image");
                // Only the thumb size of the logo is used; the url is read only when both
                // logo_image and thumb are present.
                if(!logoImage.isNull("thumb")) {
                    JSONObject thumbImage = logoImage.getJSONObject("thumb");
                    if(!thumbImage.isNull("url")){
                        result.vendorLogoImage = thumbImage.getString("url");
                    }
                }
            }
            if(!vendorEventJSON.isNull("vendor_id")){
                result.vendorID = vendorEventJSON.getString("vendor_id");
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates each element to parseTamanVendor; a non-object element ends the loop early.
     */
    public static ArrayList<TamanVendor> parseTamanVendorList(JSONArray tamanVendorJSONList){
        int arraySize = tamanVendorJSONList.length();
        ArrayList<TamanVendor> tamanVendorArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                TamanVendor tamanVendor = parseTamanVendor(tamanVendorJSONList.getJSONObject(i));
                tamanVendorArrayList.add(i, tamanVendor);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return tamanVendorArrayList;
    }

    private static TamanVendor parseTamanVendor(JSONObject tamanVendorJSON){
        try {
            TamanVendor tamanVendor = new TamanVendor();
            if(!tamanVendorJSON.isNull("id")){
                tamanVendor.id = tamanVendorJSON.getString("id");
            }
            if(!tamanVendorJSON.isNull("taman_id")){
                tamanVendor.tamanID = tamanVendorJSON.getString("taman_id");
            }
            if(!tamanVendorJSON.isNull("vendor_id")){
                tamanVendor.vendorID = tamanVendorJSON.getString("vendor_id");
            }
            if(!tamanVendorJSON.isNull("priority_list")){
                // Read as an int; a missing value leaves priority at its default.
                tamanVendor.priority = tamanVendorJSON.getInt("priority_list");
            }
            return tamanVendor;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Public single-object parser with no list form here; each key is optional.
     */
    public static Vendor.Membership parseVendorMembership(JSONObject membershipJSON){
        try {
            Vendor.Membership membership = new Vendor.Membership();
            if(!membershipJSON.isNull("id")){
                membership.id = membershipJSON.getString("id");
            }
            if(!membershipJSON.isNull("name")){
                membership.name = membershipJSON.getString("name");
            }
            if(!membershipJSON.isNull("member_number")){
                membership.memberNumber = membershipJSON.getString("member_number");
            }
            if(!membershipJSON.isNull("gender")){
                membership.gender = membershipJSON.getString("gender");
            }
            if(!membershipJSON.isNull("age_group")){
                membership.ageGroup = membershipJSON.getString("age_group");
            }
            return membership;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
