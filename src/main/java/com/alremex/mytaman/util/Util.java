/*
 * Static helpers for an Android app. Top-level methods and nested classes cover display metrics,
 * view geometry, network checks, image loading and shaping, bitmap file storage, keyboard control,
 * serialization, and string and phone-number cleanup. Most methods reach the platform through
 * MyApplication.getContext() or MyApplication.currentActivity, so the application object must be
 * set up before they are called. The bitmap storage classes share one save routine in BitmapFiles
 * whose target directory comes from the overridable getPath(), and each class keeps its own lazily
 * created instance. StringUtils holds the salted hashing and the cached country-code map built
 * from the class's private table.
 */
package com.alremex.mytaman.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.alremex.mytaman.BuildConfig;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

public class Util
{
	public static final String			USER_PREFS_NAME						= "User";
	public static final String			PERSISTENT_VARIABLE_NAME			= "PERSISTENT_VARIABLE_NAME";

	/*
	 * A static variable is a data member of this class and is common to all objects of the class
	 */
	public static final int				NAME_DISPLAY_LENGTH_LIMIT			= 50;
	public static final int				MESSAGE_DISPLAY_LENGTH_LIMIT		= 0x10000;
	public static final int				SHORT_MESSAGE_DISPLAY_LENGTH_LIMIT	= 255;

	/**
	 * Label and dialing-code pairs; the first row is a prompt with an empty code, and
	 * getCountryCodes copies the rows in this order.
	 */
	private static final String			COUNTRY_CODES[][]					= new String[][]
	{
		{ "Select Country", "" },
		{ "Malaysia(+60)", "+60" },
		{ "Australia(+61)", "+61" },
		{ "Brunei(+673)", "+673" },
		{ "China(+86)", "+86" },
		{ "Hong Kong(+852)", "+852" },
		{ "India(+91)", "+91" },
		{ "Indonesia(+62)", "+62" },
		{ "Macau(+853)", "+853" },
		{ "New Zealand(+64)", "+64" },
		{ "Philippines(+63)", "+63" },
		{ "Singapore(+65)", "+65" },
		{ "Thailand(+66)", "+66" },
		{ "USA(+1)", "+1" },
		{ "Vietnam(+84)", "+84" } };

	/**
	 * Prepended to every input in sha512Hash, so changing it changes every hash produced and stops
	 * them matching previously stored ones.
	 */
	private static final String			SALT								= "<SALT>";
	/**
	 * Filled on the first getCountryCodes call, after which the same instance is returned each
	 * time.
	 */
	private static LinkedHashMap<String, String>	countryCodes					= null;

