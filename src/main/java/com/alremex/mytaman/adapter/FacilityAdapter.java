/*
 * Binds facilities to generic list rows, titling each with its name and describing it by its
 * opening and closing times on a 12-hour clock. It also labels the add-new row "New Facility", and
 * a tap on that row asks the handler to create a facility. The second constructor leaves the
 * handler unset, in which case the add-new tap does nothing. Bound rows get no click listener in
 * this adapter.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.util.customViews.TextViewOpenSans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FacilityAdapter extends BaseListAdapter<Facility, ViewHolder, ViewHolderForNewItem> {


    /**
     * Null when the one-argument constructor is used; the add-new click checks for that before
     * calling it.
     */
    private FacilityRAUIHandlers facilityRAUIHandlers;

    public FacilityAdapter(ArrayList<Facility> list, FacilityRAUIHandlers facilityRAUIHandlers) {
        this.listResource = R.layout.list_item_generic;
        this.list = list;
        this.typeString = Facility.class.getSimpleName();
        this.facilityRAUIHandlers = facilityRAUIHandlers;

    }

    /**
     * Builds the adapter without a handler, giving a read-only list whose add-new tap is ignored.
     */
    public FacilityAdapter(ArrayList<Facility> list) {
        this.listResource = R.layout.list_item_generic;
        this.list = list;
        this.typeString = Facility.class.getSimpleName();
    }


    @Override
    public void setDataInViewHolder(final Facility item, ViewHolder holder) {
        super.setDataInViewHolder(item, holder);
        ((TextViewOpenSans) holder.txtTitle).setNoLinks(true);
        holder.txtTitle.setText(item.name);
        String description = "";
        // The "hh:mm a" pattern keeps only the time of day. For example, opening at 09:05 and
        // closing at 22:00 renders as "Opening Hours : 09:05 AM - 10:00 PM" in an English default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        description += "Opening Hours : " +
                sdf.format(item.openingHours) + " - " + sdf.format(item.closingHours);
        holder.txtDescription.setText(description);
        holder.getImgItemImage().setVisibility(View.GONE);

    }


    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeForAddingNew) {
        return defaultBuildVHNI(typeForAddingNew);
    }


    @Override
    public void setForNewItem(ViewHolderForNewItem newItemHolder) {
        // Fills the add-new row; its trigger view, not the whole row, receives the click.
        newItemHolder.setSubTitleText("New Facility");
        newItemHolder.trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facilityRAUIHandlers != null)
                    facilityRAUIHandlers.newFacility();
            }
        });
    }


    public interface FacilityRAUIHandlers {
        void newFacility();

        void editFacility(Facility item);
    }

    public interface FacilityUIHandlers {
        void viewFacilityBooking(Facility item, int pos);
    }
}
