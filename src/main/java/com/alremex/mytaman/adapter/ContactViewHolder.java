/*
 * Finds the contact row's four text views on an inflated item view, and nulls the inherited title
 * and description fields. It stores itself as the view's tag, then returns itself.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class ContactViewHolder extends ViewHolder {
    TextView txtName;
    TextView txtVehicleNumber;
    TextView txtIdentificationNumber;
    TextView txtContactNumber;



    @Override
    public ContactViewHolder setupViewHolder(View view)
    {
        holderView = view;

        // Nulled because this holder binds only the four contact fields below.
        this.txtTitle = null;
        this.txtDescription = null;

        txtName = (TextView)view.findViewById(R.id.txtName);
        txtVehicleNumber = (TextView)view.findViewById(R.id.txtVehiclePlate);
        txtIdentificationNumber = (TextView) view.findViewById(R.id.txtIdentificationNumber);
        txtContactNumber = (TextView)view.findViewById(R.id.txtContactNumber);

        // The tag lets a recycled view give back this holder without repeating the findViewById
        // lookups.
        view.setTag(this);

        return this;
    }
}
