/*
 * Shows a feed that mixes resident announcements, one outstanding-invoice summary row and vendor
 * promotions. Data comes from the local announcement database on the first load or when offline.
 * Otherwise three independent server tasks run (vendor events, announcement sync, invoices), and
 * each success callback hands its list to updateListSpecificType. That method holds updateListLock
 * while it replaces one source list and rebuilds the display list: invoice rows first, then
 * announcements with vendor events spread between them. Slots already given to vendor events are
 * kept in vendorEventPositions so later rebuilds keep them in place. updateList then puts a null
 * slot at index 0 and passes the list to the adapter.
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
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.adapter.WhatsNewAdapter;
import com.alremex.mytaman.database.AnnoucementDBHelper;
import com.alremex.mytaman.database.InvoiceDBHelper;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.InvoiceAggregate;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.WhatsNewObject;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetInvoiceListTaskFactory;
import com.alremex.mytaman.util.asyncTask.SynchAnnouncementsFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorEventListTaskFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * The fragment acts as the adapter's UI handler for announcement actions, so the reply, edit,
 * delete and recommendation callbacks below are entered from list rows.
 */
public class WhatsNewFragment extends BaseFragment
        implements ListUtil.UpdateList<WhatsNewObject>, AdapterView.OnItemClickListener,
        DownloadImageTask.DownloadImageDelegate,
        WhatsNewAdapter.WhatsNewUIHandlers, WhatsNewAdapter.WhatsNewRAUIHandlers {
    /**
     * When true, a swipe-up sync forgets every placed vendor slot so the next rebuild places
     * vendor events again from scratch; when false, the existing slots are shifted down by the
     * number of new announcements.
     */
    private static boolean resetListWhenSwipeUp = true;
    /**
     * True spreads vendor events among announcements one by one; false puts them all in one block
     * after the invoice rows and before the announcements.
     */
    private static boolean mixVendorsInAnnouncements = true;
    private WhatsNewAdapter mAdapter;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Backing list of the adapter after updateList; index 0 holds a null slot, not a feed item.
     */
    private ArrayList<WhatsNewObject> whatsNewObjects = new ArrayList<>();
    private ArrayList<Announcement> announcements = new ArrayList<>();
    private ArrayList<WhatsNewFragmentVendorEvent> vendorEvents = new ArrayList<>();
    private ArrayList<InvoiceAggregate> invoiceAggregates = new ArrayList<>();
    /**
     * Display slots already given to vendor events, in the order they were placed, which is also
     * ascending display position because the rebuild loop only moves forward.
     */
    private ArrayList<VendorEventPosition> vendorEventPositions = new ArrayList<>();
    /**
     * A single marker item; passing its list to updateListSpecificType matches none of the type
     * branches, so it only forces a rebuild from the current source lists.
     */
    WelcomeBackItem[] _welcomeBackItems = {new WelcomeBackItem()};
    private ArrayList<WelcomeBackItem> welcomeBackItems = new ArrayList<>(Arrays.asList(_welcomeBackItems));
    private View viewWelcomeBackContainer;
    /**
     * Index of the last element of the previous rebuild, or -1 before the first rebuild and after
     * a reset; new vendor events are only placed beyond it unless the paging clauses allow
     * otherwise.
     */
    private int lastLoadfinalIndex = -1;
    private boolean allowEdit = false;
    private boolean hideRecommendation = false;
    private View whatsNewHint;
    private ListView lvWhatsNewObjects = null;
    private static int loadPerPage;
    private int entriesCount = loadPerPage;
    private boolean isInitialLoad = true;
    /**
     * Serialises rebuilds, because the database task and the three server callbacks can each
     * trigger one.
     */
    final Object updateListLock = new Object();
    /**
     * Kept so the anonymous AsyncTask can name this fragment in its log tag.
     */
    WhatsNewFragment whatsNewFragment = this;
    private static float targetVendorFrequency = 0.2f;
    /**
     * With a vendor share of 0.2 this is 0.8, so the smoothstep edges below sit at 0.799999 and
     * 0.800001, a band only 0.000002 wide around the target announcement share.
     */
    private static float expectedAnnouncementFrequency = 1 - targetVendorFrequency;
    private static float range = 0.000001f; // for smoothstep
    /**
     * Upper edge of the smoothstep over the share of announcements in the list
     */
    private static float maxThreshold = expectedAnnouncementFrequency + range;
    /**
     * Lower edge of the smoothstep, below which no vendor event is inserted
     */
    private static float minThreshold = expectedAnnouncementFrequency - range;
    /**
     * Number of non-invoice items that must already be in the list before the lower 0.5 threshold
     * applies to a vendor insertion.
     */
    private static int indexOfFirstVendorEvent = 1;

    /**
     * A pull at the top syncs newer announcements against those already held; a pull at the bottom
     * asks for an older page.
     */
    private SwipyRefreshLayout.OnRefreshListener listRefreshListener = new SwipyRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(SwipyRefreshLayoutDirection direction) {
            switch (direction) {
                case TOP:
                    getEntriesFromServerAfterSwipeUp(true, true);
                    break;
                case BOTTOM:
                    getEntriesFromServerAfterSwipeDown();
                    break;
                default:
                    break;
            }
        }


    };

    public WhatsNewFragment() {
        setTitle("News");
    }


    public static WhatsNewFragment newInstance() {
        WhatsNewFragment fragment = new WhatsNewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new WhatsNewAdapter(whatsNewObjects, this);
        mAdapter.setAnnouncementRAUIHandlers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must provide a ListView, a SwipyRefreshLayout with id swipyrefreshlayout and
        // a second SwipyRefreshLayout used as the list's empty view.
        View view = inflater.inflate(R.layout.fragment_announcements, container, false);

        SwipyRefreshLayout emptyRefreshLayout = (SwipyRefreshLayout) view.findViewById(android.R.id.empty);
        lvWhatsNewObjects = (ListView) view.findViewById(R.id.listAnnouncements);
        lvWhatsNewObjects.setEmptyView(view.findViewById(android.R.id.empty));
        whatsNewHint = view.findViewById(R.id.annoncement_hint);

        mSwipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setOnRefreshListener(listRefreshListener);
            // The indicator starts on and stays on until a task callback turns it off.
            mSwipyRefreshLayout.setRefreshing(true);
        }

        // The empty view is itself pullable, so an empty feed can still be refreshed; it stops its
        // own indicator and passes the direction to the main listener.
        emptyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh(direction);
            }
        });
        lvWhatsNewObjects.setAdapter(mAdapter);
        lvWhatsNewObjects.setOnItemClickListener(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        localBroadcastRegistration();
    }

    @Override
    public void loadData() {
        // Nothing loads until the fragment is on screen; loadData is called again from the
        // broadcast receiver.
        if (isVisible()) {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(true);
            // isAssignableFrom is true when the activity's class is MainTabActivity or one of its
            // superclasses, and false for a subclass of MainTabActivity.
            if (getBaseActivity().getClass().isAssignableFrom(MainTabActivity.class)) {
                // Editing is allowed when the tab activity's RA flag is set or the current taman
                // lets users create announcements.
                allowEdit = getBaseTabActivity().getRAFlag() || Taman.getCurrentTaman().allowUserCreateAnnouncement;
                hideRecommendation = Taman.getCurrentTaman().hideRecommendation;
            }
            // The first load and any offline load read the database; that read then starts a
            // server swipe-down itself on the first load.
            if (isInitialLoad || !Util.checkNetwork()) {
                getListFromDatabase();
            } else {
                getListFromServer(SwipeAction.SWIPE_UP);
            }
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
        // Drops the view reference and the adapter's handler so the adapter no longer points back
        // at this fragment.
        lvWhatsNewObjects = null;
        mAdapter.setAnnouncementRAUIHandlers(null);
        super.onDestroy();
    }

    /**
     * Replaces the source list that matches clazz (stored as given, not copied) and rebuilds the
     * whole feed from all three lists. Announcement matches when clazz is Announcement or a
     * supertype of it, and the invoice branch matches when clazz is Invoice or a supertype of it.
     * Any other class changes nothing and only rebuilds.
     */
    public <T extends WhatsNewObject> void updateListSpecificType(ArrayList<T> list, Class clazz) {

        synchronized (updateListLock) {
            if (clazz.isAssignableFrom(Announcement.class)) {
                // Unchecked cast through the raw ArrayList type; the caller must pass elements of
                // the matching type, or later reads fail with ClassCastException.
                this.announcements = (ArrayList<Announcement>) (ArrayList) list;
            } else if (clazz.isAssignableFrom(WhatsNewFragmentVendorEvent.class)) {
                this.vendorEvents = (ArrayList<WhatsNewFragmentVendorEvent>) (ArrayList) list;
            } else if (clazz.isAssignableFrom(Invoice.class)) {
                this.invoiceAggregates = (ArrayList<InvoiceAggregate>) (ArrayList) list;
            }
            Log.d("updateListSpecificType", clazz.getSimpleName());
            int announcementLength = announcements.size();
            int vendorsWithEventsLength = vendorEvents.size();
            int invoiceLength = invoiceAggregates.size();
            // These values are used below as indexes into vendorEvents, one per vendor event.
            ArrayList<Integer> randomizedPositions = ListUtil.randomizedSequence(vendorsWithEventsLength);
            int i;
            int j = 0;
            int k = 0;
            int l;
            boolean removed;
            // Drops every index that already has a display slot. After a removal, i is not
            // advanced, because a new element has moved into position i and must be checked
            // against the remaining recorded positions.
            for (i = 0; i < randomizedPositions.size(); ) {
                removed = false;
                for (j = 0; j < vendorEventPositions.size(); j++) {
                    if (randomizedPositions.size() > i && vendorEventPositions.get(j).vendorEventListPosition == randomizedPositions.get(i)) {
                        randomizedPositions.remove(i);
                        removed = true;
                    }
                }
                if (!removed) {
                    i++;
                }
            }
            /**
             * Now randomizedPositions is free of positions already placed
             **/
            ArrayList<WhatsNewFragmentVendorEvent> randomizedWhatsNewFragmentVendorEvents = new ArrayList<>();
            for (i = 0; i < randomizedPositions.size(); i++) {
                int randomIndex = randomizedPositions.get(i);
                randomizedWhatsNewFragmentVendorEvents.add(vendorEvents.get(randomIndex));
            }
            Log.d("randomizedWhatsNewFragmentVendorEvents", Integer.toString(randomizedWhatsNewFragmentVendorEvents.size()));
            // Orders unplaced events by vendor priority, lowest first. Collections.sort is stable,
            // so events with equal priority, such as several events of one vendor, keep their
            // random order.
            Collections.sort(randomizedWhatsNewFragmentVendorEvents, new Comparator<WhatsNewFragmentVendorEvent>() {
                @Override
                public int compare(WhatsNewFragmentVendorEvent lhs, WhatsNewFragmentVendorEvent rhs) {
                    // Priorities are vendor list indexes, so the subtraction stays small and
                    // cannot overflow.
                    return lhs.priority - rhs.priority;
                }
            });
            // randomizedPositions now holds vendorEvents indexes in priority order, and k walks it
            // as events are placed.
            randomizedPositions.clear();
            for (i = 0; i < randomizedWhatsNewFragmentVendorEvents.size(); i++) {
                int index = vendorEvents.indexOf(randomizedWhatsNewFragmentVendorEvents.get(i));
                randomizedPositions.add(index);
            }
            ArrayList<WhatsNewObject> announcementsWithVendorsDispersed = new ArrayList<>();
            // Invoice summary rows always lead the rebuilt list, so counts of feed items subtract
            // invoiceLength.
            announcementsWithVendorsDispersed.addAll(invoiceAggregates);
            if (!mixVendorsInAnnouncements && !hideRecommendation) {
                for (int m = 0; m < randomizedWhatsNewFragmentVendorEvents.size(); m++) {
                    announcementsWithVendorsDispersed.add(randomizedWhatsNewFragmentVendorEvents.get(m));
                }
            }
            Random random = new Random();
            j = 0;
            int displayListPosition = 0;
            // displayListPosition counts announcements and vendor events placed so far, not
            // invoice rows, and it is the key stored in vendorEventPositions.
            for (i = 0; i < announcementLength; i++) {
                announcementsWithVendorsDispersed.add(this.announcements.get(i));
                displayListPosition++;

                if (mixVendorsInAnnouncements && !hideRecommendation) {
                    // An event placed by an earlier rebuild goes back into the same slot. This
                    // works because recorded positions are ascending and j only moves forward.
                    if (vendorEventPositions.size() > j && vendorEventPositions.get(j).displayListPosition == displayListPosition) {
                        l = vendorEventPositions.get(j).vendorEventListPosition;
                        announcementsWithVendorsDispersed.add(vendorEvents.get(l));
                        displayListPosition++;
                        j++;
                    } else if (displayListPosition > lastLoadfinalIndex || loadPerPage <= 0 || lastLoadfinalIndex <= loadPerPage) {
                        if (randomizedPositions.size() > 0) {
                            if (randomizedPositions.size() > k) {
                                // Share of vendor events among the non-invoice items so far; j
                                // counts re-placed events and k newly placed ones.
                                float vendorToDisplayedMenuAdRatio = (j + k) / (float) (announcementsWithVendorsDispersed.size() - invoiceLength);
                                // The input is the announcement share. Example: after the first
                                // announcement, 1 - 0/1 = 1, above the upper edge. After one event
                                // and one announcement, 1 - 1/2 = 0.5, below the lower edge. With
                                // one event among six items, 1 - 1/6 ≈ 0.833, above the upper edge
                                // again.
                                float smoothStepWithRandom = Util.smoothstep(minThreshold, maxThreshold, 1 - vendorToDisplayedMenuAdRatio);
                                // An announcement has just been added, so while
                                // indexOfFirstVendorEvent is 1 this count is at least 1 and the
                                // threshold is 0.5.
                                if ((((announcementsWithVendorsDispersed.size() - invoiceLength) >= indexOfFirstVendorEvent) ? 0.5f : 1) < smoothStepWithRandom) {
                                    l = randomizedPositions.get(k);
                                    announcementsWithVendorsDispersed.add(vendorEvents.get(l));
                                    // The new slot is recorded so later rebuilds put the same
                                    // event back at this position.
                                    vendorEventPositions.add(new VendorEventPosition(displayListPosition, l));
                                    displayListPosition++;
                                    k++;
                                }
                            }
                        }
                    }
                }
            }
            // Used by the next rebuild to decide where new vendor events may start.
            lastLoadfinalIndex = announcementsWithVendorsDispersed.size() - 1;
            updateList(announcementsWithVendorsDispersed);
        }

    }

    @Override
    public void updateList(ArrayList<WhatsNewObject> list) {
        // Strips a leading and trailing null slot from the outgoing list before the new list
        // replaces it.
        if (this.whatsNewObjects.size() > 0 && this.whatsNewObjects.get(0) == null)
            this.whatsNewObjects.remove(0);
        if (this.whatsNewObjects.size() > 0 && this.whatsNewObjects.get(this.whatsNewObjects.size() - 1) == null)
            this.whatsNewObjects.remove(this.whatsNewObjects.size() - 1);
        this.whatsNewObjects = list;
        // Index 0 is a null slot in the adapter list, so feed items start at index 1 and clicked
        // positions count it.
        this.whatsNewObjects.add(0, null);
        if (whatsNewHint != null) {
            // The hint shows only when editing is allowed and the list holds exactly the slot at 0
            // plus a null at 1; otherwise it is set to GONE.
            Util.setVisibility(whatsNewHint, allowEdit && this.whatsNewObjects.size() == 2 && this.whatsNewObjects.get(1) == null, View.GONE);
        }
        mAdapter.allowEdit = true;
        WhatsNewAdapter.hideRecommendation = hideRecommendation;
        mAdapter.setAdapterList(this.whatsNewObjects);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Debug helper that writes the id and title of each held announcement to the log.
     */
    public void logList() {
        String[] fields = {"id", "title"};
        ListUtil.logList(announcements, fields);
    }

    /**
     * Returns the announcements to keep: those whose type is not "Alarm" and whose title lacks the
     * alarm phrase. A null type or title counts as not matching, so such entries are kept.
     */
    private ArrayList<Announcement> filterAnnouncement(List<Announcement> announcements) {
        ArrayList<Announcement> announcementsDoNotDisplay = new ArrayList<>();
        for (Announcement announcement : announcements) {
            if (announcement.announcementType == null || !announcement.announcementType.equals("Alarm")) {
                if (announcement.title == null || !announcement.title.contains("has turned on alarm!")) {
                    announcementsDoNotDisplay.add(announcement);
                }
            }
        }
        return announcementsDoNotDisplay;
    }

    /**
     * Starts three independent tasks whose callbacks can finish in any order; each rebuilds the
     * feed when it succeeds, and each cleanup or failure callback stops the refresh indicator.
     */
    private void getListFromServer(final SwipeAction swipeAction) {
        if (isVisible()) {
            // vendor events
            GetVendorEventListTaskFactory.executeGetVendorEventListTask(this, null, null,
                    vendorEventTaskSuccessCallable, vendorEventTaskSuccessCleanupCallable,
                    vendorEventTaskFailureCallable, vendorEventTaskPreTaskFailureCallable,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            // Announcements and alarms
            GenericAsyncTaskFactory.TaskSuccessCallable _synchTaskSuccessCallable = null;
            ArrayList deviceIds = null;

            // Swipe-down asks for a page older than the earliest held announcement, limited by
            // loadPerPage. Swipe-up sends the latest held date plus the ids of all held
            // announcements, so the server can report new, updated and deleted ids.
            if (swipeAction == SwipeAction.SWIPE_DOWN) {
                _synchTaskSuccessCallable = swipeDownSynchTaskSuccessCallable;
            } else if (swipeAction == SwipeAction.SWIPE_UP) {
                _synchTaskSuccessCallable = swipeUpSynchTaskSuccessCallable;
                deviceIds = new ArrayList();
                for (Announcement eachAnnoucement : announcements) {
                    // Ids are stored as strings and must parse as integers; a non-numeric id
                    // throws NumberFormatException and no task starts after the vendor task.
                    deviceIds.add(Integer.parseInt(eachAnnoucement.id));
                }
            }
            SynchAnnouncementsFactory.executeAnnouncementsTask(this, null,
                    (swipeAction == SwipeAction.SWIPE_DOWN) ? getEarliestAnnouncementDate() : null, loadPerPage,
                    (swipeAction == SwipeAction.SWIPE_UP) ? getLatestAnnouncementDate() : null,
                    (swipeAction == SwipeAction.SWIPE_UP) ? new JSONArray(deviceIds).toString() : null, swipeAction == SwipeAction.SWIPE_UP,
                    _synchTaskSuccessCallable, announcementTaskSuccessCleanupCallable, announcementTaskFailureCallable,
                    announcementTaskPreTaskFailureCallable,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

            // invoices
            GetInvoiceListTaskFactory.executeGetInvoiceListTask(this, null,
                    invoiceTaskSuccessCallable,
                    invoiceTaskSuccessCleanupCallable,
                    invoiceTaskFailureCallable,
                    invoiceTaskPreTaskFailureCallable,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
            );
        }
    }

    /**
     * Reads announcements older than the earliest held one on a pool thread, then merges and
     * rebuilds on the main thread. Invoice aggregates are not read from the database; the current
     * in-memory list is passed through.
     */
    private void getListFromDatabase() {
        (new AsyncTask<Void, Void, HashMap<String, ArrayList>>() {

            @Override
            protected HashMap<String, ArrayList> doInBackground(Void... voids) {
                Log.d(whatsNewFragment.getClass().getSimpleName(), "getListFromDatabase");
                HashMap<String, ArrayList> hashMap = new HashMap<>();
                hashMap.put("announcements", (AnnoucementDBHelper.retrieveFromDatabase(getBaseTabActivity(), getEarliestAnnouncementDate(), loadPerPage)));

                hashMap.put("invoicesAggregates", invoiceAggregates);
                return hashMap;
            }

            @Override
            protected void onPostExecute(HashMap<String, ArrayList> hashMap) {
                if (isInitialLoad) {
                    // Only the first load chains a server request; isInitialLoad is cleared at the
                    // end so later visible loads go to the server when a network is present.
                    getListFromServer(SwipeAction.SWIPE_DOWN);
                }
                // The marker rebuild runs first with the current lists, before the merged
                // announcements and the invoice list each trigger their own rebuild.
                updateListSpecificType(welcomeBackItems, WelcomeBackItem.class);
                ArrayList<Announcement> mergedList = Announcement.mergeLists(announcements, filterAnnouncement(hashMap.get("announcements")));
                updateListSpecificType(mergedList, Announcement.class);
                ArrayList<InvoiceAggregate> invoicesArrayList = hashMap.get("invoicesAggregates");
                updateListSpecificType(invoicesArrayList, InvoiceAggregate.class);
                isInitialLoad = false;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The tasks are asynchronous, so the indicator is switched off right after they start, not
     * when their results arrive.
     */
    private void getEntriesFromServerAfterSwipeDown() {
        if (mSwipyRefreshLayout != null)
            mSwipyRefreshLayout.setRefreshing(true);
        if (Util.checkNetwork())
            getListFromServer(SwipeAction.SWIPE_DOWN);
        else
            getListFromDatabase();
        if (mSwipyRefreshLayout != null)
            mSwipyRefreshLayout.setRefreshing(false);
    }

    /**
     * Both parameters are not read here; the indicator stays on until a task callback turns it
     * off.
     */
    private void getEntriesFromServerAfterSwipeUp(boolean resetList, boolean showProgressBar) {
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(true);
        }
        getListFromServer(SwipeAction.SWIPE_UP);
    }

    /**
     * Returns the date of the first non-null entry within the first 100 announcements, preferring
     * updated_at over created_at. This is the newest only if the list is ordered newest first, and
     * it is the epoch when no entry is found.
     */
    Date getLatestAnnouncementDate() {
        final Calendar c = Calendar.getInstance();
        Date latestAnnouncementDate = new Date(0);
        for (int i = 0; i < Math.min(100, announcements.size()); i++) {
            if (announcements.get(i) != null) {
                latestAnnouncementDate = (announcements.get(i).updated_at == null) ? announcements.get(i).created_at : announcements.get(i).updated_at;
                break;
            }
        }
        return latestAnnouncementDate;
    }

    /**
     * Scans from the end down to index 1 and returns the first non-null entry's updated_at, or
     * created_at if that is null. Index 0 is never examined, so with zero or one announcement the
     * current time is returned.
     */
    Date getEarliestAnnouncementDate() {
        Date earliestAnnouncementDate = Calendar.getInstance().getTime();
        for (int i = announcements.size() - 1; i > 0; i--) {
            if (i >= 0 && announcements.get(i) != null) {
                earliestAnnouncementDate = (announcements.get(i).updated_at == null) ? announcements.get(i).created_at : announcements.get(i).updated_at;
                break;
            }
        }
        return earliestAnnouncementDate;
    }

    /**
     * On a new announcement, new invoice or taman status broadcast, it reloads through loadData
     * (only in a tab activity) and then also starts a swipe-up server sync.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getBaseActivity().getClass().isAssignableFrom(MainTabActivity.class)) {
                loadData();
            }
            getEntriesFromServerAfterSwipeUp(true, false);
        }
    };

    /**
     * Registered in onResume and removed in onPause, so broadcasts are only received while the
     * fragment is resumed.
     */
    private void localBroadcastRegistration() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.evt_new_announcement));
        intentFilter.addAction(getString(R.string.evt_new_invoice));
        intentFilter.addAction("TAMAN_STATUS_RETURNED");
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                mMessageReceiver, intentFilter);
    }

    private void localBroadcastUnregistration() {
        LocalBroadcastManager.getInstance(getBaseActivity()).
                unregisterReceiver(mMessageReceiver);
    }

    /**
     * Scrolls to the announcement in the display list whose id equals the given one's. Only
     * announcements with non-null ids match, the last match wins because the loop does not stop,
     * and nothing scrolls when there is no match.
     */
    public void setListPositionForAnnouncement(WhatsNewObject whatsNewObject) {
        int position = -1;
        int whatsNewObjectsSize = whatsNewObjects.size();
        for (int i = 0; i < whatsNewObjectsSize; i++) {
            WhatsNewObject listWhatsNewObject = whatsNewObjects.get(i);
            if (((whatsNewObject != null) && (listWhatsNewObject != null)) &&
                    (whatsNewObject.getClass().equals(listWhatsNewObject.getClass()))) {
                if (whatsNewObject.getClass().isAssignableFrom(Announcement.class)) {
                    if ((((Announcement) whatsNewObject).id != null) && (((Announcement) listWhatsNewObject).id != null)) {
                        if (((Announcement) whatsNewObject).id.equals(((Announcement) listWhatsNewObject).id)) {
                            position = i;
                        }
                    }
                }
            }
        }
        if (position > -1)
            lvWhatsNewObjects.smoothScrollToPosition(position);
    }


    /**
     * Only invoice summary rows and vendor event rows react to a plain click; announcement actions
     * arrive through the adapter handler callbacks.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.d("onItemClick", whatsNewObjects.get(position).getClass().toString());
        if (whatsNewObjects.get(position).getClass().isAssignableFrom(InvoiceAggregate.class)) {
            viewInvoices();
        } else if (whatsNewObjects.get(position).getClass().isAssignableFrom(WhatsNewFragmentVendorEvent.class)) {
            WhatsNewFragmentVendorEvent whatsNewFragmentVendorEvent = (WhatsNewFragmentVendorEvent) whatsNewObjects.get(position);
            viewVendor(whatsNewFragmentVendorEvent);
        }
    }

    /**
     * Sums grandTotal over every invoice whose status is not "Paid". Example: 50 Paid, 30 Due and
     * 20 Pending give 50. A zero total empties the list so no summary row shows; otherwise the
     * first aggregate is updated in place or one is created, so at most one row exists.
     */
    void deriveInvoiceAggregate(ArrayList<Invoice> invoices) {
        double totalAmount = 0;
        // amount outstanding
        for (Invoice eachInvoice : invoices) {
            if (!eachInvoice.status.equals("Paid")) {
                totalAmount += eachInvoice.grandTotal;
            }

        }
        if (totalAmount == 0) {
            invoiceAggregates.clear();
        } else {
            if (invoiceAggregates.size() > 0)
                invoiceAggregates.get(0).totalAmount = totalAmount;
            else
                invoiceAggregates.add(new InvoiceAggregate(totalAmount));
        }
    }

    @Override
    public void viewReplies(Announcement announcement) {
        // push next fragment
        ReplyFragment nextFrag = ReplyFragment.newInstance(announcement, "");
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    @Override
    public void editAnnouncement(Announcement announcement) {
        EditAnnouncementFragment nextFrag = EditAnnouncementFragment.newInstance(announcement, EditAnnouncementFragment.ActionType.UPDATE);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    @Override
    public void deleteAnnouncement(Announcement announcement) {
        deleteAnnouncementConfirmationDialog(announcement);
    }


    @Override
    public void deleteAnnouncementConfirmationDialog(Announcement announcement) {
        WhatsNewFragment.deleteAnnouncementConfirmationDialog(this, announcement);
    }

    /**
     * Static so other fragments can reuse the same confirmation; "Yes" runs the delete task from
     * AnnouncementsFragment, and "No" has no listener and only closes the dialog.
     */
    public static void deleteAnnouncementConfirmationDialog(final BaseFragment fragment, final Announcement announcement) {
        PositiveNegativeDialogFragment.buildAndShow(fragment.getBaseActivity(), "Delete Announcement", "Are you sure?",
                "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                    @Override
                    public void onClick(View view) throws Exception {
                        new AnnouncementsFragment.DeleteAnnouncementAsyncTask(fragment, announcement).execute();
                    }
                }, "No", null);
    }

    @Override
    public void newAnnouncement() {
        EditAnnouncementFragment nextFrag = EditAnnouncementFragment.newInstance(null, EditAnnouncementFragment.ActionType.CREATE);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }


    @Override
    public void inviteUser() {
        InviteUserFragment inviteUserFragment = new InviteUserFragment();
        getBaseTabActivity().pushNextFragment(inviteUserFragment);
    }

    @Override
    public void requestRecommendation() {
        EditAnnouncementFragment nextFrag = EditAnnouncementFragment.newInstance(null, EditAnnouncementFragment.ActionType.REQ_RECOMMENDATION);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    @Override
    public void giveRecommendation(Announcement announcement) {
        VendorRecommendationFragment nextFrag = VendorRecommendationFragment.newInstance(null, announcement);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    @Override
    public void viewInvoices() {
        // Requires the host to be a MainTabActivity; the cast throws ClassCastException otherwise.
        MainTabActivity mainTabActivity = (MainTabActivity) getBaseTabActivity();
        mainTabActivity.proceedToInvoices();
    }

    @Override
    public void viewVendor(WhatsNewFragmentVendorEvent whatsNewFragmentVendorEvent) {
        // Placeholder events and events built from server data both carry the wrapper in vendor,
        // but the wrapped Vendor may still be null, in which case the click does nothing.
        if (whatsNewFragmentVendorEvent.vendor.vendor != null) {
            proceedToVendorDashboard(whatsNewFragmentVendorEvent.vendor.vendor);
        }
    }

    /**
     * Each of these helpers pushes a VendorDashboardFragment for the given vendor.
     */
    private void proceedToSchedule(Vendor vendor) {
        VendorDashboardFragment nextFrag = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    private void proceedToVendorWalkIn(Vendor vendor) {
        VendorDashboardFragment nextFrag = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    private void proceedToVendorMall(Vendor vendor) {
        VendorDashboardFragment nextFrag = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    private void proceedToVendorDashboard(Vendor vendor) {
        VendorDashboardFragment nextFrag = VendorDashboardFragment.newInstance(vendor);
        getBaseTabActivity().pushNextFragment(nextFrag);
    }

    @Override
    public void updateImage(ImageView target, Bitmap mRemoteImageBitmap, String imageUrl, boolean circular) {
    }

    enum SwipeAction {SWIPE_DOWN, SWIPE_UP}

    /**
     * For displaying vendor event as a whatsnew list item
     */
    public class WhatsNewFragmentVendorEvent extends Vendor.Event {
        public int priority;
        public String vendorCoverImage;
        public WhatsNewFragmentVendor vendor;

        WhatsNewFragmentVendorEvent() {
            super();
        }

        /**
         * Copies the shared event fields only; the caller must set priority, vendorCoverImage and
         * vendor afterwards.
         */
        WhatsNewFragmentVendorEvent(Vendor.Event vendorEvent) {
            super();
            super.id = vendorEvent.id;
            super.imageUrl = vendorEvent.imageUrl;
            super.description = vendorEvent.description;
            super.vendorID = vendorEvent.vendorID;
            super.vendorName = vendorEvent.vendorName;
            super.vendorLogoImage = vendorEvent.vendorLogoImage;
        }

        /**
         * Builds a placeholder item for a vendor with no events: the cover image serves as the
         * event image, and id and description stay unset.
         */
        WhatsNewFragmentVendorEvent(WhatsNewFragmentVendor whatsNewFragmentVendor) {
            super();
            super.imageUrl = whatsNewFragmentVendor.vendor.coverImageUrl;
            super.vendorID = whatsNewFragmentVendor.vendor.id;
            super.vendorName = whatsNewFragmentVendor.vendor.name;
            super.vendorLogoImage = whatsNewFragmentVendor.vendor.imageUrl;
            this.priority = whatsNewFragmentVendor.priority;
            this.vendor = whatsNewFragmentVendor;
        }
    }

    /**
     * Pairs a vendor with its priority, which is the vendor's index in the list the server
     * returned.
     */
    private class WhatsNewFragmentVendor {
        public Vendor vendor;
        public int priority;

        WhatsNewFragmentVendor(Vendor vendor) {
            this.vendor = vendor;
        }
    }

    /**
     * Empty marker type; its list only triggers rebuilds and never changes a source list.
     */
    public static class WelcomeBackItem implements WhatsNewObject {
    }

    /**
     * vendorEventListPosition indexes vendorEvents, so a recorded slot only points to the same
     * event while that list keeps its order.
     */
    private class VendorEventPosition {
        int displayListPosition;
        int vendorEventListPosition;

        VendorEventPosition(int _displayListPosition, int _vendorEventListPosition) {
            this.displayListPosition = _displayListPosition;
            this.vendorEventListPosition = _vendorEventListPosition;
        }
    }


    /**
     * Results arrive as new, updated and deleted id lists, then the fetched announcements. The
     * older page is merged in and filtered, the feed is rebuilt, and the database is then updated
     * with the same results.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable swipeDownSynchTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... objects) throws Exception {
            ArrayList<Integer> newDeviceIds = (ArrayList<Integer>) objects[0];
            ArrayList<Integer> updatedDeviceIds = (ArrayList<Integer>) objects[1];
            ArrayList<Integer> deletedDeviceIds = (ArrayList<Integer>) objects[2];
            ArrayList<Announcement> announcementsPassed = (ArrayList<Announcement>) objects[3];
            ListUtil.cleanFirstAndLastNull(announcements);
            ArrayList<Announcement> mergedList = Announcement.mergeLists(announcements,
                    filterAnnouncement((ArrayList) announcementsPassed));
            updateListSpecificType(mergedList, Announcement.class);
            updateListSpecificType(welcomeBackItems,
                    WelcomeBackItem.class);
            AnnoucementDBHelper.updateDatabase(getBaseTabActivity(), (ArrayList) newDeviceIds, (ArrayList) updatedDeviceIds, (ArrayList) deletedDeviceIds, announcementsPassed);
            return super.call();
        }
    };

    /**
     * Applies the server's new, updated and deleted ids to the held list by its public id field,
     * which getField needs (otherwise NoSuchFieldException is thrown), and then filters the
     * result.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable swipeUpSynchTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... objects) throws Exception {
            ArrayList<Integer> newDeviceIds = (ArrayList<Integer>) objects[0];
            ArrayList<Integer> updatedDeviceIds = (ArrayList<Integer>) objects[1];
            ArrayList<Integer> deletedDeviceIds = (ArrayList<Integer>) objects[2];
            ArrayList<Announcement> announcementsPassed = (ArrayList<Announcement>) objects[3];
            ListUtil.cleanFirstAndLastNull(announcements);
            ArrayList<Announcement> mergedList = ListUtil.mergeNewUpdateDelete(announcements,
                    newDeviceIds, updatedDeviceIds, deletedDeviceIds,
                    Announcement.class.getField("id"));
            if (resetListWhenSwipeUp) {
                vendorEventPositions.clear();
                lastLoadfinalIndex = -1;
            } else {
                for (int m = 0; m < vendorEventPositions.size(); m++) {
                    vendorEventPositions.get(m).displayListPosition += newDeviceIds.size();
                }
                lastLoadfinalIndex += newDeviceIds.size();
            }
            updateListSpecificType(filterAnnouncement(mergedList), Announcement.class);
            updateListSpecificType(welcomeBackItems,
                    WelcomeBackItem.class);
            AnnoucementDBHelper.updateDatabase(getBaseTabActivity(), (ArrayList) newDeviceIds, (ArrayList) updatedDeviceIds, (ArrayList) deletedDeviceIds, announcementsPassed);
            return super.call();
        }
    };

    /**
     * Each of the nine cleanup and failure callbacks only stops the refresh indicator, so
     * whichever of the three tasks ends first stops it for all.
     */
    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable announcementTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskFailureCallable announcementTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable announcementTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    /**
     * Results arrive as events, vendors and tamans. Every vendor gets its list index as priority,
     * keyed by vendor id; for duplicate ids, the later vendor wins.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable vendorEventTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... objects) throws Exception {
            ArrayList<Vendor.Event> listVendorEventList = (ArrayList<Vendor.Event>) objects[0];
            ArrayList<Vendor> listVendorList = (ArrayList<Vendor>) objects[1];
            ArrayList<Taman> listTamanList = (ArrayList<Taman>) objects[2];
            TreeMap<String, WhatsNewFragmentVendor> whatsNewFragmentVendors = new TreeMap<String, WhatsNewFragmentVendor>();
            TreeMap<String, WhatsNewFragmentVendor> whatsNewFragmentVendorsWithoutEvents = new TreeMap<String, WhatsNewFragmentVendor>();
            for (int i = 0; i < listVendorList.size(); i++) {
                Vendor eachVendor = listVendorList.get(i);
                WhatsNewFragmentVendor eachWhatsNewFragmentVendor = new WhatsNewFragmentVendor(eachVendor);
                eachWhatsNewFragmentVendor.priority = i;
                whatsNewFragmentVendors.put(eachWhatsNewFragmentVendor.vendor.id, eachWhatsNewFragmentVendor);
                whatsNewFragmentVendorsWithoutEvents.put(eachWhatsNewFragmentVendor.vendor.id, eachWhatsNewFragmentVendor);
            }
            ArrayList<WhatsNewFragmentVendorEvent> listWhatsNewFragmentVendorEvents = new ArrayList<>();
            for (int i = 0; i < listVendorEventList.size(); i++) {
                Vendor.Event eachVendorEvent = listVendorEventList.get(i);
                WhatsNewFragmentVendorEvent eachWhatsNewFragmentVendorEvent = new WhatsNewFragmentVendorEvent(eachVendorEvent);
                // Every event's vendorID must match a vendor in the list; otherwise the lookup
                // returns null and reading its priority throws NullPointerException.
                WhatsNewFragmentVendor correspondingWhatsNewFragmentVendor = whatsNewFragmentVendors.get(eachWhatsNewFragmentVendorEvent.vendorID);
                eachWhatsNewFragmentVendorEvent.priority = correspondingWhatsNewFragmentVendor.priority;
                eachWhatsNewFragmentVendorEvent.vendorCoverImage = correspondingWhatsNewFragmentVendor.vendor.coverImageUrl;
                eachWhatsNewFragmentVendorEvent.vendor = correspondingWhatsNewFragmentVendor;
                listWhatsNewFragmentVendorEvents.add(eachWhatsNewFragmentVendorEvent);
                // Whatever remains in this map after the loop is the set of vendors with no event.
                whatsNewFragmentVendorsWithoutEvents.remove(eachWhatsNewFragmentVendorEvent.vendorID);
            }
            Log.d("whatsNewFragmentVendorsWithoutEvents", Integer.toString(whatsNewFragmentVendorsWithoutEvents.size()));
            Set<String> keySet = whatsNewFragmentVendorsWithoutEvents.keySet();
            // TreeMap iterates keys in sorted order, so placeholders are appended in vendor-id
            // order after all real events.
            for (String eachKey : keySet) {
                WhatsNewFragmentVendor eachWhatsNewFragmentVendor = whatsNewFragmentVendorsWithoutEvents.get(eachKey);
                WhatsNewFragmentVendorEvent eachWhatsNewFragmentVendorEvent = new WhatsNewFragmentVendorEvent(eachWhatsNewFragmentVendor);
                listWhatsNewFragmentVendorEvents.add(eachWhatsNewFragmentVendorEvent);
            }
            updateListSpecificType(listWhatsNewFragmentVendorEvents, WhatsNewFragmentVendorEvent.class);
            return super.call();
        }
    };


    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable vendorEventTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskFailureCallable vendorEventTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable vendorEventTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };

    /**
     * Recomputes the single summary row from the fetched invoices, rebuilds the feed with that
     * in-memory list, then saves the invoices to the local database.
     */
    private GenericAsyncTaskFactory.TaskSuccessCallable invoiceTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {
        @Override
        public Object call(Object... objects) throws Exception {
            ArrayList<Invoice> listInvoices = (ArrayList<Invoice>) objects[0];
            deriveInvoiceAggregate(listInvoices);
            updateListSpecificType(invoiceAggregates, InvoiceAggregate.class);
            InvoiceDBHelper.updateInvoiceDatabase(getBaseTabActivity(), listInvoices);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskSuccessCleanupCallable invoiceTaskSuccessCleanupCallable = new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
        @Override
        public Object call() {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskFailureCallable invoiceTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };
    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable invoiceTaskPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            if (mSwipyRefreshLayout != null)
                mSwipyRefreshLayout.setRefreshing(false);
            return super.call();
        }
    };

}
