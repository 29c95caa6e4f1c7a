/*
 * Lists house call contacts in an editable row layout.
 */
package com.alremex.mytaman.adapter;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.HouseCallContact;

import java.util.ArrayList;

public class HouseCallContactsAdapter extends BaseListAdapter<HouseCallContact, ViewHolder, ViewHolderForNewItem> {

    public HouseCallContactsAdapter(ArrayList<HouseCallContact> list) {
        super();
        this.listResource = R.layout.list_item_house_call_contact;
        this.list = list;
        this.typeString = "House Call Contacts";
    }

    /**
     * Returns the house call contact holder under the base ViewHolder type, because binding is
     * left to the base adapter's setDataInViewHolder.
     */
    @Override
    protected ViewHolder buildVH() {
        return new HouseCallContactViewHolder();
    }

    @Override
    protected ViewHolderForNewItem buildVHNI(String typeString) {
        return defaultBuildVHNI(typeString);
    }


}
