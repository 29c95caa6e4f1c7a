package com.alremex.mytaman.model;

import java.io.Serializable;

/**
 * Model class to model House representation in the App
 */
public class House implements Serializable{

    /**
     * All fields start null; the no-arg constructor assigns nothing.
     */
    public String id; // house id
    public String tamanId; // id of Taman where the house is located
    public String ownerId; // id of house owner
    public String address; // house address

    public House() {
    }

}
