package com.alremex.mytaman.model;

import java.io.Serializable;

/**
 * Model class to facilitate intermediary storage of Entity (e.g. vendor, driver) information
 */
public class Contact implements Serializable {

    public String id;
    public String name;
    public String contactNumber;
    public String email;
    public String identificationCard;
    public String vehiclePlate;
    /**
     * Only systemCreated has a default, false; all text fields start null.
     */
    public boolean systemCreated = false;
}
