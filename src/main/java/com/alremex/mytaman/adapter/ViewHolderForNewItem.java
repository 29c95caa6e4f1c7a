/*
 * Holder for the "new entry" row of a list. It labels a button after the item type given at
 * construction and can show a subtitle. Subclasses replace the layout and the setup for special
 * rows.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.Util;

public class ViewHolderForNewItem {
    int layout = R.layout.list_item_new_item;
    View trigger;
    private String itemType;

    private TextView viewSubtitle;

    public ViewHolderForNewItem() {}
    ViewHolderForNewItem(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Needs a non-null item type. The type is lowercased, passed through
     * Util.StringUtils.wordsToUpperCase and placed after "New " on the button.
     */
    ViewHolderForNewItem setupViewHolder(final View holderView) {
        trigger = (holderView.findViewById(R.id.buttonNewEntry));
        viewSubtitle = (TextView) holderView.findViewById(R.id.txtNewEntry);
        Button trigger = (Button) this.trigger;
        trigger.setText("New " + Util.StringUtils.wordsToUpperCase(itemType.toLowerCase()));

        return this;
    }

    /**
     * Call only after setupViewHolder has found the subtitle view.
     */
    public void setSubTitleText(String txt) {
        viewSubtitle.setVisibility(View.VISIBLE);
        viewSubtitle.setText(txt);
    }

    /**
     * A non-empty label replaces the button text. An empty label falls back to "New " plus the
     * lowercased type, so "Item" gives "New item". A null label throws on equals.
     */
    public ViewHolderForNewItem setupViewHolder(final View holderView, String buttonLabel) {
        setupViewHolder(holderView);

        Button trigger = (Button) this.trigger;
        if (!buttonLabel.equals(""))
            trigger.setText(buttonLabel);
        else
            trigger.setText("New " + this.itemType.toLowerCase());
        return this;
    }

    public static ViewHolderForNewItem buildVH() {
        // use default layout
        return new ViewHolderForNewItem("Item");
    }

    public static ViewHolderForNewItem buildVH(String k) {
        return new ViewHolderForNewItem(k);
    }
}
