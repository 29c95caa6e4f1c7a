/*
 * Caches a feedback row's image, title, name, contact number and message views and tags the root
 * view with itself so the holder can be reused.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class FeedbackViewHolder extends ViewHolder {

	private ImageViewWrapper<ImageView> imgItemImage;    
    private TextView txtMessage, txtName, txtContactNumber;
    
    public FeedbackViewHolder(){
    	super();    	
    }

    @Override
    public FeedbackViewHolder setupViewHolder(View convertView){
    	this.holderView = convertView;
    	
        // The image view is wrapped in ImageViewWrapper rather than stored directly.
        imgItemImage = new ImageViewWrapper<ImageView>((ImageView) convertView.findViewById(R.id.ivItemImage));
        // txtTitle is declared in the ViewHolder base class, unlike the private fields here.
        txtTitle = (TextView) convertView.findViewById(R.id.txtItemTitle);
        txtName = (TextView) convertView.findViewById(R.id.txtName);
        txtContactNumber = (TextView) convertView.findViewById(R.id.txtContactNumber);
        txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);        
    	// Tagging lets a recycled view hand back this holder.
    	convertView.setTag(this);
    	return this;
	}
}
