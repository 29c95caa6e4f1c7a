/*
 * Shows Contact items in ContactViewHolder rows, with an add row whose trigger calls newContact.
 * Contacts marked systemCreated show resource hint strings in place of their vehicle plate and ID
 * number. For other contacts the ID number shows only when the adapter was made for the committee
 * screen. The name is trimmed to 25 characters, and the contact number is always shown.
 */
package com.alremex.mytaman.adapter;

import android.content.res.Resources;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class ContactAdapter extends BaseListAdapter<Contact, ContactViewHolder, ViewHolderForNewContact> {
    /**
     * Fixed at construction; it decides whether a non-system contact's identification number is
     * shown.
     */
    private boolean isCommitteeActivity = false;
    public ContactAdapter(ArrayList<Contact> list, ContactUIHandlers contactUIHandlers,boolean isCommitteeActivity) {
        super();
        this.listResource = R.layout.list_item_contact;
        this.list = list;
        this.contactUIHandlers = contactUIHandlers;
        this.isCommitteeActivity = isCommitteeActivity;
        this.typeString = Contact.class.getSimpleName();
    }

    public interface ContactUIHandlers{
        public void editContact(final Contact contact);
        public void newContact();
    }
    private ContactUIHandlers contactUIHandlers;

    @Override
    public void setDataInViewHolder(Contact contact, ContactViewHolder holder)
    {
        super.setDataInViewHolder(contact, holder);
        holder.txtName.setText(Util.StringUtils.trimText(contact.name, 25));

        // For a system-created contact, both fields get hint strings from resources and the ID
        // field is made visible, whatever isCommitteeActivity is.
        if(!contact.systemCreated) {
            holder.txtVehicleNumber.setText(contact.vehiclePlate);
            // Visibility is set on every bind, so a recycled row does not keep the previous
            // contact's state.
            if(!this.isCommitteeActivity) {
                holder.txtIdentificationNumber.setVisibility(View.GONE);
            } else {
                holder.txtIdentificationNumber.setVisibility(View.VISIBLE);
                holder.txtIdentificationNumber.setText( contact.identificationCard );
            }
        }else{
            Resources res = holder.holderView.getResources();
            holder.txtVehicleNumber.setText(res.getString(R.string.hint_vehicle_number));
            holder.txtIdentificationNumber.setVisibility(View.VISIBLE);
            holder.txtIdentificationNumber.setText(res.getString(R.string.hint_identification_number));
        }



        holder.txtContactNumber.setText(contact.contactNumber);

    }

    @Override public ContactViewHolder buildVH() {
        return new ContactViewHolder();
    }

    @Override public ViewHolderForNewContact buildVHNI(String typeString)
    {
        // Builds the contact-specific new-item holder that the base getView uses for the add row.
        return new ViewHolderForNewContact(typeString);
    }









    @Override public void setForNewItem(ViewHolderForNewItem viewHolderForNewItem)
    {
        // Overrides the base hook, which getView calls after setting up the add row; the click is
        // ignored while contactUIHandlers is null.
        viewHolderForNewItem.trigger.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(contactUIHandlers!=null){
                    contactUIHandlers.newContact();
                }
            }
        });
    }

}
