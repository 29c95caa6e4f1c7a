/*
 * Drives the resident's Visitors tab and the committee's visit log through the app's real screens
 * under Robolectric, with a local test server behind `flow`. Each test signs up through `Flow`,
 * seeds guard-house events and bookings through `guardHouse` or direct `userCall` requests, taps
 * through the fragments, then checks both the screens and the server's stored records. `start`
 * rebuilds `flow` and `guardHouse` for every test. `house` is set only by `signUp`, so helpers
 * that read it need `signUp` to have run first. The `DeviceToast` shadow, installed by the class's
 * `@Config`, gives every text toast a message view.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.HouseCallContactsActivity;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.fragment.dialog.VisitorQRDialog;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.standin.VisitorsApi;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "Visitors" tab of a new resident of Taman Melati, and the committee's visit log. */
@RunWith(AppTestRunner.class)
@Config(shadows = VisitorsTest.DeviceToast.class)
public class VisitorsTest {
    /**
     * The resident's phone number, used both for sign-up and by `userCall`. Changing one use
     * without the other would send the seeded contacts and bookings to a different account.
     */
    private static final String NUMBER = "123450001";
    private Flow flow;
    /**
     * Reaches the server's visit data directly: guard arrivals, departures, backdating and record
     * reads, without going through the app's screens.
     */
    private VisitorsApi guardHouse;
    /**
     * The signed-up resident's address, filled by `signUp`. It stays null in the committee test,
     * which never calls `signUp`.
     */
    private String house;

