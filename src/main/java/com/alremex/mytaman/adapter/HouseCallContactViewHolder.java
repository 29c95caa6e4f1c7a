/*
 * Extends the base holder with a header, editable contact name and number fields and a delete
 * button for house call contact rows.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class HouseCallContactViewHolder extends ViewHolder {

    public TextView txtHeader;
    public EditText edContactName;
    public EditText edContactNumber;
    public ImageButton btnDelete;

    @Override
    public HouseCallContactViewHolder setupViewHolder(View convertView){
        // Runs first so the base fields are set before the extra views are looked up.
        super.setupViewHolder(convertView);
        txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
        edContactName = (EditText) convertView.findViewById(R.id.edContactName);
        edContactNumber = (EditText) convertView.findViewById(R.id.edContactNumber);
        btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
        // Tags the view with this subclass instance for reuse.
        convertView.setTag(this);
        return this;
    }
}
