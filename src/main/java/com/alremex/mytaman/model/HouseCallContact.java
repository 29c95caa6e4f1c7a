package com.alremex.mytaman.model;

import java.io.Serializable;

/**
 * Model class to represent house emergency contact
 */
public class HouseCallContact implements Serializable{

    public String id;

    public String name;

    public String fullContactNumber;

    public String houseId;

    public int callPriority;

    /**
     * Copies the logged-in user's houseId at construction; later changes to that user don't reach
     * this object. Throws NullPointerException if getCurrentUser() returns null.
     */
    public HouseCallContact() {
        // set houseId to logged in house ID
        this.houseId = LoginUser.getCurrentUser().houseId;
    }

    public HouseCallContact(String id, String name, String fullContactNumber, String houseId, int callPriority) {
        this.id = id;
        this.name = name;
        this.fullContactNumber = fullContactNumber;
        this.houseId = houseId;
        this.callPriority = callPriority;
    }
}
