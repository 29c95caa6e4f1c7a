/*
 * Pans and pinch-zooms an ImageView by editing its image matrix. setInitialImage fits the bitmap
 * centered and stores that matrix, then imageTouchListener sends every event to handleTouch.
 * handleTouch tracks a mode (NONE, DRAG, ZOOM), a snapshot of the matrix at gesture start, and the
 * finger start points. Holding one finger for 2 seconds calls imageManipulationLongClick, while
 * lifting with under 2px of movement and no second pointer calls dismissImageManipulation.
 */
package com.alremex.mytaman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class ImageManipulation {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Transform currently applied to the view; setInitialImage replaces it and getMatrix returns
	 * this same object.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds matrix from it, so per-event
	 * changes do not pile up.
	 */
	private final Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	/**
	 * start[0] is where the first finger went down, start[1] the second finger.
	 */
	private final PointF[] start = new PointF[]{new PointF(), new PointF()};
	private final PointF mid = new PointF();
	/**
	 * Finger spacing when zoom began, used as the divisor of the zoom scale.
	 */
	private float oldDist = 1f;
	private float newRot = 0f;
	public final View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return handleTouch(v, event);
		}
	};
	private final ImageManipulationHandler imageManipulationHandler;

	public static interface ImageManipulationHandler {
		public void imageManipulationLongClick();

		public void dismissImageManipulation();
	}

	/**
	 * The no-argument constructor binds to the current thread's Looper, so the object must be
	 * built on a thread that has one, such as the UI thread.
	 */
	private final Handler handler = new Handler();

	public ImageManipulation(ImageManipulationHandler imageManipulationHandler) {
		this.imageManipulationHandler = imageManipulationHandler;
	}

	private final Runnable mLongPressed = new Runnable() {
		public void run() {
			Log.i("mLongPressed", "Long press!");
			imageManipulationHandler.imageManipulationLongClick();
		}
	};


	/**
	 * Returns the displayed size of the bitmap, e.g. 1000x500 at a fit scale of 0.5 gives (500,
	 * 250). If either argument is null it returns (0, 0).
	 */
	public PointF setInitialImage(ImageView bmImage, Bitmap bitmap, String TAG, boolean fromCamera) {
		PointF objectDimensions = new PointF();
		if ((bmImage != null) && (bitmap != null)) {
			float objectWidth = bitmap.getWidth();
			float objectHeight = bitmap.getHeight();
			float scale = Util.Matrices.getFitCenterScale(bmImage, bitmap);
			matrix = Util.Matrices.fitCenter(matrix, bmImage, bitmap);
			bmImage.setImageMatrix(matrix);
			try {
				Util.setImageView(bmImage, bitmap, false);
			} catch (RoundedAvatarDrawable.EmptyBitmapException e) {
				e.printStackTrace();
			}
			objectDimensions.x = objectWidth * scale;
			objectDimensions.y = objectHeight * scale;

		} else {
			Log.e("setInitialImage", "bmImage==null) || (bitmap==null");
		}
		return objectDimensions;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	private boolean handleTouch(View v, MotionEvent event) {
		ImageViewWrapper<ImageView> viewWrapper = new ImageViewWrapper<>((ImageView) v);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Schedules the long-press callback for 2000 ms; later branches remove it when a
				// second finger lands, a finger lifts or a zoom moves.
				handler.postDelayed(mLongPressed, 2000);
				savedMatrix.set(matrix);
				start[0].set(event.getX(), event.getY());
				mode = DRAG;
				viewWrapper.get().setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				handler.removeCallbacks(mLongPressed);

				oldDist = spacing(event);
				// Fingers closer than 10px leave the mode unchanged, so a tiny spacing never
				// becomes the divisor in newDist / oldDist.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);

					mode = ZOOM;
				}
				start[0].set(event.getX(0), event.getY(0));
				start[1].set(event.getX(1), event.getY(1));

				viewWrapper.get().setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				handler.removeCallbacks(mLongPressed);
				float xDisplacement = event.getX() - start[0].x;
				float yDisplacement = event.getY() - start[0].y;

				mode = NONE;
				// Looks up pointer id 1; a negative index means no second finger with that id is
				// in the event.
				int pointerIndex = event.findPointerIndex(1);
				// a single-finger tap without movement closes the manipulation
				if (pointerIndex < 0 && Math.abs(xDisplacement) < 2 && Math.abs(yDisplacement) < 2) {
					imageManipulationHandler.dismissImageManipulation();
				}
			// The up cases fall through to here without a break. Since mode is now NONE, neither
			// branch runs and only the matrix is reapplied.
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Translates by the total offset from the down point, e.g. down at (100,100)
					// and now at (130,90) gives (30,-10).
					matrix.set(savedMatrix);
					float dx = event.getX() - start[0].x;
					float dy = event.getY() - start[0].y;
					matrix.postTranslate(dx, dy);
					viewWrapper.get().setImageMatrix(matrix);
				} else if (mode == ZOOM) {
					handler.removeCallbacks(mLongPressed);

					midPoint(mid, event);
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float newXOne = event.getX(0);
						float newYOne = event.getY(0);

						float newXTwo = event.getX(1);
						float newYTwo = event.getY(1);

						// Scale is relative to the gesture start because savedMatrix and oldDist
						// stay fixed, e.g. 150 / 100 zooms 1.5x about the midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);

						start[0].set(newXOne, newYOne);
						start[1].set(newXTwo, newYTwo);
					}
				}
				viewWrapper.get().setImageMatrix(matrix);
				break;
			default:

				viewWrapper.get().setImageMatrix(matrix);
				break;
		}
		return true;
	}

	/**
	 * Determine the space between the first two fingers
	 */
	private float spacing(MotionEvent event) {
		// Euclidean distance, e.g. fingers at (0,0) and (30,40) are 50px apart.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(sqr(x) + sqr(y));
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float rotation(MotionEvent event) {
		// atan2 gives the angle in degrees, from -180 to 180, of the line from the second finger
		// to the first.
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float rotationAngle(float[] A, float[] B) {
		// Angle between vector A-B and the start vector: acos of their dot product over the
		// product of lengths gives 0 to 180 degrees. For example, C=(1,0) and D=(0,1) give 90. A
		// zero-length vector makes lower 0 and the result NaN.
		float[] C = new float[]{A[0] - B[0], A[1] - B[1]};
		float[] D = new float[]{start[0].x - start[1].x, start[0].y - start[1].y};

		double upper = C[0] * D[0] + C[1] * D[1];
		double lower = Math.sqrt((sqr(C[0]) + sqr(C[1])) * (sqr(D[0]) + sqr(D[1])));
		Log.d("upper/lower", upper + "/" + lower);

		return (float) (Math.acos(upper / lower) * 180.0 / 3.14159);
	}

	private PointF rotationPivot(float[] A, float[] B) {
		// Intersects the line through A and B with the line through the two start points by
		// Cramer's rule; parallel lines (delta 0) give (0, 0).
		float a1 = (float) (B[1] - A[1]);
		float b1 = (float) (A[0] - B[0]);
		float c1 = (float) ((A[0] * B[1]) - (B[0] * A[1]));

		float a2 = (float) (start[1].y - start[0].y);
		float b2 = (float) (start[0].x - start[1].x);
		float c2 = (float) ((start[0].x * start[1].y) - (start[1].x * start[0].y));

		float delta = (a1 * b2) - (a2 * b1);

		float x = 0;
		float y = 0;

		if (delta != 0) {
			x = ((b2 * c1) - (b1 * c2)) / delta;
			y = ((a1 * c2) - (a2 * c1)) / delta;
		}
		return new PointF(x, y);
	}

	private float sqr(float x) {
		return (x * x);
	}

	/**
	 * View that draws an opaque red circle of radius 50 at its public x and y; each instance also
	 * allocates a 400x800 bitmap.
	 */
	public static class CustomView extends View {
		public float x;
		public float y;
		final Bitmap mBitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
		final Paint paint = new Paint(); //create a new paint to draw shape

		public CustomView(Context context) {
			super(context);
			paint.setFilterBitmap(true);
			paint.setColor(0xFFFF0000);
			paint.setStyle(Paint.Style.FILL);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			//create a circle in x and y coordinates with radius 50
			canvas.drawCircle(x, y, 50, paint);
		}
	}
}
