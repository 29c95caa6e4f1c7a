/*
 * Lists trusted neighbours in the resident row layout. Each row shows the user's thumbnail, name
 * and address, plus a status line coloured by trustee status, and the contact number and both
 * action buttons are hidden. Tapping the name's parent view calls viewTrustee. The new-item row's
 * trigger calls newTrustee, and both callbacks are skipped when the handlers are null.
 */
package com.alremex.mytaman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

public class TrusteeAdapter extends BaseListAdapter<Trustee, TamanResidentViewHolder, ViewHolderForNewItem> {
	public interface TrusteeUIHandlers {
		public void viewTrustee(Trustee trustee);
		public void newTrustee();
	}	
	
	private TrusteeUIHandlers trusteeUIHandlers;
	

	public TrusteeAdapter(ArrayList<Trustee> list, TrusteeUIHandlers trusteeUIHandlers) {		
		super();
		this.listResource = R.layout.list_item_taman_resident;
		this.list = list;
		this.allowEdit = true;
		this.trusteeUIHandlers = trusteeUIHandlers;
		this.typeString = "Trusted Neighbour";
		// New-item text built from the label, giving "Add a Trusted Neighbour".
		this.customString = "Add a "+this.typeString;
	}		
	
	@Override
	public void setForNewItem(ViewHolderForNewItem viewHolder){
		viewHolder.trigger.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(trusteeUIHandlers != null){
					trusteeUIHandlers.newTrustee();
				}
			}
		});
	}

	
	@Override
	public void setDataInViewHolder(final Trustee item, TamanResidentViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		setImageTask(viewHolder.getImgItemImage(), item.user.imageThumbUrl, viewHolder, getDefaultProfileImage(), this);
		// Sets the background on every bind from the list_row_background colour resource, through
		// the adapter's context.
		viewHolder.holderView.setBackgroundColor(context.get().getResources().getColor(R.color.list_row_background));
		
		viewHolder.txtName.setText(item.user.name);
		// Hidden unconditionally, though its text is still filled below.
		viewHolder.txtContactNumber.setVisibility(View.GONE);
		viewHolder.txtContactNumber.setText(item.user.fullContactNumber());
		Log.d("hideAddresses",Boolean.toString(Taman.getCurrentTaman().hideAddresses));
		// Taman.getCurrentTaman() must be non-null here; its hideAddresses flag decides the
		// address line for every row.
		viewHolder.txtAddress.setVisibility(Taman.getCurrentTaman().hideAddresses ? View.GONE : View.VISIBLE);
		viewHolder.txtAddress.setText(item.user.flattenedAddress());
		
		setSpecialInfo(item, viewHolder, context.get());
		// Null checks guard layouts that lack these optional views.
		if(viewHolder.txtSpecial2 != null){
			viewHolder.txtSpecial2.setVisibility(View.GONE);
		}
		if(viewHolder.addAsCommittee != null){
			viewHolder.addAsCommittee.setVisibility(View.GONE);
		}
		if(viewHolder.deleteResident != null){
			viewHolder.deleteResident.setVisibility(View.GONE);
		}
		
		( (View) viewHolder.txtName.getParent()).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(trusteeUIHandlers != null){
					trusteeUIHandlers.viewTrustee(item);
				}
			}
		});
	}
	
	/**
	 * Colour choice: Accepted gets "#599F08"; Pending, Declined and Removed keep the initial
	 * "#E45E5D"; any other status gets a fully transparent "#00000000". For example, Accepted
	 * shows its status text in the first colour. The label is status.toString().
	 */
	private void setSpecialInfo(Trustee item, TamanResidentViewHolder viewHolder, Context context) {
		String color="#E45E5D";
		switch(item.status){
		case Pending:
			break;
		case Accepted:  color="#599F08"; break;
		case Declined:
			break;
		case Removed:
			break;
		default:
			color="#00000000";
			break;
		}
		viewHolder.setSpecialInfo(item.status.toString(), Color.parseColor(color));
	}

	@Override
	public TamanResidentViewHolder buildVH() { return new TamanResidentViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
