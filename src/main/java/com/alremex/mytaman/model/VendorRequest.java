/*
 * Serializable request tied to a vendor id, with a description and a request date formatted for
 * display.
 */
package com.alremex.mytaman.model;

import com.alremex.mytaman.util.TimeZoneUtil;

import java.io.Serializable;
import java.util.Date;

public class VendorRequest implements Serializable {
    public String id;
    public String vendorID;
    public String description;
    public Date requestDate;

    /**
     * Uses the same pattern as Vendor.Schedule.dateString: day/month/year, weekday, 12-hour time
     * and AM/PM.
     */
    public String dateString() {
        return TimeZoneUtil.localTimeStringFromUTCDate(requestDate, "dd/MM/yyyy EEEE, hh:mm aa");
    }

}
