/*
 * Lists incoming trusted-neighbour requests in the accept/decline row layout. Each row shows the
 * user's thumbnail and their name trimmed to 25. The accept and decline buttons pass the row's
 * Trustee to the TrusteeAcceptDecline callback.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.Util;

import java.util.ArrayList;

public class TrusteeRequestAdapter extends BaseListAdapter<Trustee, ViewHolderAcceptDecline, ViewHolderForNewItem> {
	/**
	 * Used by the button listeners without a null check, so it must be non-null before a tap.
	 */
	private TrusteeAcceptDecline trusteeAcceptDecline;
	
	public TrusteeRequestAdapter(ArrayList<Trustee> list, TrusteeAcceptDecline trusteeAcceptDecline) {
		super();
		this.listResource = R.layout.list_item_accept_decline;
		this.list = list;
		this.trusteeAcceptDecline = trusteeAcceptDecline;
		this.typeString = "Trusted Neighbour request";
	}
	
	@Override
	public void setDataInViewHolder(final Trustee item, ViewHolderAcceptDecline viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		setImageTask(viewHolder.getImgItemImage(), item.user.imageThumbUrl, viewHolder, getDefaultProfileImage(), this);
		viewHolder.txtTitle.setText(Util.StringUtils.trimText(item.user.name,25));
		// The description is hidden, yet its text is still set on the next line.
		viewHolder.txtDescription.setVisibility(View.GONE);
		viewHolder.txtDescription.setText(item.user.combinedContactNumberAndAddress());
	
		// Listeners are replaced on each bind, so a recycled row acts on its current item.
		viewHolder.accept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 trusteeAcceptDecline.accept(item);
			}
		});
		
		viewHolder.decline.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				trusteeAcceptDecline.decline(item);
			}
		});
	}

	@Override
	public ViewHolderAcceptDecline buildVH() { return new ViewHolderAcceptDecline();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
	
	public interface TrusteeAcceptDecline {
		public void accept(Trustee trustee);
		public void decline(Trustee trustee);
	}
}
