/*
 * Row holder that adds accept and decline buttons to the base views; the base setup already stores
 * this holder as the row's tag.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;

public class ViewHolderAcceptDecline extends ViewHolder {

    Button accept;
    Button decline;

    @Override
    public ViewHolderAcceptDecline setupViewHolder(View holderView) {
        super.setupViewHolder(holderView);

        this.accept = (Button) holderView.findViewById(R.id.accept);
        this.decline = (Button) holderView.findViewById(R.id.decline);

        return this;
    }
}
