/*
 * Exercises the menu's Notifications screen. Server-side actions each send a push to the signed-up
 * user, and the screen must list them newest first and keep them in the local push table. It must
 * also add a push delivered to the Firebase messaging service while it is open, and open the
 * matching screen when a row is pressed. The second test fills the local copy while online, then
 * drops the network and reopens the screen. It expects only that copy, without the push sent in
 * between. messages reads the adapter's PushNotification items in display order.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.database.PushNotificationDBHelper;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.standin.VisitorsApi;
import com.google.firebase.messaging.RemoteMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Menu "Notifications": the pushes the server sent, synchronised and cached; a tap opens the push's screen. */
@RunWith(AppTestRunner.class)
public class PushNotificationsTest {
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
    public void centreListsThePushesFollowsNewOnesAndOpensTheirScreens() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450150", "Ali Hassan");
        // This is Ali's server id under country code "60", needed to read the pushes sent to him.
        long ali = flow.data().findUserId("60", "123450150");
        VisitorsApi guardHouse = VisitorsApi.of(flow.data());
        guardHouse.guardRegistersArrival("1, Jalan Melati 2", "Kumar Raj", "WXY 1234");
        // A committee call names Ali as trustee, which produces the trusted-neighbour push listed
        // second below.
        flow.callAsCommittee("/create_trustee_user", "trustee_id", String.valueOf(ali));
        // An invoice on Ali's own house gives the third push; as the newest of the three, it is
        // listed first.
        flow.data().addInvoice(flow.data().findHouseId(1, "1, Jalan Melati 2"), "Maintenance fee March", 85.50);

        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuNotifications);
        ListView list = main.findViewById(R.id.listPushNotifications);
        // Three items come from the three actions above: the arrival, the trustee request and the
        // invoice.
        Flow.awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(List.of("Maintenance fee March", "Aminah Yusof asks you to be a trusted neighbour.", "Kumar Raj has arrived at the gate"),
                messages(list));
        // Settling first lets the local write finish. Three stored rows show that each listed push
        // was cached.
        Flow.settle();
        assertEquals(3, PushNotificationDBHelper.retrieveFromDatabase(main, new Date(), 0).size());

        // a push while the centre is open: the service's broadcast makes it fetch what is new
        guardHouse.guardRegistersArrival("1, Jalan Melati 2", "Siti Aisyah", "WAB 5678");
        // The last push sent to Ali is Siti Aisyah's arrival. It is handed to the service as if
        // Firebase had delivered it.
        List<Map<String, String>> pushes = flow.data().pushesTo(ali);
        Robolectric.setupService(MyFirebaseListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("mytaman@fcm.googleapis.com").setData(pushes.get(pushes.size() - 1)).build());
        // The new push appears without reopening the screen and sits at index 0, giving four rows
        // in all.
        Flow.awaitTrue(() -> list.getAdapter().getCount() == 4);
        assertEquals("Siti Aisyah has arrived at the gate", messages(list).get(0));

        // After the new push, the rows are Siti Aisyah (0), Maintenance fee March (1), trustee
        // request (2) and Kumar Raj (3). So index 3 is an arrival, which must open visitor
        // confirmation.
        Flow.pressItem(list, 3);
        Flow.settle();
        assertEquals(VisitorConfirmationFragment.class, main.getCurrentFragment().getClass());
        main.onBackPressed();
        Flow.settle();
        // Index 1 is the invoice push, which must open the invoice list.
        Flow.pressItem(list, 1);
        Flow.settle();
        assertEquals(InvoiceListFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void offlineTheCentreShowsItsCopy() throws Exception {
        // A different phone number from the first test is used for this sign-up.
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450151", "Ali Hassan");
        VisitorsApi guardHouse = VisitorsApi.of(flow.data());
        guardHouse.guardRegistersArrival("1, Jalan Melati 2", "Kumar Raj", "WXY 1234");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuNotifications);
        ListView first = main.findViewById(R.id.listPushNotifications);
        Flow.awaitTrue(() -> first.getAdapter() != null && first.getAdapter().getCount() == 1);
        // Settling lets the single push be written to the local table before leaving, so the
        // offline visit has something to show.
        Flow.settle();
        main.onBackPressed();
        Flow.settle();

        guardHouse.guardRegistersArrival("1, Jalan Melati 2", "Siti Aisyah", "WAB 5678");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app finds no connection when the screen is opened
        // again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Back from the notifications lands on the menu, so the menu tab is not tapped again.
        Flow.tap(main, R.id.llMenuNotifications);
        Flow.settle();
        ListView again = main.findViewById(R.id.listPushNotifications);
        // Siti Aisyah's arrival was sent after the cache was filled, and offline it is not
        // fetched. Only Kumar Raj's push is shown.
        assertEquals(List.of("Kumar Raj has arrived at the gate"), messages(again));
        // The screen stays open offline rather than switching to another fragment.
        assertEquals(PushNotificationsFragment.class, main.getCurrentFragment().getClass());
    }

    private static List<String> messages(ListView list) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            messages.add(((PushNotification) list.getAdapter().getItem(i)).message);
        }
        return messages;
    }
}
