/*
 * An AppCompat autocomplete field built from XML; after the superclass constructor applies the
 * attributes, OpenSans.setFont gets the view, context and same attributes.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteTextViewOpenSans extends AppCompatAutoCompleteTextView implements OpenSansView {

    public AutoCompleteTextViewOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSans.setFont(this, context, attrs);
    }
}
