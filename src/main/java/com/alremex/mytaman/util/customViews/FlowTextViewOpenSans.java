/*
 * A flowing text view that sets its typeface from the customFont attribute and falls back to
 * regular OpenSans. Nothing is set in the layout editor preview.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.deanwild.flowtextview.FlowTextView;

public class FlowTextViewOpenSans extends FlowTextView implements OpenSansView {

    public FlowTextViewOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public FlowTextViewOpenSans(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    void setFont(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            String fontModelName = null;
            if (attrs != null) {
                // Reads the attribute from the app namespace, using the scheme and attribute name
                // declared in OpenSansView.
                fontModelName = attrs.getAttributeValue(sScheme, sAttribute);
            }
            // fromString uppercases the name, so "opensans_bold" resolves to OPENSANS_BOLD. Unlike
            // OpenSans.setFont, the current typeface style is not carried over.
            OpenSans font = OpenSans.fromString(fontModelName == null ? OpenSans.OPENSANS_REGULAR.name().toLowerCase() : fontModelName);
            setTypeface(font.asTypeface(context));
        }

    }
}
