/*
 * Shows a searchable list of push notifications, reading first from a local database and then
 * syncing with a server, and opens the matching screen when an entry is tapped. The first loadData
 * call reads the database, and that read then starts a server fetch of older entries (SWIPE_DOWN)
 * and clears isInitialLoad. After that, loadData fetches newer entries (SWIPE_UP) when the network
 * is up. Pulling the list at the top or bottom, or receiving a local notification broadcast while
 * resumed, also triggers a fetch. Each server success merges its results into pushNotifications,
 * hands them to updateList (which filters by the search text into the adapter), and writes the
 * changes to the database.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.WelcomeActivity;
import com.alremex.mytaman.adapter.PushNotificationAdapter;
import com.alremex.mytaman.database.PushNotificationDBHelper;
import com.alremex.mytaman.jsonparser.FeedbackJSON;
import com.alremex.mytaman.jsonparser.VisitJSON;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetPushNotificationsFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own list updater, item click listener and adapter callback target, so the
 * adapter and the async tasks call back into this one instance.
 */
public class PushNotificationsFragment extends BaseFragment
        implements ListUtil.UpdateList<PushNotification>,
        AdapterView.OnItemClickListener,
        PushNotificationAdapter.PushNotificationUIHandlers {

    final String TITLE = "Notifications Center";
    final String SEARCH_HINT = "Search Notification(s)";
    /**
     * Full, unfiltered list. updateList replaces this reference instead of mutating it. The date
     * helpers treat index 0 as the newest entry and the last index as the oldest.
     */
    private ArrayList<PushNotification> pushNotifications = new ArrayList<>();
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private int lastLoadfinalIndex = -1;
    /**
     * Caps both the rows read from the database and the page size requested from the server at
     * 1000.
     */
    private static int loadPerPage = 1000;
    /**
     * Always true here, so every swipe-up success resets lastLoadfinalIndex to -1 instead of
     * advancing it.
     */
    private static boolean resetListWhenSwipeUp = true;
    private ListView lvPushNotifications = null;
    /**
     * Stays true until the first database read finishes. It decides whether loadData reads the
     * database or the server, and whether a database read chains a server fetch.
     */
    private boolean isInitialLoad = true;
    /**
     * Used inside the anonymous AsyncTask for log tags, where `this` would refer to the task
     * rather than the fragment.
     */
    PushNotificationsFragment selfFragment = this;
    private PushNotificationAdapter mAdapter;
    private View filterComponent;
    private EditText editFilter;

    public static PushNotificationsFragment newInstance() {
        PushNotificationsFragment fragment = new PushNotificationsFragment();
        return fragment;
    }

    public PushNotificationsFragment() {
        setTitle(TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here so it exists before onCreateView attaches it. It starts on the
        // initially empty list.
        mAdapter = new PushNotificationAdapter(pushNotifications, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_push_notifications, container, false);
        // The empty view is a separate refresh layout, so a pull still works when the list has no
        // rows to drag.
        final SwipyRefreshLayout emptyRefreshLayout = (SwipyRefreshLayout) root.findViewById(android.R.id.empty);
        filterComponent = root.findViewById(R.id.filterComponent);
        editFilter = (EditText) root.findViewById(my.tm.tmone.R.id.editFilter);
        editFilter.setHint(SEARCH_HINT);
        // Each edit only re-filters the list already held; no database or server call is made.
        editFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the same full list back so updateList filters it again against the new
                // query.
                updateList(pushNotifications);
            }
        });

        lvPushNotifications = (ListView) root.findViewById(R.id.listPushNotifications);
        lvPushNotifications.setEmptyView(root.findViewById(android.R.id.empty));
        mSwipyRefreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipyrefreshlayout);
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setOnRefreshListener(listRefreshListener);
        }
        emptyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The empty view stops its own spinner at once and forwards the direction to the
                // shared listener. The task callbacks only stop mSwipyRefreshLayout.
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh(direction);
            }
        });

        lvPushNotifications.setOnItemClickListener(this);
        lvPushNotifications.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts trigger a refresh only while
        // the fragment is resumed.
        localBroadcastRegistration();
    }

    @Override
    public void loadData() {
        // First call: isInitialLoad is true, so the database is read and that read chains a
        // SWIPE_DOWN fetch. Later calls fetch SWIPE_UP when the network is up, and read the
        // database again when it is not.
        if (!isInitialLoad && Util.checkNetwork()) {
            getListFromServer(SwipeAction.SWIPE_UP);
        }
        else {
            getListFromDatabase();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onPause() {
        localBroadcastUnregistration();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        lvPushNotifications = null;
        super.onDestroy();
    }

    @Override
    public void updateList(ArrayList<PushNotification> pushNotifications) {
        // Keeping this reference means later filters, id collection and date lookups all use the
        // newest list.
        this.pushNotifications = pushNotifications;
        // Visibility depends on the full list, not the filtered one. With 3 entries and a query
        // matching none, the filter stays visible so the query can be changed.
        if (this.pushNotifications.size() == 0) {
            filterComponent.setVisibility(View.GONE);
        }
        else {
            filterComponent.setVisibility(View.VISIBLE);
        }
        // The adapter receives only the subset matching the current query; notifyDataSetChanged
        // redraws the rows.
        mAdapter.setAdapterList(filterPushNotifications(this.pushNotifications));
        mAdapter.notifyDataSetChanged();
    }


    /**
     * An entry is kept when its message contains the query ignoring case, or when its type's
     * string equals the query ignoring case. For the query "visit", a message "Visitor at gate"
     * matches, but a VISITOR type alone matches only the query "visitor". An empty query keeps
     * every entry.
     */
    private ArrayList<PushNotification> filterPushNotifications(List<PushNotification> source) {
        ArrayList<PushNotification> filtered = new ArrayList<PushNotification>();
        String query = editFilter.getText().toString();
        for (PushNotification pushNotification : source) {
            if (pushNotification.message.toLowerCase().contains(query.toLowerCase()) ||
                    (pushNotification.type != null && pushNotification.type.toString().toLowerCase().equals(query.toLowerCase()))) {
                filtered.add(pushNotification);
            }
        }
        return filtered;
    }
    /**
     * SWIPE_DOWN asks for entries older than the earliest loaded date; SWIPE_UP asks for entries
     * newer than the latest loaded date, along with the ids already held.
     */
    enum SwipeAction {
        SWIPE_DOWN,
        SWIPE_UP,
    }

    private void getListFromServer(final SwipeAction swipeAction) {
        // Does nothing unless the fragment is currently visible.
        if (isVisible()) {
            Log.d("getListFromServer", swipeAction.toString());
            GenericAsyncTaskFactory.TaskSuccessCallable getEntriesSuccessCallable = null;
            ArrayList<Integer> pushNotificationIds = null;
            if (swipeAction == SwipeAction.SWIPE_DOWN) {
                getEntriesSuccessCallable = swipeDownSynchTaskSuccessCallable;
            }
            else if (swipeAction == SwipeAction.SWIPE_UP) {
                getEntriesSuccessCallable = swipeUpSynchTaskSuccessCallable;
                pushNotificationIds = new ArrayList<>();
                for (PushNotification pushNotification : pushNotifications) {
                    // Each id is parsed with Integer.parseInt, so a non-numeric id throws
                    // NumberFormatException here. Ids "12" and "15" become the JSON text [12,15].
                    pushNotificationIds.add(Integer.parseInt(pushNotification.id));
                }
            }
            // Only the arguments for the chosen direction are set: the earliest date for
            // SWIPE_DOWN, or the latest date, the id array and true for SWIPE_UP. The three
            // cleanup and failure callbacks are shared by both directions.
            GetPushNotificationsFactory.executePushNotificationsTask(this,
                    null,
                    swipeAction == SwipeAction.SWIPE_DOWN? getEarliestPushNotificationDate() : null,
                    loadPerPage,
                    swipeAction == SwipeAction.SWIPE_UP? getLatestPushNotificationDate() : null,
                    swipeAction == SwipeAction.SWIPE_UP? new JSONArray(pushNotificationIds).toString() : null,
                    swipeAction == SwipeAction.SWIPE_UP? true : false,
                    getEntriesSuccessCallable,
                    announcementTaskSuccessCleanupCallable,
                    announcementTaskFailureCallable,
                    announcementTaskPreTaskFailureCallable,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
    }

    private void getListFromDatabase() {
        // Runs on the thread pool executor, so the read can overlap other AsyncTasks.
        // onPostExecute runs on the main thread, where views may be touched.
        new AsyncTask<Void, Void, ArrayList<PushNotification>>() {
            protected long timeStartRequest;
            protected long timeEndRequest;

            protected ArrayList<PushNotification> doInBackground(Void... args) {
                timeStartRequest = System.nanoTime();
                Log.d(selfFragment.getClass().getSimpleName(), "getListFromDatabase");
                // Reads up to loadPerPage rows relative to the earliest date in the current list.
                // For an empty list that date is the current time.
                ArrayList<PushNotification> results = PushNotificationDBHelper.retrieveFromDatabase(getBaseTabActivity(), getEarliestPushNotificationDate(), loadPerPage);
                timeEndRequest = System.nanoTime();
                return results;
            }

            protected void onPostExecute(ArrayList<PushNotification> results) {
                logTime();
                // getListFromServer runs before updateList here, so its earliest date comes from
                // the list held before this read. On a first load with an empty list, that is the
                // current time.
                if (isInitialLoad) {
                    getListFromServer(SwipeAction.SWIPE_DOWN);
                }
                Log.d(selfFragment.getClass().getSimpleName(), "getListFromDatabase " + Integer.toString(results.size()));
                updateList(results);
                isInitialLoad = false;
            }

            private void logTime() {
                // A nanoTime difference of 25,000,000 divided by 1,000,000 logs 25 milliseconds.
                Log.d("getListFromDatabase time(ms)", Long.toString((timeEndRequest - timeStartRequest)/1000000));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private SwipyRefreshLayout.OnRefreshListener listRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            // A pull at the TOP fetches newer entries (SWIPE_UP); a pull at the BOTTOM fetches
            // older ones (SWIPE_DOWN), or reads the database when offline.
            switch (direction) {
                case TOP:
                    getEntriesFromServerAfterSwipeUp();
                    break;
                case BOTTOM:
                    getEntriesFromServerAfterSwipeDown();
                    break;
            }
        }
    };


    /**
     * The spinner is stopped right after the request starts, without waiting for it. The server
     * callbacks stop it again when they run.
     */
    private void getEntriesFromServerAfterSwipeDown() {
        if (Util.checkNetwork()) {
            getListFromServer(SwipeAction.SWIPE_DOWN);
        }
        else {
            getListFromDatabase();
        }
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * No network check is made here; the task's pre-task failure and failure callbacks stop the
     * spinner.
     */
    private void getEntriesFromServerAfterSwipeUp() {
        getListFromServer(SwipeAction.SWIPE_UP);
    }

    /**
     * Checks at most the first 100 entries and returns the first non-null one's updatedAt, or
     * createdAt when updatedAt is null. An empty list returns new Date(0).
     */
    Date getLatestPushNotificationDate() {
        Date date = new Date(0);
        for (int i = 0; i < Math.min(100, pushNotifications.size()); i++) {
            if (pushNotifications.get(i) != null) {
                date = pushNotifications.get(i).updatedAt == null? pushNotifications.get(i).createdAt : pushNotifications.get(i).updatedAt;
                break;
            }
        }
        return date;
    }

    /**
     * Walks back from the last index and returns the first non-null entry's updatedAt, or
     * createdAt when updatedAt is null. An empty list returns the current time.
     */
    Date getEarliestPushNotificationDate() {
        Date date = Calendar.getInstance().getTime();
        for (int i = pushNotifications.size() - 1; i >= 0; i--) {
            if (i >= 0) {
                if (pushNotifications.get(i) != null) {
                    date = pushNotifications.get(i).updatedAt == null ? pushNotifications.get(i).createdAt : pushNotifications.get(i).updatedAt;
                    break;
                }
            }
        }
        return date;
    }

    /**
     * The data array holds new, updated, removed and fetched lists at indexes 0 to 3. Only the
     * fetched list is merged into the screen, via PushNotification.mergeLists; all four are then
     * written to the database after the list is updated.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable swipeDownSynchTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... data) throws Exception {
            ArrayList<PushNotification> newList = (ArrayList<PushNotification>) data[0];
            ArrayList<PushNotification> updatedList = (ArrayList<PushNotification>) data[1];
            ArrayList<PushNotification> removedList = (ArrayList<PushNotification>) data[2];
            ArrayList<PushNotification> fetchedList = (ArrayList<PushNotification>) data[3];

            ArrayList<PushNotification> adapterList = PushNotification.mergeLists(pushNotifications, fetchedList);
            updateList(adapterList);
            PushNotificationDBHelper.updateDatabase(getBaseTabActivity(), newList, updatedList, (ArrayList) removedList, fetchedList);
            return super.call();
        }
    };


    private GenericAsyncTaskFactory.TaskSuccessCallable swipeUpSynchTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... data) throws Exception {
            ArrayList<PushNotification> newList = (ArrayList<PushNotification>) data[0];
            ArrayList<PushNotification> updatedList = (ArrayList<PushNotification>) data[1];
            ArrayList<PushNotification> removedList = (ArrayList<PushNotification>) data[2];
            ArrayList<PushNotification> fetchedList = (ArrayList<PushNotification>) data[3];

            // Entries are matched through the public "id" field found by reflection. getField
            // throws NoSuchFieldException if that field is not public, and the exception leaves
            // call.
            ArrayList<PushNotification> adapterList = (ArrayList<PushNotification>) ListUtil.mergeNewUpdateDelete(pushNotifications, newList, updatedList, removedList, PushNotification.class.getField("id"));
            if (resetListWhenSwipeUp) {
                lastLoadfinalIndex = -1;
            }
            else {
                // With the flag false, the index would advance by the number of new entries, for
                // example 9 plus 3 new gives 12.
                lastLoadfinalIndex = lastLoadfinalIndex + newList.size();
            }
            updateList(adapterList);
            PushNotificationDBHelper.updateDatabase(getBaseTabActivity(), newList, updatedList, (ArrayList) removedList, fetchedList);
            return super.call();
        }
    };

    public void logList() {
    }

    /**
     * This callback and the two failure callbacks below each stop the list spinner, covering the
     * success, task failure and pre-task failure paths the factory is given.
     */
    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable announcementTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable announcementTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable announcementTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
            return super.call();
        }
    };

    /**
     * Any broadcast matching the registered actions starts a newer-entries fetch. The intent's
     * contents are not read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getEntriesFromServerAfterSwipeUp();
        }
    };

    private void localBroadcastRegistration() {
        IntentFilter messageReceiverIntentFilter = new IntentFilter();
        // Adds one action per event string from Util.notificationEventStrings.
        for (final String announcementEventString : Util.notificationEventStrings()) {
            messageReceiverIntentFilter.addAction(announcementEventString);
        }
        // The same LocalBroadcastManager instance, from getBaseActivity, must be used to
        // unregister this receiver in onPause.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver, messageReceiverIntentFilter);
    }

    private void localBroadcastUnregistration() {
        // Unregister since the fragment is paused.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list shows the filtered notifications, so look the position up in that list
        viewContents(filterPushNotifications(pushNotifications).get(position));
    }

    @Override
    public void viewContents(PushNotification pushNotification) {
        // The title is always a fixed string. The type string, payload and responded flag decide
        // what redirect opens.
        redirect("MyTaman", pushNotification.message, pushNotification.getTypeString(), pushNotification.dataInPayload, pushNotification.hasResponded);
    }

    /**
     * Most types build an Intent to the class of the activity currently shown. SUSPEND and
     * TARGET_USER_KICK go to WelcomeActivity, VISITOR may push a fragment, INVOICE calls
     * proceedToInvoices on MainTabActivity, and PHYSICAL_ALARM_ON opens nothing. A JSONException
     * from parsing the payload is caught at the end and printed.
     */
    private void redirect(String title, String message, String type, String dataInPayload, boolean hasResponded) {
        Log.d("dataInPayload", dataInPayload);

        try{
            Intent resultIntent = null;
            if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TRUSTEE_ALARM, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_ROLE_NEW, type) || MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_ROLE_UPDATE, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_APPROVAL,type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_REQUEST, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_REQUEST_APPROVED, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TAMAN_REQUEST_REJECTED, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TRUSTEE_REQUEST, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TRUSTEE_REPLY,type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.ANNOUNCEMENT, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.ANNOUNCEMENT_REPLY, type))
            {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.FEEDBACK_REPLY, type))
            {
                // If this outer parse fails, it throws to the outer catch before the inner try
                // runs. The inner finally runs after either outcome and assigns resultIntent last,
                // so its value is the one used below.
                JSONObject jsonObject = new JSONObject(dataInPayload);
                try {
                    Feedback feedback = FeedbackJSON.parseFeedback(jsonObject.getJSONObject("feedback_api_relevant_fields"));
                    if (LoginUser.getCurrentUser().isCommitteeMember() && feedback != null && !LoginUser.getCurrentUser().id.equals(feedback.tamanUser.id)) {
                        resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
                    }
                    else {
                        resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    resultIntent = LoginUser.getCurrentUser().isCommitteeMember()? new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass()) : new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
                }
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.VISITOR, type))
            {
                JSONObject jsonObject = new JSONObject(dataInPayload);
                // The visit is parsed from the whole payload. A fragment is pushed only when a
                // visit is parsed and checkVisitStillValid passes. No intent is set, so no
                // activity starts.
                Visit visit = VisitJSON.parseVisit(jsonObject);
                if(visit != null && visit.checkVisitStillValid())
                {
                    VisitorConfirmationFragment visitorConfirmationFragment = VisitorConfirmationFragment.newInstance(visit, hasResponded);
                    getBaseTabActivity().pushNextFragment(visitorConfirmationFragment);
                }
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.VISITOR_CONFIRMATION, type))
            {
                // Falls back to MainTabActivity when no activity is currently recorded.
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity == null ? MainTabActivity.class : MyApplication.currentActivity.getClass());
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.SUSPEND, type)){
                // Suspension and kick notifications both lead to WelcomeActivity.
                resultIntent = new Intent(getBaseTabActivity(), WelcomeActivity.class);
            }
            else if (MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TARGET_USER_KICK, type)){
                resultIntent = new Intent(getBaseTabActivity(), WelcomeActivity.class);
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.INVOICE, type)){
                ((MainTabActivity)getBaseTabActivity()).proceedToInvoices();
            }
            else if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.PHYSICAL_ALARM_ON, type))
            {
                // Nothing to open for this type
            }
            else if (MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.ISSUE_REPORT_STATUS_UPDATE, type)) {
                resultIntent = new Intent(getBaseTabActivity(), MyApplication.currentActivity.getClass());
            }

            // resultIntent stays null for VISITOR, INVOICE, PHYSICAL_ALARM_ON and any unmatched
            // type, so nothing is started for those.
            if(resultIntent != null)
            {
                // The last argument tells the builder whether an activity is currently recorded in
                // MyApplication.currentActivity.
                resultIntent = MyFirebaseListenerService.buildIntentFromNotification(resultIntent, title, message, type, dataInPayload, MyApplication.currentActivity != null);
                if(MyFirebaseListenerService.notificationEqual(MyFirebaseListenerService.NotificationType.TRUSTEE_ALARM, type)) {
                    startActivity(resultIntent);
                }
                else {
                    startActivity(resultIntent);
                }
            }
        } catch (JSONException e) {
            // Only JSON parsing errors are caught here; other exceptions leave redirect.
            e.printStackTrace();
        }
    }
}
