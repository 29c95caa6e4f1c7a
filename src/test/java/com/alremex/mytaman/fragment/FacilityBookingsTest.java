/*
 * Runs booking scenarios against the test server's two facilities. Each test opens Facility
 * Booking as a new resident, opens a facility, picks tomorrow on its calendar, presses slot rows
 * and confirms. It then checks the slot statuses on screen and, through the committee's calls, how
 * many bookings the server holds. Bookings by other parties are made directly with callAsCommittee
 * or callAs, before or during the screen's use, to produce taken slots, server refusals and the
 * per-house limit. The helpers read rows and texts off ListViews, find calendar views by class
 * name, and build the UTC times the bookings are created with and compared to. The class's own
 * settle repeats Flow.settle with pauses, because background work can start between checks.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.util.Installation;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Menu "Facility Booking" → the taman's facilities → a facility's calendar and slots (FacilityBookingsFragment)
 * → booking, the user's bookings, cancelling; slots another house booked show as taken. Facilities from data.json:
 * Multipurpose Hall 08:00-22:00, 60-minute slots, 1 active booking per house, types Meeting / Wedding reception
 * (Aerobics class archived); Tennis Court 07:00-23:00, 30-minute slots, at most 60 minutes, 2 active per house.
 */
@RunWith(AppTestRunner.class)
public class FacilityBookingsTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void bookAFacilityWithItsTypeThenCancelTheBooking() throws Exception {
        Activity main = openFacilityBooking();
        ListView facilities = main.findViewById(R.id.listFacilities);
        // The list keeps the server's facility order, and the hall's hours are shown in 12-hour
        // form.
        assertEquals(Arrays.asList("Multipurpose Hall", "Tennis Court"), texts(facilities, R.id.txtItemTitle));
        assertEquals("Opening Hours : 08:00 AM - 10:00 PM", text(row(facilities, 0), R.id.txtItemDescription));

        openFacility(main, facilities, 0);
        pickDay(main, tomorrow());
        ListView slots = main.findViewById(R.id.listBookings);
        List<String> times = texts(slots, R.id.txvSlotDescription);
        // The hall is open 08:00-22:00 in 60-minute slots: 14 slots, from row 0 at 08:00 to row 13
        // at 21:00.
        assertEquals(14, times.size());
        assertEquals("08:00 AM - 09:00 AM", times.get(0));
        assertEquals("09:00 PM - 10:00 PM", times.get(13));
        // Confirm stays disabled until a slot is selected.
        assertFalse(main.findViewById(R.id.btnConfirmBooking).isEnabled());

        // Two adjacent slots form one run, sent as one booking from 10:00 to 12:00.
        Flow.press(row(slots, 2)); // 10:00 - 11:00
        Flow.press(row(slots, 3)); // 11:00 - 12:00
        Flow.tap(main, R.id.btnConfirmBooking);
        Dialog sheet = Flow.await(ShadowDialog::getLatestDialog);
        RecyclerView types = sheet.findViewById(R.id.facilityTypesList);
        // Only two types appear, because the archived Aerobics class is left out. The wait lets
        // the sheet's list lay out.
        Flow.awaitTrue(() -> types.getChildCount() == 2);
        assertEquals("Meeting", text(types.getChildAt(0), R.id.txvType));
        assertEquals("Fee: Free", text(types.getChildAt(0), R.id.txvDescription));
        assertEquals("Wedding reception", text(types.getChildAt(1), R.id.txvType));
        assertEquals("Fee: RM 350.00", text(types.getChildAt(1), R.id.txvDescription));
        // Choosing a type sends the booking; there is no further confirm step.
        Flow.press(types.getChildAt(0));
        settle();

        assertEquals(Arrays.asList("Available", "Available", "My Booking", "My Booking", "Available"),
                texts(slots, R.id.txvSlotStatus).subList(0, 5));
        String taman = flow.callAsCommittee("/mytaman_bookings_list");
        // The server stores the local 10:00 and 12:00 as UTC strings, built by utc in the app's
        // format.
        assertTrue(taman, taman.contains("\"booking_start\":\"" + utc(tomorrow(), 10, 0) + "\""));
        assertTrue(taman, taman.contains("\"booking_end\":\"" + utc(tomorrow(), 12, 0) + "\""));
        assertTrue(taman, taman.contains("\"name\":\"Meeting\""));

        main.onBackPressed();
        settle();
        Flow.tap(main, R.id.txvViewMyBookings);
        settle();
        ListView mine = main.findViewById(R.id.listMyBookings);
        assertEquals(Arrays.asList("Multipurpose Hall"), texts(mine, R.id.txtItemTitle));
        // The same day pattern as the My Bookings row, in the default locale.
        String day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(tomorrow().getTime());
        assertEquals(day + ", 10:00 AM ~ " + day + ", 12:00 PM", text(row(mine, 0), R.id.txtItemDescription));

