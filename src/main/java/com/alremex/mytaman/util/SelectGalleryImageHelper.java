/*
 * Lets an Activity or Fragment pick or capture an image and show it in an ImageView.
 * setProfileImgView wires a click that requests permissions and offers Camera or Gallery. Each
 * choice starts an activity for result with the helper's request codes, and the host must forward
 * its onActivityResult to activityResult. That method sends gallery and camera results through
 * processImage, which decodes a downsampled, rotated bitmap and either shows it or passes it
 * through ImageCache to the view or edit screen, whose bitmap returns under code 1099.
 * callerExecutor picks the Activity or Fragment branch for every launch.
 */
package com.alremex.mytaman.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.EditImageActivity;
import com.alremex.mytaman.activity.ViewImageActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class SelectGalleryImageHelper implements DownloadImageTask.DownloadImageDelegate {

    /**
     * These codes apply unless the three-argument constructor supplies others; activityResult
     * compares incoming codes against whichever are in force.
     */
    public static final int DEFAULT_GALLERY_REQ_CODE = 1;
    public static final int DEFAULT_CAMERA_REQ_CODE = 2;

    /**
     * The owning Activity or Fragment; its runtime type decides every branch in callerExecutor.
     */
    private Object caller;
    private Activity activity;
    /**
     * Held weakly so the helper does not keep the clicked view alive, which means get() can return
     * null once the view is collected.
     */
    private WeakReference<View> invokerView;
    private ImageViewWrapper<ImageView> profileImgView;
    /**
     * Holds the content Uri string of the MediaStore row the camera writes to, not a file path; a
     * camera result parses it back.
     */
    private String mCurrentPhotoPath;
    private int galleryReqCode, cameraReqCode;
    /**
     * The last Intent seen by activityResult, reused by onPermissionGranted.
     */
    private Intent lastSelectedImagedata;
    private Bitmap currentBitmap = null;
    private boolean editImageFlag;
    private boolean viewImage;
    /**
     * Set true once a local image has been processed, and copied into each return value.
     */
    public boolean loadedLocalImage = false;
    private boolean cropToSquare;

    /**
     * Accepts only an Activity or a Fragment; any other type makes callerExecutor throw
     * InvalidCallerException. For a Fragment, activity is taken from getActivity() at this point,
     * so the fragment should already be attached.
     */
    public SelectGalleryImageHelper(Object caller) throws Exception {
        this.caller = caller;
        this.mCurrentPhotoPath = "";
        this.cropToSquare = true;
        this.editImageFlag = false;
        this.viewImage = false;

        this.galleryReqCode = DEFAULT_GALLERY_REQ_CODE;
        this.cameraReqCode = DEFAULT_CAMERA_REQ_CODE;

        callerExecutor(new Callable() {
            @Override
            public Object call() throws Exception {
                activity = (Activity) caller;
                return this;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                activity = ((Fragment) caller).getActivity();
                return this;
            }
        });
    }

    /**
     * Same as the one-argument constructor, but with caller-chosen request codes for gallery and
     * camera results.
     */
    public SelectGalleryImageHelper(Object caller, int galleryReqCode, int cameraReqCode) throws Exception {
        this.caller = caller;
        this.mCurrentPhotoPath = "";
        this.cropToSquare = true;
        this.editImageFlag = false;
        this.viewImage = false;

        this.galleryReqCode = galleryReqCode;
        this.cameraReqCode = cameraReqCode;

        callerExecutor(new Callable() {
            @Override
            public Object call() throws Exception {
                activity = (Activity) caller;
                return this;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                activity = ((Fragment) caller).getActivity();
                return this;
            }
        });
    }

    public void setEditImageFlag(boolean editImageFlag) {
        this.editImageFlag = editImageFlag;
    }

    public void clearCurrentImage() {
        this.currentBitmap = null;
    }

    public void setCropToSquare(boolean cropToSquare) {
        this.cropToSquare = cropToSquare;
    }

    public void setViewImage(boolean viewImage) {
        this.viewImage = viewImage;
    }

    /**
     * Uses the image view as its own click target; later visibility changes skip hiding it because
     * both references are the same view.
     */
    public void setProfileImgView(ImageView profileImgView) {
        this.setProfileImgView(profileImgView, profileImgView);
    }

    /**
     * Replaces any earlier click listener on invokerView. A click requests storage and camera
     * permissions through PermissionUtil, with the Camera/Gallery dialog passed as the callback.
     */
    public void setProfileImgView(View invokerView, ImageView profileImgView) {

        this.profileImgView = new ImageViewWrapper<ImageView>(profileImgView);
        this.invokerView = new WeakReference<View>(invokerView);
        if (this.invokerView.get() != null) {
            this.invokerView.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String permission[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionUtil.requestPermission(caller, permission, "", "", new Callable() {
                            @Override
                            public Object call() throws Exception {
                                // The cast means the host activity must be a BaseActivity for the
                                // dialog to show.
                                PositiveNegativeDialogFragment.buildAndShow((BaseActivity) activity, "", "Choose an option", "Camera", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                                    @Override
                                    public void onClick(View view) throws Exception {
                                        loadImageFromCamera();
                                    }
                                }
                                        , "Gallery", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                                            @Override
                                            public void onClick(View view) throws Exception {
                                                loadImageFromGallery();
                                            }
                                        }
                                );
                                return null;
                            }
                        }, DEFAULT_GALLERY_REQ_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Swaps in a listener that does nothing instead of removing the old one.
     */
    public void removeOnClickListener() {
        if (this.invokerView != null) {
            this.invokerView.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Writes currentBitmap through Util.BitmapCacheFiles and returns the resulting file; after
     * clearCurrentImage there is no bitmap to write.
     */
    public File saveBitmap() {
        return Util.BitmapCacheFiles.getInstance().saveBitmap(currentBitmap);
    }

    /**
     * Runs the download on AsyncTask's thread pool, passing this helper as the
     * DownloadImageDelegate whose updateImage it implements.
     */
    public void setProfileImageURL(String url) {

        new DownloadImageTask(profileImgView.get(), url, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the system picker for external images with galleryReqCode. When the caller is a
     * Fragment it launches from the Fragment, so the fragment's own onActivityResult gets the
     * result.
     */
    private void loadImageFromGallery() throws Exception {

        final Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        callerExecutor(new Callable() {
            @Override
            public Object call() throws Exception {
                activity.startActivityForResult(i, galleryReqCode);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                ((Fragment) caller).startActivityForResult(i, galleryReqCode);
                return null;
            }
        });
    }

    /**
     * Inserts an empty MediaStore image row and gives its Uri to the camera as EXTRA_OUTPUT, with
     * read and write grants. The Uri string is recorded so the camera result can be read back from
     * that row. Nothing is launched when no app handles ACTION_IMAGE_CAPTURE.
     */
    private void loadImageFromCamera() throws Exception {

        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        final Uri fileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            this.mCurrentPhotoPath = fileUri.toString();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            callerExecutor(new Callable() {
                @Override
                public Object call() {
                    activity.startActivityForResult(intent, cameraReqCode);
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    ((Fragment) caller).startActivityForResult(intent, cameraReqCode);
                    return null;
                }
            });
        }
    }

    /**
     * Opens ViewImageActivity after processImage has put the bitmap in ImageCache under the shared
     * key. Request code 100 matches no branch in activityResult, so its result falls to the last
     * else.
     */
    private void callViewImage() throws Exception {
        final Intent viewIntent = ViewImageActivity.newInstance(activity, "");

        callerExecutor(new Callable() {
            @Override
            public Object call() throws Exception {
                activity.startActivityForResult(viewIntent, 100);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                ((Fragment) caller).startActivityForResult(viewIntent, 100);
                return null;
            }
        });

    }

    /**
     * Uses code 1099, which activityResult's edit branch matches to read the edited bitmap back
     * from ImageCache under the same key.
     */
    private void callEditImage() throws Exception {
        final Intent editIntent = EditImageActivity.newInstance(activity, "", "");
        callerExecutor(new Callable() {
            @Override
            public Object call() throws Exception {
                activity.startActivityForResult(editIntent, 1099);
                return null;
            }
        }, new Callable() {
            @Override
            public Object call() throws Exception {
                ((Fragment) caller).startActivityForResult(editIntent, 1099);
                return null;
            }
        });
    }

    /**
     * Gallery and camera successes go to processImage. Code 1099 with RESULT_OK loads the edited
     * bitmap from ImageCache, squares and rounds it when cropToSquare is set, and shows it.
     * Anything else, including cancelled picks, hides a separate image view that has no drawable.
     * Returns null unless an image was loaded; on failure it shows a toast and returns null.
     */
    public SelectGalleryImageHelperReturnValue activityResult(int requestCode, int resultCode, Intent data) {
        final SelectGalleryImageHelperReturnValue[] r = {null};
        // Saved before any branch runs, so onPermissionGranted can repeat the gallery decode with
        // this same data.
        this.lastSelectedImagedata = data;
        Log.d("activityResult lastSelectedImagedata", lastSelectedImagedata == null? "null value":lastSelectedImagedata.toString());
        try {
            if (requestCode == this.galleryReqCode && resultCode == Activity.RESULT_OK) {

                final Uri selectedImage = data.getData();
                r[0] = processImage(selectedImage, true);
            } else if (requestCode == this.cameraReqCode && resultCode == Activity.RESULT_OK) {

                r[0] = processImage(Uri.parse(mCurrentPhotoPath), false);
            } else if (requestCode == 1099) {
                if (resultCode == Activity.RESULT_OK) {

                    currentBitmap = ImageCache.getAndDelete("SelectGalleryImage-SelectGalleryImageHelper");
                    final Point p = MyApplication.getApplication().getWindowsDimensions();
                    // Example: a 1080x1920 window gives maxSize 1920, so the square target is
                    // 1920x1920.
                    int maxSize = Math.max(p.x, p.y);
                    if (cropToSquare) {
                        currentBitmap = ThumbnailUtils.extractThumbnail(currentBitmap, maxSize, maxSize);
                        // A null bitmap here makes RoundedAvatarDrawable throw
                        // EmptyBitmapException, which the catch below turns into a "Cannot
                        // retrieve image" toast.
                        profileImgView.get().setImageDrawable(new RoundedAvatarDrawable(currentBitmap));
                    } else {
                        profileImgView.get().setImageBitmap(currentBitmap);
                    }

                    // Shows the view once a bitmap exists. Without one, only a separate image view
                    // is hidden, and the click target stays visible.
                    if (currentBitmap != null)
                        profileImgView.get().setVisibility(View.VISIBLE);
                    else if (profileImgView.get() != invokerView.get())
                        profileImgView.get().setVisibility(View.GONE);

                    loadedLocalImage = true;

                    r[0] = new SelectGalleryImageHelperReturnValue();
                    r[0].bitmap = currentBitmap;
                    r[0].loadedLocalImage = loadedLocalImage;
                } else {
                    currentBitmap = null;
                    r[0] = null;
                }
            } else {
                // Hides a separate image view only if it shows nothing yet, so an earlier image
                // stays visible after a cancelled pick.
                if (profileImgView.get() != invokerView.get() && profileImgView.get().getDrawable() == null) {

                    profileImgView.get().setVisibility(View.GONE);
                }
            }

        } catch (RoundedAvatarDrawable.EmptyBitmapException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Cannot retrieve image", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        return r[0];
    }

    /**
     * Resolves the Uri to a file path through MediaStore's DATA column, decodes it downsampled
     * toward the larger screen side, corrects its rotation and stores it in currentBitmap. If
     * viewImage is set, the bitmap goes to ImageCache and ViewImageActivity. Otherwise, if
     * editImageFlag is set, it goes to EditImageActivity. Otherwise it goes straight into
     * profileImgView, squared and rounded when cropToSquare is on.
     */
    private SelectGalleryImageHelperReturnValue processImage(Uri selectedImage, boolean isGalleryChosen) throws Exception{
        String filePath = "";
        final Point p = MyApplication.getApplication().getWindowsDimensions();
        int maxSize = Math.max(p.x, p.y);
        // Hidden but still laid out while decoding, unless it is also the click target.
        if (profileImgView.get() != invokerView.get())
            profileImgView.get().setVisibility(View.INVISIBLE);

        if (isGalleryChosen) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedImage, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
            }
        } else {
            Cursor cursor = activity.getContentResolver().query(selectedImage, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                filePath = cursor.getString(0);
                cursor.close();
            }
        }

        File file = new File(filePath);

        Point p1 = Util.Image.getImageBounds(file.toURI().toURL());

        String tmpPPF = filePath;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The measured bounds are filled in by hand so calculateInSampleSize can work from the
        // image's real size.
        bmOptions.outWidth = p1.x;
        bmOptions.outHeight = p1.y;
        bmOptions.inSampleSize = Util.Image.calculateInSampleSize(bmOptions, maxSize, maxSize);
        // With inScaled off, density scaling does not change the decoded size; only inSampleSize
        // shrinks it.
        bmOptions.inScaled = false;

        Bitmap decodedBitmap = BitmapFactory.decodeFile(tmpPPF, bmOptions);
        int orientation = Util.Image.getImageOrientation(tmpPPF, decodedBitmap);
        Bitmap rotatedBitmap = Util.Image.rotateImage(decodedBitmap, orientation);
        if (!isGalleryChosen) {
            // Only the camera capture's file is deleted after decoding; a gallery file is left in
            // place.
            file.delete();
        }
        currentBitmap = rotatedBitmap;

        if (viewImage) {
            ImageCache.add("SelectGalleryImage-SelectGalleryImageHelper", currentBitmap);
            callViewImage();
        } else if (editImageFlag) {
            ImageCache.add("SelectGalleryImage-SelectGalleryImageHelper", currentBitmap);
            callEditImage();
        } else {
            if (cropToSquare) {
                currentBitmap = ThumbnailUtils.extractThumbnail(currentBitmap, maxSize, maxSize);
                profileImgView.get().setImageDrawable(new RoundedAvatarDrawable(currentBitmap));
            } else {
                profileImgView.get().setImageBitmap(currentBitmap);
            }
        }

        // Runs for all three routes, so the view becomes visible even when the image went to the
        // view or edit screen and was not set on it.
        if (currentBitmap != null)
            profileImgView.get().setVisibility(View.VISIBLE);
        else if (profileImgView.get() != invokerView.get())
            profileImgView.get().setVisibility(View.GONE);

        loadedLocalImage = true;

        SelectGalleryImageHelperReturnValue r = new SelectGalleryImageHelperReturnValue();
        r.bitmap = currentBitmap;
        r.loadedLocalImage = loadedLocalImage;

        return r;
    }

    /**
     * Repeats the gallery decode on the Intent saved by the last activityResult. If none was
     * saved, the logging call throws, and the catch shows a toast and returns null.
     */
    public SelectGalleryImageHelperReturnValue onPermissionGranted(){
        final SelectGalleryImageHelperReturnValue[] r = {null};
        try {
            Log.d("onPermissionGranted lastSelectedImagedata", lastSelectedImagedata.toString());
            r[0] = processImage(lastSelectedImagedata.getData(), true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        return r[0];
    }

    /**
     * A null download is replaced by the default profile image. If the rounded drawable cannot be
     * built, the exception is printed and the view keeps its previous image.
     */
    @Override
    public void updateImage(ImageView imageView, Bitmap bmp, String ftpUrl, boolean
            isRounded) {
        Drawable d;
        if (bmp == null)
            bmp = CommonImages.getDefaultImage(CommonImages.ImageID.PROFILE_IMAGE);

        if (isRounded) {
            try {
                d = new RoundedAvatarDrawable(bmp);
                imageView.setImageDrawable(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Runs onActivity for an Activity caller, onFragment for an androidx Fragment, and otherwise
     * throws InvalidCallerException. isAssignableFrom lets subclasses of either type take the
     * matching branch.
     */
    private void callerExecutor(Callable onActivity, Callable onFragment) throws Exception {
        if (Activity.class.isAssignableFrom(caller.getClass())) {
            onActivity.call();
        } else if (Fragment.class.isAssignableFrom(caller.getClass())) {
            onFragment.call();
        } else {
            Log.d(getClass().getSimpleName() + "caller", caller.getClass().toString());
            throw new InvalidCallerException();
        }
    }

    private class InvalidCallerException extends Exception {
    }

    /**
     * Holds the result of a load: the bitmap shown or passed on, and whether a local image was
     * loaded. loadedLocalImage is package-private, so code outside this package can read only
     * bitmap.
     */
    public class SelectGalleryImageHelperReturnValue{
        public Bitmap bitmap;
        boolean loadedLocalImage;
    }
}
