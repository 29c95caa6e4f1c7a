/*
 * An AppCompat button built from XML; after the superclass constructor runs, OpenSans.setFont gets
 * the view, context and the same attributes.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonOpenSans extends AppCompatButton implements OpenSansView {

    public ButtonOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSans.setFont(this, context, attrs);
    }
}
