/*
 * Serializable link between a taman id and a vendor id.
 */
package com.alremex.mytaman.model;

import java.io.Serializable;

public class UserRecommendation implements Serializable {
    public String id;
    public String tamanId;
    public String vendorId;
}
