/*
 * Lists guards with their name and full contact number in the generic row layout, with the image
 * hidden. A tap on a row passes that guard to GuardUIHandlers.callGuard when a handler is set.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Guard;

import java.util.ArrayList;

public class GuardAdapter extends BaseListAdapter<Guard, ViewHolder, ViewHolderForNewItem> {

    private GuardUIHandlers guardUIHandlers;

    public GuardAdapter(ArrayList<Guard> list, GuardUIHandlers guardUIHandlers) {
        this.listResource = R.layout.list_item_generic;
        this.list= list;
        // The simple class name, "Guard", is the label passed to buildVHNI.
        this.typeString = Guard.class.getSimpleName();
        this.guardUIHandlers = guardUIHandlers;

    }

    @Override
    public void setDataInViewHolder(final Guard guard, ViewHolder holder) {
        super.setDataInViewHolder(guard, holder);
        // The generic layout has an image slot, but guard rows have no picture.
        holder.getImgItemImage().setVisibility(View.GONE);
        holder.txtTitle.setText(guard.name);
        holder.txtDescription.setText(guard.fullContactNumber());
        // The listener is set again on each bind, so a recycled row always calls back with its
        // current guard.
        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guardUIHandlers!=null){
                    guardUIHandlers.callGuard(guard);
                }
            }
        });
    }

    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeString) {
        return defaultBuildVHNI(typeString);
    }

    public interface GuardUIHandlers {
        void callGuard(Guard guard);
    }
}
