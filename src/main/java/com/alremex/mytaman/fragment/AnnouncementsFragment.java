/*
 * Lists announcements in a ListView through AnnouncementAdapter, reading pages of loadPerPage
 * entries from the local database and then bringing them up to date from the server. loadData
 * works out allowEdit and reads the database; that first result starts a server request, which is
 * a plain fetch when the list holds no real announcement and otherwise a sync that sends the ids
 * already shown plus the earliest and latest dates. Every result goes through updateList into the
 * shared announcements list, and server results are also written back to the database.
 * Swipe-to-refresh, a new-announcement local broadcast and the adapter's edit, delete, reply and
 * create actions all lead into these paths.
 */
package com.alremex.mytaman.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.adapter.AnnouncementAdapter;
import com.alremex.mytaman.database.AnnoucementDBHelper;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetAnnouncementsFactory;
import com.alremex.mytaman.util.asyncTask.SynchAnnouncementsFactory;
import com.alremex.mytaman.util.webservice.Api.AnnouncementWS;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class AnnouncementsFragment extends BaseFragment
        implements ListUtil.UpdateList<Announcement>,
        AnnouncementAdapter.AnnouncementUIHandlers, AnnouncementAdapter.AnnouncementRAUIHandlers {

    // UI resources
    private View announcementHint;

    // data
    private ArrayList<Announcement> announcements = new ArrayList<>();
    /**
     * Created in onCreate and set to null in onDestroy; the database load checks for null so it
     * does not touch a destroyed fragment.
     */
    private AnnouncementAdapter mAdapter;
    /**
     * When true, updateList puts a null placeholder at index 0 and passes the flag on to the
     * adapter.
     */
    private boolean allowEdit = false;

    /*
        Start Constants
     */
    static private int loadPerPage = 10; // number of announcement to load per call
    /*
        End Constants
     */

    // fragment properties
    private ListView lvAnnouncements = null;

    // resources
    private int entriesCount = loadPerPage;
    /**
     * May be missing from the layout, so each use checks for null.
     */
    private SwipyRefreshLayout mSwipyRefreshLayout;//swipe down refresh
    // Constructor
    public AnnouncementsFragment() {
        super();
        setTitle("What's new");
    }

    // newInstance constructor for creating fragment with arguments
    public static AnnouncementsFragment newInstance() {
        final AnnouncementsFragment fragment = new AnnouncementsFragment();
        return fragment;
    }

    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new AnnouncementAdapter(announcements,this);
        mAdapter.setAnnouncementRAUIHandlers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_announcements, container, false);
        // The empty view is itself a refresh layout, so swipe-to-refresh still works when the list
        // has no rows.
        final SwipyRefreshLayout mEmptySwipyRefreshLayout =  (SwipyRefreshLayout)view.findViewById(android.R.id.empty);//swipe down refresh
        lvAnnouncements = (ListView) view.findViewById(R.id.listAnnouncements);
        lvAnnouncements.setEmptyView(mEmptySwipyRefreshLayout);

        announcementHint = (View) view.findViewById(R.id.annoncement_hint);
        mSwipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        if(mSwipyRefreshLayout!=null)
            mSwipyRefreshLayout.setOnRefreshListener(listRefreshListener);
        mEmptySwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The empty view's spinner is stopped at once; the shared listener handles the
                // actual reload.
                mEmptySwipyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh(direction);
            }
        });
        lvAnnouncements.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastRegistration();
    }

    @Override
    public void loadData() {
        BaseActivity baseActivity = getBaseActivity();
        // True when the activity's runtime class is MainTabActivity or one of its superclasses;
        // otherwise allowEdit keeps its current value.
        if (baseActivity.getClass().isAssignableFrom(MainTabActivity.class)) {
            // Editing is allowed if the tab activity's RA flag is set or the current taman lets
            // users create announcements.
            allowEdit = getBaseTabActivity().getRAFlag() ||
                    Taman.getCurrentTaman().allowUserCreateAnnouncement;
        }
        // true asks the database load to follow up with a server request.
        getListFromDatabase(true);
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
        lvAnnouncements = null;
        mAdapter.setAnnouncementRAUIHandlers(null);
        mAdapter=null;
        super.onDestroy();
    }

    /***
     * Merge list into the current list and refresh the adapter
     *
     * @param list should contain new list of items to use
     */
    @Override
    public void updateList(ArrayList<Announcement> list) {

        // The old placeholder is cleared before merging because a fresh one is added below on
        // every call; without this, repeated updates could pile up nulls.
        ListUtil.cleanFirstAndLastNull(announcements);
        announcements = Announcement.mergeLists(announcements, list);

        if (allowEdit) {
            announcements.add(0, null);
        }

        if (announcementHint != null) {
            // The hint shows only when editing is allowed and the list holds just the placeholder,
            // e.g. size 1 with get(0) null.
            Util.setVisibility(announcementHint, allowEdit && announcements.size() == 1 && announcements.get(0) == null, View.GONE);
        }
        mAdapter.allowEdit = allowEdit;
        mAdapter.setAdapterList(announcements);
        mAdapter.notifyDataSetChanged();

    }

    public void logList() {
        String keys[] = {"id", "title"};
        ListUtil.logList(announcements, keys);
    }

    public void checkNetworkAndGetListFromServer() {
        // With a network connection this fetches from the server; without one it only re-reads the
        // database, and false stops that read from starting a server request.
        if(Util.checkNetwork()) {
            getEntriesFromServerAfterSwipeDown(true, true);
        }
        else{
            getListFromDatabase(false);
        }
        // The spinner is turned off right away; the task callbacks below also turn it off when the
        // request ends.
        if(mSwipyRefreshLayout!=null)
            mSwipyRefreshLayout.setRefreshing(false);
    }

    private SwipyRefreshLayout.OnRefreshListener listRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            checkNetworkAndGetListFromServer();
        }
    };

    private void getListFromDatabase(final boolean isInitialLoad) {
        new AsyncTask<Void, Void, ArrayList<Announcement>>(){
            @Override
            protected ArrayList<Announcement> doInBackground(Void... voids) {
                // Runs off the main thread, passing the earliest date now shown and loadPerPage as
                // the row limit.
                return AnnoucementDBHelper.retrieveFromDatabase(getBaseTabActivity(), getEarliestAnnouncementDate(), loadPerPage);
            }
            @Override
            protected void onPostExecute(ArrayList<Announcement> result) {
                // A null adapter means onDestroy has already run, so the result is dropped.
                if (mAdapter == null)
                    return;
                updateList(result);
                // The loading screen is shown only when the database returned nothing, so cached
                // rows stay visible during the server call.
                if (isInitialLoad) 
                    getListFromServer(result.isEmpty(), true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * this will trigger update of latest 10 records of
     * announcements from server
     */
    private void getListFromServer(boolean showLoadingScreen, boolean useEntriesCount) {
        // No real announcement means an empty list or just the placeholder; a null activity is
        // passed when no loading screen is wanted.
        if(this.announcements.size() == 0 || (this.announcements.size() == 1 && this.announcements.get(0) == null)){//get's latest records only
            GetAnnouncementsFactory.executeAnnouncementsTask(this, (showLoadingScreen ? getBaseActivity() : null), getEarliestAnnouncementDate(), useEntriesCount ? entriesCount : 0,
                    taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

        }else {//get's entries after latest records
            // Builds the shown ids as text, skipping nulls; for [null, A(id 3), B(id 7)] the
            // result is "[3,7]". The comma is left out only after the element that is the list's
            // last one by reference.
            String idCard = "[";
            for (Announcement announcement : this.announcements) {
                if (announcement != null) {
                    idCard += announcement.id;
                    if (this.announcements.get(this.announcements.size() - 1) != announcement) {
                        idCard += ",";
                    }
                }
            }
            idCard += "]";
            // This branch always sends entriesCount, so useEntriesCount has no effect here.
            SynchAnnouncementsFactory.executeAnnouncementsTask(this, (showLoadingScreen ? getBaseActivity() : null), getEarliestAnnouncementDate(), entriesCount, getLatestAnnouncementDate(),
                    idCard, false, synchTaskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
        }
    }

    /**
     * this will only get announcements after current date
     * announcements from server
     */

    private void getEntriesFromServerAfterSwipeDown(boolean showLoadingScreen, boolean useEntriesCount){
        // Always a plain fetch starting from the earliest date shown, whatever the list already
        // holds.
        GetAnnouncementsFactory.executeAnnouncementsTask(this, (showLoadingScreen ? getBaseActivity() : null), getEarliestAnnouncementDate(), useEntriesCount ? entriesCount : 0,
                taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }

    /**
     * this will trigger update of latest 10 records of
     * announcements from server
     */
    private void getListFromServer(boolean showLoadingScreen) {

        final ArrayList<Integer> idList = new ArrayList<Integer>();
        for (Announcement anCur : announcements) {
            // Every entry's id is parsed as an int, so this overload expects the list to hold no
            // placeholder.
            idList.add(Integer.parseInt(anCur.id));
        }
        // The JSONArray text for ids 3 and 7 is "[3,7]".
        SynchAnnouncementsFactory.executeAnnouncementsTask(this, (showLoadingScreen ? getBaseActivity() : null), getEarliestAnnouncementDate(),
                entriesCount, getLatestAnnouncementDate(), new JSONArray(idList).toString(), false, synchTaskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
    }
    
    /**
     * Falls back to three months before now. Only indexes 0 and 1 are checked, because index 0 may
     * be the placeholder; the first real entry gives updated_at, or created_at if updated_at is
     * null. For [null, A], A's date is returned.
     */
    Date getLatestAnnouncementDate() {
        Date latestAnnouncementDate;

        // defaults to three months ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        latestAnnouncementDate = calendar.getTime();

        // start from front to check for latest announcement
        for (int i = 0; i < Math.min(2, announcements.size()); i++) {
            if (announcements.get(i) != null) {
                if (announcements.get(i).updated_at == null) {
                    latestAnnouncementDate = announcements.get(i).created_at;
                } else {
                    latestAnnouncementDate = announcements.get(i).updated_at;
                }
                break;
            }
        }

        return latestAnnouncementDate;
    }

    /**
     * Falls back to the current time and scans from the end for the last real entry, using its
     * updated_at or else created_at. The loop stops before index 0, so a list whose only real
     * entry sits at index 0 yields the current time.
     */
    Date getEarliestAnnouncementDate() {
        Date earliestAnnouncementDate;

        Calendar calendar = Calendar.getInstance(); // get current time

        earliestAnnouncementDate = calendar.getTime();

        // start from back to check for earliest announcement
        for (int i = announcements.size() - 1; i > 0; i--) {
            if (i < 0) {
                break;
            }

            if (announcements.get(i) != null) {
                if (announcements.get(i).updated_at == null) {
                    earliestAnnouncementDate = announcements.get(i).created_at;
                } else {
                    earliestAnnouncementDate = announcements.get(i).updated_at;
                }
                break;
            }
        }

        return earliestAnnouncementDate;
    }

    /**
     * Broadcast receiver for new announcement events. It refreshes the announcements
     * from the server.
     */

    //broadcast listener
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new-announcement event starts a server request without a loading screen.
            getListFromServer(false, true);
        }
    };
    //broadcast listeners end

    /**
     *
     * Register broadcast receivers here.
     */
    private void localBroadcastRegistration(){
        // Register message broadcast receiver
        IntentFilter messageIntentFilter = new IntentFilter();
        // Registered in onResume and removed in onPause, so the receiver is active only while the
        // fragment is resumed.
        messageIntentFilter.addAction(this.getString(R.string.evt_new_announcement));
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(mMessageReceiver,messageIntentFilter);
    }


    /**
     *
     * Unregister local broadcast receivers here.
     */
    private void localBroadcastUnregistration(){
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(mMessageReceiver);
    }

    // AsyncTask for syncing announcements

    private GenericAsyncTaskFactory.TaskSuccessCallable
            synchTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {
            // The sync result is read as four lists in this order: added, updated, deleted ids,
            // and the server's announcement list.
            ArrayList<Announcement> addList = (ArrayList<Announcement>) params[0];
            ArrayList<Announcement> updateList = (ArrayList<Announcement>) params[1];
            ArrayList<String> deleteList = (ArrayList<String>) params[2];
            ArrayList<Announcement> paramsAnnouncement = (ArrayList<Announcement>) params[3];
            // This merge is built from the shared list before its end placeholders are removed
            // below.
            ArrayList<Announcement> mergeList = Announcement.mergeLists(announcements, paramsAnnouncement);

            //remove null in the list.
            if (announcements.size() > 0
                    && (announcements.get(0) == null)) {
                announcements.remove(0);
            }
            if (announcements.size() > 0
                    && (announcements.get(announcements.size() - 1) == null)) {
                announcements.remove(announcements.size() - 1);
            }

            // Applies adds, updates and deletes keyed on the public id field found through
            // reflection; getField throws NoSuchFieldException if Announcement has no such field.
            ArrayList<Announcement> mergedList = ListUtil.mergeNewUpdateDelete(mergeList,
                    addList, updateList, deleteList, Announcement.class.getField("id"));

            updateList(mergedList);
            // The same changes are written to the database after the screen is updated.
            AnnoucementDBHelper.updateDatabase(getBaseTabActivity(), addList,
                    updateList, deleteList, paramsAnnouncement);

            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCallable taskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... params) throws Exception {
            // A plain fetch is saved to the database first and then merged into the list.
            AnnoucementDBHelper.updateAnnouncementDatabase(getBaseTabActivity(), (ArrayList<Announcement>) params[0]);
            updateList((ArrayList<Announcement>) params[0]);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable taskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            // The success cleanup, failure and pre-task failure callables all just stop the
            // spinner, so it ends whatever way the request finishes.
            if(mSwipyRefreshLayout!=null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable taskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if(mSwipyRefreshLayout!=null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable taskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if(mSwipyRefreshLayout!=null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };

    /**
     * This callback is when the delete announcement button is clicked
     * @param announcement
     */
    public void deleteAnnouncementConfirmationDialog(Announcement announcement){
        // Delegates to the static version, which takes any BaseFragment as the parent.
        deleteAnnouncementConfirmationDialog(this, announcement);
    }
    /**
     * Shows a confirmation dialog and deletes the announcement when confirmed
     * @param announcement
     */
    public static void deleteAnnouncementConfirmationDialog(final BaseFragment fragment, final Announcement announcement){
        //popup a dialog box for user confirm on delete announcement

        // on confirm, run the delete task, which goes back twice after deleting
        // the announcement from server successfully
        PositiveNegativeDialogFragment.buildAndShow(
                fragment.getBaseActivity(),
                "Delete Announcement",
                "Are you sure?",
                "Yes",
                new AbstractCustomDialogFragment.MyDialogOnClickListener(){
                    @Override
                    public void onClick(View view) throws Exception{
                        // Only the "Yes" button has a listener; "No" passes null.
                        new DeleteAnnouncementAsyncTask(fragment, announcement).execute();
                    }
                },
                "No",
                null
        );
    }

    /**
     * open the replies of the announcement in the next fragment
     * @param announcement announcement whose replies are shown
     */
    public void viewReplies(Announcement announcement){
        // The second argument is passed as an empty string.
        ReplyFragment replyFragment = ReplyFragment.newInstance(announcement,"");
        getBaseTabActivity().pushNextFragment(replyFragment);
    }

    public void editAnnouncement(Announcement announcement){
        EditAnnouncementFragment editAnnouncementFragment = EditAnnouncementFragment.newInstance(announcement,EditAnnouncementFragment.ActionType.UPDATE);
        getBaseTabActivity().pushNextFragment(editAnnouncementFragment);
    }

    public void deleteAnnouncement(Announcement announcement){
        deleteAnnouncementConfirmationDialog(announcement);
    }

    public void newAnnouncement()
    {
        EditAnnouncementFragment newAnnouncementFragment = EditAnnouncementFragment.newInstance(null,EditAnnouncementFragment.ActionType.CREATE);
        getBaseTabActivity().pushNextFragment(newAnnouncementFragment);
    }

    static class DeleteAnnouncementAsyncTask
            extends BaseFragment.BaseAsyncTask {

        /**
         * Errors from the delete request are shown in a dialog box.
         */
        DeleteAnnouncementAsyncTask(final BaseFragment parentFragment, final Announcement currentAnnouncement) {
            super(parentFragment, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    // Sends the current user, the announcement and the inherited installationId to
                    // the delete endpoint.
                    DeleteAnnouncementAsyncTask.this.response = AnnouncementWS.delete_announcement(
                            LoginUser.getCurrentUser(),
                            currentAnnouncement,
                            installationId
                    );
                    // The response is stored on the task and also returned to the caller.
                    return (com.alremex.mytaman.util.webservice.Util.Response) DeleteAnnouncementAsyncTask.this.response;
                }
            };
            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @SuppressWarnings("unchecked")
                @Override
                public Object call() throws Exception {
                    //update database – delete announcements
                    ArrayList<String> deleteAnnoucementId = new ArrayList<String>();
                    // Deletion is by id alone; the add, update and server lists passed below are
                    // empty.
                    deleteAnnoucementId.add(currentAnnouncement.id);

                    AnnoucementDBHelper.updateDatabase(
                            parentFragment.getBaseTabActivity(),
                            new ArrayList<Announcement>(),
                            new ArrayList<Announcement>(),
                            deleteAnnoucementId,
                            new ArrayList<Announcement>()
                    );

                    // The fragment's back handling runs first, then the activity's.
                    parentFragment.onBackPressed();
                    parentFragment.getBaseActivity().onBackPressed();
                    return super.call();
                }
            };
        }
    }
}
