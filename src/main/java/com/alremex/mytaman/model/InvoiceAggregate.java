/*
 * Wraps a single invoice total as a WhatsNewObject.
 */
package com.alremex.mytaman.model;

public class InvoiceAggregate implements WhatsNewObject{
    public double totalAmount;

    public InvoiceAggregate(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
