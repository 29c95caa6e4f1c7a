/*
 * Shows CreateTamanAddressFragment.TamanAddressEntry rows in the taman address layout. Each row's
 * number spinner is filled with N.A. followed by 1 to 50, through an ArrayAdapter built on the
 * adapter's context.
 */
package com.alremex.mytaman.adapter;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.CreateTamanAddressFragment;
import com.alremex.mytaman.model.TamanAddress;

import java.util.ArrayList;

public class TamanAddressEntriesAdapter extends BaseListAdapter<CreateTamanAddressFragment.TamanAddressEntry, ViewHolder,ViewHolderForNewItem> {
	public TamanAddressEntriesAdapter(ArrayList<CreateTamanAddressFragment.TamanAddressEntry> list) {		
		super();
		this.listResource = R.layout.list_item_taman_address;
		this.list = list;
		this.typeString = TamanAddress.class.getSimpleName();
	}
	
	@Override
	public void setDataInViewHolder(CreateTamanAddressFragment.TamanAddressEntry item, ViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		// The row layout must contain spinner_number, or the setAdapter call below fails on null.
		Spinner spinner  = (Spinner) viewHolder.holderView.findViewById(R.id.spinner_number);
		// choices: "N.A." followed by the numbers 1 to 50
		String [] array = new String[51];
		array[0] = "N.A.";
		// Slot i holds the text of i, so spinner position 7 shows "7" and position 0 shows N.A.
		for(int i = 1; i < array.length;i++){
			array[i] = Integer.toString(i);
		}
		// A fresh array and adapter are built on every bind, using the context reference kept by
		// the base adapter.
		spinner.setAdapter(new ArrayAdapter<String>(context.get(),R.layout.spinner_item_numbers,array));
	}

	@Override
	public ViewHolder buildVH() { return new ViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
