/*
 * Shows one vendor's dashboard: its name, description, type, service, average rating, cover and
 * thumbnail images, and one menu section picked by the vendor's type. The vendor travels
 * serialized in the fragment arguments from newInstance to onCreate. onCreateView binds the views,
 * and loadData then fills them, wires the click listeners and sets which menu is visible. Image
 * downloads return through updateImage, while the QR code viewer is opened by showImage and
 * reports its close through imageDismissed, which resets the open guard and drops the temporary
 * cache entry.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.cache.MemImageCacheEntry;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

/**
 * Acts as the delegate for downloaded images and as the handler the image viewer calls back when
 * it is closed.
 */
public class VendorDashboardFragment_bak extends BaseFragment implements DownloadImageTask.DownloadImageDelegate, ShowImageFragment.ImageHandler {

    //View Identifiers
    private View viewVendor;
    private View componentSchedule;
    private View componentWalkIn;
    private View componentMall;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvType;
    private TextView tvService;
    /**
     * Both image views are reached through the wrapper's get(), and updateImage compares that
     * result by identity to tell the cover image from the thumbnail.
     */
    private ImageViewWrapper<ImageView> ivItemImageRef;
    private ImageViewWrapper<ImageView> ivItemImageCoverRef;

    private TextView tvVendorContactUs;
    private TextView tvVendorSchedule;
    private TextView tvVendorWalkInGallery;
    private TextView tvVendorWalkInSurpriseMe;
    private TextView tvVendorMallPromotions;
    private TextView tvVendorMallMembership;
    private RatingBar rbVendorRating;

    private LinearLayout viewReview;

    /**
     * Bundle key under which newInstance stores the vendor and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "vendor";
    private Vendor vendor;
    /**
     * Copied from the vendor only when its type is non-null; otherwise it stays null and
     * setMenuVisibility hides all three menu sections.
     */
    private Vendor.VendorType vendorType;

    /**
     * Keeps a second surprise-me tap from opening another viewer; it is set in that click handler
     * and cleared only in imageDismissed.
     */
    private boolean viewImageInvoked = false;

    /**
     * Generic title until onCreate replaces it with the vendor's name.
     */
    public VendorDashboardFragment_bak() {
        super();
        super.setTitle("Vendor's Dashboard");
    }

    /**
     * Passing the vendor as a Serializable argument lets it be restored from the fragment
     * arguments rather than from a constructor parameter.
     */
    public static VendorDashboardFragment_bak newInstance(Vendor vendor) {
        VendorDashboardFragment_bak fragment = new VendorDashboardFragment_bak();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the vendor field keeps its previous value, null on a fresh instance.
        if (getArguments() != null) {
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
        }
        super.onCreate(savedInstanceState);
        super.setTitle(vendor.name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vendor_dashboard, container, false);
        // The views are cached in fields so that loadData, which runs later, can fill them;
        // loadData therefore depends on this method having run first.
        viewVendor = view.findViewById(R.id.vendor);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        tvType = (TextView) view.findViewById(R.id.tvType);
        tvService = (TextView) view.findViewById(R.id.tvService);
        ivItemImageCoverRef = new ImageViewWrapper<>((ImageView) view.findViewById(R.id.ivItemCoverImage));
        ivItemImageRef = new ImageViewWrapper<>((ImageView) view.findViewById(R.id.ivItemImage));
        componentSchedule = view.findViewById(R.id.vendor_schedule_menu);
        componentWalkIn = view.findViewById(R.id.vendor_walk_in_menu);
        componentMall = view.findViewById(R.id.vendor_mall_menu);

        tvVendorContactUs = (TextView) view.findViewById(R.id.tvVendorContactUs);
        tvVendorSchedule = (TextView) view.findViewById(R.id.tvVendorSchedule);
        tvVendorWalkInGallery = (TextView) view.findViewById(R.id.tvVendorWalkInGallery);
        tvVendorWalkInSurpriseMe = (TextView) view.findViewById(R.id.tvVendorWalkInSurpriseMe);
        tvVendorMallMembership = (TextView) view.findViewById(R.id.tvVendorMallMembership);
        tvVendorMallPromotions = (TextView) view.findViewById(R.id.tvVendorMallPromotions);
        rbVendorRating = (RatingBar) view.findViewById(R.id.rbVendorRating);
        viewReview = (LinearLayout) view.findViewById(R.id.layoutViewReviews);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // The order matters: updateVendorText sets the vendorType field that setMenuVisibility
        // reads afterwards.
        if (vendor != null) {
            updateVendorText();
            initButtonListener();
            setMenuVisibility(vendorType);
        } else {
            // With no vendor, the views keep their layout defaults and no listeners are attached.
            Log.d("onResume", "contact is null");
        }

    }

