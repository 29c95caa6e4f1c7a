/*
 * Shows one facility's bookable time slots for a day picked on a week-mode calendar, marks which
 * slots are taken, and lets the user book the ones they select. Picking a date rebuilds the slots
 * from the facility's opening hours, closing hours and interval. It then fetches bookings from the
 * selected date to two days later and overlays them to set each slot's vacancy, ownership and
 * remark. Selection state lives on the slot objects shared with the list adapter. Confirming turns
 * each unbroken run of selected slots into one booking request, after checking the house's booking
 * limit and, if enabled, asking for a facility type in a bottom sheet.
 */
package com.alremex.mytaman.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.alremex.mytaman.R;
import com.alremex.mytaman.adapter.FacilityBookingSlotAdapter;
import com.alremex.mytaman.adapter.FacilityTypeAdapter;
import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.model.FacilityBookingSlot;
import com.alremex.mytaman.model.FacilityType;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.Facility.CreateFacilityBookingTaskFactory;
import com.alremex.mytaman.util.asyncTask.Facility.GetFacilityBookingsTaskFactory;
import com.alremex.mytaman.util.asyncTask.Facility.GetFacilityTypesTaskFactory;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Receives slot selection changes from the list adapter and facility type picks from the bottom
 * sheet adapter through the two implemented handler interfaces.
 */
