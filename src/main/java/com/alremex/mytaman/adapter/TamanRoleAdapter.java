/*
 * Lists committee role holders in the generic row layout. Each row gets a thumbnail through
 * setImageTask, with this adapter as download delegate, the name trimmed to 25 as title and the
 * role text as description.
 */
package com.alremex.mytaman.adapter;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class TamanRoleAdapter extends BaseListAdapter<TamanRole, ViewHolder, ViewHolderForNewItem> {
	private TamanUserAdapter.TamanUserUIHandlers tamanUserUIHandlers;
	
	public TamanRoleAdapter(ArrayList<TamanRole> list, TamanUserAdapter.TamanUserUIHandlers tamanUserUIHandlers) {
		super();
		this.listResource = R.layout.list_item_generic;
		this.list = list;
		this.tamanUserUIHandlers = tamanUserUIHandlers;
		// A fixed display label rather than a class name.
		this.typeString = "Committee member";
	}
	
	@Override
	public void setDataInViewHolder(TamanRole item, ViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		setImageTask(viewHolder.getImgItemImage(), item.imageThumbUrl, viewHolder, getDefaultProfileImage(), this);
		viewHolder.txtTitle.setText(Util.StringUtils.trimText(item.name,25));
		// The description is the tamanRole string field, not the model's name.
		viewHolder.txtDescription.setText(item.tamanRole);
	}
	
	@Override
	public ViewHolder buildVH() { return new ViewHolder();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
