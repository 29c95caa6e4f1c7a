/*
 * Drives the app through a Flow helper that signs a resident up and calls the server as the
 * committee, then checks the feedback chat screen. The chat test follows one path: a committee
 * reply arrives by push through the messaging service, raises the unread flag, and opening the
 * chat clears it. The resident then sends a text and a photo, and all three rows are read back
 * from the list. A second test turns the chat off while it is open. Each test gets a fresh Flow in
 * start, which also turns the taman's chat on, and stop ends that Flow.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A resident's chat with the committee, its photo replies, and the unread flag a FEEDBACK_REPLY push sets. */
@RunWith(AppTestRunner.class)
public class FeedbackTest {
    private Flow flow;
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        // The taman id is kept in a field so that a test can flip hide_chat on the same taman
        // later.
        taman = flow.data().findTamanId("Taman Melati");
        // Every test starts with the chat shown; chatTurnedOffByTheTaman depends on this and
        // changes it to true only after the Feedback screen is open.
        flow.data().setTamanField(taman, "hide_chat", false);
    }

    @After
    public void stop() {
        // Pairs with new Flow() in start, and JUnit runs it even when the test fails, so each test
        // ends what its own Flow started.
        flow.stop();
    }

    @Test
    public void residentChatsWithCommittee() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        // The committee opens a chat with the resident, whose user id is looked up by country code
        // and number; the answer's "feedback" field names the chat that the reply is posted into.
        JSONObject started = new JSONObject(flow.callAsCommittee("/find_and_initiate_chat_with_user",
                "user_id", String.valueOf(flow.data().findUserId("60", "123456789"))));
        // The answer's "feedback" object is placed in the push data below, which lets the push
        // refer to the same chat as the reply.
        JSONObject reply = new JSONObject(flow.callAsCommittee("/create_feedback_replies",
                "feedback_id", started.getString("feedback"), "message", "Hello Siti, how can we help?"));
        // The push repeats the committee's message so that the first list row can later be matched
        // against it.
        receivePush("FEEDBACK_REPLY", "Aminah Yusof", "Hello Siti, how can we help?",
                new JSONObject().put("feedback_api_relevant_fields", reply.getJSONObject("feedback")));
        // The flag is read after receivePush has waited for the service thread, and before the
        // chat is opened.
        assertTrue(FeedbackReply.getUnreadMessagesPresent(true));

        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuFeedbacks);
        Flow.settle();
        // Opening the Feedback screen clears the flag, so the check comes after settle rather than
        // right after the tap.
        assertFalse(FeedbackReply.getUnreadMessagesPresent(true));
        Flow.type(main, R.id.editNewPost, "The lamp at Jalan Melati 1 is broken");
        Flow.tap(main, R.id.btnSend);
        Flow.settle();
        // The gallery pick leads to another activity; its returned value is that full-screen
        // preview, not the chat.
        Activity photo = pickFromGallery(flow, main, main.findViewById(R.id.btnSetImage));
        // the picked 40 x 30 picture is shown full screen before it is sent
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.activity_image)).getDrawable()).getBitmap();
        assertEquals("40x30", shown.getWidth() + "x" + shown.getHeight());
        Flow.tap(photo, R.id.btnSend);
        // Sending from the preview returns to the main activity, where the chat list is read.
        flow.back(photo, main);

        ListView list = main.findViewById(R.id.listFeedbackReplies);
        // Three rows are expected: the committee reply, the typed text and the photo. The wait
        // covers sends that are still running after the screen returns.
        Flow.awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        FeedbackReply first = (FeedbackReply) list.getAdapter().getItem(0);
        assertEquals("Aminah Yusof: Hello Siti, how can we help?", first.sender.name + ": " + first.message);
        FeedbackReply text = (FeedbackReply) list.getAdapter().getItem(1);
        assertEquals("Siti Rahman: The lamp at Jalan Melati 1 is broken", text.sender.name + ": " + text.message);
        // The text message has no image, so its imageUrl stays null.
        assertNull(text.imageUrl);
        FeedbackReply picture = (FeedbackReply) list.getAdapter().getItem(2);
        // A photo row carries the fixed text "[Photo]" as its message instead of the typed text.
        assertEquals("[Photo]", picture.message);
        // The URL is passed as the assertion message so that a failure prints it; it must point
        // under the server's uploads path.
        assertTrue(picture.imageUrl, picture.imageUrl.startsWith(flow.server.url() + "/uploads/"));
    }

    /** The committee turns the chat off while the resident is in it: on coming back the resident is told so and leaves it. */
    @Test
    public void chatTurnedOffByTheTaman() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuFeedbacks);
        Flow.settle();
        // The server hides the chat while the Feedback screen is open; the app only sees this when
        // it is resumed.
        flow.data().setTamanField(taman, "hide_chat", true);
        flow.resume(main);
        // The dialog's text view is read directly from Robolectric's latest dialog.
        assertEquals("This feature is disabled by management.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The neutral button dismisses the notice, and the app then leaves the chat.
        Flow.tapDialog(R.id.neutralButton);
        Flow.settle();
        // The resident ends back on the Menu, not on the feedback screen.
        assertEquals(MenuFragment.class, ((BaseTabActivity) main).getCurrentFragment().getClass());
    }

    /** A push as Firebase hands it to the app's messaging service, on the service's own thread. */
    static void receivePush(String type, String title, String body, JSONObject data) {
        // RemoteMessage data holds only strings, so the nested JSON is turned into text under
        // "data".
        Map<String, String> push = new HashMap<>();
        push.put("type", type);
        push.put("title", title);
        push.put("body", body);
        push.put("data", data.toString());
        // The builder requires a destination; this one only lets the message be built.
        RemoteMessage message = new RemoteMessage.Builder("mytaman@fcm.example").setData(push).build();
        MyFirebaseListenerService service = Robolectric.setupService(MyFirebaseListenerService.class);
        // The wait until the thread has finished makes sure the service has handled the push
        // before the caller's assertions run; settle then lets the main thread catch up.
        Thread receiving = new Thread(() -> service.onMessageReceived(message));
        receiving.start();
        Flow.awaitTrue(() -> !receiving.isAlive());
        Flow.settle();
    }

    /** The user attaches a picture from the gallery; returns the screen the app then shows it on. */
    static Activity pickFromGallery(Flow flow, Activity activity, View attach) throws Exception {
        // This starts the picker from the given attach view and feeds back a gallery picture.
        Flow.pickFromGallery(activity, attach);
        // flow.next returns the activity the app started after the pick.
        return flow.next(activity);
    }
}
