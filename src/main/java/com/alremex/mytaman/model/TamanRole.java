/*
 * A TamanUser that also carries a tamanRoleID, filled from an existing user by copyFromTamanUser.
 */
package com.alremex.mytaman.model;

public class TamanRole extends TamanUser {
    public String tamanRoleID;

    /**
     * Copies the fields one by one and returns this for chaining; tamanID and tamanRoleID are left
     * as they were.
     */
    public TamanRole copyFromTamanUser(TamanUser user) {
        this.id = user.id;
        this.name = user.name;
        this.status = user.status;
        this.contactNumber = user.contactNumber;
        this.countryCode = user.countryCode;
        this.email = user.email;
        this.imageUrl = user.imageUrl;
        this.imageThumbUrl = user.imageThumbUrl;
        this.tamanRole = user.tamanRole;
        this.approver = user.approver;
        return this;
    }
}
