/*
 * Robolectric tests drive the committee's resident-feedback screens end to end, mixing direct
 * server calls made as residents with taps in the committee's tab activity. Each test gets its own
 * Flow, torn down in stop, and starts with the taman's hide_chat field set to false. The first
 * test seeds a conversation through the API, replies to it and starts a new one from the app, then
 * checks what each resident's own /my_feedback call returns. The second test removes a resident
 * after the picker has loaded, so the stale row reaches a server that refuses it.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.TamanUser;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The committee's conversations with residents, replying, and starting one with a resident who has none. */
@RunWith(AppTestRunner.class)
public class CommitteeFeedbackTest {
    private Flow flow;
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        taman = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(taman, "hide_chat", false);
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void committeeTalksToResidents() throws Exception {
        resident("123456781", "Siti Rahman", "2, Jalan Melati 1");
        resident("123456782", "Ali Hassan", "3, Jalan Melati 1");
        // The conversation id comes back under "feedback" and is passed as feedback_id, so Siti's
        // first message lands in that conversation.
        String siti = new JSONObject(flow.callAs("phone-123456781", "123456781", "/my_feedback")).getString("feedback");
        flow.callAs("phone-123456781", "123456781", "/create_feedback_replies", "feedback_id", siti, "message", "Rubbish not collected");

        Activity ra = committeeApp();
        Flow.tap(ra, R.id.llMenuResidentsFeecback);
        Flow.settle();
        ListView conversations = current(ra).findViewById(R.id.listFeedback);
        // Only Siti has posted, so Ali has no conversation to list yet.
        assertEquals(1, conversations.getAdapter().getCount());
        Feedback latest = (Feedback) conversations.getAdapter().getItem(0);
        assertEquals("Siti Rahman: Rubbish not collected", latest.tamanUser.name + ": " + latest.lastFeedbackReply.message);
        Flow.pressItem(conversations, 0);
        Flow.settle();
        Flow.type(ra, R.id.editNewPost, "The truck comes tomorrow");
        Flow.tap(ra, R.id.btnSend);
        Flow.settle();
        // The list now holds two messages: Siti's complaint plus the committee's answer.
        assertEquals(2, ((ListView) current(ra).findViewById(R.id.listFeedbackReplies)).getAdapter().getCount());

        ra.onBackPressed();
        Flow.settle();
        // The addFeedback button leads to the residents who have no conversation, where Ali is
        // expected to appear.
        Flow.tap(ra, R.id.addFeedback);
        Flow.settle();
        ListView residents = current(ra).findViewById(R.id.listTamanUsers);
        // The row is found by name because the test does not fix the list's order.
        Flow.pressItem(residents, position(residents, "Ali Hassan"));
        Flow.settle();
        assertTrue(((BaseTabActivity) ra).getCurrentFragment() instanceof FeedbackReplyFragment);
        Flow.type(ra, R.id.editNewPost, "Hello Ali, welcome to Taman Melati");
        Flow.tap(ra, R.id.btnSend);
        Flow.settle();
        // The new conversation holds only the committee's message, so item 0 is that message.
        FeedbackReply sent = (FeedbackReply) ((ListView) current(ra).findViewById(R.id.listFeedbackReplies)).getAdapter().getItem(0);
        assertEquals("Aminah Yusof: Hello Ali, welcome to Taman Melati", sent.sender.name + ": " + sent.message);

        JSONObject sitiSees = new JSONObject(flow.callAs("phone-123456781", "123456781", "/my_feedback"));
        // Index 1 is the committee's reply, because Siti's own message sits at index 0.
        assertEquals("The truck comes tomorrow", sitiSees.getJSONArray("feedback_replies").getJSONObject(1).getString("message"));
        JSONObject aliSees = new JSONObject(flow.callAs("phone-123456782", "123456782", "/my_feedback"));
        assertEquals("Hello Ali, welcome to Taman Melati", aliSees.getJSONArray("feedback_replies").getJSONObject(0).getString("message"));
    }

    /** A resident who left the taman after the list was shown: the server's refusal is shown, no chat opens. */
    @Test
    public void newChatWithSomeoneWhoLeft() throws Exception {
        long ravi = resident("123456783", "Ravi Kumar", "1, Jalan Melati 2");
        Activity ra = committeeApp();
        Flow.tap(ra, R.id.llMenuResidentsFeecback);
        Flow.settle();
        Flow.tap(ra, R.id.addFeedback);
        Flow.settle();
        ListView residents = current(ra).findViewById(R.id.listTamanUsers);
        // The resident is removed after the list is already shown, so the row still appears but
        // the server sees a non-member.
        flow.data().removeFromTaman(ravi);
        Flow.pressItem(residents, position(residents, "Ravi Kumar"));
        Flow.settle();
        assertEquals("This user is not in your taman", ShadowToast.getTextOfLatestToast());
        // The screen stays on the residents picker rather than moving on to a chat.
        assertTrue(((BaseTabActivity) ra).getCurrentFragment() instanceof TamanResidentsWithNoFeedbackRepliesFragment);
    }

    /** a resident of Taman Melati, with their own phone (installation "phone-<number>") */
    private long resident(String number, String name, String house) {
        // The installation id "phone-" plus the number is what callAs later passes first, so the
        // resident's API calls act from this phone.
        long id = flow.data().addUser("60", number, "phone-" + number, name);
        flow.data().addMember(id, taman, house, "");
        return id;
    }

    /** Aminah signs in on a new phone (the app's own verification) and switches to the committee's screen, Menu tab */
    private Activity committeeApp() {
        Activity welcome = flow.verifyNumber("120000001");
        Flow.tap(welcome, R.id.next);
        Activity main = flow.next(welcome);
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.llMenuSwitchToCommittee);
        Activity ra = flow.next(main);
        // The committee switch must open RA_TabActivity, because the current helper casts it to
        // BaseTabActivity.
        assertEquals(RA_TabActivity.class, ra.getClass());
        Flow.tap(ra, R.id.tabViewMenu);
        Flow.settle();
        return ra;
    }

    private static View current(Activity activity) {
        // The view comes from whichever fragment the tab activity currently shows, so lookups
        // follow navigation.
        return ((BaseTabActivity) activity).getCurrentFragment().getView();
    }

    /**
     * This returns the first row whose TamanUser name matches, and fails the test with the missing
     * name when none does.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TamanUser) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the list");
    }
}
