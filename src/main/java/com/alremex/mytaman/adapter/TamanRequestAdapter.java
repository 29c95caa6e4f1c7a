/*
 * Lists TamanRequest items in the accept/decline row layout, showing the requesting user's
 * thumbnail, their name trimmed to 25 and their combined contact number and address. The accept
 * and decline buttons pass the row's item to the AcceptDecline callback given to the constructor.
 * The binding lives in a static package-visible method that takes the callback and image delegate
 * as arguments, so it needs no adapter instance.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

public class TamanRequestAdapter extends BaseListAdapter<TamanRequest, ViewHolderAcceptDecline, ViewHolderForNewItem> {
	public interface AcceptDecline {
		public void accept(TamanRequest tamanRequest);
		public void decline(TamanRequest tamanRequest);
	}
	
	/**
	 * Called without a null check, so it must be set before any button is tapped.
	 */
	private AcceptDecline acceptDecline;

	public TamanRequestAdapter(ArrayList<TamanRequest> list, AcceptDecline acceptDecline) {
		super();
		this.listResource = R.layout.list_item_accept_decline;
		this.list = list;
		this.typeString = "Taman Request";
		this.acceptDecline = acceptDecline;
	}
	
	@Override
	public void setDataInViewHolder(TamanRequest item, ViewHolderAcceptDecline holder) {
		super.setDataInViewHolder(item, holder);
		setDataInViewHolderSingle(acceptDecline, this, item, holder);
	}
	
	/**
	 * item.user must be non-null, since every displayed value is read through it.
	 */
	static void setDataInViewHolderSingle(final AcceptDecline acceptDecline, DownloadImageTask.DownloadImageDelegate downloadImageDelegate, final TamanRequest item, ViewHolderAcceptDecline viewHolder){
		setImageTask(viewHolder.getImgItemImage(), item.user.imageThumbUrl, viewHolder, getDefaultProfileImage(), downloadImageDelegate);
		viewHolder.txtTitle.setText(Util.StringUtils.trimText(item.user.name,25));
		viewHolder.txtDescription.setText(item.user.combinedContactNumberAndAddress());
	
		// Listeners are replaced on each bind, so a recycled row's buttons always act on the item
		// it currently shows.
		viewHolder.accept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 acceptDecline.accept(item);
			}
		});
		
		viewHolder.decline.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				acceptDecline.decline(item);
			}
		});
	}

	@Override
	public ViewHolderAcceptDecline buildVH() { return new ViewHolderAcceptDecline();}
	public ViewHolderForNewItem buildVHNI(String string){ return defaultBuildVHNI(string);}
}
