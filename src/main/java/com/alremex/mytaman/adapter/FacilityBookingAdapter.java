/*
 * Binds facility bookings to generic list rows, titling each with the booked facility's name. The
 * description shows the booking's start and end as one range. A tap on a row is passed to an
 * optional handler as a request to delete that booking, and nothing happens if no handler was
 * given.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.util.customViews.TextViewOpenSans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FacilityBookingAdapter extends BaseListAdapter<FacilityBooking, ViewHolder, ViewHolderForNewItem> {

    /**
     * Package-private and possibly null; the row click checks it before use.
     */
    FacilityBookingUIHandlers facilityBookingUIHandlers;

    public FacilityBookingAdapter(ArrayList<FacilityBooking> list, FacilityBookingUIHandlers facilityBookingUIHandlers) {
        this.listResource = R.layout.list_item_generic;
        this.list = list;
        this.typeString = FacilityBooking.class.getSimpleName();
        this.facilityBookingUIHandlers = facilityBookingUIHandlers;
    }

    @Override
    public void setDataInViewHolder(final FacilityBooking item, ViewHolder holder) {
        super.setDataInViewHolder(item, holder);
        ((TextViewOpenSans) holder.txtTitle).setNoLinks(true);
        // Each booking must carry a non-null facility, or this line throws NullPointerException.
        holder.txtTitle.setText(item.facility.name);
        String description = "";
        // Prints the day, abbreviated month and four-digit year, then 12-hour time, using the
        // default locale for month names. Both ends of the range carry the full date, even when a
        // booking starts and ends on the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

        description += sdf.format(item.bookingStart) + " ~ " + sdf.format(item.bookingEnd);
        holder.txtDescription.setText(description);
        holder.getImgItemImage().setVisibility(View.GONE);
        // A plain tap goes straight to deleteBooking with the booking bound to this row.
        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facilityBookingUIHandlers != null)
                    facilityBookingUIHandlers.deleteBooking(item);
            }
        });

    }


    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeForAddingNew) {
        return defaultBuildVHNI(typeForAddingNew);
    }

    public interface FacilityBookingUIHandlers {
        void deleteBooking(FacilityBooking booking);
    }
}
