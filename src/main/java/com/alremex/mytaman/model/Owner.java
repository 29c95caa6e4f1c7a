/*
 * Holds an owner's contact details plus a residents list that starts empty, never null, on
 * construction.
 */
package com.alremex.mytaman.model;

import java.util.ArrayList;

public class Owner {
    public String id;
    public String name;
    public String email;
    public String contactNumber;
    public String countryCode;

    public ArrayList<Resident> residents = new ArrayList<>();
}
