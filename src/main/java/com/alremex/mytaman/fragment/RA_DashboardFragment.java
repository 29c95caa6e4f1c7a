/*
 * Shows a dashboard for the current taman: a header with its name, address and picture, and a
 * pull-to-refresh list of its committee roles. loadData records the current taman id and asks
 * GetCommitteeListTaskFactory for the list. The success callable hands the result to the adapter,
 * while the cleanup, failure and pre-failure callables each stop the refresh indicator. The header
 * is refreshed from a local broadcast whose receiver is registered in onShow and removed in
 * onHide; that broadcast starts an image download, which reports back through updateImage. Taps on
 * the header, the add button, a list row or a user push further screens or open a role selection
 * dialog.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TamanRoleAdapter;
import com.alremex.mytaman.adapter.TamanUserAdapter;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.CommitteeRoleSelection;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.CreateOrUpdateTamanListTask;
import com.alremex.mytaman.util.asyncTask.User.GetCommitteeListTaskFactory;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class RA_DashboardFragment extends BaseFragment
        implements DownloadImageTask.DownloadImageDelegate, TamanUserAdapter.TamanUserUIHandlers,
        AdapterView.OnItemClickListener {

    public static RA_DashboardFragment newInstance() {
        RA_DashboardFragment thisFrag = new RA_DashboardFragment();
        return thisFrag;
    }

    /**
     * The title is set in the constructor, so an instance made through newInstance also reports
     * "Dashboard".
     */
    public RA_DashboardFragment() {
        this.setTitle("Dashboard");
    }

    private TamanRoleAdapter mAdapter;
    /**
     * Starts empty and is given to mAdapter in onCreate; updateCommitteeListInfo later rebinds it
     * to the server's list.
     */
    private ArrayList<TamanRole> committeeMembers = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;
    private ImageViewWrapper<ImageView> tamanImage;
    private TextView tamanName;
    private TextView tamanAddress;
    private Button residentsView;
    private View tamanView;

    /**
     * Null until loadData runs, so a tap on the add-committee button before that passes null to
     * the next screen.
     */
    private String currentTamanId;

    /**
     * Anonymous classes see their own instance as this, so they use this field to pass the
     * fragment as the image download delegate.
     */
    private RA_DashboardFragment thisFragment = this;

    /**
     * A pull on the main list starts a new committee fetch; the spinner is cleared by the task
     * callables below, not here.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCallable getTamanTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {

        @Override
        public Object call(Object... args) throws Exception {
            Taman taman = (Taman) args[0];

            tamanName.setText(taman.name);
            tamanAddress.setText(taman.address);
            DownloadImageTask downloadImageTask =
                    new DownloadImageTask(tamanImage.get(), taman.imageUrl, false,
                            thisFragment);                                  // download the associated image
            downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCallable getCommitteeListSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        public Object call(Object... args) throws Exception {
            // The result is cast without a check, so a result of any other type throws
            // ClassCastException here.
            ArrayList<TamanRole> resultList = (ArrayList<TamanRole>) args[0];

            updateCommitteeListInfo(resultList);

            return super.call();
        }
    };

    /**
     * The pre-failure, success-cleanup and failure callables do nothing but clear the swipe
     * spinner, so whichever of them the task runs, the indicator stops; the null check covers a
     * call made before onCreateView has found the layout.
     */
    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getCommitteeListPreFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {

        @Override
        public Object call() throws Exception {

            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }

            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable getCommitteeListSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        public Object call() {

            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }

            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable getCommitteeListFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {

        @Override
        public Object call() throws Exception {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }

            return super.call();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate rather than onCreateView, so a recreated view
        // reattaches the same adapter and its current data.
        mAdapter = new TamanRoleAdapter(committeeMembers, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ra__dashboard, container, false);

        final ListView listView = (ListView) view.findViewById(R.id.listTamanUsers);
        // The ListView shows this view instead of the rows whenever the adapter holds zero items.
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        tamanView = view.findViewById(R.id.taman);
        tamanName = (TextView) view.findViewById(R.id.tamanName);
        tamanAddress = (TextView) view.findViewById(R.id.tamanAddress);
        tamanImage = new ImageViewWrapper<ImageView>(
                (ImageView) view.findViewById(R.id.tamanProfileImage));

        residentsView = (Button) view.findViewById(R.id.btnAddCommittee);

        tamanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTaman();
            }
        });

        residentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TamanResidentsAddCommitteeFragment tamanResidentsAddCommitteeFragment =
                        TamanResidentsAddCommitteeFragment.newInstance(currentTamanId);
                getBaseTabActivity().pushNextFragment(tamanResidentsAddCommitteeFragment);
            }
        });

        swipeContainer = (SwipeRefreshLayout)view.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // Also add a refresh listener on the empty view
        SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout)view.findViewById(android.R.id.empty);
        // The empty view is itself a SwipeRefreshLayout, so pulling still works on an empty list;
        // it clears its own spinner at once and reuses the list's listener, leaving the fetch
        // callables to manage swipeContainer.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHide() {
        super.onHide();

        // The receiver is tied to visibility, so header broadcasts are handled only between onShow
        // and onHide.
        localBroadcastUnregistration();
    }

    @Override
    public void onShow() {
        super.onShow();

        localBroadcastRegistration();
    }

    @Override
    public void loadData() {
        // Taman.getCurrentTaman() must be non-null here, or reading id throws before any fetch
        // starts.
        currentTamanId = Taman.getCurrentTaman().id;

        getListFromServer();
    }

    private void getListFromServer() {
        // Initial loads and pulls report connection errors as a toast, while the refetch after a
        // role edit uses DIALOG_BOX.
        GetCommitteeListTaskFactory.executeGetCommitteeListTask(this, null, getCommitteeListSuccessCallable,
                getCommitteeListSuccessCleanupCallable, getCommitteeListFailureCallable, getCommitteeListPreFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }

    private void updateTaman() {
        // Reads the id from Taman.getCurrentTaman() again rather than from currentTamanId, so it
        // works even before loadData has stored it.
        TamanProfileFragment profileFragment = TamanProfileFragment.newInstance(CreateOrUpdateTamanListTask.ActionType.UPDATE, Taman.getCurrentTaman().id);
        getBaseTabActivity().pushNextFragment(profileFragment);
    }

    /**
     * Updates the mAdapter list with the new committee info and stops the swipe refresh animation
     */
    private void updateCommitteeListInfo(ArrayList<TamanRole> committeeMembers) {
        // The field is rebound, not filled, so the new list is handed to the adapter through
        // setAdapterList before notifyDataSetChanged redraws the rows.
        this.committeeMembers = committeeMembers;
        mAdapter.setAdapterList(this.committeeMembers);
        mAdapter.notifyDataSetChanged();

        // Stop the refreshing animation
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    private void logList() {
        String[] properties = new String[] {
                "name",
        };

        ListUtil.logList(committeeMembers, properties);
    }

    @Override
    public void updateImage(ImageView imageView, Bitmap bitmap, String url, boolean isClickHandlersSet) {
        // DownloadImageTask calls this when it finishes, and the default list-view user image is
        // passed along with the bitmap; any exception is printed and dropped rather than
        // propagated to the caller.
        try {
            Util.setImageView(imageView, bitmap, CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID),
                    isClickHandlersSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewTamanUser(TamanUser user) {
        // The adapter calls this through TamanUserUIHandlers when a user is tapped, and it pushes
        // that user's profile screen.
        TamanUserProfileFragment tamanUserProfileFragment = TamanUserProfileFragment.newInstance(user);
        getBaseTabActivity().pushNextFragment(tamanUserProfileFragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position maps straight to an adapter item. The selection dialog is opened in
        // UPDATE mode and given a callable that fetches the committee list again, reporting
        // network errors in a dialog box.
        TamanRole selectedItem = mAdapter.getItem(position);
        CommitteeRoleSelection committeeRoleSelection = new CommitteeRoleSelection(getBaseActivity(), CommitteeRoleSelection.ActionType.UPDATE,
                this, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        GetCommitteeListTaskFactory.executeGetCommitteeListTask(this, null, getCommitteeListSuccessCallable,
                                getCommitteeListSuccessCleanupCallable, getCommitteeListFailureCallable, getCommitteeListPreFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
                        return null;
                    }
                }, false);
        committeeRoleSelection.selectRole(selectedItem);
    }

    private BroadcastReceiver mTamanProfileMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a serialized Taman under the "Taman" extra; a broadcast without it yields
            // null and the first field read throws.
            Taman taman = (Taman) intent.getSerializableExtra("Taman");

            tamanName.setText(taman.name);
            tamanAddress.setText(taman.address);
            DownloadImageTask downloadImageTask =
                    new DownloadImageTask(tamanImage.get(), taman.imageUrl, false,
                            thisFragment);                                  // download the associated image
            // The download runs on the shared thread pool, so it does not wait behind other serial
            // AsyncTasks, and it reports back through updateImage.
            downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    private void localBroadcastRegistration() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with the "TAMAN_STATUS_RETURNED" action reach the receiver.
        intentFilter.addAction("TAMAN_STATUS_RETURNED");

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mTamanProfileMessageReceiver, intentFilter);
    }

    private void localBroadcastUnregistration() {
        // This removes the same receiver instance that was added in onShow, so the two calls must
        // stay paired to avoid duplicate or leaked registrations.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mTamanProfileMessageReceiver);
    }
}
