package com.alremex.mytaman.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.alremex.mytaman.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Abstract class to model User representation in the App
 */
public abstract class AbstractUser implements Serializable {

    /**
     * id and name start as this value, so they are non-null unless assigned null later.
     */
    public static final String DEFAULT_NAME = "";

    public String id = DEFAULT_NAME;
    public String name = DEFAULT_NAME; // user name
    public String email = "";
    public String address = "";
    public String role; // homeowner, admin, etc.
    public String imageUrl; // user image Url
    public String imageThumbUrl; // thumbnail user image Url
    public String tamanRole = ""; // role in the taman (e.g. member, chairman, etc.)
    public boolean isSuspended; // add suspension status for user
    public String suspensionNote = "";
    public boolean doNotShowContactOnAlarm = false;
    public String pushNotificationToken = "";
    public String houseId = "";
    public String tamanId = "";
    public String selectedTamanId = "";


    /**
     * Both start null and are set only by the three-argument constructor or direct assignment;
     * fullContactNumber and userMatch read them.
     */
    public String contactNumber;
    public String countryCode;


    /**
     * Package-private, so only subclasses in this package can rely on the implicit super() call.
     */
    AbstractUser() {
    }

    public AbstractUser(String name, String countryCode, String contactNumber) {
        this.name = name;
        this.contactNumber = contactNumber;
        this.countryCode = countryCode;

    }

    /**
     * Prepares contact number prior to comparison
     *
     * @return cleaned up contact number
     */
    private String cleanContactNumber() {
        return Util.StringUtils.cleanContactNumber(contactNumber);
    }

    /**
     * Convenience method to get combination of countryCode and contactNumber
     *
     * @return full/complete contact number "+countryCode contactNumber" flattened with String
     */
    public String fullContactNumber() {
        // Only the local number is cleaned and stripped of leading zeros; countryCode is inserted
        // as stored, after a literal "+" and before one space.
        return "+" + countryCode + " " + Util.StringUtils.removeLeadingZeros(cleanContactNumber());
    }

    /**
     * Convenience method to get address flattened into a single line
     *
     * @return flattened address, or empty String if no address is set
     */
    public String flattenedAddress() {
        // A lone "-" in any case counts as no address; each newline becomes a space, so
        // "line1\nline2" gives "line1 line2".
        return (address != null && !address.equalsIgnoreCase("-")) ? address.replace("\n", " ") : "";
    }

    /**
     * Two lines: the full contact number, then the trimmed flattened address; the second line is
     * empty when there is no address.
     */
    public String combinedContactNumberAndAddress() {
        // flatten address
        String flattenedAddress = this.flattenedAddress().trim();

        // combine
        return this.fullContactNumber() + "\n" + flattenedAddress;
    }

    /**
     * Match User by country code and contact number.
     *
     * @param first  first user object
     * @param second second user object
     * @return boolean match status
     */
    public static boolean userMatch(AbstractUser first, AbstractUser second) {
        // Identity here is the cleaned contact number plus the cleaned country code, compared
        // ignoring case; ids and names play no part.
        return first.cleanContactNumber()
                .equalsIgnoreCase(second.cleanContactNumber()) && Util.StringUtils
                .cleanContactNumber(first.countryCode)
                .equalsIgnoreCase(Util.StringUtils.cleanContactNumber(second.countryCode));
    }

    /**
     * Match User by ID
     *
     * @param first  first user object
     * @param second second user object
     * @return boolean match status
     */
    public static boolean userMatchByID(AbstractUser first, AbstractUser second) {
        // first.id must be non-null; a null second.id simply gives false.
        return first.id.equalsIgnoreCase(second.id);
    }

