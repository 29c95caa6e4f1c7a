/*
 * Holds the views of a vendor row, adding recommender and rating views to the base image, title
 * and description views. It also offers a static helper that masks a bitmap to a rounded-corner
 * shape and frees the input.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class VendorViewHolder extends ViewHolder {
    TextView tvRecommendedBy;
    RatingBar rbVendorRating;
    TextView tvServiceOffered;
    TextView txvCallVendor;
    /**
     * String.format fills this with the recommender's name, for example "Recommended By
     * Neighbourly".
     */
    final String RECOMMENDED_BY_STRING_FORMAT = "Recommended By %s";

    @Override
    public VendorViewHolder setupViewHolder(View holderView) {
        super.setupViewHolder(holderView);
        tvRecommendedBy = (TextView) holderView.findViewById(R.id.tvRecommendedBy);
        rbVendorRating = (RatingBar) holderView.findViewById(R.id.rbVendorRating);
        holderView.setTag(this);
        return this;
    }

    /**
     * Draws a rounded rectangle the size of the bitmap with the given corner radius, then draws
     * the bitmap with SRC_IN so only pixels inside that shape are kept, in a new ARGB_8888 bitmap.
     * The input bitmap is recycled, so callers must use only the returned one.
     */
    public static Bitmap getRoundTopLeftCornerBitmap(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap _output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Configure rounded rect
        RectF rec = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rec, radius, radius, paint);
        // Create Xfer Mode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Draw the current bitmap with new XferMode
        canvas.drawBitmap(bitmap, null, rec, paint);
        Rect rl = new Rect(w, 0, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawRect(rl, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rec, paint);
        bitmap.recycle();
        return _output;
    }


}
