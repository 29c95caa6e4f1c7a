/*
 * Links a vendor to a taman with a priority and names the taman_vendor table columns; the nested
 * class implements BaseColumns, which also supplies _ID and _COUNT.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

public class TamanVendor  {
    public String id;
    public String vendorID;
    public String tamanID;
    public int priority;

    public static class TamanVendorDB implements BaseColumns {

        public static final String TABLE_NAME = "taman_vendor";

        public static final String COLUMN_NAME_TAMAN_ID = "taman_id";
        public static final String COLUMN_NAME_VENDOR_ID = "vendor_id";

        public static final String COLUMN_NAME_ID = "taman_vendor_id";
        public static final String COLUMN_NAME_PRIORITY = "priority";
    }
}
