/*
 * Lists vendors with a live name filter, pull-to-refresh, and actions to view, call or recommend
 * vendors or to contact the app. loadData and both refresh gestures go through getListFromServer,
 * whose success callback hands the fetched list to updateList. updateList keeps the full list in
 * vendors and gives the adapter only the entries matching the search text, so typing re-runs
 * updateList on the stored list without a new fetch. The adapter calls back into viewVendor and
 * callVendor through VendorUIHandlers.
 */
package com.alremex.mytaman.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.VendorAdapter;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PermissionUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorListTaskFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VendorSelectFragment extends BaseFragment implements ListUtil.UpdateList<Vendor>, VendorAdapter.VendorUIHandlers {

    private EditText editFilter;

    final String TITLE = "Deals";
    final String SEARCH_HINT = "Search...";
    final boolean hasSearch = true;
    private View filterComponent;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Full unfiltered list from the last fetch; the adapter only ever receives a filtered copy.
     */
    private ArrayList<Vendor> vendors = new ArrayList<>();
    private VendorAdapter mAdapter;
    private ListView lvVendors = null;
    /**
     * Refers to the fragment inside the anonymous task callbacks, where `this` is the callback
     * object.
     */
    VendorSelectFragment vendorSelectFragment = this;

    public VendorSelectFragment() {
        // Required empty public constructor
        super();
        setTitle(TITLE);
    }

    public static VendorSelectFragment newInstance() {
        VendorSelectFragment fragment = new VendorSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the adapter over the empty list, with this fragment as the handler for its view
        // and call actions.
        mAdapter = new VendorAdapter(vendors, this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_vendor_select, container, false);

        editFilter = (EditText) v.findViewById(my.tm.tmone.R.id.editFilter);

        // hasSearch is a constant true, so the hint and watcher are always set.
        if (hasSearch) {
            editFilter.setHint(SEARCH_HINT);
            editFilter.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-filters the stored list on every text change; no server call is made.
                    updateList(vendors);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        }

        //vendorList
        lvVendors = (ListView) v.findViewById(R.id.listVendor);
        View empty = v.findViewById(android.R.id.empty);
        // The list shows this view whenever the adapter is empty.
        lvVendors.setEmptyView(empty);
        lvVendors.setAdapter(mAdapter);

        filterComponent = v.findViewById(R.id.filterComponent);
        Button contactUs = (Button) v.findViewById(R.id.contactUs);

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });

        swipeContainer = (SwipeRefreshLayout) v.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);
        // The empty view is itself a SwipeRefreshLayout, so pulling on an empty screen also
        // triggers a fetch.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) v.findViewById(android.R.id.empty); // the empty view gets its own swipe refresh
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the empty view's own spinner at once and reloads through the same listener
                // as the main container.
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        LinearLayout btnRecommentVendor = (LinearLayout) v.findViewById(R.id.viewBtnRecommendVendor);
        // The row and the image button inside it both open the recommendation screen.
        btnRecommentVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToRecommendVendor();
            }
        });

        ImageButton imgBtnRecommentVendor = (ImageButton) v.findViewById(R.id.btnRecommendVendor);
        imgBtnRecommentVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceedToRecommendVendor();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        getListFromServer();
    }

    /**
     * Shared by the main container and, through the empty view's listener, by the empty view.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    private void getListFromServer() {
        // Passes the tab activity only while no vendors are loaded yet; later refreshes pass null.
        GetVendorListTaskFactory.executeGetVendorListTask(
                this,
                ListUtil.listIsEmpty(vendorSelectFragment.vendors) ? vendorSelectFragment.getBaseTabActivity() : null,
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... obj) throws Exception {
                        // Takes the factory's first result as the fetched vendor list.
                        vendorSelectFragment.updateList((ArrayList<Vendor>) obj[0]);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {
                        // Every completion path stops the spinner; the null check covers the case
                        // where the container has not been created.
                        if (vendorSelectFragment.swipeContainer != null) {
                            vendorSelectFragment.swipeContainer.setRefreshing(false);
                        }
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (vendorSelectFragment.swipeContainer != null) {
                            vendorSelectFragment.swipeContainer.setRefreshing(false);
                        }
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (vendorSelectFragment.swipeContainer != null) {
                            vendorSelectFragment.swipeContainer.setRefreshing(false);
                        }
                        return super.call();
                    }
                },
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        );

        // Also stops the spinner right after starting the task, without waiting for its result.
        if (this.swipeContainer != null) this.swipeContainer.setRefreshing(false);
    }

    @Override
    public void updateList(ArrayList<Vendor> updatedList)
    {
        // Replaces the stored list, then hides the filter row when no vendors came back.
        this.vendors = updatedList;
        if(this.vendors.size()==0)
            filterComponent.setVisibility(View.GONE);
        mAdapter.setAdapterList(filterTaman(this.vendors));  mAdapter.notifyDataSetChanged();
    }

    private void logList() {
        ListUtil.logList(vendors, new String[]{"name"});
    }

    /**
     * Case-insensitive substring match of each name against the current search text. For example,
     * filter "ma" keeps "Mamak Corner" and "Pasar MALAM" but not "Roti", and an empty filter
     * matches every name. Null entries are kept.
     */
    private ArrayList<Vendor> filterTaman(List<Vendor> vendorList){
        ArrayList<Vendor> filteredList = new ArrayList<Vendor>();
        String filter = editFilter.getText().toString();

        for(Vendor vendor:vendorList){
            if(vendor==null || vendor.name.toLowerCase().contains(filter.toLowerCase()))
                filteredList.add(vendor);
        }
        return filteredList;
    }

    @Override
    public void viewVendor(Vendor vendor) {
        proceedToVendorDashboard(vendor);
    }

    @Override
    public void callVendor(Vendor vendor) {
        Log.println("callVendor " + vendor.fullContactNumber);
        // ACTION_CALL places the call directly instead of opening the dialer, using the vendor's
        // full number as a tel: URI.
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + vendor.fullContactNumber));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // The call is started by the callable handed to PermissionUtil, together with
            // CALL_PHONE, the rationale texts and request code 1. Exceptions from the request are
            // only printed.
            PermissionUtil.requestPermission(this, new String[] {Manifest.permission.CALL_PHONE}, "Call permission required", "Please allow MyTaman to make phone calls to access this feature.",
                    new Callable() {
                        @Override
                        public Object call() throws Exception {
                            VendorSelectFragment.this.startActivity(callIntent);
                            return null;
                        }
                    }
                    , 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fixed web page through an ACTION_VIEW intent.
     */
    private void contactUs() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://vendor-requests.example/request_for_vendor"));
        startActivity(i);
    }


    /**
     * This and the next three methods all open the same dashboard fragment for the given vendor
     * and push it through the tab activity.
     */
    private void proceedToSchedule(Vendor vendor){
        VendorDashboardFragment nextFragment = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFragment);
    }

    private void proceedToVendorWalkIn(Vendor vendor){
        VendorDashboardFragment nextFragment = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFragment);
    }

    private void proceedToVendorMall(Vendor vendor){
        VendorDashboardFragment nextFragment = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFragment);
    }

    private void proceedToVendorDashboard(Vendor vendor){
        VendorDashboardFragment nextFragment = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFragment);
    }

    private void proceedToRecommendVendor(){
        // Passes the whole stored vendor list, not the filtered one, to the recommendation screen.
        VendorRecommendationFragment nextFragment = VendorRecommendationFragment.newInstance(vendors, null);
        getBaseTabActivity().pushNextFragment(nextFragment);
    }
}
