/*
 * Shows the reviews other users left for one vendor and lets the current user submit their own.
 * The vendor arrives as a serialized argument, sets the title and is passed to both server calls.
 * Each load fetches the full rating list, moves the current user's entry out of it into a separate
 * header panel, and hands the rest to the adapter. When the user has no entry, an entry form is
 * shown instead. Submitting the form posts a score and text, and the returned rating fills the
 * same header panel, while a pull-to-refresh in either direction, from the list or from the empty
 * view, repeats the full load.
 */
package com.alremex.mytaman.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.VendorUserRatingAdapter;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorUserRating;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.RoundedAvatarDrawable;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.UserRating.CreateVendorRatingTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.UserRating.GetUserRatingsTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own image-download delegate, so the avatar fetched for the header panel arrives in
 * updateImage.
 */
public class VendorUserRatingFragment extends BaseFragment implements DownloadImageTask.DownloadImageDelegate {
    // Vendor
    private Vendor vendor;
    /**
     * Key under which newInstance stores the vendor and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "vendor";

    /**
     * Holds the latest server list; each load reassigns it and hands the same list to the adapter,
     * after the current user's rating has been removed from it.
     */
    private ArrayList<VendorUserRating> vendorUserRatingArrayList = new ArrayList<>();

    ListView mListView = null;
    private VendorUserRatingAdapter mAdapter;
    // The SwipyRefreshLayout
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * layoutRated shows the user's own review and layoutNotRated holds the entry form;
     * checkMyRatingAndDisplayLayout always makes exactly one of them visible.
     */
    LinearLayout layoutRated;
    LinearLayout layoutNotRated;
    /**
     * Input stars of the form; rtbUserRating below only displays the score of a rating already
     * shown in the header.
     */
    RatingBar rtbMyRating;
    EditText edtMyReview;
    ImageViewWrapper<ImageView> ivItemImageRef;
    TextView txtName;
    TextView txtTime;
    RatingBar rtbUserRating;
    TextView txvMyReview;
    Button btnSubmitMyReview;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param vendor vendor
     * @return A new instance of fragment VendorUserRatingFragment.
     */
    public static VendorUserRatingFragment newInstance(Vendor vendor) {
        VendorUserRatingFragment fragment = new VendorUserRatingFragment();
        Bundle args = new Bundle();
        // Passing the vendor through the arguments bundle lets Android restore it when the
        // fragment is recreated.
        args.putSerializable(ARG_PARAM1, vendor);
        fragment.setArguments(args);

        return fragment;
    }

