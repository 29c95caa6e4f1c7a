/*
 * Binds a list of emergency contacts to generic list rows, showing each contact's name as the
 * title and their number as the description, with the row image hidden. A tap on a row is passed
 * to an optional handler to call that contact, and a long press is passed to it to open a context
 * menu. When no handler is supplied, both gestures do nothing.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.EmergencyContact;

import java.util.ArrayList;

public class EmergencyContactAdapter extends BaseListAdapter<EmergencyContact, ViewHolder, ViewHolderForNewItem> {
    /**
     * May be null; both row listeners check it before every use.
     */
    private EmergencyContactUIHandlers emergencyContactUIHandlers;

    public EmergencyContactAdapter(ArrayList<EmergencyContact> list, EmergencyContactUIHandlers emergencyContactUIHandlers) {
        this.listResource = R.layout.list_item_generic;
        this.list = list;
        this.typeString = EmergencyContact.class.getSimpleName();
        this.emergencyContactUIHandlers = emergencyContactUIHandlers;

    }


    @Override
    public void setDataInViewHolder(final EmergencyContact item, ViewHolder holder) {
        // The base binding runs first, so the title, description and image settings below override
        // whatever it sets.
        super.setDataInViewHolder(item, holder);
        holder.getImgItemImage().setVisibility(View.GONE);
        holder.txtTitle.setText(item.name);
        holder.txtDescription.setText(item.contactNumber);

        // Listeners are replaced on every bind, so a recycled row always acts on the item it
        // currently shows, captured through the final parameter.
        holder.holderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emergencyContactUIHandlers != null)
                    emergencyContactUIHandlers.callEmergencyContact(item);
            }
        });
        holder.holderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (emergencyContactUIHandlers != null)
                    emergencyContactUIHandlers.viewContextMenu(v, item);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire and place a call.
                return true;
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

    public interface EmergencyContactUIHandlers {
        void callEmergencyContact(EmergencyContact item);

        void viewContextMenu(View view, EmergencyContact item);

    }

}
