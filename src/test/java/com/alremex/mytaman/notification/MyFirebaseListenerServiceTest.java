/*
 * Signs a user up through Flow, makes the server record a push for that user, then hands the last
 * recorded push to MyFirebaseListenerService as a RemoteMessage. Each test checks the counters,
 * the posted notification, local broadcasts and where the notification's tap leads. A fresh Flow
 * is created before each test and stopped after it. receive() runs the service on the test thread
 * and then idles. The feedback-reply case runs the service on its own thread instead. The last
 * test also covers SETTINGS writes into the "User" preferences, an unknown type, and onNewToken.
 */
package com.alremex.mytaman.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.WelcomeActivity;
import com.alremex.mytaman.fragment.FeedbackReplyFragment;
import com.alremex.mytaman.fragment.VisitorConfirmationFragment;
import com.alremex.mytaman.model.PushNotificationCounter;
import com.alremex.mytaman.notification.MyFirebaseListenerService.NotificationType;
import com.alremex.mytaman.standin.VisitorsApi;
import com.alremex.mytaman.util.asyncTask.UpdateGCMTokenTask;
import com.google.firebase.messaging.RemoteMessage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Firebase host hands the app's service the pushes the stand-in server sent, and a new token. */
@RunWith(AppTestRunner.class)
public class MyFirebaseListenerServiceTest {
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
    public void visitorAtTheGateCountsNotifiesBroadcastsAndItsTapOpensTheConfirmation() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450140", "Ali Hassan");
        // Registered before the push is handled. LocalBroadcastManager delivers through the main
        // looper, so the intent reaches this list when receive() idles.
        List<Intent> broadcasts = listen(R.string.evt_visitor);
        VisitorsApi.of(flow.data()).guardRegistersArrival("1, Jalan Melati 2", "Kumar Raj", "WXY 1234");

        // The push recorded by the guard's arrival is the last one in this user's list.
        receive(lastPushTo("123450140"));

