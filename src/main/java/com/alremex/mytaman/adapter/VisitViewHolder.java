/*
 * Extends the contact row holder with the views a visit row needs. After the parent's setup it
 * looks up the status container, image, resident, time, remarks and description views in the
 * inflated row. It then stores itself as the row's tag and returns itself, so the caller can chain
 * or reuse it.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class VisitViewHolder extends ContactViewHolder {
    TextView txtUserName;
    TextView txtUserAddress;
    TextView txtVisitTimeActual;
    TextView txtVisitTimeDeparted;
    /**
     * A plain View found by flMain; the adapters paint the visit status colour as its background.
     */
    View ivItemImageContainer;
    ImageViewWrapper<ImageView> ivItemImage;
    TextView txtVisitTimeExpected;
    TextView txtVisitRemarks;
    TextView txtDescription;
    @Override
    public VisitViewHolder setupViewHolder(View holderView) {
        // The parent's setup runs first, and the tag is set last, so the row ends up tagged with
        // this subclass instance.
        super.setupViewHolder(holderView);
        ivItemImageContainer = holderView.findViewById(R.id.flMain);
        ivItemImage =(new ImageViewWrapper<>( (ImageView)holderView.findViewById(R.id.ivItemImage)));
        txtUserName =(TextView)holderView.findViewById(R.id.txtUserName);
        txtUserAddress =(TextView)holderView.findViewById(R.id.txtAddress);
        txtVisitTimeExpected =(TextView)holderView.findViewById(R.id.txtVisitTimeExpected);
        txtVisitTimeActual =(TextView)holderView.findViewById(R.id.txtVisitTimeActual);
        txtVisitTimeDeparted =(TextView)holderView.findViewById(R.id.txtVisitTimeDeparted);
        txtVisitRemarks =(TextView)holderView.findViewById(R.id.txtVisitRemarks);
        txtDescription =(TextView)holderView.findViewById(R.id.txtDescription);
        holderView.setTag(this);
        return this;
    }
}
