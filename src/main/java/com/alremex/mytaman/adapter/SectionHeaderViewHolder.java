/*
 * Binds a section header row by keeping the row view, finding its title text view and storing
 * itself as the view's tag.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.TextView;

import com.alremex.mytaman.R;

class SectionHeaderViewHolder extends ViewHolder{
	private View holderView;

	public SectionHeaderViewHolder setupViewHolder(View holderView){
		this.holderView = holderView;
		txtTitle = (TextView) holderView.findViewById(R.id.sectionTitle);
		
		holderView.setTag(this);
		return this;
	}

}
