package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Trustee;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Menu "Inbox": the invitations to be someone's trusted neighbour; accepting or declining one changes it on both sides. */
@RunWith(AppTestRunner.class)
public class TrusteeRequestTest {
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
    public void acceptOneInvitationDeclineAnother() throws Exception {
        Activity main = flow.signUpToMainScreen("123450006", "Ali Hassan");
        String ali = String.valueOf(flow.data().findUserId("60", "123450006"));
        long bob = flow.data().addUser("60", "120000002", "seed-installation-bob", "Bob Tan");
        flow.data().addMember(bob, 1, "2, Jalan Melati 1", "");
        // Two invitations to the signed-up user: the committee account's is listed first, the new
        // user's second.
        flow.callAsCommittee("/create_trustee_user", "trustee_id", ali);
        // The new user's installation id and phone make the call as that user.
        flow.callAs("seed-installation-bob", "120000002", "/create_trustee_user", "trustee_id", ali);

        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuInbox);
        // The list gets its adapter only after the invitations load.
        Flow.settle();
        ListView invitations = TrusteeTest.list(main, R.id.listInvitations);
        TrusteeTest.awaitEquals(2, () -> invitations.getAdapter().getCount());
        assertEquals("Aminah Yusof", ((Trustee) invitations.getAdapter().getItem(0)).user.name);
        Flow.press(Flow.row(invitations, 0).findViewById(R.id.accept));
        TrusteeTest.awaitEquals("Aminah Yusof's request has been Accepted.", TrusteeTest::dialogMessage);
        // Dismissing the dialog lets the list refresh; the accepted invitation leaves it.
        TrusteeTest.tapDialog(R.id.neutralButton);
        TrusteeTest.awaitEquals(1, () -> invitations.getAdapter().getCount());
        assertEquals("Bob Tan", ((Trustee) invitations.getAdapter().getItem(0)).user.name);
        Flow.press(Flow.row(invitations, 0).findViewById(R.id.decline));
        TrusteeTest.awaitEquals("Bob Tan's request has been Declined.", TrusteeTest::dialogMessage);
        TrusteeTest.awaitEquals(0, () -> invitations.getAdapter().getCount());

        // the other sides
        assertTrue(flow.callAsCommittee("/my_trustee_users").contains("\"status\":\"Accepted\""));
        assertTrue(flow.callAs("seed-installation-bob", "120000002", "/my_trustee_users").contains("\"status\":\"Declined\""));
        // The invitation's sender, the user with phone 120000001, gets a TRUSTEE_REPLY push as the
        // first one.
        assertEquals("TRUSTEE_REPLY", flow.data().pushesTo(flow.data().findUserId("60", "120000001")).get(0).get("type"));
    }
}
