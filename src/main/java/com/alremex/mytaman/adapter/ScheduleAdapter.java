/*
 * Lists a vendor's schedule entries as single-line text rows, one per schedule, using the base
 * ViewHolder with its image hidden.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.Vendor;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseListAdapter<Vendor.Schedule, ViewHolder, ViewHolderForNewItem> {

    public ScheduleAdapter(ArrayList<Vendor.Schedule> schedules){
        this.listResource = R.layout.list_item_vendor_schedule;
        this.list = schedules;
        this.typeString = Reply.class.getSimpleName();
    }


    @Override
    public void setDataInViewHolder(Vendor.Schedule schedule, ViewHolder viewHolder){
        super.setDataInViewHolder(schedule, viewHolder);
        // The null check lets the layout omit an image view. When one exists it is hidden, leaving
        // only the formatted schedule text from dateStringWitSplit.
        if(null != viewHolder.getImgItemImage()){
            viewHolder.getImgItemImage().setVisibility(View.GONE);
        }
        viewHolder.txtTitle.setText(schedule.dateStringWitSplit());
    }

    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String resourceIdentifier){
        return this.defaultBuildVHNI(resourceIdentifier);
    }

}
