/*
 * Checks the main screen's tabs and the Menu tab: its taman cards, visible items, outstanding
 * amount, taman switch and house choice. A resident signs up through the screens, and the test
 * data then places them in a second taman or house by direct writes. ITEMS lists the menu rows,
 * and visibleItems reports the labels of those shown in that order, so the expected lists follow
 * it. signUpInTwoTamans fills the melati, seroja and melatiHouse fields that later steps read.
 * openMenu waits until both taman cards have loaded, and assertOpens opens an item and backs out,
 * leaving the menu on top for the next call.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.activity.SettingsActivity;
import com.alremex.mytaman.database.AnnoucementDBHelper;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.UserHouse;
import com.alremex.mytaman.util.Installation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The main screen's tabs and its Menu tab for a resident of two tamans with different flags. */
@RunWith(AppTestRunner.class)
public class MenuTest {
    /**
     * visibleItems walks these ids in this order, so an expected label list must follow it; a menu
     * row that is missing here is never reported.
     */
    private static final int[] ITEMS = {R.id.llMenuSwitchToCommittee, R.id.llMenuNotifications, R.id.llMenuInbox,
            R.id.llMenuNeighbour, R.id.llMenuMyTamanPay, R.id.llMenuSmartHome, R.id.llMenuBWave, R.id.llMenuRecommendation,
            R.id.llMenuFacilityBooking, R.id.llMenuFeedbacks, R.id.llMenuComplaints, R.id.llMenuUnitDefects, R.id.llMenuVP,
            R.id.llMenuUsefulContact, R.id.llMenuHouseRule, R.id.llMenuResidentForms, R.id.llMenuSettings};

