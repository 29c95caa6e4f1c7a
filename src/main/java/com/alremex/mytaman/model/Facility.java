package com.alremex.mytaman.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Model class to model Facility representation in the App
 */
public class Facility implements Serializable {
    public String id;

    public String name;

    public int maxBookingDuration = 0; // in minutes (0 is infinite)

    /**
     * Default slot length is one hour.
     */
    public int bookingInterval = 60; // in minutes

    // -- opening and closing hours
    /*
        Note: day, month and year is meaningless, only the time of day is used.
    */
    public Date openingHours = new Date(2017, 1, 1, 8, 0, 0);
    /**
     * Defaults are opening 08:00 and closing 00:00; only the hour, minute and second arguments
     * matter.
     */
    public Date closingHours = new Date(2017, 1, 1, 0, 0, 0);
    // --

    public int maxActiveBookingCount = 1;

    public int maxBookingAdvanceDay = 1;

    public Boolean enableFacilityType = false;
}
