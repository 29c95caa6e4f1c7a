/*
 * Holds one community announcement with its title, images, replies count and posting taman, plus a
 * merge helper and the column names used to cache it locally. mergeLists passes two comparators to
 * ListUtil.merge: the first compares by id, the second by created_at.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import com.alremex.mytaman.util.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class Announcement extends AbstractMessage implements Serializable, WhatsNewObject {

    public static final String ANNOUNCEMENT_TYPE_REQ_VENDOR = "request_vendor";

    public String title;
    public String subtitle;
    public int repliesCount;
    public String imageUrl; // URL of image (if any)
    public String imageThumbUrl; // thumbnail image URL
    public Taman taman; // taman which announcement was posted
    /**
     * This field hides AbstractMessage.sender rather than replacing it, so code reading sender
     * through an AbstractMessage reference sees the inherited field, not this one.
     */
    public AnnouncementSender sender;
    public String announcementType;
    public boolean disableReply;



    // -- duplicate announcements merging
    public static ArrayList<Announcement> mergeLists(ArrayList<Announcement> oldList, ArrayList<Announcement> newList){
        // Both comparators dereference their fields directly, so any element with a null id or
        // null created_at makes compare throw NullPointerException.
        return ListUtil.merge(oldList, newList, new Comparator<Announcement>() {
            @Override
            public int compare(Announcement o1, Announcement o2) {
                return o1.id.compareTo(o2.id);
            }
        }, new Comparator<Announcement>() {
            @Override
            public int compare(Announcement x, Announcement y) {
                return x.created_at.compareTo(y.created_at);
            }
        });
    }

    // -- local announcement DB class for caching
    public static class AnnouncementDB implements BaseColumns {
        public static final String TABLE_NAME = "announcement";

        /**
         * BaseColumns already supplies _ID, so the announcement's own id is stored in this
         * separate column.
         */
        public static final String COLUMN_NAME_ID = "announcement_id";
        public static final String COLUMN_NAME_CREATED_AT = "created_at";
        public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
        public static final String COLUMN_NAME_REPLIES_COUNT = "replies_count";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_SUBTITLE = "subtitle";
        public static final String COLUMN_NAME_IMAGE_URL = "imageUrl";
        public static final String COLUMN_NAME_TAMAN = "taman";
        public static final String COLUMN_NAME_SENDER = "sender";
        public static final String COLUMN_NAME_ANNOUNCEMENT_TYPE = "announcement_type";
        public static final String COLUMN_NAME_DISABLE_REPLY = "disable_reply";
    }

}