    @Before
    public void start() throws Exception {
        // A new `Flow` per test, so seeded visits and contacts don't carry over between tests;
        // `guardHouse` is bound to that `Flow`'s data.
        flow = new Flow();
        guardHouse = VisitorsApi.of(flow.data());
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void houseCallContactsAddEditReorderDelete() throws Exception {
        // Set before sign-up, so the tab first loads with the house-contact entry enabled.
        flow.data().setTamanField(flow.data().findTamanId("Taman Melati"), "show_house_contact", true);
        BaseTabActivity main = signUp();
        visitsTab(main);
        Flow.tap(main, R.id.layoutHouseContact);
        Activity contacts = flow.next(main);
        assertEquals(HouseCallContactsActivity.class, contacts.getClass());

        // Each array holds three slots as name/number pairs. The server lists the saved slots
        // numbered in slot order, for example slot 1 "Mother" becomes "1 Mother 0121110001", and
        // the blank third slot is not saved.
        edit(contacts, new String[]{"Mother", "0121110001", "Brother", "0121110002", "", ""});
        assertEquals(Arrays.asList("1 Mother 0121110001", "2 Brother 0121110002"), guardHouse.houseCallContacts(house));

        // Swapping the first two slots renumbers them on the server: the order follows the slots,
        // not when each contact was added.
        edit(contacts, new String[]{"Brother", "0121110002", "Mother", "0121110001", "", ""});
        assertEquals(Arrays.asList("1 Brother 0121110002", "2 Mother 0121110001"), guardHouse.houseCallContacts(house));

        // Clearing slot 2 removes that contact, leaving a single numbered entry.
        edit(contacts, new String[]{"Brother", "0121110002", "", "", "", ""});
        assertEquals(Arrays.asList("1 Brother 0121110002"), guardHouse.houseCallContacts(house));

        // Resuming reloads the screen, and `slots` reads back only what was kept: one filled slot
        // and two empty ones.
        flow.resume(contacts);
        assertEquals(Arrays.asList("Brother", "0121110002", "", "", "", ""), slots(contacts));
        // Edit mode again. A name typed with no number leaves Save All disabled.
        shadowOf(contacts).clickMenuItem(R.id.action_done);
        ((TextView) rows(contacts).get(1).findViewById(R.id.edContactName)).setText("Sister");
        assertEquals(false, contacts.findViewById(R.id.btnSaveAll).isEnabled());
    }

    @Test
    public void myVisitorsFromYesterdayOn() throws Exception {
        BaseTabActivity main = signUp();
        // This arrival is let out, so its row later shows both an arrival and a departure time.
        long departed = guardHouse.guardRegistersArrival(house, "Ahmad Zaki", "WAA1111");
        guardHouse.guardLetsOut(departed);
        // Backdated by 72, this arrival is left out of the expected names below.
        guardHouse.backdate(guardHouse.guardRegistersArrival(house, "Old Visitor", "WOO0000"), 72);
        guardHouse.guardRegistersArrival(house, "Bala Krishnan", "WBB2222");
        String contact = contact("Chong Wei", "WCC3333");
        // Two bookings for the same contact: one 2 hours ahead, and one 1 hour ahead that is then
        // backdated by 14, so it lies in the past and is expired.
        prebook(contact, 2);
        guardHouse.backdate(prebook(contact, 1), 14);

        VisitsFragment visits = visitsTab(main);
        // The adapter's item 0 is null and stands for the new-entry row that `newRow` reads. Then
        // come the expired booking, the departed visitor, the visitor still inside, and the future
        // booking.
        assertEquals(Arrays.asList(null, "Chong Wei", "Ahmad Zaki", "Bala Krishnan", "Chong Wei"), names(visits));
        // A null convert view makes the adapter build a fresh row that can be inspected.
        View ahmad = visits.mAdapter.getView(2, null, visits.lvVisits);
        assertTrue(text(ahmad, R.id.txtVisitTimeActual).startsWith("Arrived at: "));
        assertTrue(text(ahmad, R.id.txtVisitTimeDeparted).startsWith("Departed at: "));
        assertEquals(View.GONE, visits.mAdapter.getView(3, null, visits.lvVisits).findViewById(R.id.txtVisitTimeDeparted).getVisibility());

        // Each row kind has its own action: an arrived visitor opens the confirmation screen, a
        // future booking opens the edit screen, and the expired booking only shows a refusal
        // dialog.
        Flow.pressItem(visits.lvVisits, 3);
        assertEquals(VisitorConfirmationFragment.class, current(main).getClass());
        main.onBackPressed();
        Flow.settle();
        Flow.pressItem(visits.lvVisits, 4);
        assertEquals(EditVisitFragment.class, current(main).getClass());
        main.onBackPressed();
        Flow.settle();
        Flow.pressItem(visits.lvVisits, 1);
        Dialog notAllowed = Flow.await(ShadowDialog::getLatestDialog);
        assertEquals("Edit not allowed.", text(notAllowed.findViewById(R.id.title)));
        assertEquals("Validity expired.", text(notAllowed.findViewById(R.id.message)));
    }

    @Test
    public void registerAVisitorAndShareTheQrPass() throws Exception {
        flow.data().setTamanField(flow.data().findTamanId("Taman Melati"), "visit_scan_qr", true);
        BaseTabActivity main = signUp();
        contact("Chong Wei", "WCC3333");
        VisitsFragment visits = visitsTab(main);
        // The new-entry button opens the contact picker. Its item 1 is the contact created above,
        // because item 0 is the "new contact" row.
        Flow.press(newRow(visits).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        ListView contacts = main.findViewById(R.id.listContacts);
        Flow.pressItem(contacts, 1);
        // Tomorrow at 10:30 is in the future, so it passes the arrival check that refuses past
        // times further down.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        pickArrival(tomorrow);
        ((Spinner) main.findViewById(R.id.spinnerVisitType)).setSelection(2);
        Flow.type(main, R.id.etVisitorVehiclePaxCount, "3");
        Flow.tap(main, R.id.btnSubmit);
        Flow.settle();

        // Only one visit exists for the house, so the first id is the one just submitted.
        JSONObject visit = visit(guardHouse.visitIds(house).get(0));
        assertEquals("Visit", visit.getString("description"));
        assertEquals("3", visit.getString("visitor_vehicle_pax_count"));
        Flow.awaitTrue(() -> names(visits).equals(Arrays.asList(null, "Chong Wei")));

        // With `visit_scan_qr` on, submitting shows the QR dialog under the tag "QR dialog".
        // Sharing is checked only after its image exists and its button is enabled.
        VisitorQRDialog qr = (VisitorQRDialog) main.getSupportFragmentManager().findFragmentByTag("QR dialog");
        Flow.awaitTrue(() -> qr.getQrImage() != null && qr.btnShare.isEnabled());
        assertEquals(house, qr.txvAddress.getText().toString());
        // The permission is granted so the dialog goes on to write the picture rather than
        // stopping at a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a phone: the public Download folder inside external storage (the file provider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The path the share writes, `qr_share.png` in Downloads. A directory made under that name
        // makes the write fail.
        File blocked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qr_share.png");
        blocked.mkdirs(); // a folder holds the picture's name: it can't be written, so nothing is shared
        Flow.press(qr.btnShare);
        // A failed save shows the share button again, leaves a toast, and starts no activity.
        Flow.awaitTrue(() -> qr.btnShare.getVisibility() == View.VISIBLE);
        assertEquals("The QR code could not be saved to share.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // With the directory removed, the write succeeds. The chooser then wraps an `ACTION_SEND`
        // whose stream is a content URI from the app's file provider authority.
        blocked.delete();
        Flow.press(qr.btnShare);
        Intent chooser = Flow.await(() -> shadowOf(main).getNextStartedActivity());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri pass = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.alremex.mytaman.provider", pass.getAuthority());
        assertTrue(pass.getPath().endsWith("qr_share.png"));
    }

    @Test
    public void editThenDeleteAPrebookedVisit() throws Exception {
        BaseTabActivity main = signUp();
        // Booked 3 hours ahead so it can still be edited. It sits at list position 1, after the
        // new-entry row.
        long id = prebook(contact("Chong Wei", "WCC3333"), 3);
        VisitsFragment visits = visitsTab(main);
        Flow.pressItem(visits.lvVisits, 1);
        Flow.settle();
        Flow.type(main, R.id.etVisitorVehiclePaxCount, "4");
        Flow.tap(main, R.id.viewDateTime); // the date picker, cancelled: the edit stays open with its date
        // Cancelling the date picker must keep the edit screen and its pax count, so the submit
        // below still sends "4".
        Flow.press(((DatePickerDialog) Flow.await(ShadowDialog::getLatestDialog)).getButton(Dialog.BUTTON_NEGATIVE));
        Flow.settle();
        Flow.tap(main, R.id.btnSubmit);
        Flow.settle();
        // After a successful save the server holds the new pax count and the screen returns to the
        // visits list.
        assertEquals("4", visit(id).getString("visitor_vehicle_pax_count"));
        assertEquals(VisitsFragment.class, current(main).getClass());

        Flow.pressItem(visits.lvVisits, 1);
        Flow.settle();
        Flow.tap(main, R.id.btnDelete);
        Flow.tapDialog(R.id.positiveButton);
        Flow.settle();
        // Deleting removes the visit on the server. The list then keeps only its new-entry row, a
        // count of 1.
        assertEquals(Arrays.asList(), guardHouse.visitIds(house));
        Flow.awaitTrue(() -> visits.mAdapter.getCount() == 1);
    }

    @Test
    public void visitorContactsAddEditDelete() throws Exception {
        BaseTabActivity main = signUp();
        VisitsFragment visits = visitsTab(main);
        Flow.press(newRow(visits).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        ContactsFragment contacts = (ContactsFragment) current(main);
        // Row 0 of the contact list holds the "new contact" button. Both the name and the plate
        // are filled, which passes the form check tested further down.
        Flow.press(Flow.row((ListView) contacts.getView().findViewById(R.id.listContacts), 0).findViewById(R.id.list_item_new_contact));
        Flow.settle();
        Flow.type(main, R.id.etName, "Ali Bakar");
        Flow.type(main, R.id.etVehiclePlate, "WXY1234");
        Flow.tap(main, R.id.btnSubmit);
        Flow.settle();
        assertEquals(Arrays.asList("Ali Bakar WXY1234"), contactsOnServer());
        // A count of 2: the new-contact row plus the contact just saved.
        Flow.awaitTrue(() -> contacts.mAdapter.getCount() == 2);

        ListView list = main.findViewById(R.id.listContacts);
        // The long-click handler is called directly, with no row view, for position 1 (the
        // contact). That opens its edit form.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Flow.settle();
        Flow.type(main, R.id.etVehiclePlate, "WXY9999");
        Flow.tap(main, R.id.btnSubmit);
        Flow.settle();
        assertEquals(Arrays.asList("Ali Bakar WXY9999"), contactsOnServer());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Flow.settle();
        Flow.tap(main, R.id.btnDelete);
        Flow.tapDialog(R.id.positiveButton);
        Flow.settle();
        assertEquals(Arrays.asList(), contactsOnServer());
        // After the delete only the new-contact row remains.
        Flow.awaitTrue(() -> contacts.mAdapter.getCount() == 1);
    }

    @Test
    public void confirmOrObjectToAnArrival() throws Exception {
        BaseTabActivity main = signUp();
        long bala = guardHouse.guardRegistersArrival(house, "Bala Krishnan", "WBB2222");
        VisitsFragment visits = visitsTab(main);
        // Position 1 is the guard's registered arrival, which opens the confirmation screen.
        Flow.pressItem(visits.lvVisits, 1);
        Flow.settle();
        assertEquals("Bala Krishnan", text(main.findViewById(R.id.tvName)));
        assertEquals("WBB2222", text(main.findViewById(R.id.tvVehicleNumber)));
        assertEquals("Is this your visitor?", text(main.findViewById(R.id.tvConfirmationMessage)));
        Flow.tap(main, R.id.btnNo);
        Flow.settle();
        assertEquals("This is not my Visitor.", text(main.findViewById(R.id.tvConfirmationMessage)));
        // Answering No is stored on the visit as `has_user_objection`.
        assertTrue(visit(bala).getBoolean("has_user_objection"));
        Flow.tap(main, R.id.tvCallGuards);
        Flow.settle();
        // "Call guards" starts a dial intent rather than placing a call. The test reads the intent
        // without leaving the app.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+60380000001", dial.getData().toString());
        main.onBackPressed();
        Flow.settle();

        // the guard's VISITOR push for the next one, opened from the system notification
        long chandra = guardHouse.guardRegistersArrival(house, "Chandra Devi", "WCD4444");
        // Builds the messaging service and passes it a VISITOR message whose "data" is the visit's
        // JSON as the server renders it. That posts a system notification.
        MyFirebaseListenerService push = Robolectric.setupService(MyFirebaseListenerService.class);
        push.onMessageReceived(new RemoteMessage.Builder("guard-house").addData("type", "VISITOR")
                .addData("title", "Visitor").addData("body", "Chandra Devi is at the gate")
                .addData("data", guardHouse.visitJson(chandra, flow.server.url())).build());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the VISITOR one. Its saved content intent is
        // handed to `onNewIntent`, as if the user had tapped the notification.
        main.onNewIntent(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Flow.settle();
        assertEquals("Chandra Devi", text(main.findViewById(R.id.tvName)));
        Flow.tap(main, R.id.btnYes);
        Flow.settle();
        assertEquals("Arrival acknowledged.", text(main.findViewById(R.id.tvConfirmationMessage)));
        // Answering Yes records that the user responded and clears the objection.
        assertTrue(visit(chandra).getBoolean("has_responded_to_has_user_objection"));
        assertEquals(false, visit(chandra).getBoolean("has_user_objection"));
        Flow.tap(main, R.id.tvTalkToCommittee);
        Flow.settle();
        assertEquals(FeedbackReplyFragment.class, current(main).getClass());
    }

    /** issue 21: the arrival screen names its choices and links, and keeps the answer on screen once given */
    @Test
    public void arrivalScreenLabelsItsChoicesAndShowsTheAnswer() throws Exception {
        BaseTabActivity main = signUp();
        guardHouse.guardRegistersArrival(house, "Bala Krishnan", "WBB2222");
        Flow.pressItem(visitsTab(main).lvVisits, 1);
        Flow.settle();
        // The four controls are read in a fixed order and compared by their visible labels.
        assertEquals(Arrays.asList("No", "Yes", "Call guards", "Talk to committee"), Arrays.asList(text(main.findViewById(R.id.btnNo)),
                text(main.findViewById(R.id.btnYes)), text(main.findViewById(R.id.tvCallGuards)), text(main.findViewById(R.id.tvTalkToCommittee))));
        Flow.tap(main, R.id.btnNo);
        Flow.settle();
        // `isShown` also checks that every parent is visible, so the answer stays on screen after
        // the choice.
        assertTrue(main.findViewById(R.id.tvConfirmationMessage).isShown());
        assertEquals("This is not my Visitor.", text(main.findViewById(R.id.tvConfirmationMessage)));
    }

    @Test
    public void committeeVisitLogForADateRange() throws Exception {
        // Visits at two other houses. This test never calls `signUp`, so `house` stays null here.
        guardHouse.guardRegistersArrival("2, Jalan Melati 1", "Bala Krishnan", "WBB2222");
        // Backdated by 30, so the log's default range leaves it out (count 1), while a start date
        // two days back takes it in.
        guardHouse.backdate(guardHouse.guardRegistersArrival("3, Jalan Melati 1", "Old Visitor", "WOO0000"), 30);
        // Verifying this number leads to the welcome screen and then the main screen without a
        // sign-up form. This account can switch to the committee side.
        Activity welcome = flow.verifyNumber("120000001");
        Flow.tap(welcome, R.id.next);
        Activity main = flow.next(welcome);
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.llMenuSwitchToCommittee);
        BaseTabActivity committee = (BaseTabActivity) flow.next(main);
        assertEquals(RA_TabActivity.class, committee.getClass());
        Flow.tap(committee, R.id.tabView1);
        Flow.settle();
        TamanVisitsFragment log = (TamanVisitsFragment) current(committee);
        // The committee side reuses `tabView1` for the taman-wide log; `names` reads its adapter,
        // which has no null entry.
        Flow.awaitTrue(() -> log.mAdapter.getCount() == 1);
        assertEquals(Arrays.asList("Bala Krishnan"), names(log));
        assertEquals("2, Jalan Melati 1", text(log.mAdapter.getView(0, null, log.lvVisits), R.id.txtAddress));

        Flow.tap(committee, R.id.viewStartDate);
        DatePickerDialog start = (DatePickerDialog) Flow.await(ShadowDialog::getLatestDialog);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        // Confirming a new start date reloads the log. The older visit then comes first.
        start.updateDate(twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        Flow.press(start.getButton(Dialog.BUTTON_POSITIVE));
        Flow.settle();
        assertEquals(Arrays.asList("Old Visitor", "Bala Krishnan"), names(log));
    }

    @Test
    public void screensCheckTheirFieldsAndShowServerRefusals() throws Exception {
        BaseTabActivity main = signUp();
        long booked = prebook(contact("Chong Wei", "WCC3333"), 3);
        VisitsFragment visits = visitsTab(main);
        Flow.press(newRow(visits).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        ContactsFragment contacts = (ContactsFragment) current(main);
        Flow.press(Flow.row((ListView) contacts.getView().findViewById(R.id.listContacts), 0).findViewById(R.id.list_item_new_contact));
        Flow.settle();
        Flow.tap(main, R.id.btnSubmit);
        // An empty contact form is refused in one toast that joins both rules, and the screen
        // stays on the edit form.
        assertEquals("Name must be present.\r\n Either contact number or vehicle plate must not be empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(EditContactFragment.class, current(main).getClass());
        main.onBackPressed();
        Flow.settle();

        // Item 1 picks the booked contact and opens the new-visit form with its date picker.
        Flow.pressItem((ListView) main.findViewById(R.id.listContacts), 1);
        Calendar anHourAgo = Calendar.getInstance();
        anHourAgo.add(Calendar.HOUR_OF_DAY, -1);
        pickArrival(anHourAgo);
        ((Spinner) main.findViewById(R.id.spinnerVisitType)).setSelection(0);
        Flow.tap(main, R.id.btnSubmit);
        // The past time and the missing purpose are reported together, and no new visit is
        // created: only the earlier booking exists.
        assertEquals("Arrival time must be in the future\r\nPlease state the Purpose of Visit", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(booked), guardHouse.visitIds(house));
        // Two backs leave the new-visit form and then the contact picker, returning to the visits
        // list.
        main.onBackPressed();
        main.onBackPressed();
        Flow.settle();

        // the visitor is let in while the resident edits the booking: the server refuses the change
        Flow.pressItem(visits.lvVisits, 1);
        Flow.settle();
        // The guard lets the visitor in after the edit screen is open, so the server refuses the
        // change. The screen stays on the edit form and the stored pax count is unchanged.
        guardHouse.guardLetsIn(booked);
        Flow.type(main, R.id.etVisitorVehiclePaxCount, "4");
        Flow.tap(main, R.id.btnSubmit);
        Flow.settle();
        assertEquals("Visitor has arrived", ShadowToast.getTextOfLatestToast());
        assertEquals(EditVisitFragment.class, current(main).getClass());
        assertEquals("", visit(booked).getString("visitor_vehicle_pax_count"));
    }

    // ------------------------------------------------------------ helpers

    /** a new resident of Taman Melati on the main screen; their house */
    private BaseTabActivity signUp() throws Exception {
        // The address is read from the logged-in user after sign-up, which is why `house` can't be
        // known before this call.
        BaseTabActivity main = (BaseTabActivity) flow.signUpToMainScreen(NUMBER, "Siti Rahman");
        house = LoginUser.getCurrentUser().address;
        return main;
    }

    private static VisitsFragment visitsTab(BaseTabActivity main) {
        Flow.tap(main, R.id.tabView1);
        Flow.settle();
        return (VisitsFragment) current(main);
    }

    private static View newRow(VisitsFragment visits) {
        return Flow.row(visits.lvVisits, 0);
    }

    /**
     * Item names in adapter order, with null for the new-entry row.
     */
    private static List<String> names(VisitsFragment visits) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < visits.mAdapter.getCount(); i++) {
            Visit v = visits.mAdapter.getItem(i);
            names.add(v == null ? null : v.visitorName);
        }
        return names;
    }

    /** what the resident's own app sends (their installation's digest) */
    private JSONObject userCall(String path, String... keysAndValues) throws Exception {
        // Sends the request with this installation's id and `NUMBER`, so the server treats it as
        // coming from the signed-up resident.
        return new JSONObject(flow.callAs(Installation.id(), NUMBER, path, keysAndValues));
    }

    private String contact(String name, String plate) throws Exception {
        return userCall("/create_contact", "name", name, "vehicle_plate", plate).getJSONObject("contact").getString("id");
    }

    /** a visit pre-booked for that many hours from now; its id */
    private long prebook(String contactId, int hours) throws Exception {
        // `3600_000L` makes the product a long, so the millisecond offset can't overflow an int;
        // for example, 3 hours is 10,800,000 ms. The time is sent as a UTC string.
        Date when = new Date(System.currentTimeMillis() + hours * 3600_000L);
        return userCall("/v2_api/create_visit", "contact_id", contactId, "description", "Visit",
                "arrival_time_expected", TimeZoneUtil.getUTCStringFromLocalTime(when)).getJSONObject("visit").getLong("id");
    }

    private JSONObject visit(long id) throws Exception {
        // Reads the visit as the server stores it, so tests check saved fields and not just the
        // screen.
        return new JSONObject(guardHouse.visitJson(id, flow.server.url()));
    }

    private List<String> contactsOnServer() throws Exception {
        // Each contact is formatted as "name plate", matching the strings the tests expect.
        JSONArray contacts = userCall("/contact_list").getJSONArray("contacts");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < contacts.length(); i++) {
            list.add(contacts.getJSONObject(i).getString("name") + " " + contacts.getJSONObject(i).getString("vehicle_plate"));
        }
        return list;
    }

    /** the date, then the time dialog the new-visit screen opens */
    private static void pickArrival(Calendar when) {
        // Picking a contact opens the date dialog; confirming the date opens the time dialog,
        // which becomes the latest dialog.
        DatePickerDialog date = (DatePickerDialog) Flow.await(ShadowDialog::getLatestDialog);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        Flow.press(date.getButton(Dialog.BUTTON_POSITIVE));
        Flow.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        Flow.press(time.getButton(Dialog.BUTTON_POSITIVE));
        Flow.settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static BaseFragment current(BaseTabActivity main) {
        return (BaseFragment) main.getCurrentFragment();
    }

    /** "Edit", the three slots' names and numbers, "Save" */
    private static void edit(Activity contacts, String[] values) {
        // Enters edit mode, fills the first three rows from the six values in name/number pairs,
        // then saves. Arrays shorter than six would fail here.
        shadowOf(contacts).clickMenuItem(R.id.action_done);
        List<View> rows = rows(contacts);
        for (int i = 0; i < 3; i++) {
            ((TextView) rows.get(i).findViewById(R.id.edContactName)).setText(values[2 * i]);
            ((TextView) rows.get(i).findViewById(R.id.edContactNumber)).setText(values[2 * i + 1]);
        }
        Flow.tap(contacts, R.id.btnSaveAll);
        Flow.settle();
    }

    /**
     * Reads the three rows back in the same six-value layout that `edit` takes.
     */
    private static List<String> slots(Activity contacts) {
        List<View> rows = rows(contacts);
        String[] values = new String[6];
        for (int i = 0; i < 3; i++) {
            values[2 * i] = ((TextView) rows.get(i).findViewById(R.id.edContactName)).getText().toString();
            values[2 * i + 1] = ((TextView) rows.get(i).findViewById(R.id.edContactNumber)).getText().toString();
        }
        return Arrays.asList(values);
    }

    /**
     * Rows are the group's children in slot order; any child beyond the third is ignored by `edit`
     * and `slots`.
     */
    private static List<View> rows(Activity contacts) {
        ViewGroup group = contacts.findViewById(R.id.viewHouseCallContacts);
        View[] rows = new View[group.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = group.getChildAt(i);
        }
        return Arrays.asList(rows);
    }

    /** a text toast with the system's message view, as on a device for the app's target SDK (the screens centre it) */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // The toast is built by the default shadow, then given a plain `TextView` with the
            // system's message id. Screens that look that view up to centre the toast then find
            // it.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            toast.setView(message);
            return toast;
        }
    }
}
