/*
 * A resident record linking a taman id, its user and its owner.
 */
package com.alremex.mytaman.model;

public class Resident {
    public Resident(){}

    public String id;
    public String taman_id;
    public TamanUser user;
    public Owner owner;

    public ResidentType residentType;
    public static enum ResidentType{

    }
}
