/*
 * Lists Taman records in the generic row layout. The title shows the name and the description
 * shows the address. The thumbnail URL goes to setImageTask together with the default profile
 * image, and this adapter acts as the download delegate.
 */
package com.alremex.mytaman.adapter;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.customViews.TextViewOpenSans;

import java.util.ArrayList;

public class TamanAdapter extends BaseListAdapter<Taman, ViewHolder, ViewHolderForNewItem>{

	public TamanAdapter(ArrayList<Taman> list) {
		super();
		this.listResource = R.layout.list_item_generic;
		this.list = list;
		this.typeString = Taman.class.getSimpleName();
	}
	
	public void setDataInViewHolder(Taman taman, ViewHolder viewHolder) {
		super.setDataInViewHolder(taman, viewHolder);
		// The cast requires the generic layout's title view to be a TextViewOpenSans; any other
		// view type throws ClassCastException on every bind.
		TextViewOpenSans t = (TextViewOpenSans)viewHolder.txtTitle;
		t.setNoLinks(true);
		
		viewHolder.txtTitle.setText(taman.name);
		viewHolder.txtDescription.setText(taman.address);
		setImageTask(viewHolder.getImgItemImage(), taman.imageThumbUrl, viewHolder, getDefaultProfileImage(), this);
	}
	
	public ViewHolder buildVH(){ return new ViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