        assertEquals(1, PushNotificationCounter.getCount(NotificationType.VISITOR));
        assertEquals(1, PushNotificationCounter.getTotalCount());
        // onlyNotification fails unless exactly one notification is showing.
        Notification posted = onlyNotification();
        assertEquals("Visitor", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kumar Raj has arrived at the gate", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, broadcasts.size());
        assertEquals("VISITOR", broadcasts.get(0).getStringExtra("NotificationType"));

        // The PendingIntent's saved intent is passed straight to onNewIntent, as a tap on the
        // notification would deliver it to the running activity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
        main.onNewIntent(tap);
        Flow.settle();
        assertEquals(VisitorConfirmationFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void committeeReplyOnTheHostsThreadOpensTheConversation() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450141", "Ali Hassan");
        String ali = String.valueOf(flow.data().findUserId("60", "123450141"));
        String chat = flow.callAsCommittee("/find_and_initiate_chat_with_user", "user_id", ali);
        // Pulls the digits of "feedback":"..." out of the raw chat answer with a regex; (?s) lets
        // .* span line breaks.
        String feedbackId = chat.replaceAll("(?s).*\"feedback\":\"(\\d+)\".*", "$1");
        flow.callAsCommittee("/create_feedback_replies", "feedback_id", feedbackId, "message", "The lamp is fixed");

        // Firebase calls onMessageReceived on its own thread: FEEDBACK_REPLY waits there for the user's profile
        MyFirebaseListenerService service = Robolectric.setupService(MyFirebaseListenerService.class);
        RemoteMessage message = message(lastPushTo("123450141"));
        Thread host = new Thread(() -> service.onMessageReceived(message));
        host.start();
        // The test thread blocks until the host thread ends, so the assertions below see the
        // counter and the notification it produced.
        Flow.awaitTrue(() -> !host.isAlive());

        assertEquals(1, PushNotificationCounter.getCount(NotificationType.FEEDBACK_REPLY));
        Notification posted = onlyNotification();
        // The reply text is prefixed with the committee member's name.
        assertEquals("Aminah Yusof: The lamp is fixed", posted.extras.getString(Notification.EXTRA_TEXT));
        main.onNewIntent(shadowOf(posted.contentIntent).getSavedIntent());
        Flow.settle();
        assertEquals(FeedbackReplyFragment.class, main.getCurrentFragment().getClass());
    }

    @Test
    public void suspensionInTheAppSettingsOnlyForTheirUserUnknownTypeAndNewToken() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450142", "Ali Hassan");

        // the committee suspends Ali while he is in the app: the screen runs the launch flow again
        flow.callAsCommittee("/suspend_user", "user_id", String.valueOf(flow.data().findUserId("60", "123450142")),
                "is_suspend", "true", "suspend_note", "Unpaid fees");
        receive(lastPushTo("123450142"));
        // The suspension notification's tap targets WelcomeActivity, where the launch flow starts,
        // not the main tab screen.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());
        // The launch flow ends at MainTabActivity again. The suspended banner appears later, so
        // the test waits until it is shown.
        Activity again = flow.next(main);
        assertEquals(MainTabActivity.class, again.getClass());
        Flow.awaitTrue(() -> again.findViewById(R.id.component_suspended_message).isShown());
        assertEquals("Unpaid fees", ((TextView) again.findViewById(R.id.suspendedMessageMessage)).getText().toString());

        // SETTINGS for another number changes nothing; for this user it writes each key as its type says
        SharedPreferences user = again.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Stored beforehand so the "remove" entry has a key to delete.
        user.edit().putString("obsolete", "x").apply();
        String settings = "[{\"key\":\"limit\",\"value\":\"5\",\"type\":\"int\"},{\"key\":\"beta\",\"value\":\"true\",\"type\":\"boolean\"},"
                + "{\"key\":\"motto\",\"value\":\"Hello\",\"type\":\"string\"},{\"key\":\"obsolete\",\"value\":\"\",\"type\":\"remove\"}]";
        receive(data("SETTINGS", "{\"user\":{\"country_code\":\"60\",\"contact_number\":\"199999999\"},\"settings\":" + settings + "}"));
        // The first SETTINGS names a different contact number, so nothing is written and limit
        // stays absent.
        assertFalse(user.contains("limit"));
        receive(data("SETTINGS", "{\"user\":{\"country_code\":\"60\",\"contact_number\":\"123450142\"},\"settings\":" + settings + "}"));
        // Each entry's type picks how it is stored: "5" as int 5, "true" as boolean true, "Hello"
        // as a string, and "remove" deletes obsolete.
        assertEquals(5, user.getInt("limit", 0));
        assertTrue(user.getBoolean("beta", false));
        assertEquals("Hello", user.getString("motto", ""));
        assertFalse(user.contains("obsolete"));

        // a type the app does not know: counted nowhere, and the service does not crash
        receive(data("BIRTHDAY", ""));
        // The unknown type adds nothing, so the total still holds only what the earlier pushes in
        // this test counted.
        assertEquals(3, PushNotificationCounter.getTotalCount());
        Flow.settle();

        // a new token is kept and sent to the server (the app sends at most one a minute: sign-up sent one just now)
        Field lastRun = UpdateGCMTokenTask.class.getDeclaredField("lastRunTime");
        lastRun.setAccessible(true);
        lastRun.set(null, new Date(System.currentTimeMillis() - 61000));
        Robolectric.setupService(MyFirebaseListenerService.class).onNewToken("token-ali-2");
        assertEquals("token-ali-2", MyFirebaseListenerService.getToken_2(again));
        // Waits until the server's show_user answer carries the new device_token, which shows that
        // the update reached the server.
        Flow.awaitTrue(() -> showUser().contains("\"device_token\":\"token-ali-2\""));
    }

    /**
     * Calls show_user as this installation and number. A checked exception is rethrown as
     * AssertionError so the call can run inside the awaitTrue lambda.
     */
    private String showUser() {
        try {
            return flow.callAs(MyApplication.getApplication().getInstallationId(), "123450142", "/show_user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks the user up by country code 60 and number. It throws if no push was recorded for that
     * user.
     */
    private Map<String, String> lastPushTo(String contactNumber) {
        List<Map<String, String>> pushes = flow.data().pushesTo(flow.data().findUserId("60", contactNumber));
        return pushes.get(pushes.size() - 1);
    }

    /**
     * Builds a push map with the same four keys the server's pushes carry, for types that no
     * server action produces here.
     */
    private static Map<String, String> data(String type, String data) {
        Map<String, String> push = new HashMap<>();
        push.put("type", type);
        push.put("title", "MyTaman");
        push.put("body", "Message of type " + type);
        push.put("data", data);
        return push;
    }

    private static RemoteMessage message(Map<String, String> data) {
        return new RemoteMessage.Builder("mytaman@fcm.googleapis.com").setData(data).build();
    }

    /** the host hands the service a message (types that return at once: on the test's thread) */
    private static void receive(Map<String, String> data) {
        // setupService creates a new service instance for each message.
        Robolectric.setupService(MyFirebaseListenerService.class).onMessageReceived(message(data));
        Flow.idle();
    }

    private static Notification onlyNotification() {
        // Reads all posted notifications. In the third test, the suspension's notification must be
        // the only one showing when it is checked.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Returns a live list that the receiver appends to; the receiver stays registered for the rest
     * of the test.
     */
    private static List<Intent> listen(int action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(RuntimeEnvironment.getApplication().getString(action)));
        return got;
    }
}
