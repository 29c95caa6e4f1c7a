/*
 * Shows one image full screen as a fragment added over the tab container by showImage, with the
 * action bar hidden from onCreate until dismissal. The bitmap either comes from ImageCache under
 * "IMAGE_RETRIEVAL_KEY" after the first layout or is downloaded from the URL, and in both cases
 * updateImage passes it to ImageManipulation. ImageManipulation handles touch and ends the view
 * through dismissImageManipulation. Back presses also lead to dismissFrament, which restores the
 * old title and notifies the ImageHandler. The save button requests storage permission and then
 * writes the bitmap to a PNG named after the description.
 */
package com.alremex.mytaman.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.util.ImageManipulation;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PermissionUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class ShowImageFragment extends BaseFragment implements
        DownloadImageTask.DownloadImageDelegate,
        ImageManipulation.ImageManipulationHandler{

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "imageURL";
    /**
     * Argument keys for the Bundle built in newInstance and read in onCreate.
     */
    private static final String ARG_PARAM2 = "actionBarTitle";
    private static final String ARG_PARAM3 = "description";
    private String imageURL;
    private String description;
    /**
     * Set by showImage and told through imageDismissed when the fragment is dismissed.
     */
    private ImageHandler imageHandler;
    private ImageViewWrapper<ImageView> imv;
    /**
     * Action bar title captured in onCreate before the bar is hidden, and put back by
     * dismissFrament.
     */
    private String oldTitle;
    private ImageManipulation.CustomView pivotPointView;
    private ImageView btnSaveImage;
    /**
     * Handles the image's touches through its imageTouchListener and calls back into this fragment
     * through the ImageManipulationHandler methods.
     */
    private ImageManipulation imageManipulation = new ImageManipulation(this);

    /**
     * Callbacks for the caller of showImage; in the code shown, only imageDismissed is invoked.
     */
    public interface ImageHandler {
        void imageDismissed();
        void showImage(String imageURL);
    }

    public ShowImageFragment() {
        super();
        setTitle(TITLE);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param imageURL Parameter 1.
     * @param actionBarTitle Parameter 2.
     * @param description Parameter 3.
     * @return A new instance of ShowImageFragment.
     */
    private static ShowImageFragment newInstance(String imageURL, String actionBarTitle, String description) {
        // Private, so the only way to build one is showImage, which also sets the handler and adds
        // the fragment.
        ShowImageFragment fragment = new ShowImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imageURL);
        args.putString(ARG_PARAM2, actionBarTitle);
        args.putString(ARG_PARAM3, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave imageURL and description null; saveImage then does nothing, and
        // the download starts with a null URL.
        if (getArguments() != null) {
            imageURL = getArguments().getString(ARG_PARAM1);
            TITLE = getArguments().getString(ARG_PARAM2);
            description = getArguments().getString(ARG_PARAM3);
        }
        // The title has to be read before showActionBar(false) hides the bar, so it can be
        // restored on dismissal.
        oldTitle = getBaseActivity().getActionBarTitle();
        getBaseActivity().showActionBar(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void loadData(){}

    @Override
    public void onPause(){super.onPause();}

    /**
     * Lets the activity decide again whether the action bar should be visible when this fragment
     * is hidden.
     */
    @Override
    public void onHide(){
        getBaseActivity().hideOrShowActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_show_image, container, false);

        // Touches on the image go to imageManipulation, which can end the viewer through
        // dismissImageManipulation.
        imv = new ImageViewWrapper<>((ImageView) view.findViewById(R.id.activity_image));
        imv.get().setOnTouchListener(imageManipulation.imageTouchListener);
        pivotPointView = new ImageManipulation.CustomView(getBaseActivity());
        btnSaveImage = (ImageView) view.findViewById(R.id.save_image);
        // The cached-bitmap path waits for the global layout so the image view has its size before
        // ImageManipulation sets up the initial image; the listener removes itself so this happens
        // only once.
        if(imageURL != null && imageURL.equals("IMAGE_RETRIEVAL_KEY")){
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // gets called after layout has been done but before display
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Bitmap bitmap = ImageCache.get("IMAGE_RETRIEVAL_KEY");
                    updateImage(imv.get(), bitmap, imageURL, false);
                }
            });
        }else {
            // The download path turns off rounding, so the full rectangular image is shown rather
            // than an avatar-style one.
            DownloadImageTask downloadImageTask = new DownloadImageTask(imv.get(), imageURL, false, this);
            downloadImageTask.setUseRoundedImage(false);
            downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        final ShowImageFragment showImageFragment = this;
        btnSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses request code 1, which onRequestPermissionsResult checks before saving;
                    // the callable saves right away when the permission path calls it directly.
                    PermissionUtil.requestPermission(
                            showImageFragment,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            "Storage permission required",
                            "Please allow MyTaman accesss to your SD card to save image.",
                            new Callable() {
                        @Override
                        public Object call() throws Exception {
                            saveImage();
                            return null;
                        }
                    }, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void updateImage(ImageView imv, Bitmap bitmap, String url, boolean isFromUrl){
        imageManipulation.setInitialImage(imv, bitmap, url, isFromUrl);
    }

    private void setHandler(ImageHandler imageHandler) {this.imageHandler = imageHandler;
    }

    public static ShowImageFragment showImage(BaseActivity base, String actionBarTitle,
                                              final String imageURL, ImageHandler imageHandler){
        return showImage(base, actionBarTitle, imageURL, "", imageHandler);
    }

    /**
     * Tags the fragment with its imageURL, registers it with the activity, and adds it over
     * tabMainContainer. commitAllowingStateLoss keeps the commit from throwing when the activity
     * has already saved its state.
     */
    public static ShowImageFragment showImage(BaseActivity base, String actionBarTitle,
                                              final String imageURL, String description, ImageHandler imageHandler){
        ShowImageFragment fragment = ShowImageFragment.newInstance(
                imageURL, actionBarTitle, description);
        fragment.setHandler(imageHandler);
        base.setShowImageFragment(fragment);
        FragmentManager fragmentManager = base.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.tabMainContainer, fragment, imageURL);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        dismissFrament();
    }

    /**
     * Shared by back presses and by ImageManipulation's dismissal: it unregisters from the
     * activity, removes itself, restores the saved title, and then calls the handler.
     */
    private void dismissFrament() {
        getBaseActivity().setShowImageFragment(null);
        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        setTitle(oldTitle);
        getBaseActivity().setActionBarTitle(oldTitle);
        imageHandler.imageDismissed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Saves only for request code 1 with a first result of 0, which is
        // PackageManager.PERMISSION_GRANTED; an empty result array, as when the request is
        // cancelled, is ignored.
        if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0){
            saveImage();
        }
    }

    @Override
    public void dismissImageManipulation(){
        Log.d("v.getClass().getSimpleName()", "dismissImageManipulation");
        dismissFrament();
    }

    @Override
    public void imageManipulationLongClick(){

    }

    /**
     * The description becomes the file name: "Receipt" is saved as "Receipt.png". The image view's
     * drawable is assumed to be a BitmapDrawable.
     */
    private boolean saveImage() {
        Log.d("saveImage", "onLongClick");
        if (description != null && !description.equals("")) {
            String fileName = description+".png";
            Log.d("setImageTask", fileName);
            File newImage = Util.BitmapGalleryFiles.getInstance().saveBitmap(
                    ((BitmapDrawable) imv.get().getDrawable()).getBitmap(),
                    fileName);
            // Success is judged only by whether the returned file exists after saveBitmap returns.
            String message = newImage.exists() ? "Saved image" : "Failed to save image";
            new ProcessCompletedDialog(getBaseActivity(), message, "", false).start();
        }else {
            Log.d("setImageTask", "title null or blank");
        }
        // Returns true whether or not anything was saved.
        return true;
    }
}
