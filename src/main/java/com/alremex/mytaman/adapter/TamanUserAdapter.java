/*
 * Shows taman residents in the resident row layout with name, contact number, address, an approver
 * and status line, and an Add button for committee membership. Display flags set through the
 * constructor and setters are read on every bind, so a change only appears on rows bound
 * afterwards. setRAPrivilleges turns on both the full contact number and the approver/status
 * lines, and setShowAddress switches the address line. The Add button calls
 * AddCommitteeUIHandlers.toggleCommittee with the row's user.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanUser;

import java.util.ArrayList;

public class TamanUserAdapter extends BaseListAdapter<TamanUser, TamanResidentViewHolder, ViewHolderForNewItem> {
	public interface TamanUserUIHandlers {
		public void viewTamanUser(TamanUser tamanUser);
	}
	/**
	 * Extends TamanUserUIHandlers, so an implementation must also supply viewTamanUser.
	 */
	public interface AddCommitteeUIHandlers extends TamanUserUIHandlers {
		public void toggleCommittee(TamanUser tamanUser);
	}
	public interface DeleteUserUIHandlers extends TamanUserUIHandlers {
		public void deleteUser(TamanUser tamanUser);
	}
	
	private boolean allowAddCommitteeMember = false;
	private boolean showFullContactNumber = false;
	/**
	 * showAddress and showApprover have no constructor argument and stay false until their setters
	 * run.
	 */
	private boolean showAddress = false;
	private boolean showApprover = false;
	
	private TamanUserUIHandlers tamanUserUIHandlers;
	/**
	 * Public fields, so callers can swap handlers after construction.
	 */
	public AddCommitteeUIHandlers addCommitteeUIHandlers;
	public DeleteUserUIHandlers deleteUserUIHandlers;

	public TamanUserAdapter(ArrayList<TamanUser> list, boolean allowAddCommitteeMember, boolean showFullContactNumber, TamanUserUIHandlers tamanUserUIHandlers,AddCommitteeUIHandlers addCommitteeUIHandlers, DeleteUserUIHandlers deleteUserUIHandlers) {
		super();
		this.listResource = R.layout.list_item_taman_resident;
		this.list = list;
		this.typeString = "Taman User";
		this.allowAddCommitteeMember = allowAddCommitteeMember;
		this.showFullContactNumber = showFullContactNumber;
		this.tamanUserUIHandlers = tamanUserUIHandlers;
		this.addCommitteeUIHandlers = addCommitteeUIHandlers;
		this.deleteUserUIHandlers = deleteUserUIHandlers;
	}
	
	/**
	 * A single flag drives two settings: for example, true shows both the full contact number and
	 * the approved-by/status lines.
	 */
	public void setRAPrivilleges(boolean showApprover){
		setShowFullContactNumber(showApprover);
		this.showApprover = showApprover;
	}
	public void setShowFullContactNumber(boolean showFullContactNumber){
		this.showFullContactNumber = showFullContactNumber;
	}
	public void setShowAddress(boolean showAddress){
		this.showAddress = showAddress;
	}
	
	@Override
	public void setDataInViewHolder(final TamanUser item, TamanResidentViewHolder viewHolder) {
		super.setDataInViewHolder(item, viewHolder);
		setImageTask(viewHolder.getImgItemImage(), item.imageThumbUrl, viewHolder, getDefaultProfileImage(), this);
		viewHolder.txtName.setText(item.name);
		// Only visibility depends on the flag; the number text is written either way, so a row is
		// filled even when the line is hidden.
		if(showFullContactNumber){
			viewHolder.txtContactNumber.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.txtContactNumber.setVisibility(View.GONE);
		}
		viewHolder.txtContactNumber.setText(item.fullContactNumber());
		
		if(showAddress){
			viewHolder.txtAddress.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.txtAddress.setVisibility(View.GONE);
		}
		viewHolder.txtAddress.setText(item.flattenedAddress());
		
		setSpecialInfo(viewHolder, item);
		
		// The button shows only when adding is allowed, the user is not yet on the committee and
		// is not suspended. For example, allowed, non-member and suspended hides it.
		if( !allowAddCommitteeMember || item.isCommitteeMember() || item.isSuspended){
			viewHolder.addAsCommittee.setVisibility(View.GONE);
		}
		else{
			viewHolder.addAsCommittee.setText("Add");
			viewHolder.addAsCommittee.setVisibility(View.VISIBLE);
			viewHolder.addAsCommittee.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// No null check, so addCommitteeUIHandlers must be set whenever adding is
					// allowed.
					addCommitteeUIHandlers.toggleCommittee(item);
				}
			});
		}
	}
	
	/**
	 * Rewrites both special-info lines on every bind, so a recycled row never keeps a previous
	 * user's approver or status.
	 */
	private void setSpecialInfo(TamanResidentViewHolder viewHolder, TamanUser item) {
		
		// Resets the first line before the branches decide whether to show it again.
		viewHolder.clearSpecialInfo();
		if(showApprover){
			if(item.approver != null){
				viewHolder.txtSpecial.setVisibility(View.VISIBLE);
				// The approver value is inserted into HTML and parsed, so its name appears in
				// bold.
				String approverText = "Approved by <b>"+item.approver+"</b>";
				viewHolder.txtSpecial.setText(Html.fromHtml(approverText));
			}
			else{
				viewHolder.txtSpecial.setVisibility(View.GONE);
				viewHolder.txtSpecial.setText("");
			}
			
			viewHolder.txtSpecial2.setVisibility(View.VISIBLE);
			viewHolder.txtSpecial2.setText(item.isSuspended ? "Suspended" : "Active");
			// One flag chooses both the "Suspended"/"Active" text and its colour.
			viewHolder.txtSpecial2.setTextColor(Color.parseColor(item.isSuspended  ? "#E45E5D" : "#599F08"));
		}
		else{
			viewHolder.txtSpecial.setVisibility(View.GONE);
			viewHolder.txtSpecial.setText("");
			viewHolder.txtSpecial2.setVisibility(View.GONE);
		}
		
	}

	public TamanResidentViewHolder buildVH() {	return new TamanResidentViewHolder();	}
	public ViewHolderForNewItem buildVHNI(String string) { return defaultBuildVHNI(string); }
}
