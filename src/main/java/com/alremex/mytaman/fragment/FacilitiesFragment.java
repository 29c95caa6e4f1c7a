/*
 * Shows a two-tab facilities screen: one tab lists facilities and the other lists the current
 * user's bookings, each inside a pull-to-refresh container. The ActionType in the arguments picks
 * the mode in onCreate: committee view gets an editable facility adapter and no booking adapter,
 * and any other value, or none, gets a read-only facility adapter plus a booking adapter. Three
 * async fetches supply the data (facilities, the user's bookings, and Taman bookings from today to
 * three months ahead), and each callback stops its spinner and then stores or shows the result.
 * Tapping a facility counts the Taman bookings made from the user's address and opens that
 * facility's booking screen. Deleting a booking asks for confirmation, runs a delete task, and
 * then reloads the user's bookings.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.FacilityAdapter;
import com.alremex.mytaman.adapter.FacilityBookingAdapter;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.PositiveNegativeDialogFragment;
import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.ListUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.Facility.DeleteMyBookingTaskFactory;
import com.alremex.mytaman.util.asyncTask.Facility.GetFacilitiesTaskFactory;
import com.alremex.mytaman.util.asyncTask.Facility.GetMyBookingsTaskFactory;
import com.alremex.mytaman.util.asyncTask.Facility.GetTamanFacilityBookingsTaskFactory;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FacilitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListUtil.UpdateList<Facility>, FacilityAdapter.FacilityRAUIHandlers, FacilityAdapter.FacilityUIHandlers, FacilityBookingAdapter.FacilityBookingUIHandlers {

    /**
     * Instance field rather than a constant because onCreate replaces it in non-committee mode
     * before it is passed to setTitle.
     */
    String TITLE = "Facilities";

    FacilityAdapter mAdapter;
    FacilityBookingAdapter mBookingAdapter;

    ListView lvFacilities, lsvFacilityBookings;

    SwipeRefreshLayout swipeContainer, swipeContainerBooking;

    /**
     * Set once in onCreate and reused by both booking queries, so a later refresh queries the same
     * window rather than one counted from the refresh time.
     */
    Date dateFrom, dateTo;

    TextView txvViewFacility, txvViewMyBookings;

    LinearLayout viewFacility, viewMyBookings;

    /**
     * Number of months added to today to get dateTo.
     */
    final int CALENDAR_DISPLAY_RANGE_IN_MONTHS = 3;
    /**
     * Bundle key shared by newInstance and onCreate for the serialized ActionType.
     */
    static final String ACTION_PARAM = "facilityAction";

    public enum ActionType {
        USER_VIEW,
        COMMITTEE_VIEW,
    }

    /**
     * Stays null when the fragment has no arguments; null is not COMMITTEE_VIEW, so the user-mode
     * branches run.
     */
    private ActionType action;

    /**
     * Handed to the facility adapter at construction; updateList passes later results straight to
     * the adapter instead of refilling this list.
     */
    ArrayList<Facility> facilityArrayList = new ArrayList<>();
    /**
     * Replaced by updateBookingList on each fetch, even in committee mode, where no adapter shows
     * it.
     */
    ArrayList<FacilityBooking> facilityBookingArrayList = new ArrayList<>();
    /**
     * Only ever replaced whole by the Taman fetch. It stays empty until that fetch first succeeds,
     * so an early tap counts zero bookings.
     */
    ArrayList<FacilityBooking> tamanFacilityBookingArrayList = new ArrayList<>();

    /**
     * Creates the fragment with the mode stored in its arguments, so the mode is available again
     * in onCreate whenever the fragment is created.
     */
    public static FacilitiesFragment newInstance(ActionType action) {
        FacilitiesFragment fragment = new FacilitiesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ACTION_PARAM, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            action = (ActionType) getArguments().getSerializable(ACTION_PARAM);
        }

        // Only committee view passes this fragment as the facility handler. The booking adapter
        // exists only in the other mode, which is why later code checks mBookingAdapter for null.
        if (action == ActionType.COMMITTEE_VIEW) {
            mAdapter = new FacilityAdapter(facilityArrayList, this);
        } else {
            TITLE = "Facility Booking";
            mAdapter = new FacilityAdapter(facilityArrayList);
            mBookingAdapter = new FacilityBookingAdapter(facilityBookingArrayList, this);
        }

        setTitle(TITLE);

        // The window runs from now to three calendar months later. Calendar.add clamps the day
        // when the target month is shorter, so a month-end start date ends on that month's last
        // day.
        dateFrom = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, CALENDAR_DISPLAY_RANGE_IN_MONTHS);
        dateTo = calendar.getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facilities, container, false);

        lvFacilities = (ListView) rootView.findViewById(R.id.listFacilities);
        // The empty view is itself a SwipeRefreshLayout (cast below), so the user can still pull
        // to refresh while the list is empty.
        lvFacilities.setEmptyView(rootView.findViewById(android.R.id.empty));
        lvFacilities.setAdapter(mAdapter);
        lvFacilities.setOnItemClickListener(this);

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(my.tm.tmone.R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(listRefreshListener);

        // The fetch callbacks only stop swipeContainer, so this wrapper clears the empty view's
        // own spinner straight away and then runs the shared facility refresh.
        final SwipeRefreshLayout emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(android.R.id.empty);
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyRefreshLayout.setRefreshing(false);
                listRefreshListener.onRefresh();
            }
        });

        lsvFacilityBookings = (ListView) rootView.findViewById(R.id.listMyBookings);
        lsvFacilityBookings.setEmptyView(rootView.findViewById(R.id.listEmpty));
        // Gets a null adapter in committee view, which leaves the bookings list with no rows.
        lsvFacilityBookings.setAdapter(mBookingAdapter);
        // Shares the fragment's listener with the facility list. onItemClick ignores taps that
        // come from this list.
        lsvFacilityBookings.setOnItemClickListener(this);

        swipeContainerBooking = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainerMyBookings);
        swipeContainerBooking.setOnRefreshListener(listRefreshListenerBookings);

        // Same pattern as the facility empty view: clear this spinner now, because the booking
        // callbacks only stop swipeContainerBooking.
        final SwipeRefreshLayout emptyBookingRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.listEmpty);
        emptyBookingRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyBookingRefreshLayout.setRefreshing(false);
                listRefreshListenerBookings.onRefresh();
            }
        });

        viewFacility = (LinearLayout) rootView.findViewById(R.id.viewFacility);
        // The facilities tab is shown first, matching toggleFacilityTab(true) apart from the
        // styling and the fetches.
        viewFacility.setVisibility(View.VISIBLE);
        viewMyBookings = (LinearLayout) rootView.findViewById(R.id.viewMyBookings);
        viewMyBookings.setVisibility(View.GONE);

        txvViewFacility = (TextView) rootView.findViewById(R.id.txvViewFacility);
        txvViewFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacilityTab(true);
            }
        });
        txvViewMyBookings = (TextView) rootView.findViewById(R.id.txvViewMyBookings);
        txvViewMyBookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacilityTab(false);
            }
        });

        return rootView;
    }

    /**
     * Starts all three fetches at once with no ordering between them, so the booking count on a
     * tap depends on whether the Taman fetch has already finished.
     */
    @Override
    public void loadData() {
        getFacilityListFromServer();
        getBookingListFromServer();
        getTamanBookingListFromServer();
    }

    @Override
    public void updateList(ArrayList<Facility> list) {
        // Sets editability again on every update, so rows are editable only in committee view.
        mAdapter.allowEdit = action == ActionType.COMMITTEE_VIEW;
        mAdapter.setAdapterList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the list even when there is no adapter. The adapter is absent in committee view, and
     * the guard below then skips the UI update.
     */
    private void updateBookingList(ArrayList<FacilityBooking> list) {
        facilityBookingArrayList = list;
        if (mBookingAdapter == null) return;
        mBookingAdapter.setAdapterList(list);
        mBookingAdapter.notifyDataSetChanged();
    }

    @Override
    public void editFacility(Facility facility) {

    }

    @Override
    public void newFacility() {

    }

    /**
     * Called from the booking adapter's handler. Only "Yes" has a listener, so "No" just dismisses
     * the dialog and deletes nothing.
     */
    @Override
    public void deleteBooking(final FacilityBooking booking) {
        PositiveNegativeDialogFragment.buildAndShow(getBaseActivity(), "Delete", "Are you sure to delete this booking?", "Yes", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View view) throws Exception {
                deleteMyBooking(booking);
            }
        }, "No", null);
    }

    /**
     * Swaps which tab label uses the filled accent style and which panel is visible, then
     * refetches the data behind the panel now shown.
     */
    private void toggleFacilityTab(boolean isFacilityTab) {
        if (isFacilityTab) {
            txvViewFacility.setTextColor(getResources().getColor(R.color.white));
            txvViewFacility.setBackground(getResources().getDrawable(R.drawable.btn_accent_rounded20));
            viewFacility.setVisibility(View.VISIBLE);
            txvViewMyBookings.setTextColor(getResources().getColor(R.color.colorAccent));
            txvViewMyBookings.setBackground(getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_accent));
            viewMyBookings.setVisibility(View.GONE);

            // Same two fetches as the facilities pull-to-refresh, so the booking counts used on
            // the next tap are fresh.
            getFacilityListFromServer();
            getTamanBookingListFromServer();
        } else {
            txvViewFacility.setTextColor(getResources().getColor(R.color.colorAccent));
            txvViewFacility.setBackground(getResources().getDrawable(R.drawable.btn_transparent_rounded20_border_accent));
            viewFacility.setVisibility(View.GONE);
            txvViewMyBookings.setTextColor(getResources().getColor(R.color.white));
            txvViewMyBookings.setBackground(getResources().getDrawable(R.drawable.btn_accent_rounded20));
            viewMyBookings.setVisibility(View.VISIBLE);

            // The bookings tab reloads only the user's own bookings.
            getBookingListFromServer();
        }
    }

    @Override
    public void viewFacilityBooking(Facility facility, int bookingCount) {
        // Opens the per-facility screen with the count worked out in onItemClick.
        FacilityBookingsFragment fragment = FacilityBookingsFragment.newInstance(facility, bookingCount);
        getBaseTabActivity().pushNextFragment(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows from the bookings list are ignored here. They are handled through the booking
        // adapter's handlers instead.
        if (parent != lvFacilities) return;
        Facility item = mAdapter.getItem(position);
        // Committee taps go to editFacility, which has an empty body, so nothing happens.
        if (action == ActionType.COMMITTEE_VIEW) {
            editFacility(item);
        } else {
            // count bookings of this facility made from the current user's address
            int bookingCount = 0;
            for (FacilityBooking booking : tamanFacilityBookingArrayList) {
                // A booking counts only when both its facility id and its booker's address match.
                // For example, if three Taman bookings exist for the facility and two come from
                // the user's address, the count is 2.
                if (booking.facility.id.equals(item.id) && booking.tamanUser.address.equals(LoginUser.getCurrentUser().address)) {
                    bookingCount++;
                }
            }
            viewFacilityBooking(item, bookingCount);
        }
    }

    /**
     * Sends the booking to the delete task. Afterward the cleanup callback fetches the user's
     * bookings again so the list matches the server.
     */
    private void deleteMyBooking(FacilityBooking facilityBooking) {
        DeleteMyBookingTaskFactory.executeDeleteMyBookingTask(this, getBaseActivity(),
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... results) throws Exception {
                        // Each outcome callback stops the facility spinner if the view has been
                        // built.
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {
                        // Reloads the user's bookings so the deleted booking drops out of the list
                        // once the task succeeds.
                        getBookingListFromServer();
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, facilityBooking
        );
    }

    /**
     * Fetches all facilities. Every one of the four outcome callbacks stops swipeContainer, so the
     * spinner stops whether the fetch succeeds, fails, or fails before it starts.
     */
    private void getFacilityListFromServer() {
        GetFacilitiesTaskFactory.executeGetFacilitiesTask(this, getBaseActivity(),
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... results) throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        // Unchecked cast that relies on the task giving an ArrayList of facilities
                        // as its first result.
                        ArrayList<Facility> facilities = (ArrayList<Facility>) results[0];
                        updateList(facilities);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                }, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        );
    }

    /**
     * Fetches Taman bookings within the stored date window. The result is only kept in a field,
     * not shown, and onItemClick later reads it to count bookings.
     */
    private void getTamanBookingListFromServer() {
        GetTamanFacilityBookingsTaskFactory.executeGetTamanFacilityBookingsTask(this, getBaseActivity(), dateFrom, dateTo,
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... results) throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        ArrayList<FacilityBooking> bookings = (ArrayList<FacilityBooking>) results[0];
                        // The reference is replaced rather than merged, so the count always
                        // reflects only the latest completed fetch.
                        tamanFacilityBookingArrayList = bookings;
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainer != null) swipeContainer.setRefreshing(false);
                        return super.call();
                    }
                }, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST
        );
    }

    /**
     * Fetches the user's bookings. Unlike the other fetches, its callbacks stop
     * swipeContainerBooking, and the date window is passed after the error-message mode.
     */
    private void getBookingListFromServer() {
        GetMyBookingsTaskFactory.executeGetMyBookingsTask(this, getBaseActivity(),
                new GenericAsyncTaskFactory.TaskSuccessCallable() {
                    @Override
                    public Object call(Object... results) throws Exception {
                        if (swipeContainerBooking != null) swipeContainerBooking.setRefreshing(false);
                        ArrayList<FacilityBooking> bookings = (ArrayList<FacilityBooking>) results[0];
                        // Goes through updateBookingList, so committee mode stores the result
                        // without touching a null adapter.
                        updateBookingList(bookings);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskSuccessCleanupCallable() {
                    @Override
                    public Object call() {
                        if (swipeContainerBooking != null) swipeContainerBooking.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainerBooking != null) swipeContainerBooking.setRefreshing(false);
                        return super.call();
                    }
                },
                new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
                    @Override
                    public Object call() throws Exception {
                        if (swipeContainerBooking != null) swipeContainerBooking.setRefreshing(false);
                        return super.call();
                    }
                }, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST, dateFrom, dateTo
        );
    }

    /**
     * Set when the fragment is constructed, so it already exists when onCreateView attaches it to
     * both facility refresh layouts.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getFacilityListFromServer();
            getTamanBookingListFromServer();
        }
    };

    /**
     * Used by the bookings list and its empty view. It refreshes only the user's own bookings.
     */
    private SwipeRefreshLayout.OnRefreshListener listRefreshListenerBookings = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getBookingListFromServer();
        }
    };
}
