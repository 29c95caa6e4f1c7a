package com.alremex.mytaman.model;

import java.util.Date;

/**
 * A new slot always starts vacant, not mine and unselected; the constructor repeats the field
 * initialisers. Times start null, texts empty.
 */
public class FacilityBookingSlot{
    // status of this booking
    public boolean isMyBooking = false; // booking is mine
    public boolean isVacant = true; // no one made this booking
    public boolean isSelected = false; // is this booking selected by user

    public String slotDescription = "";
    public String remark = "";

    public Date startTime;

    public Date endTime;

    // default constructor
    public FacilityBookingSlot() {
        // status of this booking
        this.isMyBooking = false; // booking is mine
        this.isVacant = true; // no one made this booking
        this.isSelected = false; // is this booking selected by user
    }
}
