/*
 * Data holder for an invite to a user: the invitee's name and phone details, an associated Taman
 * and a flag for whether the invite was used.
 */
package com.alremex.mytaman.model;

/**
 * Represent an invite sent to a user
 */
public class UserInvite {

    public String name;
    public String userName;
    public String countryCode;
    public String contactNumber;
    public Taman taman;
    public boolean inviteUsed = false;

    public UserInvite() {

    }


    /**
     * Stores previousNumber as contactNumber; userName and taman stay null and inviteUsed stays
     * false.
     */
    public UserInvite(String name, String countryCode, String previousNumber) {
        this.name = name;
        this.countryCode = countryCode;
        this.contactNumber = previousNumber;
    }


}