    public VendorUserRatingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The title line below reads vendor.name, so the fragment has to be created through
            // newInstance with a vendor.
            vendor = (Vendor) getArguments().getSerializable(ARG_PARAM1);
        }

        super.onCreate(savedInstanceState);
        setTitle(String.format(Locale.getDefault(), "%s Reviews", vendor.name));

        // setup adapter
        mAdapter = new VendorUserRatingAdapter(vendorUserRatingArrayList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mContentView = inflater.inflate(R.layout.fragment_vendor_user_rating, container, false);

        // The empty view is itself a refresh layout, so a pull still works while the list has no
        // rows.
        final SwipyRefreshLayout emptyRefreshLayout = (SwipyRefreshLayout) mContentView.findViewById(android.R.id.empty);

        // Setup listview
        mListView = (ListView) mContentView.findViewById(R.id.listUserRatings);
        mListView.setEmptyView(emptyRefreshLayout);

        // Setup swipe refresh layout
        mSwipyRefreshLayout = (SwipyRefreshLayout)mContentView.findViewById(R.id.swipyrefreshlayout);
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setOnRefreshListener(listRefreshListener);
        }

        emptyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The empty view's spinner is stopped at once; only the main layout's spinner is
                // cleared when the load finishes.
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh(direction);
            }
        });

        mListView.setAdapter(mAdapter);

        layoutRated = (LinearLayout)mContentView.findViewById(R.id.layoutRated);
        layoutNotRated = (LinearLayout)mContentView.findViewById(R.id.layoutNotRated);
        rtbMyRating = (RatingBar) mContentView.findViewById(R.id.rtbMyRating);
        edtMyReview = (EditText) mContentView.findViewById(R.id.edtMyReview);

        ivItemImageRef = new ImageViewWrapper<>((ImageView) mContentView.findViewById(R.id.ivItemImage));
        txtName = (TextView) mContentView.findViewById(R.id.txtName);
        txtTime = (TextView) mContentView.findViewById(R.id.txtTime);
        rtbUserRating = (RatingBar) mContentView.findViewById(R.id.rtbUserRating);
        txvMyReview = (TextView) mContentView.findViewById(R.id.txvMyReview);
        btnSubmitMyReview = (Button) mContentView.findViewById(R.id.btnSubmitMyReview);
        btnSubmitMyReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only validated input reaches the server, and the keyboard is hidden before the
                // request starts.
                if (ValidateVendorRating()) {
                    Util.KeyboardUtils.hideKeyboard();
                    // The float rating is truncated by the int cast, so 3.5 stars would be sent as
                    // 3.
                    createVendorRating((int) rtbMyRating.getRating(), edtMyReview.getText().toString());
                }
            }
        });

        return mContentView;
    }

    /**
     * Each call triggers a full fetch from the server.
     */
    @Override
    public void loadData()
    {
        // retrieve data to fill the list
        getListFromServer();
    }

    /**
     * Returns false and shows one toast naming what is missing: both fields, only the review, or
     * only the rating. An empty review with 4 stars gives "Review cannot be empty.". If either
     * view is not bound yet, validation passes.
     */
    private boolean ValidateVendorRating() {
        if (edtMyReview != null && rtbMyRating != null) {
            if (edtMyReview.getText().toString().equals("") && rtbMyRating.getRating() == 0) {
                Toast.makeText(getBaseActivity(), "Review & rating cannot be empty.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (edtMyReview.getText().toString().equals("")) {
                Toast.makeText(getBaseActivity(), "Review cannot be empty.", Toast.LENGTH_SHORT).show();
                return false;
            } else if (rtbMyRating.getRating() == 0) {
                Toast.makeText(getBaseActivity(), "Rating cannot be empty.", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * With a non-null rating it fills the header from that object and the current user's profile.
     * With null it searches the loaded list for the first entry whose sender id matches the
     * current user, shows it and removes it from the list so it is not shown twice. With no match,
     * the form is shown.
     */
    private void checkMyRatingAndDisplayLayout(VendorUserRating myRating) {
        if (myRating != null) {
            // The header avatar always comes from the logged-in user's thumbnail; the bitmap is
            // delivered to updateImage.
            new DownloadImageTask(ivItemImageRef.get(), LoginUser.getCurrentUser().imageThumbUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            txtName.setText(LoginUser.getCurrentUser().name);
            txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(myRating.createdAt));
            rtbUserRating.setRating(myRating.score);
            txvMyReview.setText(myRating.description);

            layoutNotRated.setVisibility(View.GONE);
            layoutRated.setVisibility(View.VISIBLE);
        } else {
            if (vendorUserRatingArrayList.size() > 0) {
                for (int ii = 0 ; ii < vendorUserRatingArrayList.size() ; ++ii) { // go through vendorUserRatingArrayList to find
                    if (vendorUserRatingArrayList.get(ii).sender.id.equals(LoginUser.getCurrentUser().id)) {
                        myRating = vendorUserRatingArrayList.get(ii);
                        new DownloadImageTask(ivItemImageRef.get(), LoginUser.getCurrentUser().imageThumbUrl, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        txtName.setText(myRating.sender.name);
                        txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(myRating.createdAt));
                        rtbUserRating.setRating(myRating.score);
                        txvMyReview.setText(myRating.description);

                        // Removing inside the loop works only because the method returns right
                        // after. For example, three ratings with the user's at index 1 leave two
                        // rows for the adapter.
                        vendorUserRatingArrayList.remove(ii);

                        layoutNotRated.setVisibility(View.GONE);
                        layoutRated.setVisibility(View.VISIBLE);

                        return;
                    }
                }
            }
                // Reached with an empty list or when no entry belongs to the current user.
                layoutNotRated.setVisibility(View.VISIBLE);
                layoutRated.setVisibility(View.GONE);
        }
    }

    /*
    * Event handler for when user attempts to refresh list
    */
    private SwipyRefreshLayout.OnRefreshListener listRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // Both swipe directions reload the whole list; there is no paging, so a bottom pull
            // does the same as a top pull.
            switch (direction) {
                case TOP:
                    getListFromServer();
                    break;

                case BOTTOM:
                    getListFromServer();
                    break;
            }
        }
    };

    /**
     * Calls asynchronous task to retrieve the vendor's user ratings and populate the list.
     */
    private void getListFromServer() {
        // Network errors during this fetch are reported in a dialog box.
        GetUserRatingsTaskFactory.executeUserRatingsTask(
            // GetUserRatingsTask configs
            this,
            getBaseTabActivity(),
            // *** TaskSuccessCallable: what to do on the UI thread when the task successfully completes
            new GenericAsyncTaskFactory.TaskSuccessCallable() {
                @Override
                public Object call(Object... response) throws Exception {

                    // update list
                    vendorUserRatingArrayList = (ArrayList<VendorUserRating>) response[0];

                    VendorUserRating myRating = null;

                    // Passing null forces the search of the fresh list for the user's own rating;
                    // it runs before the adapter update so that entry is already removed when the
                    // rows are drawn.
                    checkMyRatingAndDisplayLayout(myRating);

                    // update the adapter
                    mAdapter.setAdapterList(vendorUserRatingArrayList);
                    mAdapter.notifyDataSetChanged();

                    // stop the spinning wheel after successful retrieval of data from server
                        mSwipyRefreshLayout.setRefreshing(false);
                    return super.call();
                }
            }, null, null, null,
            // BaseAsyncTask config
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX,
            // parameters for GetUserRatingsTask
            // vendor
            vendor
        );
    }

    /**
     * Calls asynchronous task to submit the current user's rating for the vendor.
     */
    private void createVendorRating(int score, final String description) {
        // Sends the vendor, the truncated score and the review text; network errors again appear
        // as a dialog box.
        CreateVendorRatingTaskFactory.executeCreateVendorRating(
            // CreateVendorRatingTask configs
            this,
            getBaseTabActivity(),
            // *** TaskSuccessCallable: what to do on the UI thread when the task successfully completes
            new GenericAsyncTaskFactory.TaskSuccessCallable() {
                @Override
                public Object call(Object... response) throws Exception {
                    // show the submitted rating
                    VendorUserRating userRating = (VendorUserRating) response[0];

                    // The header shows this returned rating directly; the list itself is not
                    // reloaded.
                    checkMyRatingAndDisplayLayout(userRating);

                    return super.call();
                }
            },
            null,
            // **** TaskFailureCallable: what to do on the UI thread when the task is unsuccessful but no connection related exception was thrown during execution
            new GenericAsyncTaskFactory.TaskFailureCallable() {
                @Override
                public Object call() throws Exception {
                    Toast.makeText(getBaseActivity(), "Fail to submit rating, please try again.", Toast.LENGTH_SHORT).show();

                    return super.call();
                }
            },
            null,
            // BaseAsyncTask config
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX,
            // parameters for CreateVendorRatingTask
            // vendor
            vendor,
            // score
            score,
            // description
            description
        );
    }

    /**
     * Fills the header avatar, falling back to the default list-view user image; an empty-bitmap
     * failure is only logged.
     */
    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String imageUrl, boolean useBitmapImage) {
        try {
            Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID), useBitmapImage);
        } catch (RoundedAvatarDrawable.EmptyBitmapException ex) {
            ex.printStackTrace();
        }
    }
}
