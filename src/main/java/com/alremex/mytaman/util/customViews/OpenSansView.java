/*
 * OpenSans typeface support shared by the custom views. The enum maps each face to a font asset,
 * creates its Typeface on first use and keeps it in a shared map. The static setFont helpers
 * choose a face from the customFont attribute, or use regular when none is given, and apply it
 * while keeping the view's existing style.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public interface OpenSansView {

	/**
	 * Interface fields are implicitly static and final. Some implementing classes declare their
	 * own sScheme, but setFont below always reads this one.
	 */
	String sScheme = "http://schemas.android.com/apk/res-auto";
	String sAttribute = "customFont";
	/**
	 * One Typeface per enum constant, created on first request and kept from then on.
	 */
	HashMap<OpenSans, Typeface> fontCache = new HashMap<OpenSans, Typeface>();

	/**
	 * OpenSans fonts
	 */
	public enum OpenSans {

		OPENSANS_REGULAR("fonts/open_sans/OpenSans-Regular.ttf"),
		OPENSANS_BOLD("fonts/open_sans/OpenSans-Bold.ttf"),
		OPENSANS_EXTRABOLD("fonts/open_sans/OpenSans-ExtraBold.ttf"),
		OPENSANS_BOLDITALIC("fonts/open_sans/OpenSans-BoldItalic.ttf"),
		OPENSANS_EXTRABOLDITALIC("fonts/open_sans/OpenSans-ExtraBoldItalic.ttf"),
		OPENSANS_ITALIC("fonts/open_sans/OpenSans-Italic.ttf"),
		OPENSANS_LIGHT("fonts/open_sans/OpenSans-Light.ttf"),
		OPENSANS_LIGHTITALIC("fonts/open_sans/OpenSans-LightItalic.ttf"),
		OPENSANS_SEMIBOLD("fonts/open_sans/OpenSans-Semibold.ttf"),
		OPENSANS_SEMIBOLDITALIC("fonts/open_sans/OpenSans-SemiboldItalic.ttf")
		;

		private final String fileName;

		OpenSans(String fileName) {
			this.fileName = fileName;
		}

		public static OpenSans fromString(String str) {
			// The Locale.ROOT upper-casing makes the lookup case-insensitive. A name with no
			// matching constant makes valueOf throw IllegalArgumentException.
			return valueOf(str.toUpperCase(Locale.ROOT));
		}

		public Typeface asTypeface(Context context) {
			Typeface cached;

			if (fontCache.containsKey(this)) {
				cached = fontCache.get(this);
			}
			else {
				cached = Typeface.createFromAsset(context.getAssets(), fileName);
				fontCache.put(this, cached);
			}

			return cached;
		}

		static void setFont(TextView textView, Context context, AttributeSet attrs) {
			if (!textView.isInEditMode()) {
				String fontModelName = null;

				if (attrs != null)
					fontModelName = attrs.getAttributeValue(sScheme, sAttribute);


				// Lowercasing the default name is harmless, because fromString uppercases it
				// again.
				Typeface tf = OpenSans.fromString(fontModelName == null ? OPENSANS_REGULAR.name().toLowerCase() : fontModelName).asTypeface(context);

				// Passing the old style keeps bold or italic settings, for example from textStyle.
				if (textView.getTypeface() != null) {
					textView.setTypeface(tf, textView.getTypeface().getStyle());
				} else {
					textView.setTypeface(tf);
				}
			}
		}

		static void setFont(TextView textView, Context context) {
			if (!textView.isInEditMode()) {

				// This variant ignores attributes and always applies regular.
				Typeface tf = OpenSans.fromString(OPENSANS_REGULAR.name().toLowerCase()).asTypeface(context);

				if (textView.getTypeface() != null) {
					textView.setTypeface(tf, textView.getTypeface().getStyle());
				} else {
					textView.setTypeface(tf);
				}
			}
		}
	}
}
