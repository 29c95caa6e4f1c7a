/*
 * Serializable pair of an id and its address text.
 */
package com.alremex.mytaman.model;

import java.io.Serializable;

public class TamanAddress implements Serializable {
    public String id;
    public String address;
}