    private Flow flow;
    /**
     * These are set only by signUpInTwoTamans; the two tests that skip it declare their own melati
     * local, which shadows the field.
     */
    private long melati, seroja, melatiHouse;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void menuShowsTamansOutstandingAmountAndItemsOfTheTamansFlags() throws Exception {
        MainTabActivity main = signUpInTwoTamans();
        // After sign-up the first tab, News, is on top.
        assertEquals(WhatsNewFragment.class, main.getCurrentFragment().getClass());
        Flow.tap(main, R.id.tabView1);
        assertEquals(VisitsFragment.class, main.getCurrentFragment().getClass());
        Flow.tap(main, R.id.tabView2);
        assertEquals(SOSFragment.class, main.getCurrentFragment().getClass());
        flow.data().addInvoice(melatiHouse, "Maintenance fee March", 85.50); // beside the data file's unpaid RM106.50
        flow.data().addInvoice(melatiHouse, "Water", 40.00);
        // addInvoice returns the new invoice's id, which goes straight to setInvoiceStatus, so
        // this invoice is paid and must not count toward the amount.
        flow.data().setInvoiceStatus(flow.data().addInvoice(melatiHouse, "Maintenance fee February", 85.50), "Paid");
        openMenu(main);

        // The current taman, Melati, comes first; after switching, the order flips (see the switch
        // test).
        assertEquals(Arrays.asList("Taman Melati", "Taman Seroja"), tamanCards(main));
        // This list matches Melati's flags; Feedback, Complaints and Smart Access are absent here
        // but appear after switching to Seroja.
        assertEquals(Arrays.asList("Notifications", "Inbox", "Neighbours", "MyTaman Pay", "B Wave", "Facility Booking",
                "Useful Contacts", "Settings"), visibleItems(main));
        // The unpaid 106.50 from the data file plus 85.50 and 40.00 added above gives 232.00; the
        // paid 85.50 February invoice is left out.
        assertEquals("Outstanding: RM232.00", text(main, R.id.tvMenuMyTamanPaySubText));

        assertOpens(main, R.id.llMenuNotifications, PushNotificationsFragment.class);
        assertOpens(main, R.id.llMenuInbox, TrusteeRequestFragment.class);
        assertOpens(main, R.id.llMenuNeighbour, TrusteeFragment.class);
        assertOpens(main, R.id.llMenuMyTamanPay, TamanHouseAccountTransactionsFragment.class); // the house has an account
        assertOpens(main, R.id.llMenuFacilityBooking, FacilitiesFragment.class);
        assertOpens(main, R.id.llMenuUsefulContact, UsefulContactsFragment.class);
        // This item starts another activity instead of a fragment, so the started intent's data
        // string is checked instead of the current fragment.
        Flow.tap(main, R.id.llMenuBWave);
        // getNextStartedActivity takes the intent off Robolectric's queue, so the Settings check
        // below sees only its own intent.
        assertEquals("market://details?id=com.bwave.app", shadowOf(main).getNextStartedActivity().getDataString());
        Flow.tap(main, R.id.llMenuSettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingTamanSavesItClearsTheCachesAndReloadsTheMenuAndNews() throws Exception {
        // Seroja's committee posts, then Melati's committee; the user sees Melati's post first
        long hafiz = flow.data().addUser("60", "130000003", "seed-installation-hafiz", "Hafiz");
        flow.data().addMember(hafiz, flow.data().findTamanId("Taman Seroja"), "A-1-2, Seroja Residence", "President");
        // callAs makes the request as that user, chosen by installation id and number.
        flow.callAs("seed-installation-hafiz", "130000003", "/create_announcement", "title", "Lift maintenance on Friday");
        flow.callAsCommittee("/create_announcement", "title", "Water cut on Monday");
        MainTabActivity main = signUpInTwoTamans();
        // This waits for Melati's post so that the feed has loaded before the switch.
        Flow.awaitTrue(() -> NewsTest.feed(main).contains("Water cut on Monday"));
        openMenu(main);
        // One announcement and one push notification are written straight into the app's local
        // database, so that the switch can be shown to empty both tables.
        SQLiteDatabase db = new AnnoucementDBHelper(main).getWritableDatabase();
        ContentValues announcement = new ContentValues();
        announcement.put("announcement_id", "7");
        announcement.put("title", "Gotong-royong on Saturday");
        db.insert("announcement", null, announcement);
        ContentValues notification = new ContentValues();
        notification.put("id", "9");
        notification.put("message", "Your visitor has arrived");
        db.insert("push_notifications", null, notification);

        RecyclerView cards = main.findViewById(R.id.rvTamans);
        // The second card is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        cards.scrollToPosition(1);
        Flow.settle();
        Flow.press(cards.findViewHolderForAdapterPosition(1).itemView);
        // This confirms the switch in the dialog the press opened.
        Flow.tapDialog(R.id.positiveButton);
        // Smart Access becomes visible only once the menu has reloaded for Seroja, so this wait
        // marks the end of the switch.
        Flow.awaitTrue(() -> main.findViewById(R.id.llMenuSmartHome).getVisibility() == View.VISIBLE);
        Flow.settle();

        assertEquals("Taman Seroja", Taman.getCurrentTaman().name);
        // The user's address follows the house they have in the chosen taman.
        assertEquals("A-1-1, Seroja Residence", LoginUser.getCurrentUser().address);
        // The server's show_user answer now names Seroja, so the choice was saved on the server as
        // well as in the app.
        assertTrue(flow.callAs(Installation.id(), "123456789", "/show_user").contains("\"taman_id\":\"" + seroja + "\""));
        // Both cached tables filled above are empty again.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "announcement"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "push_notifications"));
        assertEquals(Arrays.asList("Taman Seroja", "Taman Melati"), tamanCards(main));
        assertEquals(Arrays.asList("Notifications", "Inbox", "Smart Access", "B Wave", "Recommendation", "Feedback",
                "Complaints", "House Rule", "Forms", "Settings"), visibleItems(main));

        // the News tab shown again holds Seroja's feed only
        Flow.tap(main, R.id.tabView0);
        // The reloaded feed must show Seroja's post and no longer Melati's.
        Flow.awaitTrue(() -> NewsTest.feed(main).contains("Lift maintenance on Friday"));
        assertFalse(NewsTest.feed(main).contains("Water cut on Monday"));
        openMenu(main);

        // These are the items that only Seroja's flags show, each opened and closed again with the
        // menu back on top.
        assertOpens(main, R.id.llMenuRecommendation, VendorSelectFragment.class);
        assertOpens(main, R.id.llMenuFeedbacks, FeedbackReplyFragment.class);
        assertOpens(main, R.id.llMenuComplaints, ComplaintsFragment.class);
        // House Rule and Forms both open the same web view fragment class.
        assertOpens(main, R.id.llMenuHouseRule, GenericWebViewFragment.class);
        assertOpens(main, R.id.llMenuResidentForms, GenericWebViewFragment.class);
        assertOpens(main, R.id.llMenuSmartHome, SmartAccessDashboardFragment.class);
    }

    @Test
    public void committeeMemberSwitchesToCommitteeAndNoDebtShowsNoAmount() throws Exception {
        // Here the resident is in one taman only, so the two-taman setup is skipped.
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        long userId = flow.data().findUserId("60", "123456789");
        long melati = flow.data().findTamanId("Taman Melati");
        flow.data().addMember(userId, melati, "2, Jalan Melati 2", "Treasurer"); // a house whose invoices are paid
        // The house id is found from the taman and the address; its single invoice is marked paid,
        // so this house owes nothing.
        flow.data().setInvoiceStatus(flow.data().addInvoice(flow.data().findHouseId(melati, "2, Jalan Melati 2"), "Maintenance fee March", 85.50), "Paid");
        Flow.tap(main, R.id.tabViewMenu);
        // The switch item appears only after the menu has loaded the committee role added above.
        Flow.awaitTrue(() -> main.findViewById(R.id.llMenuSwitchToCommittee).getVisibility() == View.VISIBLE);
        Flow.settle();

        // With nothing owed, the outstanding line is hidden instead of showing a zero amount.
        assertEquals(View.GONE, main.findViewById(R.id.tvMenuMyTamanPaySubText).getVisibility());
        Flow.tap(main, R.id.llMenuSwitchToCommittee);
        // Switching to committee starts another activity, checked by its class name.
        assertEquals(RA_TabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A resident of two Melati houses picks one in "Select house", and the server makes it their house */
    @Test
    public void aResidentOfTwoHousesPicksOneInSelectHouse() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        // The first house's address is recorded before the second house is added.
        String first = LoginUser.getCurrentUser().address;
        long melati = flow.data().findTamanId("Taman Melati");
        flow.data().addMember(flow.data().findUserId("60", "123456789"), melati, "3, Jalan Melati 1", ""); // a second house, now theirs
        Flow.tap(main, R.id.tabViewMenu);
        RecyclerView cards = main.findViewById(R.id.rvTamans);
        // One card is expected, since both houses are in Melati.
        Flow.awaitTrue(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        Flow.settle();
        // Pressing the card opens a dialog fragment, found by its "Select house" tag, that lists
        // the user's houses in this taman.
        Flow.press(cards.findViewHolderForAdapterPosition(0).itemView);
        ListView houses = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Select house")).requireView().findViewById(R.id.lvDialog);
        assertEquals(2, houses.getAdapter().getCount());
        // The first house is listed at row 0.
        assertEquals(first, ((UserHouse) houses.getAdapter().getItem(0)).getAddress());
        // Picking row 0 and confirming must move the server's house_id back to the first house,
        // away from the one addMember made current.
        Flow.pressItem(houses, 0);
        Flow.tapDialog(R.id.positiveButton);
        Flow.settle();
        JSONObject user = new JSONObject(flow.callAs(Installation.id(), "123456789", "/show_user")).getJSONObject("user");
        assertEquals(String.valueOf(flow.data().findHouseId(melati, first)), user.getString("house_id"));
    }

    /** sign-up through the screens; while the join request waits, the user is also put in Taman Seroja's house A-1-1 */
    private MainTabActivity signUpInTwoTamans() throws Exception {
        // Sign-up stops on the screen where the join request is pending; the Seroja membership is
        // written while it waits.
        Activity pending = flow.signUpAndRequestToJoin("123456789", "Siti Rahman");
        long userId = flow.data().findUserId("60", "123456789");
        melati = flow.data().findTamanId("Taman Melati");
        seroja = flow.data().findTamanId("Taman Seroja");
        flow.data().addMember(userId, seroja, "A-1-1, Seroja Residence", "");
        // The committee approves this user's latest taman request.
        flow.callAsCommittee("/approve_taman_request", "taman_request_id", String.valueOf(flow.data().lastTamanRequestId(userId)), "status", "Approved");
        // Resuming the pending screen makes the app check again and move on; next returns the
        // welcome activity.
        Activity welcome = flow.next(flow.resume(pending));
        Flow.tap(welcome, R.id.next);
        MainTabActivity main = (MainTabActivity) flow.next(welcome);
        // The current user's address is their Melati house, so its id can be found for the invoice
        // writes.
        melatiHouse = flow.data().findHouseId(melati, LoginUser.getCurrentUser().address);
        return main;
    }

    private static void openMenu(MainTabActivity main) {
        Flow.tap(main, R.id.tabViewMenu);
        // The cards load after the tab appears, so the wait needs both the MenuFragment and its
        // two taman cards.
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof MenuFragment && ((RecyclerView) main.findViewById(R.id.rvTamans)).getAdapter().getItemCount() == 2);
        Flow.settle();
    }

    private static List<String> tamanCards(MainTabActivity main) {
        List<String> names = new ArrayList<>();
        // getUserTamans$app is a Kotlin internal member as seen from Java; the names come back in
        // the fragment's own list order.
        for (Taman t : ((MenuFragment) main.getCurrentFragment()).getUserTamans$app()) {
            names.add(t.name);
        }
        return names;
    }

    private static List<String> visibleItems(Activity main) {
        List<String> labels = new ArrayList<>();
        for (int id : ITEMS) {
            View item = main.findViewById(id);
            if (item.getVisibility() == View.VISIBLE) {
                // Each item's label is taken from its first child, which must be a TextView.
                labels.add(((TextView) ((android.view.ViewGroup) item).getChildAt(0)).getText().toString());
            }
        }
        return labels;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** taps the menu item, sees its screen on top of the menu, comes back */
    private static void assertOpens(MainTabActivity main, int item, Class<?> screen) {
        Flow.tap(main, item);
        Flow.settle();
        assertEquals(screen, main.getCurrentFragment().getClass());
        // Going back pops the opened screen, and the next check requires the menu to be on top
        // again.
        main.onBackPressed();
        Flow.settle();
        assertEquals(MenuFragment.class, main.getCurrentFragment().getClass());
    }
}
