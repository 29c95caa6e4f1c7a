/*
 * Empty marker interface; Vendor.Event implements it.
 */
package com.alremex.mytaman.model;

public interface WhatsNewObject {
}
