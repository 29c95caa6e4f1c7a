package com.alremex.mytaman.model;

import java.io.Serializable;
import java.util.Date;

public class FacilityBooking implements Serializable{

    public String id;

    public String houseId; // Facility Booking belongs to this House

    public TamanUser tamanUser; // Facility Booking belongs to this TamanUser (booked by this TamanUser)

    public Facility facility; // facility to be used

    public Date bookingStart; // booking start time (also used as expected arrival time)
    public Date bookingEnd; // booking end time (also used as expected departure time)

    /**
     * Actual times stay null until set, so a booking not yet arrived or departed has no value
     * here.
     */
    public Date actualArrival;

    public Date actualDeparture;

    public String remarks;
}
