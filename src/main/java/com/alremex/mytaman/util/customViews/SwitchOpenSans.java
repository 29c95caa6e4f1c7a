/*
 * A Switch whose constructor applies the OpenSans typeface named by its customFont attribute and
 * keeps any existing text style.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchOpenSans extends Switch implements OpenSansView {

    static final String sScheme = "http://schemas.android.com/apk/res/android";

    int editTextRowMaxLimit;
    int editTextRowMinLimit;

    boolean ignoreTextLimit = false;
    int actualMaxHeight = 0;


    public SwitchOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        OpenSans.setFont(this, context, attrs);
    }
}
