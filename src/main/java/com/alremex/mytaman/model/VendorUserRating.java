/*
 * One rating of a vendor: a numeric score, text, creation time and sender.
 */
package com.alremex.mytaman.model;

import java.util.Date;

public class VendorUserRating {
    public String id;
    public int score;
    public String description;
    public Date createdAt;
    public VendorUserRatingSender sender;
}
