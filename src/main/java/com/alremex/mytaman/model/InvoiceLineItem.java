/*
 * A serializable record of one invoice line, holding the item, its quantity and cost, and the
 * invoiceID it belongs to.
 */
package com.alremex.mytaman.model;

import java.io.Serializable;

public class InvoiceLineItem implements Serializable{
    public String id;
    public String invoiceID;
    public String item;
    public int quantity;
    public double cost;


    public InvoiceLineItem(){

    }


}
