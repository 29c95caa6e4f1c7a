/*
 * Decodes a fixed set of drawable resources into half-size bitmaps and keeps each in a static map
 * keyed by ImageID. Repeated requests for an ID return the bitmap stored there, and
 * imageIsCommonImage checks a bitmap against the stored values.
 */
package com.alremex.mytaman.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;

import java.util.HashMap;

public class CommonImages {
	public enum ImageID {
		DEFAULT_LIST_VIEW_USER_IMAGE_ID(R.drawable.neighbour),
		PROFILE_IMAGE(R.drawable.self),
		PROFILE_IMAGE_V3(R.drawable.v3_user),
		ID_TAG(R.drawable.id_tag),
		NEW_CONTACT(R.drawable.add_user),
		ADD_PICTURE(R.drawable.add_picture),
		IMAGE_PLACEHOLDER(R.drawable.pictures_icon),
		TEMP_QR_CODE(R.drawable.food_discount_coupon_qr_code),
		VENDOR(R.drawable.vendor);

		private int numVal;

		ImageID(int numVal) {
			this.numVal = numVal;
		}

		public int getNumVal() {
			return numVal;
		}
	}

	private static HashMap<ImageID, Bitmap> cache = new HashMap<>();

	/**
	 * Returns true if the given bitmap is one of the commonly used images
	 */
	public static boolean imageIsCommonImage(Bitmap bitmap) {
		return cache.containsValue(bitmap);
	}

	public static Bitmap getDefaultImage(ImageID id) { //Todo: tweek dp
		if (cache.containsKey(id))
			return (cache.get(id));

		// With inDensity 2 and inTargetDensity 1, the decoder scales by 1/2, so a 200x100 resource
		// becomes 100x50.
		int dp = 2;
		Bitmap bmp = downscaleBitmapUsingDensities(dp, id.getNumVal());
		cache.put(id, bmp);
		return bmp;
	}

	private static Bitmap downscaleBitmapUsingDensities(int copyInDensity, int resourceId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = copyInDensity;
		options.inTargetDensity = 1;
		Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resourceId, options);
		// Marking the bitmap DENSITY_NONE stops it from being rescaled again for the screen
		// density when drawn.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		return bitmap;
	}
}