        // Pressing a booking asks for confirmation, and the positive button cancels it.
        Flow.press(row(mine, 0));
        Flow.tapDialog(R.id.positiveButton);
        settle();
        assertEquals(0, mine.getAdapter().getCount());
        // The cancel reached the server, not just the list.
        assertEquals(0, bookings(flow.callAsCommittee("/mytaman_bookings_list")));
    }

    @Test
    public void slotsAnotherHouseBookedShowAsTaken() throws Exception {
        Activity main = openFacilityBooking();
        String court = facilityId("Tennis Court");
        // Another house's booking of 09:00-10:00 exists before the court's slots are loaded.
        flow.callAsCommittee("/create_booking", "facility_id", court,
                "booking_start", utc(tomorrow(), 9, 0), "booking_end", utc(tomorrow(), 10, 0));

        openFacility(main, main.findViewById(R.id.listFacilities), 1);
        pickDay(main, tomorrow());
        ListView slots = main.findViewById(R.id.listBookings);
        // The court opens at 07:00 in 30-minute steps, so row 4 is 09:00 (rows 0-3 are 07:00,
        // 07:30, 08:00 and 08:30).
        assertEquals("09:00 AM - 09:30 AM", text(row(slots, 4), R.id.txvSlotDescription));
        // Rows 3 to 6 are 08:30, 09:00, 09:30 and 10:00; the hour booked elsewhere covers the
        // middle two.
        assertEquals(Arrays.asList("Available", "Reserved", "Reserved", "Available"),
                texts(slots, R.id.txvSlotStatus).subList(3, 7));
        // A reserved slot's row is disabled and cannot be selected.
        assertFalse(row(slots, 4).isEnabled());

        // the committee member takes 10:00 while this user has it selected: the server refuses, the slot turns taken
        Flow.press(row(slots, 6));
        flow.callAsCommittee("/create_booking", "facility_id", court,
                "booking_start", utc(tomorrow(), 10, 0), "booking_end", utc(tomorrow(), 10, 30));
        Flow.tap(main, R.id.btnConfirmBooking);
        settle();
        assertEquals("This slot of Tennis Court has already been booked", ShadowToast.getTextOfLatestToast());
        assertEquals("Reserved", text(row(slots, 6), R.id.txvSlotStatus));
        // Both bookings are the committee's; the resident's was refused.
        assertEquals(2, bookings(flow.callAsCommittee("/mytaman_bookings_list")));
    }

    @Test
    public void selectedRunsBecomeBookingsWithinTheDurationAndHouseLimits() throws Exception {
        Activity main = openFacilityBooking();
        openFacility(main, main.findViewById(R.id.listFacilities), 1);
        pickDay(main, tomorrow());
        ListView slots = main.findViewById(R.id.listBookings);

        // three adjacent 30-minute slots are one booking of 90 minutes: over the court's 60, refused by the server
        Flow.press(row(slots, 0));
        Flow.press(row(slots, 1));
        Flow.press(row(slots, 2));
        Flow.tap(main, R.id.btnConfirmBooking);
        settle();
        assertEquals("A booking of Tennis Court can't be longer than 60 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bookings(flow.callAsCommittee("/mytaman_bookings_list")));
        // After the refusal the slot is no longer selected and shows Available again.
        assertEquals("Available", text(row(slots, 0), R.id.txvSlotStatus));

        // two runs (07:00-08:00, 09:00-09:30) are two bookings
        Flow.press(row(slots, 0));
        Flow.press(row(slots, 1));
        Flow.press(row(slots, 4));
        Flow.tap(main, R.id.btnConfirmBooking);
        settle();
        assertEquals(Arrays.asList("My Booking", "My Booking", "Available", "Available", "My Booking"),
                texts(slots, R.id.txvSlotStatus).subList(0, 5));
        assertEquals(2, bookings(flow.callAsCommittee("/mytaman_bookings_list")));

        // the house has its 2 active bookings: a third is stopped by the app
        Flow.press(row(slots, 8));
        Flow.tap(main, R.id.btnConfirmBooking);
        settle();
        assertEquals("Only 2 active bookings allowed for each house", ShadowToast.getTextOfLatestToast());
        // The app refused before sending, so the server still holds two.
        assertEquals(2, bookings(flow.callAsCommittee("/mytaman_bookings_list")));
    }

    @Test
    public void theHousesBookingsOnOtherDaysCountTowardsItsLimit() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Calendar later = tomorrow();
        later.add(Calendar.DAY_OF_MONTH, 3); // past the days the booking screen fetches
        // Books as the resident's own installation and phone, so the booking counts for the same
        // house.
        flow.callAs(Installation.id(), "123456789", "/create_booking", "facility_id", facilityId("Tennis Court"),
                "booking_start", utc(later, 9, 0), "booking_end", utc(later, 9, 30));
        Flow.tap(main, R.id.tabViewMenu);
        settle();
        Flow.tap(main, R.id.llMenuFacilityBooking);
        settle();

        // tomorrow shows none of the house's bookings, yet one more plus two runs would be 3 of the court's 2
        openFacility(main, main.findViewById(R.id.listFacilities), 1);
        pickDay(main, tomorrow());
        ListView slots = main.findViewById(R.id.listBookings);
        // Rows 0 and 4 are not adjacent, so two bookings: with the one made above, three against a
        // limit of 2.
        Flow.press(row(slots, 0));
        Flow.press(row(slots, 4));
        Flow.tap(main, R.id.btnConfirmBooking);
        settle();
        assertEquals("Only 2 active bookings allowed for each house", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookings(flow.callAsCommittee("/mytaman_bookings_list")));
    }

    // ------------------------------------------------------------ the user's moves

    /** a new resident of Taman Melati: main screen → Menu tab → Facility Booking */
    private Activity openFacilityBooking() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        settle();
        Flow.tap(main, R.id.llMenuFacilityBooking);
        settle();
        return main;
    }

    private static void openFacility(Activity main, ListView facilities, int position) {
        // The facility list fills asynchronously; pressing before the row exists would miss it.
        Flow.awaitTrue(() -> facilities.getAdapter().getCount() > position);
        Flow.pressItem(facilities, position);
        settle();
    }

    /** taps the day on the calendar's week strip, going to the next week first when the day is in it */
    private static void pickDay(Activity main, Calendar day) {
        MaterialCalendarView calendar = main.findViewById(R.id.mcvBookings);
        // getCurrentDate is the strip's first day; adding 6 gives the last day shown in a
        // seven-day week.
        Calendar lastShown = calendar.getCurrentDate().getCalendar();
        lastShown.add(Calendar.DAY_OF_MONTH, 6);
        if (CalendarDay.from(day).isAfter(CalendarDay.from(lastShown))) {
            // The second DirectionButton found is the forward arrow.
            Flow.press(views(calendar, "DirectionButton").get(1));
            settle();
        }
        for (View dayView : views(calendar, "DayView")) {
            // A day view whose number matches but is disabled is skipped.
            if (((TextView) dayView).getText().toString().equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)))
                    && dayView.isEnabled()) {
                Flow.press(dayView);
                settle();
                return;
            }
        }
        throw new AssertionError("no day " + day.getTime() + " on the calendar");
    }

    /**
     * Flow.settle, until nothing more comes: a task just handed to the thread pool is for a moment neither active
     * nor queued, which Flow.settle alone can take for the end.
     */
    private static void settle() {
        // At least 300 ms in all, with Flow.settle between pauses, and once more after the last
        // pause.
        for (int i = 0; i < 3; i++) {
            Flow.settle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Flow.settle();
    }

    // ------------------------------------------------------------ reading the screens and the server

    /** the row the list shows at that position */
    private static View row(ListView list, int position) {
        return Flow.row(list, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // One text per adapter item, in list order; Flow.row provides each row's view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /**
     * Depth-first over the tree, root included, matching the simple class name.
     */
    private static List<View> views(View view, String className) {
        List<View> found = new ArrayList<>();
        if (view.getClass().getSimpleName().equals(className)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), className));
            }
        }
        return found;
    }

    private static Calendar tomorrow() {
        // Keeps the current time of day; only the date moves on by one.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /** that day at that local time, as the app sends dates */
    private static String utc(Calendar day, int hour, int minute) {
        // Cloning leaves the caller's Calendar unchanged. For example, tomorrow at 10:00 in a
        // UTC+8 zone formats as 02:00:00.000Z.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(at.getTime());
    }

    private String facilityId(String name) throws Exception {
        // Looks the facility up by name in the committee's list and returns its id as a string,
        // ready for a call's parameters.
        for (JsonElement f : JsonParser.parseString(flow.callAsCommittee("/mytaman_facility_list")).getAsJsonObject().getAsJsonArray("facilities")) {
            if (f.getAsJsonObject().get("name").getAsString().equals(name)) {
                return f.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no facility " + name);
    }

    private static int bookings(String answer) {
        // Counts every booking in the answer's facility_bookings array.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("facility_bookings").size();
    }
}