	/**
	 * Reads the default display through the window service and returns the Point filled by
	 * Display.getSize, holding width and height in pixels.
	 */
	public static Point getDisplaySize()
	{
		WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static float convertDpToPixel(float dp)
	{
		// densityDpi divided by the 160 dpi baseline gives the scale; at 480 dpi, for example, 10
		// dp becomes 10 * 3 = 30 px.
		return dp * (MyApplication.getContext().getResources().getDisplayMetrics().densityDpi / 160f);
	}

	/**
	 * Sets the text, caps the line count to the lines that fit in the view's current height, and
	 * cuts the text at the end of the last allowed line with an ellipsis. It relies on the view
	 * having been laid out, since getHeight and getLayout are read right after setText.
	 */
	public static void setEllipsizedText(TextView view, String text)
	{
		view.setText(text);

		// Lines that fit are height divided by line height, e.g. 100 px / 24 px = 4, but never
		// more than the text currently wraps to.
		int maxLines = Math.min(view.getHeight() / view.getLineHeight(), view.getLineCount());

	    view.setMaxLines(maxLines);
	    Log.d("maxLines", Integer.toString(maxLines));
        int length = text.length();

	    try
        {
            // Without a Layout there is no line end to cut at, so the full text is set unchanged;
            // any exception from measuring is caught and printed, leaving the text as set.
            if (view.getLayout() != null)
            {
                // getLineEnd(maxLines - 1) is the character offset after the last visible line;
                // trimText adds "..." only when the text is longer than that.
                text = StringUtils.trimText(text, view.getLayout().getLineEnd(maxLines - 1));
                view.setText(text);
            }
            else
            {
                view.setText(text);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Sums getLeft of this view and of each ancestor until the parent is the root view, giving an
	 * x offset relative to the root. For example, a view at left 10 inside a parent at left 40
	 * that sits directly under the root yields 50. Each ancestor met on the way is cast to View.
	 */
	private static int getRelativeLeft(View myView)
	{
	    if (myView.getParent() == myView.getRootView())
	    {
	        return myView.getLeft();
	    }
	    else
	    {
	        return myView.getLeft() + getRelativeLeft((View)myView.getParent());
	    }
	}

	/**
	 * Same walk as getRelativeLeft, but summing getTop.
	 */
	private static int getRelativeTop(View myView)
	{
	    if (myView.getParent() == myView.getRootView())
	    {
	        return myView.getTop();
	    }
	    else
	    {
	        return myView.getTop() + getRelativeTop((View)myView.getParent());
	    }
	}

	/**
	 * Adds half the width to the root-relative left edge, giving the horizontal centre in root
	 * coordinates; left 50 and width 100 give 100.
	 */
	public static int getRelativeLeftCenter(View myView)
	{
		int center = getRelativeLeft(myView) + myView.getWidth() / 2;
		return center;
	}

	public static int getRelativeTopCenter(View myView)
	{
		int center = getRelativeTop(myView) + myView.getHeight() / 2;
		return center;
	}

	/**
	 * Only views whose layout params carry margins are changed and others are left as they are;
	 * requestLayout makes the new margins take effect.
	 */
	public static void setMargins(View v, int l, int t, int r, int b)
	{
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	public static boolean checkDebugMode()
	{
		// Lower-casing makes the comparison case-insensitive.
		String debug = BuildConfig.BUILD_TYPE.toLowerCase();
		return debug.equals("debug");
	}

	public static boolean checkNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network yields false; a network that is still connecting counts as available.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Does a name lookup and a reachability probe with a 3000 ms timeout, so it blocks the calling
	 * thread. Any exception, including one thrown for network use on the main thread, yields
	 * false.
	 */
	public static boolean isInternetAvailable()
	{
		try
		{
			InetAddress address = InetAddress.getByName("google.com");
			return address.isReachable(3000);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Set the image for an ImageView, if image is null, set the defaultImage
	 * 
	 * @param iv
	 *            - ImageView
	 * @param image
	 *            - bitmap
	 * @param defaultImage
	 *            -- default bitmap in case image is null
	 * @param useRounded
	 *            - switch to use the RoundedAvatarDrawable class for rendering
	 * @throws RoundedAvatarDrawable.EmptyBitmapException
	 */
	public static void setImageView(ImageView iv, Bitmap image, Bitmap defaultImage, boolean useRounded) throws RoundedAvatarDrawable.EmptyBitmapException
	{
		// Falls back to defaultImage only when image is null; a null default is passed on as it
		// is.
		if (image == null)
		{
			image = defaultImage;
		}

		setImageView(iv, image, useRounded);
	}

	/**
	 * Set the image for an ImageView
	 * 
	 * @param iv
	 *            - ImageView
	 * @param image
	 *            - bitmap
	 * @param useRounded
	 *            - switch to use the RoundedAvatarDrawable class for rendering
	 * @throws RoundedAvatarDrawable.EmptyBitmapException
	 */
	public static void setImageView(ImageView iv, Bitmap image, boolean useRounded) throws RoundedAvatarDrawable.EmptyBitmapException

	{
		// A null ImageView is ignored. When rounding, the RoundedAvatarDrawable constructor may
		// throw EmptyBitmapException, which propagates to the caller.
		if (iv != null)
		{
			if (useRounded)
			{
				RoundedAvatarDrawable bd = new RoundedAvatarDrawable(image);
				iv.setImageDrawable(bd);
			}
			else
			{
				iv.setImageBitmap(image);
			}
		}
	}

	public static void setVisibility(View view, boolean show, int goneElse)
	{
		// goneElse is applied when show is false, so the caller chooses the hiding state, such as
		// View.GONE or View.INVISIBLE.
		view.setVisibility(show ? View.VISIBLE : goneElse);
	}

	public static String getFilepathFromUri(Uri uri)
	{
		String image_path;
		Log.d("", "URI = " + uri);
		// For content URIs the path is the DATA column of the first matching row, and with no
		// cursor or no rows the result is null. Other schemes, such as file, use the URI's path
		// part directly.
		if (uri != null && "content".equals(uri.getScheme()))
		{
			Cursor cursor = MyApplication.getContext().getContentResolver()
					.query(uri, new String[]
							{ android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
			image_path = null;
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					image_path = cursor.getString(0);
				}
				// Closing after the read releases the cursor in both the found and the empty case.
				cursor.close();
			}
		}
		else
		{
			image_path = uri.getPath();
		}
		Log.d("", "Chosen path = " + image_path);
		return image_path;
	}

	public static String getMimeType(String url)
	{
		String type = null;
		// Maps the URL's extension through the platform table, so "photo.jpg" gives "image/jpeg";
		// unknown or missing extensions yield null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null)
		{
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	public static void openAppForUri(Uri uri)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, getMimeType(uri.toString()));
		// On API 23 and later the read grant lets the receiving app open the content the URI
		// points to.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// NEW_TASK is needed because the activity is started from the application context rather
		// than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.getContext().startActivity(intent);
	}

	public static String getRootSavePath(final Context context)
	{
		// Prefer the secondary external storage if there is one
		File[] externalStorage = ContextCompat.getExternalFilesDirs(context, null);
		// Index 1 is the second storage volume when the platform reports more than one; a null
		// entry there falls back to index 0.
		int accessPoint = externalStorage.length > 1 ? 1 : 0;
		accessPoint = externalStorage[accessPoint] != null ? accessPoint : 0;
		android.util.Log.d("getExternalFilesDirs", externalStorage[accessPoint].getAbsolutePath());
		return externalStorage[accessPoint].getAbsolutePath();
	}

	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model name already starts with it: maker "abc" with
		// model "abc X1" gives "Abc X1", and maker "abc" with model "X1" also gives "Abc X1".
		if (model.startsWith(manufacturer))
		{
			return StringUtils.capitalize(model);
		}
		else
		{
			return StringUtils.capitalize(manufacturer) + " " + model;
		}
	}

	public static String getOSVersion()
	{
		int sdkVers = Build.VERSION.SDK_INT;
		// Gives text such as "R(SDK ver N)", where R is the release string and N is the SDK level.
		String osVers = Build.VERSION.RELEASE + "(SDK ver " + sdkVers + ")";
		return osVers;
	}

	/**
	 * Accepts files whose lower-cased name ends with one of the listed extensions. The match is on
	 * the suffix alone, so "PHOTO.JPG" is accepted.
	 */
	public static class ImageFileFilter implements FileFilter
	{
		private final String[] okFileExtensions = new String[]
		{ "jpg", "png", "gif", "jpeg" };

		@Override
		public boolean accept(File file)
		{
			for (String extension : okFileExtensions)
			{
				if (file.getName().toLowerCase().endsWith(extension))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Same test as accept(File), applied to a bare name string.
		 */
		public boolean accept(String filename)
		{
			for (String extension : okFileExtensions)
			{
				if (filename.toLowerCase().endsWith(extension))
				{
					return true;
				}
			}
			return false;
		}
	}

	public static class Image
	{
		/**
		 * Draws a rounded rectangle with a 12 px corner radius as a mask, then with SRC_IN keeps
		 * the bitmap's pixels only where that mask is, so the corners become transparent. The
		 * output is a new ARGB_8888 bitmap the same size as the input.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
		{
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			float radius = 12.0f;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, radius, radius, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		}

		public static Bitmap getRoundedCornerImage(Bitmap bitmap, ImageView imageView)
		{
			int size;
			if (bitmap != null)
			{
				// Uses the shorter side so that the square output fits; a 200x300 bitmap gives a
				// 200x200 result.
				size = Math.min(bitmap.getWidth(), bitmap.getHeight()); // get the minimum size of either width/height
			}
			else
			{
				// With no bitmap, the view's drawable must be a BitmapDrawable, and its layout
				// width and height must be explicit positive pixel sizes, since they set the
				// output size.
				BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
				bitmap = drawable.getBitmap();
				size = Math.min(imageView.getLayoutParams().width, imageView.getLayoutParams().height); // get the minimum size
																								// of either width/height
			}
			// A corner radius of half the side turns the rounded square into a circle; integer
			// division drops the half pixel for odd sizes.
			float radius = size / 2; // radius for rounded corner
			Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// Scaling to size x size squashes a non-square source rather than cropping it.
			Bitmap src = Bitmap.createScaledBitmap(bitmap, size, size, true);

			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, size, size);
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0); // Transparent background
			paint.setColor(0xff000000);
			canvas.drawRoundRect(rectF, radius, radius, paint);

			// SRC_ATOP draws the source only over the opaque circle already drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			canvas.drawBitmap(src, rect, rect, paint);

			return output;
		}

		/**
		 * Draws onto the given canvas, not into src: a white circle, a smaller red circle inside
		 * it and the text "1", all at the top-left corner; src is returned untouched. Sizes follow
		 * from the shorter side, so 100 px gives radius (sqrt(2) - 1) * 45 ≈ 18.6, inner radius ≈
		 * 16.8 and text size ≈ 23.3.
		 */
		public static Bitmap insertCircleText(Canvas canvas, Bitmap src)
		{

			int size = Math.min(src.getWidth(), src.getHeight());
			double ratio = Math.sqrt(2) - 1;
			Paint circle = new Paint();
			circle.setColor(Color.WHITE);
			Paint mask = new Paint();
			mask.setColor(Color.RED);
			float radius = (float) (ratio * (0.9 * size / 2));
			float thickness = (float) (0.9 * radius);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize((float) (radius * 1.25));
			String text = "1";
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// x places the glyph's start left of the circle centre by the glyph's width, and y
			// puts the baseline half the glyph height below the centre.
			float x = radius - bounds.width();
			float y = (radius + bounds.height() / 2);

			canvas.drawCircle(radius, radius, radius, circle);
			canvas.drawCircle(radius, radius, thickness, mask);
			canvas.drawText(text, x, y, paint);

			return src;
		}

		public static Point getImageBounds(String url)
		{
			URL url_;
			try
			{
				url_ = new URL(url);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				// A malformed URL yields a zero point instead of an exception.
				return new Point();
			}
			return getImageBounds(url_);
		}

		public static Point getImageBounds(URL url)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only the header is read and outWidth, outHeight and
			// outMimeType are filled; no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			try
			{
				InputStream in;
				// file URLs decode straight from the path, while other protocols open a stream and
				// decode from it.
				if (url.getProtocol().equals("file"))
				{
					Log.d("getImageBounds", "is file");
					BitmapFactory.decodeFile(url.getFile(), options);
				}
				else
				{
					in = url.openStream();
					BitmapFactory.decodeStream(in, null, options);
					in.close();
				}
			}
			catch (InterruptedIOException e)
			{
				// Interrupted reads are logged, and the method still returns whatever dimensions
				// the options hold.
				Log.w("InterruptedIOException", e.getMessage() + " for " + url);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;
			String imageType = options.outMimeType;
			return new Point(imageWidth, imageHeight);
		}

		/**
		 * Reads the EXIF orientation tag from the file at image_path and maps it to a rotation
		 * angle; the bitmap argument is not read. A missing tag, any other orientation value or a
		 * read error gives 0.
		 */
		public static int getImageOrientation(String image_path, Bitmap bitmap)
		{
			int angle = 0;
			try
			{
				ExifInterface exifInterface = new ExifInterface(image_path);
				int rotate = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				int orientation = rotate;

				switch (orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						// -90 is the same turn as 270 degrees, expressed in the opposite
						// direction.
						angle = -90;
						break;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return angle;
		}

		public static Bitmap rotateImage(Bitmap bitmap, int angle)
		{
			// postRotate turns about the origin, and createBitmap with the matrix builds a new
			// bitmap sized to the rotated bounds, with filtering on for smoother edges.
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);

			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					matrix, true);
		}

		/**
		 * Expects options already filled by a bounds-only decode. Doubles the factor until both
		 * divided dimensions fit: 4000x3000 with 1000x1000 requested tries 1 (3000 too tall), 2
		 * (1500 too tall) and then 4 (750 and 1000 fit), returning 4. The result is always a power
		 * of two.
		 */
		public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
		{
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth)
			{
				inSampleSize = inSampleSize * 2;
			}

			return inSampleSize;
		}
	}

	/**
	 * Saves into a MyTaman folder under the public Pictures directory, and asks the media scanner
	 * to index each saved file.
	 */
	public static class BitmapGalleryFiles extends BitmapFiles
	{
		static BitmapGalleryFiles	singleton	= null;
		/**
		 * Set during construction by makePath, after the BitmapFiles fields. This field hides the
		 * parent's path, and getPath returns it so that the shared saveBitmap writes here.
		 */
		final String				path		= makePath();

		/**
		 * Created on the first call and reused afterwards. This static field is separate from the
		 * singleton fields of BitmapFiles and BitmapCacheFiles.
		 */
		public static BitmapGalleryFiles getInstance()
		{
			if (singleton == null)
			{
				singleton = new BitmapGalleryFiles();
			}
			return singleton;
		}

		@Override
		String getPath()
		{
			return path;
		}

		private String makePath()
		{
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyTaman");
			return folder.getAbsolutePath();
		}

		@Override
		public File saveBitmap(Bitmap bitmap, String to_path)
		{
			File myFile = null;
			if (bitmap != null)
			{
				myFile = super.saveBitmap(bitmap, to_path);
				// The scan follows the write so that the file already exists when the scanner
				// reads it.
				galleryAddPic(myFile);
			}
			return myFile;
		}

		public static void saveToGallery(ContentResolver cr, Bitmap bmp, String filename)
		{
			// Goes through MediaStore rather than this class's folder, so the provider chooses
			// where the image is stored; filename serves as both title and description.
			MediaStore.Images.Media.insertImage(cr, bmp, filename, filename);
		}

		private void galleryAddPic(File imgFile)
		{
			// Scanning runs asynchronously, and the listener only logs the path and the content
			// URI assigned to it.
			MediaScannerConnection.scanFile(
					MyApplication.getContext(),
					new String[]
					{ imgFile.getAbsolutePath() },
					null,
					new MediaScannerConnection.OnScanCompletedListener()
					{
						public void onScanCompleted(String path, Uri uri)
						{
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
		}
	}

	/**
	 * Stores bitmaps under randomly generated names in a directory named ".nomedia" under
	 * getRootSavePath.
	 */
	public static class BitmapCacheFiles extends BitmapFiles
	{
		static BitmapCacheFiles	singleton	= null;
		static final String		NOMEDIA		= "/.nomedia";
		/**
		 * Evaluated at construction, so it needs MyApplication's context and reflects the storage
		 * volume chosen at that moment.
		 */
		final String			path		= Util.getRootSavePath(MyApplication.getContext()) + NOMEDIA;

		public static BitmapCacheFiles getInstance()
		{
			if (singleton == null)
			{
				singleton = new BitmapCacheFiles();
			}
			return singleton;
		}

		@Override
		public String getPath()
		{
			return path;
		}

		public File saveBitmap(Bitmap bitmap)
		{
			File myFile = null;
			if (bitmap != null)
			{
				// Names come from a random non-negative long padded to 18 digits.
				// log10(Long.MAX_VALUE) is about 18.96, which floors to 18 and gives the "%018d"
				// pattern, so 42 becomes image_000000000000000042.png; 19-digit values print in
				// full.
				Random random = new Random();
				Long l = Math.abs(random.nextLong());
				String to_path = "image_"
						+ String.format("%0" + (int) Math.abs(Math.floor(Math.log10(Long.MAX_VALUE))) + "d", l) + ".png";
				myFile = saveBitmap(bitmap, to_path);
			}
			return myFile;
		}
	}

	/**
	 * Base store whose saveBitmap writes a PNG into getPath(), creating the directory on the way.
	 * Subclasses override getPath to redirect every instance file operation, and the default
	 * folder is MyTaman at the root of external storage.
	 */
	public static class BitmapFiles
	{
		/**
		 * Read once, when the class is initialized.
		 */
		static final String		rootPath	= Environment.getExternalStorageDirectory().toString();
		static BitmapFiles		singleton	= null;
		final String			path		= rootPath + "/MyTaman";

		public static BitmapFiles getInstance()
		{
			if (singleton == null)
			{
				singleton = new BitmapFiles();
			}
			return singleton;
		}

		String getPath()
		{
			return path;
		}

		public File saveBitmap(Bitmap bitmap, String to_path)
		{
			File myFile = null;
			if (null != bitmap)
			{
				// Makes sure the target directory exists first. Its parent must already exist,
				// since only one level is created.
				createDirectoryAsNeccessary(new File(getPath()));

				Math.abs(Math.floor(Math.log10(Long.MAX_VALUE)));

				// to_path is a name relative to getPath(). The File is returned even if the write
				// failed, because errors are only printed.
				myFile = new File(getPath(), to_path);
				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(myFile);
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Closing in finally runs whether compress succeeded or threw.
					try
					{
						if (out != null)
						{
							out.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			return myFile;
		}

		public static void deleteBitmap(String path)
		{
			File deleteFile = new File(path);
			// A failed delete, including one for a missing file, is only logged.
			boolean deleted = deleteFile.delete();
			if (!deleted)
			{
				Log.d("deleteBitmap", "failed to delete " + path);
			}
		}

		public long getDirSize()
		{
			return getSize(new File(getPath()));
		}

		public static long getFileSize(String path)
		{
			return getSize(new File(path));
		}

		/**
		 * For a directory, adds up the lengths of its direct children only, so files inside
		 * subdirectories are not counted. For a file it returns the file's length, and File.length
		 * gives 0 for a missing path.
		 */
		public static long getSize(File file)
		{
			long size = 0L;

			if (file.isDirectory())
			{
				for (File f : file.listFiles())
				{
					size += f.length();
				}
			}
			else
			{
				size = file.length();
			}
			return size;
		}

		public void clearBitmaps()
		{
			Log.d("clearBitmaps()", "clearBitmaps()");
			clearBitmaps(new File(getPath()));
		}

		/**
		 * Ensures the directory exists, then deletes each direct child. A subdirectory is removed
		 * only if it is empty, and failed deletes are ignored.
		 */
		public static void clearBitmaps(File imagePath)
		{
			createDirectoryAsNeccessary(imagePath);
			File[] bitmapFiles = imagePath.listFiles();
			if (bitmapFiles != null)
			{
				for (File f : bitmapFiles)
				{
					Log.d("clearBitmaps()", f.getName());
					f.delete();
				}
			}
		}

		/**
		 * Creates the directory if it is missing; if a plain file holds the name, that file is
		 * deleted and replaced by a directory. mkdir makes one level only.
		 */
		private static void createDirectoryAsNeccessary(File path)
		{
			if (!path.exists())
			{
				Log.d("createDirectoryAsNeccessary()", path.getPath() + " does not exist");
				path.mkdir();
			}
			else if (!path.isDirectory())
			{
				Log.d("createDirectoryAsNeccessary()", path.getPath() + " is not a directory");
				path.delete();
				path.mkdir();
			}
		}
	}

	public static class Matrices
	{
		public static Matrix fitCenter(ImageView imageView, Bitmap bitmap)
		{
			Matrix m = new Matrix();
			fitCenter(m, imageView, bitmap);

			return m;
		}

		/**
		 * The smaller of the two view-to-bitmap ratios keeps the whole bitmap visible: a 300x200
		 * view and a 600x300 bitmap give min(0.5, 0.667) = 0.5.
		 */
		public static float getFitCenterScale(ImageView imageView, Bitmap bitmap)
		{
			float dwidth = bitmap.getWidth();
			float dheight = bitmap.getHeight();
			float scale = Math.min(imageView.getWidth() / dwidth, imageView.getHeight() / dheight);

			return scale;
		}

		/**
		 * Appends to whatever m already holds, and the translation centres the scaled bitmap.
		 * Continuing the example, the scaled size is 300x150, so the offset is (0, 25). The view
		 * must already be measured, since a zero size gives scale 0.
		 */
		public static Matrix fitCenter(Matrix m, ImageView imageView, Bitmap bitmap)
		{
			float dwidth = bitmap.getWidth();
			float dheight = bitmap.getHeight();
			float vwidth = imageView.getWidth();
			float vheight = imageView.getHeight();
			float scale = getFitCenterScale(imageView, bitmap);
			m.postScale(scale, scale);
			m.postTranslate(
					(vwidth - (dwidth * scale)) / 2,
					(vheight - (dheight * scale)) / 2);

			return m;
		}

		public static Matrix fillCenter(ImageView imageView, Bitmap bitmap)
		{
			Matrix m = new Matrix();
			fillCenter(m, imageView, bitmap);
			return m;
		}

		/**
		 * Only enlarges: each factor stays 1 unless the view exceeds the bitmap in that dimension,
		 * and the larger factor wins. scalex comes from the heights and scaley from the widths. A
		 * 400x300 view and a 200x200 bitmap give scalex 1.5, scaley 2 and scale 2, so py = (300 -
		 * 400) / 2 = -50 and px stays 0.
		 */
		public static Matrix fillCenter(Matrix m, ImageView imageView, Bitmap bitmap)
		{
			float px = 0;
			float py = 0;

			float scalex = 1;
			float scaley = 1;
			if (imageView.getHeight() > bitmap.getHeight())
			{
				scalex = (float) imageView.getHeight() / bitmap.getHeight();
			}

			if (imageView.getWidth() > bitmap.getWidth())
			{
				scaley = (float) imageView.getWidth() / bitmap.getWidth();
			}

			float scale = Math.max(scalex, scaley);

			// When the two factors are equal, including both being 1, both offsets are computed.
			if (scale == scalex)
			{
				px = (imageView.getWidth() - bitmap.getWidth() * scale) / 2;
			}
			if (scale == scaley)
			{
				py = (imageView.getHeight() - bitmap.getHeight() * scale) / 2;
			}

			// Switches the view to MATRIX scaling as a side effect, so that a matrix set on it is
			// honoured.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			m.postScale(scale, scale);
			m.postTranslate(px, py);
			return m;
		}
	}

	public static class DateFormats
	{
		/**
		 * The quoted 'Z' is a literal character, not a time zone field, so the output is UTC only
		 * if the formatter's time zone is set to UTC.
		 */
		public static final String	ISO_FORMAT_STRING0					= "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		public static final String ISO_FORMAT_STRING1 = "yyyy-MM-dd HH:mm:ss 'UTC'";

		public static final String	ISO_FORMAT_STRING2					= "yyyy-MM-dd HH:mm:ss.SSS";

		public static final String	CRAPPY_FORMAT_STRING				= "MMM dd, yyyy - hh:mm a";
		public static final String	CRAPPY_FORMAT_STRING1				= "MMM dd, yyyy";

		public static final String	FILENAME_FORMAT_STRING				= "yyyyMMdd_HHmmssSSS";
		public static final String	FILENAME_FORMAT_STRING_DATE_ONLY	= "yyyyMMdd";

		public static final String	TIME_DISPLAY_FORMAT_STRING			= "HH:mm";

		public static final String	DATE_DISPLAY_FORMAT_STRING			= "yyyy-MM-dd HH:mm";
		public static final String	DATE_DISPLAY_FORMAT_STRING1			= "yyyy-MM-dd";

		public static final String	DATE_WITHDAY_DISPLAY_FORMAT_STRING	= "dd/MM/yyyy EEEE, hh:mm aa";
		/**
		 * Same as the previous pattern but with CR LF between the date and the weekday and time,
		 * which splits the text over two lines.
		 */
		public static final String	DATE_WITHDAY_SPLIT_DISPLAY_FORMAT_STRING = "dd/MM/yyyy\r\nEEEE, hh:mm aa";

		public static final String	DATE_WITHDAY_WITHOUT_TIME_DISPLAY_FORMAT_STRING			= "dd/MM/yyyy";
	}

	public static class KeyboardUtils
	{
		public static void hideKeyboard()
		{
			// Does nothing when no activity is current.
			if (null != MyApplication.currentActivity)
			{
				InputMethodManager imm = (InputMethodManager) MyApplication.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Use the root view of the current window to get a window token
				View view = MyApplication.currentActivity.getWindow().getDecorView().getRootView();

				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		public static boolean getKeyboardStatus(View rootLayout)
		{
			Rect r = new Rect();
			rootLayout.getWindowVisibleDisplayFrame(r);

			// The root height minus the visible frame height is the covered space, and a
			// difference above 100 px counts as the keyboard being open. For example, a 1920 px
			// root with a 1000 px visible frame gives 920, so the method returns true.
			int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);

			if (heightDiff > 100)
				return true;
			return false;
		}

		public static void showKeyboardOnResume(final View v)
		{
			v.requestFocus();
			// Focus is requested at once and again after the 300 ms delay, just before the
			// keyboard is shown. When no activity is current by then, only the focus request
			// happens.
			v.postDelayed(
					new Runnable()
					{
						public void run()
						{
							v.requestFocus();
							if (null != MyApplication.currentActivity)
							{
								InputMethodManager imm = (InputMethodManager) MyApplication.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(v, 0);
							}
						}
					}, 300);
		}
	}

	/**
	 * Interpolates between min and max with smoothing at the limits.
	 * 
	 * x is mapped to [0, 1] relative to min and max, clamped, and passed through the polynomial
	 * 6x^5 - 15x^4 + 10x^3, which gives a smooth S-shaped curve.
	 * 
	 * @param min
	 *            the minimum such that smoothstep = 0 if x < min
	 * @param max
	 *            the maximum such that smoothstep = 1 if x > max
	 * @param x
	 *            the value for which the smoothstep is found
	 * @return 0 if x < min, 1 if x > max and 0 < smoothstep < 1 otherwise
	 */
	public static float smoothstep(float min, float max, float x)
	{
	    // With min 0, max 10 and x 5, x maps to 0.5, and the polynomial gives 0.125 * (0.5 * (3 -
	    // 15) + 10) = 0.5. When min equals max the division yields NaN or infinity; infinity
	    // clamps to 0 or 1, while NaN passes through clamp unchanged.
	    x = clamp((x - min) / (max - min), 0.0f, 1.0f);
	    return x * x * x * (x * (x * 6.0f - 15.0f) + 10.0f); // polynomial S-shaped function
	}

	/**
	 * Uses Java object serialization, so o and everything it references must be Serializable;
	 * otherwise the IOException is printed and an empty array is returned.
	 */
	public static byte[] toBytes(Object o)
	{
		byte[] result = new byte[0];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			ObjectOutput out = new ObjectOutputStream(baos);
			out.writeObject(o);
			// Flushing pushes buffered object data into baos before its bytes are taken.
			out.flush();
			result = baos.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				baos.close();
			}
			catch (IOException ex)
			{
				// ignore close exception
			}
		}
		return result;
	}

	/**
	 * Reverses toBytes. Any stream, corruption or missing-class error is printed and null is
	 * returned, so callers cannot tell a failure from a serialized null.
	 */
	public static Object fromBytes(byte[] bytes)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Object o = null;
		ObjectInput in = null;
		try
		{
			in = new ObjectInputStream(bais);
			o = in.readObject();
		}
		catch (StreamCorruptedException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException ex)
			{
				// ignore close exception
			}
		}
		return o;
	}

	/** Key listener for text fields; it reads the text and line count but never consumes a key */
	public static View.OnKeyListener	textLimitListener	= new View.OnKeyListener()
															{

																@Override
																public boolean onKey(View view, int keyCode, KeyEvent event)
																{
																	EditText edit = (EditText) view;
																	String s = edit.getText().toString();
																	int lineNum = edit.getLineCount();

																	return false;
																}
															};

	/**
	 * Reads the stream to its end in 4096-byte chunks and returns everything read. It closes the
	 * stream it was given, so the caller must not reuse it; a read error propagates before the
	 * close.
	 */
	public static byte[] getByteArrayFromStream(final InputStream inputStream) throws IOException
	{
		// Create a ByteArrayOutputStream for holding the image data
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		final int stackBuffSize = 4096;
		final byte[] buffer = new byte[stackBuffSize];
		int bytesRead;
		// Temporarily store the bytes read and write them to the ByteArrayOutputStream
		while ((bytesRead = inputStream.read(buffer)) > 0)
		{
			byteArrayOutputStream.write(buffer, 0, bytesRead);
		}

		inputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	public static class StringUtils
	{
	    public static String getContactDisplayName()
	    {
	        if (LoginUser.useDefaultDeviceName)
	        {

	        }
	        return "";
	    }

		public static String removeLeadingZeros(String str)
		{
			// "0070" gives "70", and an all-zero string gives "".
			return str.replaceFirst("^0*", "");
		}

		public static String stripNewLine(String str)
		{
			// Removes LF and CR characters wherever they occur, and maps null to "".
			return str != null ? str.replace("\n", "").replace("\r", "") : "";
		}

		public static String cleanUnicode(String str)
		{
			return Base.cleanUnicode(str);
		}

		/**
		 * Clean up the contact number from hyphens and spaces
		 * 
		 * @param contactNumber
		 * @return cleaned contact number
		 */
		public static String cleanContactNumber(String contactNumber)
		{
			// Keeps digits only, so a leading plus sign is dropped too: "+60 12-345 6789" becomes
			// "60123456789".
			return contactNumber.replaceAll("[^\\d]", "");
		}

		/**
		 * Splits a number into a country code and a national number. Numbers starting with "+" are
		 * parsed by libphonenumber, so "+60123456789" gives ["60", "123456789"], and a parse
		 * failure is logged and returns null. Other numbers are given country code 60. Each list
		 * is an anonymous ArrayList subclass filled in an initializer block.
		 */
		public static ArrayList<String> deriveContactNumber(String contactNumber)
		{
			if (contactNumber.startsWith("+"))
			{
				try
				{
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

					// An empty region is used here, since the leading "+" carries the country
					// code.
					Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contactNumber, "");
					final int countryCode = phoneNumber.getCountryCode();
					final long nationalNumber = phoneNumber.getNationalNumber();
					Log.i("code", "code " + countryCode);
					Log.i("code", "national number " + nationalNumber);
					ArrayList<String> str = new ArrayList<String>()
					{
						{
							add(Integer.toString(countryCode));
							add(Long.toString(nationalNumber));
						}
					};

					return str;
				}
				catch (NumberParseException e)
				{
					Log.w("NumberParseException was thrown: ", e.getMessage() + " for " + contactNumber);
				}
				return null;
			}
			else
			{
	            // Strips leading zeros but keeps at least one character: "0123456" becomes
	            // "123456", while "000" becomes "0".
	            String contactWithouCountryCode = contactNumber.replaceFirst("^0+(?!$)", ""); // making presumption this will only
																							// be made into local numbers

				ArrayList<String> str = new ArrayList<String>()
				{
					{
						add("60");
						add(contactWithouCountryCode);
					}
				};
				return str;
			}

		}

		/**
		 * Clean up whitespace in name and trim the name
		 * 
		 * @param contactName
		 * @return Cleaned up name
		 */
		public static String cleanWhitespace(String contactName)
		{
			// Collapses runs of whitespace to single spaces and trims, so "  a \t b " becomes "a
			// b".
			return (contactName != null) ? contactName.replaceAll("[\\s]+", " ").trim() : "";
		}

		/**
		 * Lower-cases the address prefix and removes "no." and "no" from it
		 * 
		 * @param addressPrefix
		 * @return cleaned address prefix, or "" if null
		 */
		public static String cleanAddressPrefix(String addressPrefix)
		{
			// "No. 12" lower-cases to "no. 12" and then loses "no.", leaving " 12"; the result is
			// not trimmed.
			return (addressPrefix != null) ? addressPrefix.toLowerCase().replace("no.", "").replace("no", "") : "";
		}

		/**
		 * Built once from COUNTRY_CODES, keeping its order. The returned map is the shared cache,
		 * so changes made by one caller are seen by all later callers.
		 */
		public static LinkedHashMap<String, String> getCountryCodes()
		{
			if (countryCodes == null)
			{
				countryCodes = new LinkedHashMap<String, String>();
				for (String[] code : COUNTRY_CODES)
				{
					countryCodes.put(code[0], code[1]);
				}
			}
			return countryCodes;
		}

		/**
		 * Given inString, trims it to trimCharAt number of characters and adds ellipsis to it
		 * 
		 * @param inString
		 * @param trimCharAt
		 * @return the trimmed string with "..."
		 */

		public static String trimText(String inString, int trimCharAt)
		{
			int length = inString.length();
			// "Hello world" with 5 gives "Hello...", with the "..." added after the kept
			// characters. A string no longer than trimCharAt is returned as it is.
			return length > trimCharAt ? inString.substring(0, trimCharAt) + "..." : inString;
		}

		/**
		 * Upper-cases the first lower-case a-z letter found before the last character and leaves
		 * the rest as it is, so "hello world" gives "Hello world".
		 */
		public static String wordsToUpperCase(String input)
		{
			int length = input.length();
			String parsed = input;
			boolean handleFirstLetter = true;
			for (int index = 0; index < length - 1; ++index)
			{
				if (parsed.charAt(index) >= 'a' && parsed.charAt(index) <= 'z')
				{
					if (handleFirstLetter)
					{
						char startUpperCaseChar = Character.toUpperCase(parsed.charAt(index));
						parsed = ((index == 0) ? "" : parsed.substring(0, index))
								+ startUpperCaseChar
								+ ((index < length) ? parsed.substring(index + 1) : "");
						handleFirstLetter = false;
						continue;
					}
				}
			}
			return parsed;
		}

		/**
		 * Null or empty input gives "". Only the first character changes, so "abc" becomes "Abc"
		 * and text starting with a capital is returned unchanged.
		 */
		private static String capitalize(final String str)
		{
			int strLen;
			if (str == null || (strLen = str.length()) == 0)
			{
				return "";
			}
			final char firstChar = str.charAt(0);
			if (Character.isUpperCase(firstChar))
			{
				// already capitalized
				return str;
			}
			else
			{
				return Character.toUpperCase(firstChar) + str.substring(1);
			}
		}

		public static String getDigestHash(String str, String hashType, String encoding)
		{
			return StringUtils.sha512Hash(str, hashType, encoding);
		}

		/**
		 * Always uses SHA-512; hashType does not choose the algorithm but is appended after the
		 * input, which itself follows SALT. The combined string is encoded with the named charset
		 * and the digest is returned as 128 lower-case hex characters. An unknown charset name
		 * makes Charset.forName throw.
		 */
		static String sha512Hash(String input, final String hashType, final String encoding)
		{
			try
			{
				MessageDigest md = MessageDigest.getInstance("SHA-512");
				input = SALT + input + hashType;
				byte[] inputNulTerminated = input
						.getBytes(Charset.forName(encoding));
				byte[] digest = md.digest(inputNulTerminated);

				return byteArrayToHex(digest);
			}
			catch (final NoSuchAlgorithmException e)
			{
				// Wrapped in an unchecked exception so that callers need no catch.
				throw new UnsupportedOperationException(e);
			}
		}

		static String byteArrayToHex(byte[] bytes)
		{
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes)
			{
				// Masking with 0xff stops sign extension, so byte -1 prints as "ff"; %02x pads to
				// two digits, so 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}

		/**
		 * Repairs text whose UTF-8 bytes were decoded as Latin-1: the characters are turned back
		 * into bytes one-to-one, and if those bytes form valid UTF-8 they are decoded again. "Ã©"
		 * becomes bytes C3 A9 and then "é". Pure ASCII stays the same, and bytes that are not
		 * valid UTF-8 leave the string unchanged.
		 */
		public static String fixEncoding(String response)
		{
			try
			{
				byte[] u = response.getBytes("ISO-8859-1");
				if (validUTF8(u))
				{
					response = new String(u, "UTF-8");
				}
			}
			catch (UnsupportedEncodingException e0)
			{
				// Both charsets are standard on every Java platform; the checked exception becomes
				// an unchecked one.
				throw new IllegalStateException("No Latin1 or UTF-8: " + e0.getMessage());
			}
			return response;
		}

		static boolean validUTF8(byte[] input)
		{
			// A leading EF BB BF byte-order mark is skipped.
			int i = 0;
			// Check for BOM
			if (input.length >= 3 && (input[0] & 0xFF) == 0xEF
					&& (input[1] & 0xFF) == 0xBB & (input[2] & 0xFF) == 0xBF)
			{
				i = 3;
			}

			int end;
			for (int j = input.length; i < j; ++i)
			{
				// Bytes are signed, so octet may be negative, but the masks test only the low
				// eight bits, which sign extension leaves intact.
				int octet = input[i];
				if ((octet & 0x80) == 0)
				{
					continue; // ASCII
				}

				// Check for UTF-8 leading byte
				if ((octet & 0xE0) == 0xC0)
				{
					// A lead byte of 110xxxxx starts a two-byte sequence, 1110xxxx a three-byte
					// one and 11110xxx a four-byte one. Anything else, including a stray
					// continuation byte 10xxxxxx, fails.
					end = i + 1;
				}
				else if ((octet & 0xF0) == 0xE0)
				{
					end = i + 2;
				}
				else if ((octet & 0xF8) == 0xF0)
				{
					end = i + 3;
				}
				else
				{
					return false;
				}

				// end is the index of the last continuation byte; an end at or past the array
				// length means the sequence is cut short. C3 A9 at index 0 gives end 1, which lies
				// inside a length-2 array.
				if (end >= input.length)
				{
					// Truncated multi-byte sequence
					return false;
				}

				while (i < end)
				{
					i++;
					octet = input[i];
					// Each continuation byte must have the form 10xxxxxx.
					if ((octet & 0xC0) != 0x80)
					{
						// Not a valid trailing byte
						return false;
					}
				}
			}
			return true;
		}
	};

	/**
	 * Each call builds a new list of 17 localized event names in the order they are added below,
	 * so an entry's index depends on that order.
	 */
	public static ArrayList<String> notificationEventStrings()
	{
		ArrayList<String> events = new ArrayList<String>();
		Context context = MyApplication.getContext();
		events.add(context.getString(R.string.evt_new_announcement));
		events.add(context.getString(R.string.evt_trustee_alarm));
		events.add(context.getString(R.string.evt_taman_approval));
		events.add(context.getString(R.string.evt_taman_request));
		events.add(context.getString(R.string.evt_taman_request_approval));
		events.add(context.getString(R.string.evt_taman_request_rejection));
		events.add(context.getString(R.string.evt_permission_change));
		events.add(context.getString(R.string.evt_trustee_request));
		events.add(context.getString(R.string.evt_trustee_reply));
		events.add(context.getString(R.string.evt_visitor));
		events.add(context.getString(R.string.evt_visitor_confirmation));
		events.add(context.getString(R.string.evt_feedback_reply));
		events.add(context.getString(R.string.evt_suspend));
		events.add(context.getString(R.string.evt_target_user_kick));
		events.add(context.getString(R.string.evt_new_invoice));
		events.add(context.getString(R.string.evt_settings));
		events.add(context.getString(R.string.evt_physical_alarm_on));
		return events;
	}

	public static void sendLocalMessage(String param, String title, String message, String extra)
	{
		// The action string is param. Receivers registered with LocalBroadcastManager for that
		// action read the extras "title", "message" and "data", and delivery stays within this
		// process.
		Intent intent = new Intent(param);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("data", extra);
		LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
	}

	/**
	 * NaN passes through, because both comparisons are false for it; if min exceeds max the result
	 * is max. For example, clamp(1.5, 0, 1) = 1.
	 */
	public static float clamp(float d, float min, float max) {
	    final float t = d < min ? min : d;
	    return t > max ? max : t;
	}
}
