/*
 * Shows committee members the pending join requests, lets them filter by user name and accept or
 * decline each one. Every load goes through getListFromServer: from loadData, from a
 * pull-to-refresh on the list or on its empty view, from an in-app broadcast, or after a status
 * change finishes. Its background task keeps only Pending requests and hands them to updateList.
 * updateList stores the full list, re-attaches a filter watcher bound to it, and gives the adapter
 * a copy filtered by the current text. Accept and decline both ask for confirmation before a
 * status task runs, and when that task finishes the list reloads.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.TamanRequestAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.jsonparser.TamanRequestJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.Taman.SetTamanRequestStatusAsyncTask;
import com.alremex.mytaman.util.webservice.Api.TamanRequestWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ApproveTamanRequestFragment extends BaseFragmentWithTextWatcher<TamanRequest> implements ListUtil.UpdateList<TamanRequest>, TamanRequestAdapter.AcceptDecline, SetTamanRequestStatusAsyncTask.SetTamanRequestStatusAsyncTaskDelegate {

    private EditText editFilter;
    private SwipeRefreshLayout swipeContainer;
    private TamanRequestAdapter mAdapter;
    /**
     * Full unfiltered list from the last load. After updateList, the adapter only receives
     * filtered copies of it, while the text watcher holds a reference to this same object.
     */
    private ArrayList<TamanRequest> tamanRequests = new ArrayList<TamanRequest>();
    /**
     * Shared reload action, used both by the main swipe container and by the empty-view layout set
     * up in onCreateView.
     */
    private SwipeRefreshLayout.OnRefreshListener emptyRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    public ApproveTamanRequestFragment() {
        // Title applied to the action bar each time the base class runs onShow.
        setTitle("Committee Inbox");
    }

    public static ApproveTamanRequestFragment newInstance() {
        ApproveTamanRequestFragment fragment = new ApproveTamanRequestFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists so onCreateView can attach it; it starts bound to the
        // empty initial list.
        mAdapter = new TamanRequestAdapter(tamanRequests, ApproveTamanRequestFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void loadData() { getListFromServer(); }

    @Override
    public void onHide() {
        super.onHide();
        // Pairs with the registration in onShow, so the receiver is active only while the fragment
        // is shown.
        localBroadcastUnregistration();
    }

    @Override
    public void onShow(){
        super.onShow();
        localBroadcastRegistration();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_approve_user, container, false);
        final ListView list = (ListView) v.findViewById(R.id.listTamanRequests);
        list.setEmptyView(v.findViewById(android.R.id.empty));
        list.setAdapter(mAdapter);
        editFilter = (EditText)v.findViewById(my.tm.tmone.R.id.editFilter);
        // filterText is the base-class field whose watcher gets swapped out. It must point to this
        // same EditText, or earlier watchers would never be removed.
        filterText = editFilter;
        swipeContainer = (SwipeRefreshLayout)v.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(emptyRefreshListener);
        // The empty view is itself a SwipeRefreshLayout, so pulling on an empty list still
        // reloads. Its spinner is stopped at once because the load task only ever stops
        // swipeContainer.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout)v.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                emptyRefreshListener.onRefresh();
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("sendImageFlag")) {
                    data.getBooleanExtra("sendImageFlag", false);
                }
            }
        }
    }

    private void getListFromServer() {
        // This empties the list object that the current watcher holds. When a watcher is attached,
        // the setText("") below therefore re-runs updateList with an empty list until the response
        // arrives, and the filter is cleared before new data comes in.
        this.tamanRequests.clear();
        new GetTamanRequestsAsyncTask(ApproveTamanRequestFragment.this).execute();
        editFilter.setText("");
    }

    @Override
    public void updateList(ArrayList<TamanRequest> list) {
        // Read before the watcher is replaced, so any filter the user has typed is applied to the
        // new data.
        String currentFilterString = editFilter.getText().toString();
        this.tamanRequests = list;
        // setFilterTextWatcher removes the previous watcher first, so each load leaves exactly one
        // watcher attached.
        editFilter.addTextChangedListener(setFilterTextWatcher(this.tamanRequests));
        mAdapter.setAdapterList(filterTamanUser(this.tamanRequests, currentFilterString));
        mAdapter.notifyDataSetChanged();
    }

    public void logList(){
        // Dotted path that ListUtil resolves on each request, here the requester's name.
        String[] fieldPaths = new String[]{"user.name"};
        ListUtil.logList(tamanRequests, fieldPaths);
    }

    private void localBroadcastRegistration() {
        IntentFilter intentFilter = new IntentFilter();
        // Any local broadcast with the new-announcement action triggers a reload through
        // mMessageReceiver.
        intentFilter.addAction(getString(R.string.evt_new_announcement));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver, intentFilter);
    }

    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListFromServer();
        }
    };

    /**
     * Case-insensitive substring match on the requester's name. An empty filter keeps every
     * request, because every string contains "". For example, "ali" keeps "Alice" and "Khalid" but
     * drops "Ben".
     */
    private ArrayList<TamanRequest> filterTamanUser(List<TamanRequest> allTamanUsers, String filterString){
        ArrayList<TamanRequest> filteredTamanUsers = new ArrayList<TamanRequest>();
        for (TamanRequest tamanRequest :allTamanUsers){
            if (tamanRequest.user.name.toLowerCase().contains(filterString.toLowerCase())){
                filteredTamanUsers.add(tamanRequest);
            }
        }
        return filteredTamanUsers;
    }

    private void showConfirmationDialog(final TamanRequest tamanRequest, final String newStatus){
        // Maps the status to a verb. Any status other than Approved or Rejected leaves this empty
        // and no dialog is shown. For Approved and a user named Alice, the title reads "Accept
        // Alice".
        String decision = "";
        if(newStatus.equalsIgnoreCase(TamanRequest.JoinState.Approved.name())){
            decision= "Accept";
        }else if(newStatus.equalsIgnoreCase(TamanRequest.JoinState.Rejected.name())){
            decision= "Decline";
        }
        if(!decision.equals("")){
            final ApproveTamanRequestFragment parentFragment = this;
            PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), decision+" "+tamanRequest.user.name, "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                @Override
                public void onClick(View v) throws Exception {
                    // The status change runs only on "Yes", since "No" has no listener. The task
                    // reports back through setTamanRequestStatusAsyncTaskPostExecution on this
                    // fragment.
                    new SetTamanRequestStatusAsyncTask(getBaseActivity(),parentFragment, tamanRequest, newStatus).execute();
                }
            }, "No", null);
        }
    }

    @Override
    public void accept(TamanRequest tamanRequest) {
        showConfirmationDialog(tamanRequest, TamanRequest.JoinState.Approved.name());
    }

    @Override
    public void decline(TamanRequest tamanRequest) {
        showConfirmationDialog(tamanRequest, TamanRequest.JoinState.Rejected.name());
    }

    @Override
    public void setTamanRequestStatusAsyncTaskPostExecution(TamanRequest tamanRequest) {
        // Reloads the list; the server-side status is no longer Pending, so the handled request is
        // filtered out by the load task.
        getListFromServer();
    }

    /**
     * Background load of the current user's join requests. Network errors during the run are
     * reported as a toast.
     */
    class GetTamanRequestsAsyncTask extends BaseFragment.BaseAsyncTask {

        GetTamanRequestsAsyncTask(final ApproveTamanRequestFragment parentFragment) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // response is a field of the base task, which the success block below reads
                    // again.
                    response = TamanRequestWS.taman_requests_list(LoginUser.getCurrentUser(), true, installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Void call() {
                    ArrayList<TamanRequest> newList = new ArrayList<TamanRequest>();
                    try {
                        JSONArray j = ((Util.Response) response).json.getJSONArray("taman_requests");
                        ArrayList<TamanRequest> tamanRequests;
                        if (j == null) {
                            tamanRequests = new ArrayList<TamanRequest>();
                        } else {
                            tamanRequests = TamanRequestJSON.parseTamanRequestList(j);
                        }
                        for(int i=0; i<tamanRequests.size(); i++){
                            TamanRequest tamanRequest = tamanRequests.get(i);
                            Log.d("status", tamanRequest.status.toString());
                            // Only Pending requests are kept; approved or rejected ones are not
                            // listed here.
                            if(tamanRequest.status== TamanRequest.JoinState.Pending){
                                newList.add(tamanRequest);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when parsing throws, so a bad response shows an empty list and
                        // stops the spinner instead of leaving it running.
                        parentFragment.updateList(newList);
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }
                    }
                    return null;
                }
            };

            // If the task cannot start, the spinner is stopped first; the base handling then
            // reports the problem in a dialog box rather than a toast.
            preExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PreExecutionFailureCallable(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX){
                @Override
                public Object call() throws Exception {
                    if (swipeContainer != null) {
                        swipeContainer.setRefreshing(false);
                    }
                    return super.call();
                }
            };
        }
    }
}
