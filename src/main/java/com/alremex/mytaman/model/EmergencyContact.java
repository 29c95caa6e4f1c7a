/*
 * Holds one emergency contact entry for a taman, with a list merge helper and the column names for
 * its local cache table. mergeLists hands ListUtil.merge two comparators, and both of them order
 * contacts by their id string.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import com.alremex.mytaman.util.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class EmergencyContact implements Serializable{

    public String id;
    public String tammanId;
    public String name;
    public String contactNumber;

    // -- duplicate emergency contact merging
    public static ArrayList<EmergencyContact> mergeLists(ArrayList<EmergencyContact> oldList, ArrayList<EmergencyContact> newList){
        // String ids compare lexicographically, so "10" sorts before "9"; a null id makes compare
        // throw NullPointerException.
        return ListUtil.merge(oldList, newList, new Comparator<EmergencyContact>() {
            @Override
            public int compare(EmergencyContact o1, EmergencyContact o2) {
                // sort by id (ascending)
                return o1.id.compareTo(o2.id);
            }
        }, new Comparator<EmergencyContact>() {
            @Override
            public int compare(EmergencyContact x, EmergencyContact y) {
                // order by id (ascending)
                return x.id.compareTo(y.id);
            }
        });
    }

    // -- local emergency contact DB class for caching
    public static class EmergencyContactDB implements BaseColumns{
        public static final String TABLE_NAME = "EmergencyContact";

        /**
         * The entry's own id goes in this column because BaseColumns reserves _ID.
         */
        public static final String COLUMN_NAME_ID = "emergency_contact_id";
        public static final String COLUMN_NAME_TAMAN_ID = "taman_id";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_CONTACT_NO = "contact_no";
    }
}
