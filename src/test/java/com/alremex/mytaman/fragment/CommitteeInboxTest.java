package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Menu "Committee inbox": the pending join requests; accepting one lets its user in (their launch flow's
 * next check: the welcome screen), declining one sends its user back to choosing a taman; one cancelled meanwhile
 * is refused.
 */
@RunWith(AppTestRunner.class)
public class CommitteeInboxTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** someone registered on their own phone asks to join Taman Melati */
    private void requestToJoin(String number, String name) throws Exception {
        flow.data().addUser("60", number, "phone-" + number, name);
        // Taman 1 is Taman Melati here. nextCheckOf expects the same id once a request is
        // accepted.
        flow.callAs("phone-" + number, number, "/send_taman_request", "taman_id", "1");
    }

    /** the requests shown, names in order (the date headers left out) */
    private static String requests(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Date headers are other item types and are skipped, so only requesters' names are
            // joined.
            if (item instanceof TamanRequest) {
                sb.append(sb.length() == 0 ? "" : ", ").append(((TamanRequest) item).user.name);
            }
        }
        return sb.toString();
    }

    private static void tapOnRequest(ListView list, String name, int button) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TamanRequest && ((TamanRequest) item).user.name.equals(name)) {
                // The accept or decline button inside that request's row, not the row itself.
                Flow.press(Flow.row(list, i).findViewById(button));
                return;
            }
        }
        throw new AssertionError(name + " not in the inbox");
    }

    /** what the requester's app reads from show_user when it checks again: taman id, operators' approval, request status */
    private String nextCheckOf(String number) throws Exception {
        JSONObject user = new JSONObject(flow.callAs("phone-" + number, number, "/show_user")).getJSONObject("user");
        // Approval is read with get, not getString, because it can be JSON null. A rejected user
        // prints "approval null".
        return "taman " + user.getString("taman_id") + ", approval " + user.get("taman_approval_status")
                + ", request " + user.getJSONObject("last_taman_request").getString("status");
    }

    @Test
    public void acceptOneDeclineAnother() throws Exception {
        requestToJoin("123456793", "Lina Tan");
        requestToJoin("123456794", "Ben Lim");
        requestToJoin("123456795", "Mei Wong");
        Activity ra = CommitteeRolesTest.committeeApp(flow, "123450103", "Farid Ahmad");
        Flow.tap(ra, R.id.tabViewMenu);
        Flow.tap(ra, R.id.llMenuCommitteeInbox);
        TrusteeTest.awaitEquals(CommitteeInboxFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView inbox = (ListView) ResidentsTest.shown(ra, R.id.listTamanRequests);
        // Requests are listed newest first: Mei, Ben, then Lina.
        TrusteeTest.awaitEquals("Mei Wong, Ben Lim, Lina Tan", () -> requests(inbox)); // newest first; Farid's own, approved, is not there

        // Mei has cancelled hers meanwhile: accepting it is refused, and the screen says why
        long mei = flow.data().findUserId("60", "123456795");
        // Mei cancels from her own phone through the same approve call with status Cancelled. The
        // inbox, already loaded, still shows her request.
        flow.callAs("phone-123456795", "123456795", "/approve_taman_request", "taman_request_id",
                String.valueOf(flow.data().lastTamanRequestId(mei)), "status", "Cancelled");
        tapOnRequest(inbox, "Mei Wong", R.id.accept);
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("This taman request is no longer pending (Cancelled)", ShadowToast::getTextOfLatestToast);

        tapOnRequest(inbox, "Lina Tan", R.id.accept);
        assertEquals("Are you sure?", TrusteeTest.dialogMessage());
        TrusteeTest.tapDialog(R.id.positiveButton);
        // Mei's row is still shown after the refused accept; only Lina's accepted request is gone.
        TrusteeTest.awaitEquals("Mei Wong, Ben Lim", () -> requests(inbox));
        tapOnRequest(inbox, "Ben Lim", R.id.decline);
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("Mei Wong", () -> requests(inbox));

        // as RegistrationStateTest: approved -> the welcome screen; rejected -> choosing a taman again
        assertEquals("taman 1, approval {\"taman\":\"Taman Melati\",\"approved\":true}, request Approved", nextCheckOf("123456793"));
        // Rejection leaves taman_id empty and approval null, which sends the app back to choosing
        // a taman.
        assertEquals("taman , approval null, request Rejected", nextCheckOf("123456794"));
    }
}
