/*
 * Shows the committee's pending join requests as a list grouped under date headers, and lets the
 * committee accept or decline each one after a confirmation dialog. A fetch runs through
 * GetTamanRequestsAsyncTaskFactory: the web service returns active requests, the JSON array is
 * parsed, setHeaders keeps only pending requests and inserts a date string before each new day,
 * and updateList stores that mixed list in inboxItems and gives the adapter the part that matches
 * the name typed in editFilter. Fetches start when the view is created, on loadData, on a swipe of
 * the list or of its empty view, and on a local broadcast that is registered only while the
 * fragment is shown. After a status change the request is dropped locally and the headers are
 * rebuilt without a new fetch.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.CommitteeInboxAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.jsonparser.TamanRequestJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Taman.SetTamanRequestStatusAsyncTask;
import com.alremex.mytaman.util.webservice.Api.TamanRequestWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the list updater, as the adapter's accept/decline delegate and as the callback target of
 * the status-change task.
 */
public class CommitteeInboxFragment extends BaseFragmentWithTextWatcher<Object> implements ListUtil.UpdateList<Object>, CommitteeInboxAdapter.CommitteeInboxAdapterDelegate, SetTamanRequestStatusAsyncTask.SetTamanRequestStatusAsyncTaskDelegate {

    private EditText editFilter;
    private CommitteeInboxAdapter mAdapter;
    /**
     * Holds date header Strings mixed with TamanRequest objects in display order; updateList
     * replaces the reference rather than filling the existing list.
     */
    private ArrayList<Object> inboxItems = new ArrayList<>();

    private SwipeRefreshLayout swipeContainer;
    /**
     * A single factory is reused for every fetch; see executeGetTamanRequestsAsyncTask for the
     * callbacks it wires.
     */
    private GetTamanRequestsAsyncTaskFactory getTamanRequestsAsyncTaskFactory = new GetTamanRequestsAsyncTaskFactory();

    public CommitteeInboxFragment(){
        super();
        setTitle("Committee Inbox");
    }

