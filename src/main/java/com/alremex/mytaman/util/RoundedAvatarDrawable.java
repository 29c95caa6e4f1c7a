/*
 * Draws a bitmap as a filled oval for round avatars. The constructor crops the bitmap to a centred
 * square and installs it as a clamped shader on a single Paint. onBoundsChange sizes the oval to
 * the drawable's bounds, and draw paints that oval so the shader fills it with the image.
 */
package com.alremex.mytaman.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

public class RoundedAvatarDrawable extends Drawable {

	public static class EmptyBitmapException extends Exception{
		public EmptyBitmapException(String message){
			super(message);
		}
	}

	private final RectF mRectF = new RectF();
	private final int mBitmapWidth;
	private final int mBitmapHeight;
	private final Paint mPaint = new Paint();

	/**
	 * A 400x300 bitmap is cropped to its centred 300x300 square, and 300 becomes both the
	 * intrinsic width and height. A null bitmap is rejected with EmptyBitmapException.
	 */
	public RoundedAvatarDrawable(final Bitmap bitmap) throws EmptyBitmapException {
		if (bitmap == null){
			Log.e(getClass().getSimpleName(), "bitmap is null");
			throw new EmptyBitmapException("bitmap is null");
		}
		final int minEdgeSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap croppedBitmap = ThumbnailUtils.extractThumbnail(bitmap, minEdgeSize, minEdgeSize);

		// Initialise attributes
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

		// Initialise bitmap shader
		mPaint.setShader(new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		// Store size of bitmap
		mBitmapWidth = minEdgeSize;
		mBitmapHeight = mBitmapWidth;
	}

	@Override
	public void draw(final Canvas canvas) {
		canvas.drawOval(mRectF, mPaint);
	}

	@Override
	protected void onBoundsChange(final Rect bounds) {
		super.onBoundsChange(bounds);
		// The oval fills the whole bounds, so non-square bounds give an ellipse rather than a
		// circle.
		mRectF.set(bounds);
	}

	@Override
	public void setAlpha(final int alpha) {
		// Invalidates only when alpha actually changes, which avoids needless redraws.
		if ( mPaint.getAlpha() != alpha ) {
			mPaint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the area outside the oval stays transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmapHeight;
	}

	public void setAntiAlias( final boolean aa ) {
		mPaint.setAntiAlias(aa);
		invalidateSelf();
	}

	@Override
	public void setFilterBitmap( final boolean filter ) {
		mPaint.setFilterBitmap(filter);
		invalidateSelf();
	}

	@Override
	public void setDither( final boolean dither ) {
		mPaint.setDither(dither);
		invalidateSelf();
	}


}
