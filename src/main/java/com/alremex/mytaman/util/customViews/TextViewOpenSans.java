/*
 * A text view with the OpenSans typeface that cuts text running past maxLines down to an ellipsis.
 * After each change it links web URLs unless noLinks is set, and phone numbers when isPhoneLink is
 * set.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewOpenSans extends AppCompatTextView implements OpenSansView {

	boolean noLinks = false;
	boolean isPhoneLink = false;

	public void setNoLinks(boolean noLinks) {
		this.noLinks = noLinks;
	}

	public void setIsPhoneLink(boolean isPhoneLink) {
		this.isPhoneLink = isPhoneLink;
	}

	/**
	 * Applies the font, shortens overflowing text with "..." and links URLs.
	 * @param context Associated context
	 * @param attrs Inflated attributes
	 */
	public TextViewOpenSans(Context context, AttributeSet attrs) {
		super(context, attrs);
		OpenSans.setFont(this, context, attrs);

		final TextViewOpenSans textView = this;
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The layout can be null before the first measure pass, and then no cutting
				// happens.
				if (getLineCount() > getMaxLines() && getLayout() != null) {
					// Example: if the last allowed line ends at index 120, characters 0 to 115 are
					// kept. A space goes before "..." unless the character at index 116 equals "
					// ".
					int lastRowEnd = getLayout().getLineEnd(getMaxLines() - 1);
					String dotDotDot = (new StringBuilder()).
							append(getText().subSequence(0, Math.max(0, lastRowEnd - 4) ).toString()).
							append(
									getText().
											subSequence(Math.max(0, lastRowEnd - 4), Math.max(0,lastRowEnd - 3)).
											equals(" ") ? "" : " " ).
							append("...").
							toString();
					// This setText runs through this watcher again with the shorter text.
					setText(dotDotDot);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The flags are read on every change, so the setters take effect at the next text
				// change.
				if (!noLinks) Linkify.addLinks(textView, Linkify.WEB_URLS);
				if (isPhoneLink) Linkify.addLinks(textView, Linkify.PHONE_NUMBERS);
			}
		});
	}

	/**
	 * Delegates to the two-argument constructor, so defStyleAttr does not reach the superclass.
	 */
	public TextViewOpenSans(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}
}
