/*
 * Shows up to four images of one vendor fetched from the server. onCreateView binds four image
 * slots through weak references and hides them all. loadData runs GetVendorInfoListTask, whose
 * success block parses the vendor, its schedules and its image list from the reply and passes them
 * to updateList. updateList stores the fresh vendor and reveals one slot per image, each
 * downloading its picture asynchronously and reporting back through updateImage. showImage opens a
 * full view of a URL and may stage a cached bitmap under a fixed key, which imageDismissed removes
 * again.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.jsonparser.VendorJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.cache.MemImageCacheEntry;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.webservice.Api.VendorWS;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorWalkInFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate, ShowImageFragment.ImageHandler {
    // vendor
    private Vendor currentVendor;
    /**
     * Weak references to the four image slots, rebuilt on each onCreateView so they point at the
     * current layout's views.
     */
    private ArrayList<WeakReference<ImageViewWithShowImage>> ivVendorImagesRef = new ArrayList<>(4);
    private static final String ARG_PARAM1 = "vendor";
    private boolean viewImageInvoked = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param vendor vendor
     * @return A new instance of fragment VendorWalkInFragment.
     */
    public static VendorWalkInFragment newInstance(Vendor vendor) {
        VendorWalkInFragment fragment = new VendorWalkInFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The generic title set here is replaced by the vendor's name in onCreate when the arguments
     * carry a vendor.
     */
    public VendorWalkInFragment() {
        super();

        // Required empty public constructor
        setTitle("Vendor's Details");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentVendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
            if (currentVendor != null) {
                setTitle(currentVendor.name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mContentView = inflater.inflate(R.layout.fragment_vendor_walk_in, container, false);

        // Cleared first because onCreateView can run again for the same fragment; without it the
        // list would grow past four and indexes 0 to 3 would keep the old views.
        ivVendorImagesRef.clear();
        ivVendorImagesRef.add(new WeakReference<ImageViewWithShowImage>((ImageViewWithShowImage) mContentView.findViewById(R.id.ivVendorImage0)));
        ivVendorImagesRef.add(new WeakReference<ImageViewWithShowImage>((ImageViewWithShowImage) mContentView.findViewById(R.id.ivVendorImage1)));
        ivVendorImagesRef.add(new WeakReference<ImageViewWithShowImage>((ImageViewWithShowImage) mContentView.findViewById(R.id.ivVendorImage2)));
        ivVendorImagesRef.add(new WeakReference<ImageViewWithShowImage>((ImageViewWithShowImage) mContentView.findViewById(R.id.ivVendorImage3)));

        for (int i = 0; i < ivVendorImagesRef.size(); ++i) {
            // Slots stay hidden until updateList knows how many images exist.
            getIvVendorImagesRef(i).setVisibility(View.INVISIBLE);
        }

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData()
    {
        // retrieve data to fill the list
        new GetVendorInfoListTask(this, currentVendor).execute();
    }

    /**
     * Returns null once the referenced view has been garbage collected.
     */
    private ImageViewWithShowImage getIvVendorImagesRef(int position) {
        return ivVendorImagesRef.get(position).get();
    }

    class GetVendorInfoListTask extends BaseFragment.BaseAsyncTask
    {
        public GetVendorInfoListTask(final VendorWalkInFragment parentFrament, final Vendor vendor)
        {
            super(parentFrament, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            // Storing the reply in the inherited response field is what lets the success block
            // below read it.
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
            {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException
                {
                    response = VendorWS.show_vendor_info(vendor, LoginUser.getCurrentUser(), installationId);

                    return ((com.alremex.mytaman.util.webservice.Util.Response) response);
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
            {
                @Override
                public Object call() throws Exception
                {
                    try
                    {
                        // vendor
                        JSONObject vendorJSONObj = (((com.alremex.mytaman.util.webservice.Util.Response) response).json).getJSONObject("vendor");
                        Vendor vendor = VendorJSON.parseVendor(vendorJSONObj);

                        JSONArray scheduleJSONArray = (((com.alremex.mytaman.util.webservice.Util.Response) response).json).getJSONArray("schedules_list");
                        ArrayList<Vendor.Schedule> vendorScheduleArrayList = scheduleJSONArray == null ? new ArrayList<Vendor.Schedule>() :
                                VendorJSON.parseVendorScheduleList(scheduleJSONArray);

                        // Keeps only schedules strictly after the current time, then sorts them
                        // earliest first. For example, yesterday, next week and tomorrow become
                        // tomorrow, then next week.
                        ArrayList<Vendor.Schedule> upcomingSchedules = new ArrayList<>();
                        for (Vendor.Schedule schedule : vendorScheduleArrayList) {
                            if (schedule.date.after(Calendar.getInstance().getTime())) {
                                upcomingSchedules.add(schedule);
                            }
                        }

                        // sort upcoming schedules by date
                        Collections.sort(upcomingSchedules, new Comparator<Vendor.Schedule>() {
                            @Override
                            public int compare(Vendor.Schedule lhs, Vendor.Schedule rhs) {
                                return lhs.date.compareTo(rhs.date);
                            }
                        });

                        // vendor_images_list
                        JSONArray vendorDocumentListJSONArray = (((com.alremex.mytaman.util.webservice.Util.Response) response).json).getJSONArray("vendor_images_list");
                        // The image list is parsed, or replaced by an empty list, and then copied
                        // into vendorDocumentBucket in the same order.
                        ArrayList<Vendor.VendorImage> vendorImageArrayList = vendorDocumentListJSONArray == null ? new ArrayList<Vendor.VendorImage>() :
                                VendorJSON.parseVendorImageList(vendorDocumentListJSONArray);

                        ArrayList<Vendor.VendorImage> vendorDocumentBucket = new ArrayList<>();
                        for (Vendor.VendorImage vendorImage : vendorImageArrayList) {
                            vendorDocumentBucket.add(vendorImage);
                        }

                        // Hands the parsed data back to the fragment; a JSONException anywhere
                        // above skips this call and leaves every slot hidden.
                        parentFrament.updateList(vendor, upcomingSchedules, vendorDocumentBucket);
                    }
                    catch (JSONException jex)
                    {
                        jex.printStackTrace();
                    }

                    return super.call();
                }
            };
        }
    }

    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String imageUrl, boolean useBitmapImage) {
        if (imageView != null) {
            try {
                // The fill-center matrix is computed from this bitmap and applied before the image
                // is set; a failure in either step is only logged.
                imageView.setImageMatrix(Util.Matrices.fillCenter(imageView, bitmap));

                Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER), useBitmapImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects at most four images, one per slot; slots beyond the image count stay hidden.
     */
    private void updateList(final Vendor vendor,
                            final ArrayList<Vendor.Schedule> upcomingSchedule,
                            ArrayList<Vendor.VendorImage> vendorImages) {
        currentVendor = vendor;

        for (int i = 0; i < vendorImages.size(); ++i) {
            getIvVendorImagesRef(i).setVisibility(View.VISIBLE);
            setVendorImage(getIvVendorImagesRef(i), vendorImages.get(i));
        }
    }

    /**
     * Stores the URL and a description built from the vendor id on the view, then downloads the
     * picture without rounding; the bitmap arrives through updateImage.
     */
    private void setVendorImage(ImageViewWithShowImage ivVendorImage, Vendor.VendorImage vendorImage) {
        ivVendorImage.setUrl(vendorImage.imageUrl);
        ivVendorImage.setDescription("Vendor_" + currentVendor.id);
        final DownloadImageTask downloadImageTask = new DownloadImageTask(ivVendorImage, vendorImage.imageUrl, false, this);
        downloadImageTask.setUseRoundedImage(false);
        downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For a cached URL, a copy of its entry is stored under the shared key IMAGE_RETRIEVAL_KEY and
     * that key is passed on; otherwise the raw URL is passed. Only one entry lives under that key,
     * so a later call replaces the earlier one.
     */
    @Override
    public void showImage(String url) {
        MemImageCacheEntry memCacheEntry;
        if (ImageCache.get(url) != null) {
            memCacheEntry = new MemImageCacheEntry(ImageCache.get(url));
            ImageCache.add("IMAGE_RETRIEVAL_KEY", memCacheEntry);
            ShowImageFragment.showImage(MyApplication.currentActivity, null, "IMAGE_RETRIEVAL_KEY", this);
        } else {
            ShowImageFragment.showImage(MyApplication.currentActivity, null, url, this);
        }
    }

    @Override
    public void imageDismissed() {
        viewImageInvoked = false;
        // Drops the staged copy so the cache does not keep it after the viewer closes.
        ImageCache.delete("IMAGE_RETRIEVAL_KEY");
    }
}
