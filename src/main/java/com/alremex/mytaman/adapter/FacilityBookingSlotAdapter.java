/*
 * Binds facility booking slots to list rows and lets the user toggle a slot's selection. Binding
 * first resets each row to the default background, enabled and with the status visible, because
 * rows are recycled. It then styles the status badge by the slot's flags. The click listener flips
 * the slot's own isSelected flag, restyles the row in place and passes the slot to the
 * FacilityBookingSlotUIHandlers callback.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.FacilityBookingSlot;

import java.util.ArrayList;

public class FacilityBookingSlotAdapter extends BaseListAdapter<FacilityBookingSlot, FacilityBookingSlotViewHolder, ViewHolderForNewItem> {

    /**
     * Fixed badge texts. The Reserved text gives way to a slot's non-empty remark.
     */
    final String SELECTED = "Selected";
    final String AVAILABLE = "Available";
    final String RESERVED = "Reserved";
    final String MY_BOOKING = "My Booking";

    /**
     * Receives each toggled slot. When it is null, clicks change nothing, not even the slot's
     * selection.
     */
    private FacilityBookingSlotUIHandlers facilityBookingSlotUIHandlers;

    /**
     * No typeString is set, so only the base adapter's default applies to buildVHNI.
     */
    public FacilityBookingSlotAdapter(ArrayList<FacilityBookingSlot> list,FacilityBookingSlotUIHandlers facilityBookingSlotUIHandlers) {
        this.listResource = R.layout.list_item_facility_booking_slot;
        this.list = list;
        this.facilityBookingSlotUIHandlers = facilityBookingSlotUIHandlers;
    }

    @Override
    public void setDataInViewHolder(FacilityBookingSlot slot, FacilityBookingSlotViewHolder holder) {
        // The resets below must run before the branches because a recycled row may still carry a
        // previous slot's selected colour or disabled state.
        super.setDataInViewHolder(slot, holder);
        holder.txvSlotDescription.setText(slot.slotDescription);
        holder.holderView.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.list_item_background));
        holder.holderView.setEnabled(true);
        holder.txvSlotStatus.setVisibility(View.VISIBLE);

        // Precedence is selected, then vacant, then taken. A slot flagged both selected and not
        // vacant is still shown as Selected and stays enabled.
        if (slot.isSelected){
            holder.holderView.setBackgroundColor(MyApplication.getApplication().getResources().getColor(R.color.colorAccent));
            holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.colorPrimaryDark));
            holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_primary_dark));
            holder.txvSlotStatus.setText(SELECTED);
        }
        else if (slot.isVacant){
            holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.colorAccent));
            holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_accent));
            holder.txvSlotStatus.setText(AVAILABLE);
        }
        else {
            if (slot.isMyBooking){
                holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.materialBlue));
                holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_blue));
                holder.txvSlotStatus.setText(MY_BOOKING);
            }
            else {
                holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.colorPrimary));
                holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_primary));
                // A non-empty remark replaces the word Reserved. A slot with remark "Maintenance",
                // for example, shows "Maintenance" in the primary-coloured badge.
                if (slot.remark!=null&&!slot.remark.equals("")){
                    holder.txvSlotStatus.setText(slot.remark);
                }
                else {
                    holder.txvSlotStatus.setText(RESERVED);
                }
            }
            // Only taken slots, whether the user's own or reserved, leave binding with the row
            // disabled.
            holder.holderView.setEnabled(false);
        }

        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (facilityBookingSlotUIHandlers!=null){
                    // The flag is flipped on the model object rather than only on the view, so a
                    // later rebind of this row shows the same state.
                    slot.isSelected=!slot.isSelected;
                    if (slot.isSelected){
                        ((FacilityBookingSlotViewHolder) holder).holderView.setBackgroundColor(MyApplication.getApplication().getResources().getColor(R.color.colorAccent));
                        holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.colorPrimaryDark));
                        holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_primary_dark));
                        holder.txvSlotStatus.setText(SELECTED);
                    }
                    else {
                        ((FacilityBookingSlotViewHolder) holder).holderView.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.list_item_background));
                        holder.txvSlotStatus.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.colorAccent));
                        holder.txvSlotStatus.setBackground(MyApplication.getApplication().getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_accent));
                        holder.txvSlotStatus.setText(AVAILABLE);
                    }
                    // Called after the toggle, so the handler sees the new isSelected value. For
                    // example, true means the slot was just picked.
                    facilityBookingSlotUIHandlers.selectSlot(slot);
                }
            }
        });
    }

    @Override
    public FacilityBookingSlotViewHolder buildVH() {
        return new FacilityBookingSlotViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeString) {
        return new ViewHolderForNewItem(typeString);
    }

    /**
     * Implemented by the screen that owns the slot list to react to each selection change.
     */
    public interface FacilityBookingSlotUIHandlers {
        void selectSlot(FacilityBookingSlot slot);
    }
}
