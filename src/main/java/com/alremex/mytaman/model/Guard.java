/*
 * Represents a guard as an AbstractUser, adding a constant and the table and column names for
 * caching guard contacts locally.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

public class Guard extends AbstractUser{

    public static final int CALL_GUARD = 200;

    // -- local guard DB class for caching
    public static class GuardDB implements BaseColumns{
        public static final String TABLE_NAME = "GuardContact";

        public static final String COLUMN_NAME_ID = "guard_contact_id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_CONTACT_NO = "contact_no";
        public static final String COLUMN_NAME_COUNTRY_CODE = "country_code";
    }
}
