/*
 * Shows a mixed list of String section headers and TamanRequest items in a single ListView. Each
 * item's runtime class gives an ItemType. The ItemType ordinal is the view type, so the ListView
 * recycles views only within the same type. New views are inflated per type with a matching
 * holder. Strings are bound as trimmed titles, and requests are handed to TamanRequestAdapter's
 * static binder together with the delegate.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class CommitteeInboxAdapter extends BaseListAdapter<Object, ViewHolder, ViewHolderForNewItem>{

    @Override public int getViewTypeCount() {
        // Three types, matching the enum, so the ListView keeps a separate recycle pool for each.
        return ItemType.values().length;
    }

    @Override public int getItemViewType(int position) {
        // getItemType reads the runtime class, so this needs a non-null item at the position.
        return getItemType(getItem(position)).ordinal();
    }

    public enum ItemType{
        UNDEFINED, SECTION_HEADER, TAMAN_REQUEST_ITEM
    }

    public static ItemType getItemType(Object object){
        ItemType itemType = ItemType.UNDEFINED;

        Class correctClassType = object.getClass();

        // isAssignableFrom is checked on the object's runtime class. String matches only an exact
        // String. A subclass of TamanRequest does not match, since TamanRequest cannot be assigned
        // to a subclass, and it falls to UNDEFINED.
        if(correctClassType.isAssignableFrom(String.class))
            itemType = ItemType.SECTION_HEADER;
        else if(correctClassType.isAssignableFrom(TamanRequest.class))
            itemType = ItemType.TAMAN_REQUEST_ITEM;


        return itemType;
    }
    @Override
    public View createViewAndSetItems(Object obj,View convertView)
    {
        // Raw use of the base class's inner HolderAndView, filled by this class's per-type lookup.
        HolderAndView  temp =getHolderAndView(obj,convertView);
        View thisView = temp.convertView;
        ViewHolder viewHolder = temp.viewHolder;
        this.setDataInViewHolder(obj, viewHolder);
        return thisView;
    }

    private HolderAndView  getHolderAndView(Object obj,View convertView)
    {
        ViewHolder viewHolder = null;
        if (toUseNewConvertView(convertView)) {
            //new view required
            if(getItemType(obj) == ItemType.SECTION_HEADER || getItemType(obj) == ItemType.UNDEFINED) {
                convertView = inflater.inflate(R.layout.list_item_section_header, null);
                viewHolder = new SectionHeaderViewHolder();
            }
            else if(getItemType(obj) == ItemType.TAMAN_REQUEST_ITEM) {
                convertView = inflater.inflate(R.layout.list_item_accept_decline, null);
                viewHolder = new ViewHolderAcceptDecline();
            }
            else
            {
                Log.d("getHolderAndView","cannot get ItemType. "+ obj.getClass());
            }

            // Setup and tagging are skipped when no holder was created, which leaves the tag
            // unset.
            if(viewHolder!=null) {
                viewHolder.setupViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        } else {
            // Trusts the recycled tag to be the right holder class; that holds because
            // getItemViewType hands back only views of the same type.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return new HolderAndView(viewHolder, convertView);
    }

    private CommitteeInboxAdapterDelegate committeeInboxAdapterDelegate;

    public CommitteeInboxAdapter(ArrayList<?> list,CommitteeInboxAdapterDelegate committeeInboxAdapterDelegate){
        // The base listResource is set, but this class's getHolderAndView picks its layouts per
        // item type and never reads it.
        listResource = R.layout.list_item_accept_decline;
        this.list = list;
        this.typeString = "Committee Inbox";
        this.committeeInboxAdapterDelegate = committeeInboxAdapterDelegate;
    }
    @Override public void setDataInViewHolder(Object object, ViewHolder holder) {
        super.setDataInViewHolder(object,holder);

         // Section headers and undefined items show their toString text trimmed to 25 characters.
         if(getItemType(object) == ItemType.SECTION_HEADER || getItemType(object) == ItemType.UNDEFINED)
             holder.txtTitle.setText(Util.StringUtils.trimText(object.toString(), 25));
        else if(getItemType(object) == ItemType.TAMAN_REQUEST_ITEM)
             TamanRequestAdapter.setDataInViewHolderSingle(committeeInboxAdapterDelegate,this,(TamanRequest)object,(ViewHolderAcceptDecline) holder);
 }

    @Override
    public ViewHolder buildVH() {
        return new ViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeString) {
        return defaultBuildVHNI(typeString);
    }

    /**
     * Adds nothing to the TamanRequestAdapter accept/decline callbacks; it only names the type
     * this adapter's constructor expects.
     */
    public interface CommitteeInboxAdapterDelegate extends TamanRequestAdapter.AcceptDecline{

    }
}
