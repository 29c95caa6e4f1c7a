/*
 * Lists taman addresses as bare rows showing only the address text, with the description and image
 * hidden. Editing is switched on, and the new-item row's trigger reports clicks to the
 * TamanAddressUIHandlers supplied at construction.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanAddress;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class TamanAddressAdapter extends BaseListAdapter<TamanAddress, ViewHolder,ViewHolderForNewItem> {
	public interface TamanAddressUIHandlers {
		public void newTamanAddress();
		public void editTamanAddress(TamanAddress tamanAddress);
	}
	/**
	 * May be null; the new-item click checks it before calling.
	 */
	private TamanAddressUIHandlers tamanAddressUIHandlers;
	
	public TamanAddressAdapter(ArrayList<TamanAddress> list, TamanAddressUIHandlers tamanAddressUIHandlers) {
		super();
		this.listResource = R.layout.list_item_generic;
		this.list = list;
		this.allowEdit = true;
		this.tamanAddressUIHandlers = tamanAddressUIHandlers;
		// A fixed display label, not a class name as in the simpler adapters.
		this.typeString = "Road Name";
	}
	
	@Override
	public void setDataInViewHolder(TamanAddress item, ViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		// The address passes through trimText with a limit of 50 before display.
		viewHolder.txtTitle.setText(Util.StringUtils.trimText(item.address,50));
		Util.setMargins(viewHolder.txtTitle, 10, 30, 10, 30);
		viewHolder.txtDescription.setVisibility(View.GONE);
		viewHolder.getImgItemImage().setVisibility(View.GONE);
	}

	@Override
	public ViewHolder buildVH() { return new ViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
	
	/**
	 * Replaces the base new-item setup: only a click listener is attached, and with null handlers
	 * a tap does nothing.
	 */
	@Override
	public void setForNewItem(ViewHolderForNewItem viewHolder){
		viewHolder.trigger.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(tamanAddressUIHandlers != null){
					tamanAddressUIHandlers.newTamanAddress();
				}
			}
		});
	}
}