    /**
     * Removes paired User listed in list.
     *
     * @param list list of User objects to be processed
     * @return list of User objects with paired results removed
     */
    public static <T extends AbstractUser> ArrayList<T> RemoveDuplicates(ArrayList<T> list) {
        // Keeps the first user of each contact-number match and drops later ones, preserving input
        // order. The input list is not changed, and an empty list gives an empty list. Cost grows
        // with the square of the list size.
        ArrayList<T> uniqueList = new ArrayList<T>();
        for (T member : list) {
            // apply RemoveDuplicates for each member
            boolean isDuplication = false;
            for (int i = 0; i < uniqueList.size(); i++) {
                // match member in uniqueList
                if (userMatch(member,
                        uniqueList.get(i))) {
                    // member already exists in uniqueList
                    isDuplication = true;
                    break;
                }
            }
            if (!isDuplication) {
                // this member is not a duplication of another member
                uniqueList.add(member);
            }
        }
        return uniqueList;
    }

    /**
     * Check if AbstractUser is a committee member
     *
     * @return boolean TRUE if committee member, FALSE otherwise
     */
    public boolean isCommitteeMember() {
        // Any non-empty tamanRole counts, even whitespace; the default empty string means not a
        // committee member.
        return tamanRole != null && tamanRole.length() != 0;
    }

    // -- local abstract user DB class for caching
    public static class AbstractUserDB implements BaseColumns {

        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_CONTACT_NUMBER = "contactNumber";
        public static final String COLUMN_NAME_COUNTRY_CODE = "countryCode";
        public static final String COLUMN_NAME_EMAIL = "email";
        public static final String COLUMN_NAME_ADDRESS = "address";
        public static final String COLUMN_NAME_ROLE = "role";
        public static final String COLUMN_NAME_IMAGE_URL = "imageUrl";
        public static final String COLUMN_NAME_THUMB_IMAGE_URL = "imageThumbUrl";
        public static final String COLUMN_NAME_TAMAN_ROLE = "tamanRole";
        public static final String COLUMN_NAME_IS_SUSPENDED = "isSuspended";
        public static final String COLUMN_NAME_SUSPENSION_NOTE = "suspensionNote";
        public static final String COLUMN_NAME_DO_NOT_SHOW_CONTACT_ON_ALARM = "doNotShowContactOnAlarm";
        public static final String COLUMN_NAME_PUSH_NOTIFICATION_TOKEN = "pushNotificationToken";
        public static final String COLUMN_NAME_HOUSE_ID = "houseId";

        // abstract user to content value
        public static ContentValues putValues(AbstractUser abstractUser) {
            ContentValues values = new ContentValues();
            // This key is a literal, not a COLUMN_NAME constant, and every key must match the
            // cached table's columns. tamanId and selectedTamanId are not written.
            values.put("tamanUser_id", abstractUser.id);
            values.put(COLUMN_NAME_NAME, abstractUser.name);
            values.put(COLUMN_NAME_EMAIL, abstractUser.email);
            values.put(COLUMN_NAME_CONTACT_NUMBER, abstractUser.contactNumber);
            values.put(COLUMN_NAME_COUNTRY_CODE, abstractUser.countryCode);
            values.put(COLUMN_NAME_ADDRESS, abstractUser.address);
            values.put(COLUMN_NAME_ROLE, abstractUser.role);
            values.put(COLUMN_NAME_IMAGE_URL, abstractUser.imageUrl);
            values.put(COLUMN_NAME_THUMB_IMAGE_URL, abstractUser.imageThumbUrl);
            values.put(COLUMN_NAME_TAMAN_ROLE, abstractUser.tamanRole);
            values.put(COLUMN_NAME_IS_SUSPENDED, abstractUser.isSuspended);
            values.put(COLUMN_NAME_SUSPENSION_NOTE, abstractUser.suspensionNote);
            values.put(COLUMN_NAME_DO_NOT_SHOW_CONTACT_ON_ALARM,
                    abstractUser.doNotShowContactOnAlarm);
            values.put(COLUMN_NAME_PUSH_NOTIFICATION_TOKEN, abstractUser.pushNotificationToken);
            values.put(COLUMN_NAME_HOUSE_ID, abstractUser.houseId);

            return values;
        }

    }

}
