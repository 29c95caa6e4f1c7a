/*
 * Lists plain strings in the generic row layout. Each string becomes the row title and the item
 * image is hidden. New-item rows use the base class's default holder.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;

import java.util.ArrayList;

public class StringAdapter  extends BaseListAdapter<String, ViewHolder, ViewHolderForNewItem> {

	public StringAdapter(ArrayList<String> list) {
		super();
		this.listResource = R.layout.list_item_generic;
		this.list = list;
		// Label is the simple class name, which is "String".
		this.typeString = String.class.getSimpleName();
	}
	
	public void setDataInViewHolder(String item, ViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		
        // Hidden on every bind because string rows never carry a picture.
        viewHolder.getImgItemImage().setVisibility(View.GONE);
		
		viewHolder.txtTitle.setText(item);
	}
	
	public ViewHolder buildVH(){ return new ViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