    public static CommitteeInboxFragment newInstance() {
        CommitteeInboxFragment fragment = new CommitteeInboxFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts on the initial empty list; later data reaches it only through
        // setAdapterList in updateList.
        mAdapter = new CommitteeInboxAdapter(inboxItems, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadData() {
        getListFromServer();
    }

    @Override
    public void onHide() {
        super.onHide();
        // Paired with the registration in onShow, so broadcasts trigger fetches only while this
        // fragment is visible.
        localBroadcastUnregistration();
    }

    @Override
    public void onShow() {
        super.onShow();
        localBroadcastRegistration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate layout
        View view = inflater.inflate(R.layout.fragment_approve_user, container, false);

        //invoke references to the objects in the layout
        ListView listTamanRequests = (ListView)view.findViewById(R.id.listTamanRequests);
        listTamanRequests.setEmptyView(view.findViewById(android.R.id.empty));
        listTamanRequests.setAdapter(mAdapter);

        editFilter = (EditText) view.findViewById(my.tm.tmone.R.id.editFilter);
        // Gives the same EditText to the inherited filterText field, so the base class's watcher
        // and this fragment work on one box.
        filterText = editFilter;
        swipeContainer = (SwipeRefreshLayout)view.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // The empty view is itself a SwipeRefreshLayout; its spinner is stopped at once because
        // the task callbacks only stop swipeContainer's.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout)view.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        // Fetches on every view creation, in addition to loadData.
        getListFromServer();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("sendImageFlag")) {
                boolean imageSelected = data.getBooleanExtra("sendImageFlag", false);
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getListFromServer();
        }
    };

    private void getListFromServer() {
        getTamanRequestsAsyncTaskFactory.executeGetTamanRequestsAsyncTask();
        // Runs after the task is started; because updateList reads editFilter when the result
        // arrives, the fresh list is shown unfiltered unless the user types something in the
        // meantime.
        editFilter.setText("");
    }

    @Override
    public void updateList(ArrayList<Object> inboxItems) {
        // The filter text is read before the list is swapped, so the current search is applied to
        // the new data.
        String filterString = editFilter.getText().toString();
        this.inboxItems = inboxItems;
        // A watcher is added over the new list so that typing filters the latest data rather than
        // an older list.
        editFilter.addTextChangedListener(setFilterTextWatcher(this.inboxItems));

        ArrayList<Object> mFilteredList = filterTamanUser(this.inboxItems, filterString);
        mAdapter.setAdapterList(mFilteredList);
        mAdapter.notifyDataSetChanged();
    }

    //this is method for adding the headers into the particular list
    public ArrayList<Object> setHeaders(ArrayList<Object> tamanRequestItems){
        // Only pending TamanRequests are kept; anything else, including header Strings from an
        // earlier pass, is dropped, which lets an already-headed list be rebuilt. A header is
        // added only when the day differs from the previous header, so input should be sorted by
        // date: requests on days A, A, B give [A, r1, r2, B, r3], while A, B, A give three
        // headers.
        ArrayList<Object> items = new ArrayList<>();
        // Formats in the default locale and time zone, so grouping is by calendar day on the
        // device.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String header = "";
        for(Object o: tamanRequestItems){
            String s = "";
            Boolean isPending = false;
            // True only when o's runtime class is exactly TamanRequest; subclass instances fail
            // this test and are skipped.
            if(o.getClass().isAssignableFrom(TamanRequest.class)){
                TamanRequest tamanRequest = (TamanRequest)o;
                Log.d("status", tamanRequest.status.toString());
                if(tamanRequest.status == TamanRequest.JoinState.Pending) {
                    s = df.format(tamanRequest.requestDate.getTime());
                    isPending = true;
                }
            }

            if (isPending) {
                // Header strings are compared with the last one emitted, not with every earlier
                // one.
                if (!s.equals("") && !header.equals(s)) {
                    items.add(s);
                    header = s;
                }

                items.add(o);
            }

        }

        return items;
    }

    //this is method for local broadcast registration
    private void localBroadcastRegistration() {
        IntentFilter intentFilter = new IntentFilter();

        // Any broadcast of this action string triggers a full refetch through mMessageReceiver.
        intentFilter.addAction(getString(R.string.evt_new_announcement));

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver, intentFilter);
    }

