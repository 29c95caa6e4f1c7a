/*
 * A TamanUser that identifies a message author, built either from an id and name or by copying
 * another TamanUser.
 */
package com.alremex.mytaman.model;

public class Sender extends TamanUser {

    Sender(){
        super();
    }

    public Sender(String id, String name){
        super();
        this.id = id;
        this.name = name;
    }

    Sender(TamanUser tamanUser) {
        this.copyFromTamanUser(tamanUser);
    }

    /**
     * Copies the profile fields listed below one by one; any other field keeps its default. A null
     * tamanUser throws NullPointerException. The returned this is ignored by the constructor that
     * calls it.
     */
    private Sender copyFromTamanUser(TamanUser tamanUser) {
        this.id = tamanUser.id;
        this.name = tamanUser.name;
        this.status = tamanUser.status;
        this.contactNumber = tamanUser.contactNumber;
        this.countryCode = tamanUser.countryCode;
        this.email = tamanUser.email;
        this.address = tamanUser.address;

        this.imageUrl = tamanUser.imageUrl;
        this.imageThumbUrl = tamanUser.imageThumbUrl;
        this.tamanRole = tamanUser.tamanRole;
        this.approver = tamanUser.approver;

        return this;
    }

}
