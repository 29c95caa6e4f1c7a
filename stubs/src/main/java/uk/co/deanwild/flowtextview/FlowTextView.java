/*
 * Stand-in for uk.co.deanwild:flowtextview (not served by the Maven registry).
 * The library's view lays text out around its child views; this replacement is a RelativeLayout
 * that shows the text in a TextView behind its children. Only the members MyTaman calls.
 */
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextView extends RelativeLayout {

    private final TextView textView;

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
