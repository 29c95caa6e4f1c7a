package com.alremex.mytaman.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws its text in the given typeface (e.g. an asset font), and in the given colour if one is set.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final boolean hasColor;
    private final int color;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.hasColor = false;
        this.color = 0;
    }

    public CustomTypefaceSpan(Typeface typeface, int color) {
        this.typeface = typeface;
        this.hasColor = true;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
        if (hasColor) {
            ds.setColor(color);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    // Keeps a bold/italic style the typeface lacks by faking it
    private void applyTypeface(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
