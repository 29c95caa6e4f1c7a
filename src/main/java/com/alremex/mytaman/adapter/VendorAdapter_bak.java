/*
 * Binds Vendor objects to rows of the list_item_vendor layout through BaseListAdapter, like
 * VendorAdapter, but it also shows a contact number, the service offered and a formatted
 * "Recommended By" line. It adds a separate call action. Taps on the row go to viewVendor and taps
 * on the number go to callVendor, both on a handler kept in a static field. The latest constructor
 * call sets that handler for all instances.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

public class VendorAdapter_bak extends BaseListAdapter<Vendor, VendorViewHolder, ViewHolderForNewItem> {

    public VendorAdapter_bak(ArrayList<Vendor> list, VendorUIHandlers _vendorUIHandlers) {
        listResource = R.layout.list_item_vendor;
        this.list = list;
        this.typeString = Vendor.class.getSimpleName();
        this.allowEdit = true;
        vendorUIHandlers = _vendorUIHandlers;
    }

    private static VendorUIHandlers vendorUIHandlers; // keep the caller of VendorAdapter_bak

    @Override
    public void setDataInViewHolder(Vendor item, VendorViewHolder holder) {
        super.setDataInViewHolder(item,holder);
        setDataInViewHolderStatic(item, holder, this);
    }

    /**
     * Fills each view from the vendor and starts its image load with the given delegate. With an
     * empty user name the recommender line reads "Recommended By Neighbourly"; otherwise the name
     * fills the %s of RECOMMENDED_BY_STRING_FORMAT.
     */
    static void setDataInViewHolderStatic(final Vendor item, VendorViewHolder holder, DownloadImageTask.DownloadImageDelegate delegate) {
        holder.txtTitle.setText(item.name);
        holder.txtDescription.setText(item.description);
        holder.txvCallVendor.setText(item.fullContactNumber);
        holder.tvServiceOffered.setText(item.serviceOffered);
        holder.tvRecommendedBy.setText( String.format(holder.RECOMMENDED_BY_STRING_FORMAT, item.tamanUser.name.equals("")?"Neighbourly":item.tamanUser.name));
        holder.rbVendorRating.setRating((float)item.vendorRatingAverageScore);
        setImageTask(holder.getImgItemImage(), item.imageUrl, holder, getDefaultProfileImage(), delegate, false);

        // The call listener sits on the number view and the view listener on the whole row. Both
        // capture this item and do nothing while no handler is set.
        holder.txvCallVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION:  CALL
                if(vendorUIHandlers!=null) {
                    vendorUIHandlers.callVendor(item);
                }
            }
        });

        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION:  VIEW
                if(vendorUIHandlers!=null) {
                    vendorUIHandlers.viewVendor(item);
                }
            }
        });

    }

    @Override
    public VendorViewHolder buildVH() {
        return new VendorViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String k) {
        return new ViewHolderForNewVendor(k);
    }

    public interface VendorUIHandlers {
        void callVendor(Vendor vendor);
        void viewVendor(Vendor vendor);
    }
}
