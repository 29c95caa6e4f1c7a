/*
 * Presents a vendor's profile page, with name, description, services, average rating, and cover
 * and profile images. The page also carries entry points into the vendor's other screens. The
 * Vendor travels through the fragment arguments from newInstance and is read back in onCreate.
 * onCreateView binds the views, and loadData fills them and starts both image downloads.
 * updateImage receives the finished downloads as the DownloadImageTask delegate. Each menu entry
 * pushes a further fragment built from the same Vendor onto the tab activity's stack.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class VendorDashboardFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate {

    /**
     * Bundle key under which newInstance stores the Vendor as a Serializable and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "vendor";
    private Vendor vendor;

    private TextView tvDescription;
    private TextView tvName;
    private TextView tvService;

    private ImageViewWrapper<ImageView> ivItemImageRef;
    private ImageViewWrapper<ImageView> ivItemImageCoverRef;

    private RatingBar rbVendorRating;

    private View llMenuPromotions;
    private View llMenuFindUs;
    private View llMenuEvents;
    private View llMenuMembership;

    private View llViewReviews;

    /**
     * Use this factory rather than the constructor, because onCreate takes the vendor only from
     * these arguments and immediately uses vendor.name.
     */
    public static VendorDashboardFragment newInstance(Vendor vendor) {
        VendorDashboardFragment fragment = new VendorDashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);
        return fragment;
    }
    public VendorDashboardFragment() {
        setTitle("Vendor's Dashboard");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
        }
        super.onCreate(savedInstanceState);
        setTitle(vendor.name);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_dashboard_2, container, false);

        this.tvName = (TextView) view.findViewById(R.id.tvName);
        this.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        this.tvService = (TextView) view.findViewById(R.id.tvService);
        // These wrappers hold the views passed to each download task; updateImage compares the
        // returned view against the cover wrapper to decide which fallback image to use.
        this.ivItemImageCoverRef = new ImageViewWrapper<>((ImageView) view.findViewById(R.id.ivItemCoverImage));
        this.ivItemImageRef = new ImageViewWrapper<>((ImageView) view.findViewById(R.id.ivItemImage));
        this.llMenuPromotions = view.findViewById(R.id.llMenuPromotions);
        this.llMenuEvents = view.findViewById(R.id.llMenuEvents);
        this.llMenuMembership = view.findViewById(R.id.llMenuMemberships);
        this.llMenuFindUs = view.findViewById(R.id.llMenuFindUs);
        this.llViewReviews = view.findViewById(R.id.llViewReviews);
        this.rbVendorRating = (RatingBar) view.findViewById(R.id.rbVendorRating);
        return view;
    }

    @Override public void loadData() {
        if(vendor != null) {

            this.tvName.setText(vendor.name);
            this.tvDescription.setText(vendor.description);
            this.tvService.setText(vendor.serviceOffered);

            this.rbVendorRating.setRating((float) vendor.vendorRatingAverageScore);

            // The cover and profile downloads run concurrently on the shared thread pool rather
            // than the default serial executor. Each one reports back through updateImage with
            // this fragment as delegate.
            new DownloadImageTask(ivItemImageCoverRef.get(), this.vendor.coverImageUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new DownloadImageTask(ivItemImageRef.get(), this.vendor.imageUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Each optional entry is shown and given a click handler only when its vendor flag is
            // set, and is hidden otherwise. The gallery flag controls the Promotions entry, which
            // opens VendorWalkInFragment.
            if(vendor.hasGallery) {
                llMenuPromotions.setVisibility(View.VISIBLE);
                llMenuPromotions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getBaseTabActivity().pushNextFragment(VendorWalkInFragment.newInstance(vendor));
                    }
                });
            } else {
                llMenuPromotions.setVisibility(View.GONE);
            }

            if (vendor.hasEvent) {
                llMenuEvents.setVisibility(View.VISIBLE);
                llMenuEvents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Events and memberships both open VendorMallFragment, differing only in
                        // the ActionType that is passed.
                        VendorMallFragment vendorMallFragment = VendorMallFragment.newInstance(vendor, VendorMallFragment.ActionType.ViewEvents);
                        getBaseTabActivity().pushNextFragment(vendorMallFragment);
                    }
                });
            } else {
                llMenuEvents.setVisibility(View.GONE);
            }

            if (vendor.hasMembership) {
                llMenuMembership.setVisibility(View.VISIBLE);
                llMenuMembership.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VendorMallFragment vendorMallFragment = VendorMallFragment.newInstance(vendor, VendorMallFragment.ActionType.Membership);
                        getBaseTabActivity().pushNextFragment(vendorMallFragment);
                    }
                });
            } else {
                llMenuMembership.setVisibility(View.GONE);
            }

            // Find Us and the reviews link depend on no flag and are wired for every vendor,
            // opening the contact screen and the user-rating screen.
            llMenuFindUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseTabActivity().pushNextFragment(VendorContactFragment.newInstance(vendor));
                }
            });

            this.llViewReviews.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getBaseTabActivity().pushNextFragment(VendorUserRatingFragment.newInstance(vendor));
                }
            });
        } else {
            Log.d("onResume", "vendor is null");
        }
    }

    /**
     * Picks a fallback by which view finished: the cover view gets the generic placeholder, and
     * any other view, the profile image, gets the default user image. Util.setImageView receives
     * the bitmap together with that fallback. Exceptions are printed and swallowed so a failed
     * image does not end the callback.
     */
    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String errorMsg, boolean isCircle) {
        try {
            if( imageView == ivItemImageCoverRef.get() )
                Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.IMAGE_PLACEHOLDER), false);
            else
                Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