    //this is method for local broadcast unregistration
    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    //this is the receiver listening to the action
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getListFromServer();
        }
    };




    /**
     * An empty filter returns the given list unchanged; otherwise a new list holds requests whose
     * user name contains the text, ignoring case, each preceded once by its section header, and
     * headers with no match are left out. With [A, Ali, Bo, B, Cara] and filter "a", the result is
     * [A, Ali, B, Cara].
     */
    private ArrayList<Object> filterTamanUser(ArrayList<Object> tamanRequests, String textToFilter) {
        if(!textToFilter.equals("")) {
            ArrayList<Object> filteredTamanRequests = new ArrayList<Object>();
            Object lastHeader = null;
            Boolean headerAdded = false;
            for(Object obj : tamanRequests){
                // Items are classified through the adapter's getItemType, so header detection
                // matches how the adapter renders rows.
                if (CommitteeInboxAdapter.getItemType(obj) == CommitteeInboxAdapter.ItemType.SECTION_HEADER) {
                    lastHeader = obj;
                    headerAdded = false;
                }
                else if(CommitteeInboxAdapter.getItemType(obj) == CommitteeInboxAdapter.ItemType.TAMAN_REQUEST_ITEM) {
                    TamanRequest temp = (TamanRequest) obj;
                    if (temp.user.name.toLowerCase().contains(textToFilter.toLowerCase())) {
                        if(!headerAdded) {
                            filteredTamanRequests.add(lastHeader);
                            headerAdded = true;
                        }

                        filteredTamanRequests.add(obj);
                    }
                }
            }
            tamanRequests = filteredTamanRequests;
        }

        return tamanRequests;
    }

    class GetTamanRequestsAsyncTaskFactory extends GenericAsyncTaskFactory {
        AsyncTask<Void, Void, Util.BaseResponse> executeGetTamanRequestsAsyncTask() {
            // The tab activity is passed only while inboxItems is empty, otherwise null. The four
            // callbacks handle success, post-success cleanup, failure and pre-task failure, and
            // each one stops the swipe spinner.
            return executeGenericAsyncTask((ListUtil.listIsEmpty(inboxItems) ? getBaseTabActivity() : null), this.getClass().getSimpleName(), new TaskSuccessCallable() {
                        @Override
                        public Object call(Object... params) throws Exception {
                            // params[0] is the parsed list handed over by
                            // postExecutionSuccessBlock.
                            ArrayList<Object> inboxItems = (ArrayList<Object>) params[0];

                            inboxItems = setHeaders(inboxItems);
                            updateList(inboxItems);

                            return super.call();
                        }
                    },
                    new TaskSuccessCleanupCallable() {
                        @Override
                        public Object call() {
                            if(swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    },
                    new TaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    },
                    new TaskPreTaskFailureCallable() {
                        @Override
                        public Object call() throws Exception {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            return super.call();
                        }
                    },
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }

        @Override
        public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... params) {
            return new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    final Boolean activeRequestOnly = true;
                    // Stores the response on the task itself so postExecutionSuccessBlock can read
                    // its JSON afterwards.
                    task.response = TamanRequestWS.taman_requests_list(LoginUser.getCurrentUser(), activeRequestOnly, installationId);
                    return (Util.Response) task.response;
                }
            };
        }

        @Override
        public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... params) {
            return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    ArrayList inboxItems = new ArrayList<>();
                    try {
                        // With org.json a missing or non-array "taman_requests" key throws
                        // JSONException, which skips the success callback, but the finally block
                        // still runs the cleanup that stops the spinner.
                        JSONArray jsonArray = ((Util.Response) task.response).json.getJSONArray("taman_requests");
                        inboxItems = (jsonArray == null) ? new ArrayList<Object>() : TamanRequestJSON.parseTamanRequestList(jsonArray);

                        if (taskSuccessCallable != null) {
                            taskSuccessCallable.call(inboxItems);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (taskSuccessCleanupCallable != null) {
                            taskSuccessCleanupCallable.call();
                        }
                    }

                    return super.call();
                }
            };
        }


    }

    /**
     * Maps the action name to a dialog title; an action other than Approved or Rejected leaves the
     * title empty and no dialog is shown.
     */
    private void showConfirmationDialog(final TamanRequest selectedRequest, final String action) {
        String dialogTitle = "";
        if(action.equalsIgnoreCase(TamanRequest.JoinState.Approved.name()))
        {
            dialogTitle = "Accept";
        }
        else if (action.equalsIgnoreCase(TamanRequest.JoinState.Rejected.name()))
        {
            dialogTitle = "Decline";
        }

        if(!dialogTitle.equals("")) {
            // Captured because inside the anonymous listener "this" would refer to the listener,
            // not the fragment.
            final CommitteeInboxFragment parentFragment = this;
            PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), dialogTitle + " " + selectedRequest.user.name, "Are you sure?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                @Override
                public void onClick(View v) throws Exception {
                    // The task gets this fragment as its delegate, so a successful change comes
                    // back through setTamanRequestStatusAsyncTaskPostExecution.
                    new SetTamanRequestStatusAsyncTask(getBaseActivity(), parentFragment, selectedRequest, action).execute();
                }
            }, "No", null);
        }
    }

    @Override
    public void accept(final TamanRequest selectedRequest) {
        showConfirmationDialog(selectedRequest, TamanRequest.JoinState.Approved.name());
    }

    @Override
    public void decline(final TamanRequest selectedRequest) {
        showConfirmationDialog(selectedRequest, TamanRequest.JoinState.Rejected.name());
    }

    @Override
    public void setTamanRequestStatusAsyncTaskPostExecution(TamanRequest selectedRequest) {
        // Removing the request leaves the old header Strings in place; setHeaders then drops them
        // all and rebuilds them, so a day whose last request was removed loses its header.
        inboxItems.remove(selectedRequest);
        this.inboxItems = setHeaders(inboxItems);
        updateList(this.inboxItems);
    }
}
