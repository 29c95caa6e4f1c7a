/*
 * Binds a list of Vendor.Event items to rows of the list_item_vendor_event layout. Binding here
 * only starts each event's image download, with a generic placeholder image as the default. The
 * new-item row is a ViewHolderForNewVendorEvent.
 */
package com.alremex.mytaman.adapter;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

public class VendorEventAdapter extends BaseListAdapter<Vendor.Event, ViewHolder, ViewHolderForNewItem> {

    public VendorEventAdapter(ArrayList<Vendor.Event> _list) {
        listResource = R.layout.list_item_vendor_event;
        list = _list;
        typeString = Reply.class.getSimpleName();
    }

    @Override
    public void setDataInViewHolder(Vendor.Event item, ViewHolder holder) {
        super.setDataInViewHolder(item, holder);
        setDataInViewHolderStatic(item, holder, this);
    }

    /**
     * Public and static, so an event row can be bound with any DownloadImageDelegate. Only the
     * image is handled here, with the IMAGE_PLACEHOLDER image from CommonImages passed as the
     * default.
     */
    public static void setDataInViewHolderStatic(Vendor.Event item, ViewHolder holder, DownloadImageTask.DownloadImageDelegate delegate) {
        setImageTask(holder.getImgItemImage(), item.imageUrl, holder, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER), delegate, false);
    }

    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String k) {
        return new ViewHolderForNewVendorEvent(k);
    }
}
