/*
 * A user within a taman, extending AbstractUser with a taman id, a status flag and an approver,
 * plus column names and a ContentValues builder for the tamanUser table.
 */
package com.alremex.mytaman.model;

import android.content.ContentValues;

public class TamanUser extends AbstractUser {

    public static class TamanUserDB extends AbstractUserDB {

        public static final String TABLE_NAME = "tamanUser";

        public static final String COLUMN_NAME_TAMAN_ID = "taman_id";
        public static final String COLUMN_NAME_ID = "tamanUser_id";

        /**
         * Extends the values built by AbstractUserDB.putValues with this table's own id column and
         * taman id column.
         */
        public static ContentValues putValues(TamanUser user) {
            ContentValues values = AbstractUserDB.putValues(user);

            values.put(COLUMN_NAME_ID, user.id);
            values.put(COLUMN_NAME_TAMAN_ID, user.tamanID);

            return values;
        }
    }

    public String tamanID;
    /**
     * Package-private Boolean; every constructor sets it, to false except the five-argument one,
     * which takes the caller's value and so can be null.
     */
    Boolean status = false;
    public String approver;

    public TamanUser() {
        status = false;
    }

    public TamanUser(String id, String name, String countryCode, String contactNumber) {
        this.id = id;
        this.name = name;
        this.contactNumber = contactNumber;
        this.countryCode = countryCode;
        this.status = false;
        this.approver = "";
    }

    public TamanUser(String id, String name, String countryCode, String contactNumber, Boolean status) {
        this.id = id;
        this.name = name;
        this.contactNumber = contactNumber;
        this.countryCode = countryCode;
        this.status = status;
        this.approver = "";
    }
}
