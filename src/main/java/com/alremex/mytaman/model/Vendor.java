/*
 * Serializable vendor profile model with nested types for a vendor's events, schedule slots,
 * memberships and images, plus table and column name constants. VendorDB and Event.VendorEventDB
 * implement BaseColumns, which adds the standard _ID and _COUNT names next to their own. Schedule
 * formats its date for display through TimeZoneUtil, using one-line and two-line patterns.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import com.alremex.mytaman.util.TimeZoneUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Vendor Profile information
 */
public class Vendor implements Serializable {
    public String id;
    public String name;
    public String contactNumber;
    public String countryCode;
    public String fullContactNumber;
    public double vendorRatingAverageScore;
    public String address;
    public VendorType vendorType;
    public String operatingHours;
    public String description;
    public String imageUrl;
    public String imageThumbUrl;
    public String coverImageUrl;
    public String coverImageThumbUrl;
    public String qrCodeImageUrl;
    public String qrCodeImageThumbUrl;
    public String serviceOffered;

    /**
     * The feature flags start at false and stay so until set explicitly.
     */
    public boolean hasGallery = false;
    public boolean hasEvent = false;
    public boolean hasMembership = false;
    public boolean hasSchedule = false;
    public boolean hasQrCode = false;
    /**
     * Starts as an empty TamanUser rather than null.
     */
    public TamanUser tamanUser = new TamanUser();

    public enum VendorType {
        WalkIn,
        Appointment,
        Mall,
        Invalid
    }

    /**
     * Implements the empty WhatsNewObject marker, so events can be held in collections typed by
     * that interface.
     */
    public static class Event implements Serializable, WhatsNewObject {
        public String id;
        public String description;
        public String imageUrl;
        public String vendorID;
        public String vendorName;
        public String vendorLogoImage;

        /**
         * Table and column names for stored events; COLUMN_NAME_ID holds the event's own id, which
         * is distinct from the BaseColumns _ID row id.
         */
        public static class VendorEventDB implements BaseColumns {
            public static final String TABLE_NAME = "vendor_event";
            public static final String COLUMN_NAME_ID = "vendor_event_id";
            public static final String COLUMN_NAME_DESCRIPTION = "description";
            public static final String COLUMN_NAME_IMAGE_URL = "imageUrl";
            public static final String COLUMN_NAME_VENDOR_ID = "vendor_id";
            public static final String COLUMN_NAME_VENDOR_NAME = "vendor_name";
            public static final String COLUMN_NAME_VENDOR_LOGO_IMAGE = "vendor_logo_image";

        }
    }

    public static class Schedule implements Serializable {
        public Date date;

        public Schedule(Date date) {
            this.date = date;
        }

        /**
         * The pattern gives day/month/year, the full weekday name, then 12-hour time with an AM/PM
         * marker, all on one line.
         */
        public String dateString() {
            return TimeZoneUtil.localTimeStringFromUTCDate(date, "dd/MM/yyyy EEEE, hh:mm aa");
        }

        /**
         * Uses the same pattern, but a CR LF pair puts the date on its own line above the weekday
         * and time.
         */
        public String dateStringWitSplit() {
            return TimeZoneUtil.localTimeStringFromUTCDate(date, "dd/MM/yyyy\r\nEEEE, hh:mm aa");
        }
    }

    public static class Membership implements Serializable {
        public String id;
        public String name;
        public String gender;
        public String icNumber;
        public String memberNumber;
        public String ageGroup;
    }

    /**
     * Plain holder for one vendor image: its id, name and URL.
     */
    public static class VendorImage {
        public String id;
        public String name;
        public String imageUrl;
    }

    /**
     * Column names for the vendor table. Not every field has a column: contactNumber, countryCode,
     * tamanUser and the has-flags are absent, and vendorType maps to vendor_type.
     */
    public static class VendorDB implements BaseColumns {
        public static final String TABLE_NAME = "vendor";
        public static final String COLUMN_NAME_ID = "vendor_id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_FULL_CONTACT_NUMBER = "full_contact_number";
        public static final String COLUMN_NAME_VENDOR_RATING_AVG_SCORE = "vendor_rating_avg_score";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_VENDOR_TYPE = "vendor_type";
        public static final String COLUMN_NAME_OPERATING_HOURS = "operating_hours";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_SERVICE_OFFERED = "service_offered";
        public static final String COLUMN_NAME_IMAGE_URL = "image_url";
        public static final String COLUMN_NAME_THUMB_IMAGE_URL = "image_thumb_url";
        public static final String COLUMN_NAME_COVER_IMAGE_URL = "cover_image_url";
        public static final String COLUMN_NAME_COVER_THUMB_IMAGE_URL = "cover_image_thumb_url";
        public static final String COLUMN_NAME_QRCODE_IMAGE_URL = "qr_code_image_url";
        public static final String COLUMN_NAME_QRCODE_THUMB_IMAGE_URL = "qr_code_image_thumb_url";
    }
}