    /**
     * Callback from DownloadImageTask. The cover falls back to the placeholder and is never
     * center-cropped, while the thumbnail falls back to the default user image and follows the
     * caller's crop flag. Any exception is printed and not rethrown.
     */
    @Override
    public void updateImage(ImageView imageView, Bitmap image, String imageUrl, boolean toCenterCrop) {

        try {
            if (imageView == ivItemImageCoverRef.get()) {
                Util.setImageView(imageView, image, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER), false);
            } else {
                Util.setImageView(imageView, image, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), toCenterCrop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void showImage(String imageUrl) {

            //Already in the cache: store it under the retrieval key and show it from there
        if (ImageCache.get(imageUrl) != null) {
            ImageCache.add("IMAGE_RETRIEVAL_KEY",
                    new MemImageCacheEntry(ImageCache.get(imageUrl)));

            ShowImageFragment.showImage(MyApplication.currentActivity
                    , null, "IMAGE_RETRIEVAL_KEY", vendor.name + "_QRCODE",
                    VendorDashboardFragment_bak.this);


        } else {
            ShowImageFragment.showImage(MyApplication.currentActivity
                    , null, vendor.qrCodeImageUrl, vendor.name + "_QRCODE",
                    VendorDashboardFragment_bak.this);
        }

    }

    @Override
    public void imageDismissed() {
        // Reopens the guard and removes the entry that showImage may have added; deleting it when
        // showImage took the URL branch is harmless to the flow shown.
        viewImageInvoked = false;
        ImageCache.delete("IMAGE_RETRIEVAL_KEY");
    }

    private void updateVendorText() {

        tvName.setText(vendor.name);
        tvDescription.setText(vendor.description);
        // A null type leaves tvType showing its layout text and leaves vendorType null.
        if (vendor.vendorType != null) {
            tvType.setText(vendor.vendorType.toString());
            vendorType = vendor.vendorType;
        }
        tvService.setText(vendor.serviceOffered);
        // The average score is cast to float because RatingBar takes a float rating.
        rbVendorRating.setRating((float) vendor.vendorRatingAverageScore);
        // The two downloads run in parallel on the shared thread pool rather than one after
        // another, and each reports back to updateImage with this fragment as delegate.
        new DownloadImageTask(ivItemImageCoverRef.get(), vendor.coverImageUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new DownloadImageTask(ivItemImageRef.get(), vendor.imageThumbUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void initButtonListener() {

        // Contact and reviews are wired for every vendor, and the other menu items are wired only
        // for the matching vendor type.
        tvVendorContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VendorContactFragment frag = VendorContactFragment.newInstance(vendor);
                getBaseTabActivity().pushNextFragment(frag);
            }
        });


        // Items for the other types get no listener; setMenuVisibility hides their sections as
        // well.
        if(vendor.vendorType != null) {

            if (vendor.vendorType == Vendor.VendorType.Appointment) {
                tvVendorSchedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        VendorScheduleFragment frag = VendorScheduleFragment.newInstance(vendor);
                        getBaseTabActivity().pushNextFragment(frag);
                    }
                });
            }

            if (vendor.vendorType == Vendor.VendorType.WalkIn) {

                tvVendorWalkInGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        VendorWalkInFragment frag = VendorWalkInFragment.newInstance(vendor);
                        getBaseTabActivity().pushNextFragment(frag);
                    }
                });

                tvVendorWalkInSurpriseMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the first tap opens the viewer, and later taps are ignored until
                        // imageDismissed clears the flag.
                        if (!viewImageInvoked) {


                            viewImageInvoked = true;
                            showImage(vendor.qrCodeImageUrl);
                        }
                    }
                });
            }

            if (vendor.vendorType == Vendor.VendorType.Mall) {
                tvVendorMallPromotions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Promotions and membership open the same fragment and differ only in the
                        // ActionType passed.
                        VendorMallFragment frag = VendorMallFragment.newInstance(vendor, VendorMallFragment.ActionType.ViewEvents);
                        getBaseTabActivity().pushNextFragment(frag);
                    }
                });
                tvVendorMallMembership.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        VendorMallFragment frag = VendorMallFragment.newInstance(vendor, VendorMallFragment.ActionType.Membership);
                        getBaseTabActivity().pushNextFragment(frag);
                    }
                });
            }
        }
        // Reviews are reachable regardless of vendor type.
        viewReview.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {

                                              VendorUserRatingFragment frag = VendorUserRatingFragment.newInstance(vendor);
                                              getBaseTabActivity().pushNextFragment(frag);
                                          }
                                      }
        );

    }

    /**
     * This overloads the framework's setMenuVisibility(boolean) by parameter type and does not
     * override it. A null type hides all three sections, and each listed type shows exactly its
     * own section.
     */
    private void setMenuVisibility(Vendor.VendorType vendorType) {

        if(vendorType == null)
        {
            componentSchedule.setVisibility(View.GONE);
            componentWalkIn.setVisibility(View.GONE);
            componentMall.setVisibility(View.GONE);
        }
        else {
            // With no default case, a type other than the three listed leaves the sections as they
            // were.
            switch (vendorType) {

                case Appointment:
                    componentSchedule.setVisibility(View.VISIBLE);
                    componentWalkIn.setVisibility(View.GONE);
                    componentMall.setVisibility(View.GONE);
                    break;
                case WalkIn:
                    componentSchedule.setVisibility(View.GONE);
                    componentWalkIn.setVisibility(View.VISIBLE);
                    componentMall.setVisibility(View.GONE);
                    break;
                case Mall:
                    componentSchedule.setVisibility(View.GONE);
                    componentWalkIn.setVisibility(View.GONE);
                    componentMall.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
