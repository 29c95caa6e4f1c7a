/*
 * Badge shape for the Badger library that draws two ovals. First comes one in a theme-derived
 * color, then the badge oval with the library-supplied paint on top, so the first shows only where
 * it extends past the second.
 */
package com.alremex.mytaman.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import berlin.volders.badger.BadgeShape;

import com.alremex.mytaman.R;

public class CustomBadgeShape extends BadgeShape {
	private final RectF region = new RectF();
	private final Paint paint;

	public CustomBadgeShape(Context context, float aspectRatio, int gravity) {
		super(aspectRatio, 1.0F, gravity);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(getBorderColor(context));
	}

	private static int getBorderColor(Context context) {
		Resources.Theme theme = context.getTheme();

		TypedValue typedValue = new TypedValue();
		// Looks up colorPrimaryDark's id as a theme attribute. If the theme does not resolve it,
		// the color is transparent and the back oval is invisible.
		boolean found = theme.resolveAttribute(R.color.colorPrimaryDark, typedValue, true);
		if (found) {
			return typedValue.data;
		} else {
			return Color.TRANSPARENT;
		}
	}

	@Override
	protected void onDraw(Canvas canvas, Rect rect, Paint badgePaint) {
		// With factors of 0 the back oval equals rect. A factor of 0.1 on a 40px-wide rect would
		// push each side out by 4px, leaving a visible ring.
		float deltaWidth = rect.width() * 0.0F;
		float deltaHeight = rect.height() * 0.0F;
		this.region.set(rect);
		this.region.left -= deltaWidth;
		this.region.top -= deltaHeight;
		this.region.right += deltaWidth;
		this.region.bottom += deltaHeight;
		canvas.drawOval(this.region, this.paint);
		this.region.set(rect);
		canvas.drawOval(this.region, badgePaint);
	}
}
