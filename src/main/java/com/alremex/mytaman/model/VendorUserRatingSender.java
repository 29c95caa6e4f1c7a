/*
 * Sender subtype for vendor ratings; both constructors only delegate to Sender.
 */
package com.alremex.mytaman.model;

public class VendorUserRatingSender extends Sender {
    public VendorUserRatingSender(TamanUser sender) {
        super(sender);
    }

    public VendorUserRatingSender(String name, String id) {
        super(name, id);
    }
}
