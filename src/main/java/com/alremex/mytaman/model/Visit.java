/*
 * Serializable visit record: visitor, vehicle and ID details, expected and actual arrival,
 * departure, status and objection flags, linked to a Contact and a creator TamanUser.
 * checkVisitStillValid measures a visit's age from its arrival time against the current clock.
 * VisitDB lists table and column names, and contact and creator map to columns whose constants are
 * named as ids.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Represent Visit entries
 */
public class Visit implements Serializable {
    public String id;
    public String venue;
    public String description;
    /**
     * The visitor text fields start as empty strings rather than null.
     */
    public String visitorName = "";
    public String visitorVehiclePlate = "";
    public String visitorVehiclePaxCount = "";
    public String visitorIdentificationCard = "";
    public String visitorContactNumber = "";
    public VisitStatus status;
    public Date arrivalTimeExpected;
    public Date arrivalTimeActual;
    public Date departureTime;
    public String remarks;
    public boolean hasUserObjection;
    public Contact contact;
    public TamanUser creator;
    public String prebookQRDirectLink;
    public String userName = "";
    public String houseAddress = "";
    public boolean hasRespondedToHasUserObjection = false;

    public Visit() {

    }

    /**
     * Leaves every other field at its default, so status stays null and the visitor strings stay
     * empty.
     */
    public Visit(String id, Date arrivalTimeExpected, Contact contact) {
        this.id = id;
        this.arrivalTimeExpected = arrivalTimeExpected;
        this.contact = contact;
    }

    /**
     * Checks whether the actual (or else expected) arrival time is less than 356 days in the past
     */
    public boolean checkVisitStillValid() {
        Date currentDate = Calendar.getInstance().getTime();
        // Falls back to the expected time only when no actual arrival is recorded; if both are
        // null, getTime throws NullPointerException.
        Date dateToCheck = this.arrivalTimeActual == null ? this.arrivalTimeExpected : this.arrivalTimeActual;
        long diff = currentDate.getTime() - dateToCheck.getTime();
        long seconds = diff / 1000;
        // Integer division truncates: 355 days and 23 hours gives 355, so the visit is still
        // valid. A future date gives a negative count, which is also valid.
        long days = seconds / (60 * 60 * 24);

        if (days >= 356)
            return false;
        else
            return true;
    }

    public enum VisitStatus {
        Expired,
        Pending,
        Current
    }

    /**
     * hasUserObjection and hasRespondedToHasUserObjection each have a column, but the visitor
     * details, venue and QR link do not.
     */
    public static class VisitDB implements BaseColumns {
        public static final String TABLE_NAME = "visit";
        public static final String COLUMN_NAME_ID = "visit_id";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_NAME_ARRIVAL_TIME_ACTUAL = "arrivalTimeActual";
        public static final String COLUMN_NAME_ARRIVAL_TIME_EXPECTED = "arrivalTimeExpected";
        public static final String COLUMN_NAME_CONTACT_ID = "contact";
        public static final String COLUMN_NAME_CREATOR_ID = "creator";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_DEPARTURE_TIME = "departureTime";
        public static final String COLUMN_NAME_REMARKS = "remarks";
        public static final String COLUMN_NAME_HAS_USER_OBJECTION = "hasUserObjection";
        public static final String COLUMN_NAME_HAS_RESPONDED_TO_USER_OBJECTION = "hasRespondedToHasUserObjection";
    }
}