public class FacilityBookingsFragment extends BaseFragment
    implements FacilityBookingSlotAdapter.FacilityBookingSlotUIHandlers, FacilityTypeAdapter.FacilityTypeUIHandler
{
  /**
   * Handle to the fragment for anonymous listeners, where plain this would refer to the listener
   * object instead.
   */
  FacilityBookingsFragment facilityBookingsFragment = this;
  BottomSheetDialog bottomSheetDialog;

  /**
   * Bundle keys written by newInstance and read back in onCreate; the two must stay in step.
   */
  static final String ARG_PARAM1 = "facility";
  static final String ARG_PARAM2 = "activeBookings";
  final String TITLE = "Facility Bookings";
  /**
   * Calendar bounds come from dateFrom and dateTo, not from this value.
   */
  final int CALENDAR_DISPLAY_RANGE_IN_MONTHS = 3;

  Facility facility;
  /**
   * Count of the house's active bookings, passed in by the caller and later raised to the count
   * seen in fetched bookings; it gates new bookings against facility.maxActiveBookingCount.
   */
  int activeBookings = 0;

  //Button for confirming booking for time slots.
  Button btnConfirmBooking;
  //Button for clearing all selections.
  Button btnClearSelection;
  //List view.
  ListView lsvBookings;
  //SwipeRefreshLayout.
  SwipeRefreshLayout swipeContainer;
  //Calendar view for selecting the active date.
  MaterialCalendarView mcvBookings;
  //Date range.
  Date dateFrom;
  //Date range.
  Date dateTo;
  //Date selected from the calendar. Default today.
  Date selectedDate;
  //BookingTimeSlots generated based on opening hours, closing hours and booking time interval.
  ArrayList<FacilityBookingSlot> bookingTimeSlots = new ArrayList<>();
  //List of bookings that lies between the display range from the calendar view.
  ArrayList<FacilityBooking> tamanFacilityBookingArrayList = new ArrayList<>();
  //Adapter for listing bookingTimeSlots.
  FacilityBookingSlotAdapter mAdapter;
  /**
   * Filled by the facility type request and shown in the bottom sheet when the facility has types
   * enabled.
   */
  ArrayList<FacilityType> facilityTypes = new ArrayList<>();

  public FacilityBookingsFragment() {

  }

  /**
   * Passes the facility and its current active booking count through arguments so onCreate can
   * restore them.
   */
  public static FacilityBookingsFragment newInstance(Facility facility, int bookings) {
    FacilityBookingsFragment fragment = new FacilityBookingsFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_PARAM1, facility);
    args.putInt( ARG_PARAM2, bookings);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // facility is read unguarded later in this method and throughout the fragment, so it must be
    // supplied.
    if (getArguments() != null) {
      facility = (Facility) getArguments().getSerializable(ARG_PARAM1);
      activeBookings = getArguments().getInt( ARG_PARAM2);
    }

    if(facility != null)
      setTitle(facility.name);
    else
      setTitle(TITLE);

    // The adapter is built once here around the current slot list; loadTimeSlots swaps in each
    // newly generated list with setAdapterList.
    mAdapter = new FacilityBookingSlotAdapter(bookingTimeSlots, this);

    // The calendar can be moved from today up to facility.maxBookingAdvanceDay days ahead; for
    // example, 14 allows today through two weeks later.
    dateFrom = new Date();
    Calendar dateToCal = Calendar.getInstance();
    dateToCal.add(Calendar.DAY_OF_YEAR, facility.maxBookingAdvanceDay);
    dateTo = dateToCal.getTime();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_facility_bookings, container, false);

    mcvBookings = (MaterialCalendarView) v.findViewById(R.id.mcvBookings);

    //Setup list
    lsvBookings = (ListView) v.findViewById(R.id.listBookings);
    // The empty view is itself a SwipeRefreshLayout, so a pull to refresh still works when there
    // are no slots.
    lsvBookings.setEmptyView(v.findViewById(android.R.id.empty));
    lsvBookings.setAdapter(mAdapter);
    swipeContainer = (SwipeRefreshLayout) v.findViewById(my.tm.tmone.R.id.swipeContainer);

    swipeContainer.setOnRefreshListener(listRefreshListener);
    final SwipeRefreshLayout finalEmptyRefreshLayout = (SwipeRefreshLayout) v.findViewById(android.R.id.empty);
    finalEmptyRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener()
        {

          @Override
          public void onRefresh()
          {
            // Stops this layout's own spinner at once and lets the shared listener refetch; only
            // the main container's spinner is cleared by the request callbacks.
            finalEmptyRefreshLayout.setRefreshing(false);
            listRefreshListener.onRefresh();
          }
        }
    );

    // The order matters: clear the old selections, switch selectedDate, rebuild the slots for that
    // date, then fetch bookings to mark them.
    mcvBookings.setOnDateChangedListener(new OnDateSelectedListener() {
      @Override
      public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

        //Clear selections from booking slots whenever the date option changes
        clearSelections();
        selectedDate = date.getDate();
        loadTimeSlots();
        getBookingsFromServer();
      }
    });

    btnConfirmBooking = (Button) v.findViewById(R.id.btnConfirmBooking);
    btnConfirmBooking.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // With facility types enabled, booking waits for a type pick in the bottom sheet, which
        // then calls onFacilityTypeClicked; otherwise it books at once with an empty type id.
        if (facility.enableFacilityType)
        {
          bottomSheetDialog = new BottomSheetDialog(getMainTabActivity());
          bottomSheetDialog.setContentView(R.layout.bottom_sheet_facility_type_selection);
          RecyclerView recyclerView = (RecyclerView) bottomSheetDialog.findViewById(R.id.facilityTypesList);
          if (recyclerView != null)
          {
            recyclerView.setAdapter(new FacilityTypeAdapter(facilityTypes, facilityBookingsFragment));
          }
          bottomSheetDialog.show();
        }
        else
        {
          confirmBooking("");
        }
      }
    });
    // Stays disabled until selectSlot finds at least one selected slot.
    btnConfirmBooking.setEnabled(false);

    btnClearSelection = (Button) v.findViewById(R.id.btnClearSelection);
    btnClearSelection.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSelections();
      }
    });

    return v;
  }

  /**
   * Sets the date to today before building the calendar and slots, because generateTimeSlots and
   * loadTimeSlots both read selectedDate; the slots are built before clearSelections runs over
   * them.
   */
  @Override
    public void loadData() {
      selectedDate = new Date();
      initCalendar();
      loadTimeSlots();
      clearSelections();
      getFacilityTypesFromServer();
      // Load bookings from server and display
      getBookingsFromServer();
    }

  public void onResume() {
      super.onResume();
    }

  /**
   * Rescans every slot rather than trusting the one passed in, so the confirm button is enabled
   * exactly when any slot is selected.
   */
  @Override
  public void selectSlot(FacilityBookingSlot slot)
  {
    boolean selected = false;
    for(int i =0; i < bookingTimeSlots.size();i++){
      if(bookingTimeSlots.get(i).isSelected){
        selected = true;
      }
    }
    btnConfirmBooking.setEnabled(selected);
  }

  @Override
  public void onFacilityTypeClicked(FacilityType type)
  {
    // The sheet is dismissed before booking so it does not stay open while requests run.
    if(bottomSheetDialog != null)
    {
      bottomSheetDialog.dismiss();
    }
    confirmBooking(type.getId());
  }

  private void initCalendar()
  {
    if(mcvBookings != null){
      Calendar calMax = Calendar.getInstance();
      calMax.add(Calendar.MONTH, CALENDAR_DISPLAY_RANGE_IN_MONTHS);
      // Limits calendar selection to the dateFrom to dateTo range set in onCreate and shows one
      // week at a time.
      mcvBookings.state().edit()
          .setMinimumDate(dateFrom).setMaximumDate(dateTo)
          .setCalendarDisplayMode(CalendarMode.WEEKS)
          .commit();

    }
  }

  /**
   * One merged booking range: the slot where a run of selections starts, with the run's start time
   * and end time.
   */
  class BookingSlotInfo
  {
    public FacilityBookingSlot facilityBookingSlot;
    public Date bookingStart;
    public Date bookingEnd;

    public BookingSlotInfo(FacilityBookingSlot facilityBookingSlot, Date bookingStart, Date bookingEnd)
    {
      this.facilityBookingSlot = facilityBookingSlot;
      this.bookingStart = bookingStart;
      this.bookingEnd = bookingEnd;
    }
  }

  /**
   * Groups adjacent selected slots into single ranges. For example, with five slots and slots 1
   * and 2 selected, the scan starts at 1, walks past 2, stops at unselected 3, steps back to 2,
   * and yields slot 1's start to slot 2's end. The outer loop then resumes at 3.
   */
  private void confirmBooking(String facilityTypeId) {
    ArrayList<BookingSlotInfo> arr = new ArrayList<>();

    Date bookingStart;
    Date bookingEnd;
    for(int i = 0; i < bookingTimeSlots.size(); i++)
    {
      FacilityBookingSlot slot = bookingTimeSlots.get(i);
      if(slot.isSelected)
      {
        bookingStart = slot.startTime;
        boolean scrolling = true;
        // When the run reaches the final slot, the loop exits with i on the last index, and the
        // check below decides whether that slot belongs to the run.
        while(scrolling && (i < bookingTimeSlots.size() - 1))
        {
          FacilityBookingSlot nextSlot = bookingTimeSlots.get(i);
          if(nextSlot.isSelected)
          {
            i++;
          }
          else
          {
            i--;
            scrolling = false;
          }
        }
        // The scan may stop on an unselected last slot; step back to the run's end
        if(!bookingTimeSlots.get(i).isSelected)
        {
          i--;
        }
        bookingEnd = bookingTimeSlots.get(i).endTime;
        Log.i("<< BOOKING TIME >>", "Start: " + bookingStart.toLocaleString() + " | End: " + bookingEnd.toLocaleString());
        // Records the run's first slot so the request can refer back to it.
        arr.add(new BookingSlotInfo(slot, bookingStart, bookingEnd));
      }
    }

    //Count this house's existing bookings for the facility.
    int houseBookings = 0;
    // Counts bookings in the fetched list for this facility whose user has the current user's
    // address, so several residents of one house share the limit.
    for(FacilityBooking b:tamanFacilityBookingArrayList){
      if(b.facility.id.equals(facility.id) &&
          b.tamanUser.address.equals(LoginUser.getCurrentUser().address)){
        houseBookings++;
      }
    }
    activeBookings = Math.max(activeBookings, houseBookings);

    // Each merged run counts as one booking. For example, with a limit of 2, one active booking
    // and two runs selected, 3 exceeds 2 and nothing is booked.
    if(arr.size()+activeBookings > facility.maxActiveBookingCount){
      Toast.makeText(getBaseActivity(), "Only " + facility.maxActiveBookingCount + " active bookings allowed for each house", Toast.LENGTH_SHORT).show();
    }
    else
    {
      // Sends one create request per run; each success separately clears selections, increments
      // activeBookings and refetches.
      for(BookingSlotInfo info:arr)
      {
        createBooking(info.facilityBookingSlot, facility, info.bookingStart, info.bookingEnd, "", facilityTypeId);
      }
    }
  }

  private void clearSelections() {
    for(int i = 0; i < bookingTimeSlots.size(); i++) {
      bookingTimeSlots.get(i).isSelected = false;
    }
    // Redraws the list so the cleared selections show, and disables confirm to match.
    mAdapter.notifyDataSetChanged();
    btnConfirmBooking.setEnabled(false);
  }

  private void loadTimeSlots() {
    mcvBookings.setSelectedDate(selectedDate);
    // Replaces the list with new slot objects, which drops any vacancy or selection marks until
    // bookings are fetched again.
    bookingTimeSlots = generateTimeSlots(facility.openingHours, facility.closingHours, facility.bookingInterval);
    mAdapter.setAdapterList(bookingTimeSlots);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Walks from the opening time to the closing time in interval steps on selectedDate, skipping
   * slots that have already ended. For example, with a 60 minute interval, an 08:00 opening and
   * the time at 10:30, the 08:00 and 09:00 slots are dropped and 10:00 onward are kept.
   */
  private ArrayList<FacilityBookingSlot> generateTimeSlots(Date openingHour, Date closingHour, int bookingIntervalInMins) {
    ArrayList<FacilityBookingSlot> list = new ArrayList<>();
    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
    long bookingIntervalInMillisec = bookingIntervalInMins*60*1000;

    Date iterator = new Date(openingHour.getTime());
    // Copies both times before changing seconds and date fields, so the facility's own Date
    // objects stay unchanged.
    closingHour = new Date(closingHour.getTime());
    iterator.setSeconds(0);
    closingHour.setSeconds(0);

    // If the stored closing time falls on a different day of the month than the opening time, the
    // closing is treated as overnight and moved to the day after selectedDate. For example, 18:00
    // to 02:00 yields slots running past midnight.
    if(iterator.getDate() != closingHour.getDate()) {
      Date display = selectedDate;
      Calendar cal = Calendar.getInstance();
      cal.setTime(display);
      cal.add(Calendar.DAY_OF_MONTH, 1);
      display = cal.getTime();
      closingHour.setYear(display.getYear());
      closingHour.setMonth(display.getMonth());
      closingHour.setDate(display.getDate());
    }
    else {
      closingHour.setYear(selectedDate.getYear());
      closingHour.setMonth(selectedDate.getMonth());
      closingHour.setDate(selectedDate.getDate());
    }

    // Only year, month and day are replaced, so the slots keep the opening time of day.
    iterator.setYear(selectedDate.getYear());
    iterator.setMonth(selectedDate.getMonth());
    iterator.setDate(selectedDate.getDate());

    while(iterator.before(closingHour)) {
      // Keeps a slot if it starts after now minus one interval, which keeps the slot currently in
      // progress.
      if(iterator.after(new Date(new Date().getTime() - bookingIntervalInMillisec))) {
        FacilityBookingSlot slot = new FacilityBookingSlot();
        // Safe to store iterator directly because the step below assigns a new Date rather than
        // changing this one.
        slot.startTime = iterator;
        slot.endTime = new Date(slot.startTime.getTime() + bookingIntervalInMillisec);
        slot.slotDescription = dateFormat.format(slot.startTime) + " - " + dateFormat.format(slot.endTime);
        list.add(slot);
      }
      iterator = new Date(iterator.getTime() + bookingIntervalInMillisec);
    }

    return list;
  }

  /**
   * Marks a slot taken when a booking starts strictly inside it, ends strictly inside it, or
   * covers it entirely. A booking that exactly matches a slot is caught by the last test. Vacancy
   * is reset for each slot first, so stale marks from an earlier fetch are cleared.
   */
  private void checkAvailableSlots(ArrayList<FacilityBooking> list) {
    for(int i = 0; i < bookingTimeSlots.size(); i++) { //for each timeslot
      bookingTimeSlots.get(i).isVacant = true;
      for(int j = 0; j < list.size(); j++) { //for each booking on date
        FacilityBooking b = list.get(j);

        //booking start is within slot time | booking end is within slot time | slot time is within booking time
        if(b.bookingStart.compareTo(bookingTimeSlots.get(i).startTime) > 0 && b.bookingStart.compareTo(bookingTimeSlots.get(i).endTime) < 0 ||
            b.bookingEnd.compareTo(bookingTimeSlots.get(i).startTime) > 0 && b.bookingEnd.compareTo(bookingTimeSlots.get(i).endTime) < 0 ||
            bookingTimeSlots.get(i).startTime.compareTo(b.bookingStart) >= 0 && bookingTimeSlots.get(i).endTime.compareTo(b.bookingEnd) <= 0)
        {
          // Bookings are matched to the current user by user id here, while the limit check in
          // confirmBooking matches by address.
          if(b.tamanUser.id.equals(LoginUser.getCurrentUser().id)) {
            bookingTimeSlots.get(i).isMyBooking = true;
          }
          // If several bookings overlap one slot, the last one in the list supplies the remark.
          bookingTimeSlots.get(i).remark = b.remarks;
          bookingTimeSlots.get(i).isVacant = false;
        }
      }
    }
    mAdapter.setAdapterList(bookingTimeSlots);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Updates output list based on updated book entries.
   **/
  private void updateList(ArrayList<FacilityBooking> list) {
    checkAvailableSlots(list);
  }

  /**
   * Stores the types for the bottom sheet; a sheet opened before this returns shows whatever list
   * was held when it was built.
   */
  private void getFacilityTypesFromServer()
  {
    GetFacilityTypesTaskFactory.Companion.execute(this, getBaseActivity(),
        new GenericAsyncTaskFactory.TaskSuccessCallable()
        {
          @Override
          public Object call(Object... params) throws Exception
          {
            ArrayList<FacilityType> types = (ArrayList<FacilityType>) params[0];
            // Replaces the list reference, so only bottom sheets opened afterwards see the new
            // types.
            facilityTypes = types;

            return super.call();
          }
        }
    ,  null, null, null,
        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST,
        facility.id);
  }

  /**
   * Asks for bookings from selectedDate to two days later, a range that also covers slots running
   * past midnight into the next day.
   */
  private void getBookingsFromServer()
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(selectedDate);
    cal.add(Calendar.DATE, 2);
    Date selectedDateNextDay = cal.getTime();
    GetFacilityBookingsTaskFactory.executeGetFacilityBookingsTask(this, getBaseActivity(), facility,
        selectedDate, selectedDateNextDay,
        taskGetBookingsSuccessCallable,
        new GenericAsyncTaskFactory.TaskSuccessCleanupCallable()
        {
          @Override
          public Object call()
          {
            // Each outcome callback stops the pull to refresh spinner; the null check covers
            // requests that finish before the view exists.
            if(swipeContainer != null)
            {
              swipeContainer.setRefreshing(false);
            }
            return super.call();
          }
        },
        new GenericAsyncTaskFactory.TaskFailureCallable()
        {
          @Override
          public Object call() throws Exception
          {
            if(swipeContainer != null)
            {
              swipeContainer.setRefreshing(false);
            }
            return super.call();
          }
        },
        new GenericAsyncTaskFactory.TaskPreTaskFailureCallable()
        {
          @Override
          public Object call() throws Exception
          {
            if(swipeContainer != null)
            {
              swipeContainer.setRefreshing(false);
            }
            return super.call();
          }
        },
        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
  }

  //List view SwipeRefreshLayout refresh callback.
  private SwipeRefreshLayout.OnRefreshListener listRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      getBookingsFromServer();
    }
  };

  /**
   * Keeps the fetched bookings for the house limit count in confirmBooking, then refreshes slot
   * vacancy for the current slots.
   */
  private GenericAsyncTaskFactory.TaskSuccessCallable taskGetBookingsSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable()
  {
    @Override
    public Object call(Object... params) throws Exception
    {
      if(swipeContainer != null)
      {
        swipeContainer.setRefreshing(false);
      }
      ArrayList<FacilityBooking> bookings = (ArrayList<FacilityBooking>) params[0];
      tamanFacilityBookingArrayList = bookings;
      updateList(bookings);
      return super.call();
    }
  };

  /**
   * Increments activeBookings once per successful request, keeping the limit check current before
   * the refetch completes.
   */
  private GenericAsyncTaskFactory.TaskSuccessCallable taskCreateBookingSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable()
  {
    @Override
    public Object call(Object... params) throws Exception
    {
      clearSelections();
      activeBookings++;
      getBookingsFromServer();
      return super.call();
    }
  };

  /**
   * Network errors for booking are shown in a dialog box, unlike the toasts used for fetches.
   */
  void createBooking(FacilityBookingSlot slot, Facility selectedfacility, Date bookingStart, Date bookingEnd, String remarks, String facilityTypeId) {
    CreateFacilityBookingTaskFactory.CreateFacilityBookingTask(
        slot,
        null,
        taskCreateBookingSuccessCallable,
        null,
        taskCreateBookingFailureCallable,
        null,
        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX,
        selectedfacility,
        bookingStart,
        bookingEnd,
        remarks,
        facilityTypeId);
  }

  /**
   * On failure, the selection is dropped and bookings are refetched, so slots taken meanwhile show
   * as taken.
   */
  private GenericAsyncTaskFactory.TaskFailureCallable taskCreateBookingFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable()
  {
    @Override
    public Object call() throws Exception
    {
      clearSelections();
      getBookingsFromServer();
      return super.call();
    }
  };

}
