/*
 * Caches the slot row's container, description and status views from the inflated layout and
 * stores itself as the view's tag for reuse.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class FacilityBookingSlotViewHolder extends ViewHolder{

    RelativeLayout viewSlot;
    TextView txvSlotDescription;
    TextView txvSlotStatus;

    @Override
    public FacilityBookingSlotViewHolder setupViewHolder(View view) {
        holderView = view;
        viewSlot = (RelativeLayout) view.findViewById(R.id.viewSlot);
        txvSlotDescription = (TextView) view.findViewById(R.id.txvSlotDescription);
        txvSlotStatus = (TextView) view.findViewById(R.id.txvSlotStatus);
        // The tag is what the base adapter reads back when a recycled view is handed in again.
        view.setTag(this);
        return this;
    }
}
