package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The committee's dashboard (its committee list), giving a resident a role from "Add Committee", changing
 * a member's role through the role dialogs (refused for one who has left), making one a resident again from their profile.
 */
@RunWith(AppTestRunner.class)
public class CommitteeRolesTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /**
     * A new resident signs up through the app, the president (Aminah, from her own phone) makes them a
     * committee member with create_committee_member, and they switch to the committee's screens.
     */
    static Activity committeeApp(Flow flow, String number, String name) throws Exception {
        // The role is given after the main screen is up. main is resumed before its Menu is used,
        // so the Menu is shown after the role change.
        Activity main = flow.signUpToMainScreen(number, name);
        String id = String.valueOf(flow.data().findUserId("60", number));
        // Success is checked by the raw "status":true in the answer.
        assertTrue(flow.callAsCommittee("/create_committee_member", "user_id", id, "role", "Secretary").contains("\"status\":true"));
        flow.resume(main);
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuSwitchToCommittee);
        Activity ra = flow.next(main);
        assertEquals(RA_TabActivity.class, ra.getClass());
        return ra;
    }

    /** a resident of Taman Melati with their own phone (installation "phone-<number>") */
    static long resident(Flow flow, String number, String name, String house) {
        long id = flow.data().addUser("60", number, "phone-" + number, name);
        // Taman 1 is Taman Melati in this data.
        flow.data().addMember(id, 1, house, "");
        return id;
    }

    /** the committee shown on the dashboard, "name role" each */
    private static String committee(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TamanRole role = (TamanRole) list.getAdapter().getItem(i);
            // Each dashboard row is a TamanRole; the text joins its name and role, e.g. "Siti
            // Rahman Treasurer".
            sb.append(sb.length() == 0 ? "" : ", ").append(role.name).append(' ').append(role.tamanRole);
        }
        return sb.toString();
    }

    /**
     * Shared with other tests. Throws AssertionError with the name when it is missing.
     */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TamanUser) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** the role the member has in the server's committee list, or "" */
    private String roleOf(String name) {
        try {
            JSONArray list = new JSONObject(flow.callAsCommittee("/taman_committee_member_list")).getJSONArray("committees_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject user = list.getJSONObject(i).getJSONObject("user");
                if (user.getString("name").equals(name)) {
                    return user.getString("taman_role");
                }
            }
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View row(ListView list, String name) {
        return Flow.row(list, position(list, name));
    }

    @Test
    public void dashboardAddChangeAndRemoveRole() throws Exception {
        resident(flow, "123456791", "Siti Rahman", "2, Jalan Melati 1");
        long ravi = resident(flow, "123456792", "Ravi Kumar", "3, Jalan Melati 1");
        flow.callAsCommittee("/create_committee_member", "user_id", String.valueOf(ravi), "role", "Committee");
        Activity ra = committeeApp(flow, "123450101", "Farid Ahmad");
        TrusteeTest.awaitEquals(RA_DashboardFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView dashboard = (ListView) ResidentsTest.shown(ra, R.id.listTamanUsers);
        // Aminah is the president, Ravi was given his role first, and Farid got Secretary through
        // committeeApp.
        TrusteeTest.awaitEquals("Aminah Yusof President, Ravi Kumar Committee, Farid Ahmad Secretary", () -> committee(dashboard));

        // "Add Committee": the residents, an "Add" button on those not in the committee
        Flow.tap(ra, R.id.btnAddCommittee);
        TrusteeTest.awaitEquals(TamanResidentsAddCommitteeFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView residents = (ListView) ResidentsTest.shown(ra, R.id.listTamanUsers);
        // Four residents: Aminah, Siti, Ravi and Farid.
        TrusteeTest.awaitEquals(4, () -> residents.getAdapter().getCount());
        // Members already on the committee get no Add button.
        assertEquals(View.GONE, row(residents, "Aminah Yusof").findViewById(R.id.addCommitteeMember).getVisibility());
        Flow.press(row(residents, "Siti Rahman").findViewById(R.id.addCommitteeMember));
        // Add gives the role Committee, and the button then hides on Siti's row.
        TrusteeTest.awaitEquals("Committee", () -> roleOf("Siti Rahman"));
        TrusteeTest.awaitEquals(View.GONE, () -> row(residents, "Siti Rahman").findViewById(R.id.addCommitteeMember).getVisibility());

        // back on the dashboard: Siti's role changed through the role dialogs
        ra.onBackPressed();
        TrusteeTest.awaitEquals(RA_DashboardFragment.class, () -> TrusteeTest.current(ra).getClass());
        // The newest member, Siti, is listed last.
        TrusteeTest.awaitEquals("Aminah Yusof President, Ravi Kumar Committee, Farid Ahmad Secretary, Siti Rahman Committee", () -> committee(dashboard));
        chooseRole(dashboard, "Siti Rahman", R.id.selectTreasurer);
        assertEquals("Add Siti Rahman as treasurer?", TrusteeTest.dialogMessage());
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("Siti Rahman is now a Treasurer.", TrusteeTest::dialogMessage);
        TrusteeTest.tapDialog(R.id.neutralButton);
        TrusteeTest.awaitEquals("Aminah Yusof President, Ravi Kumar Committee, Farid Ahmad Secretary, Siti Rahman Treasurer", () -> committee(dashboard));
        assertEquals("Treasurer", roleOf("Siti Rahman"));

        // Ravi has left the taman meanwhile: making him a resident is refused, and the screen says why
        flow.data().removeFromTaman(ravi);
        // Ravi was removed while the dashboard still lists him. The server refuses the change, and
        // the toast shows its message.
        chooseRole(dashboard, "Ravi Kumar", R.id.selectResident);
        assertEquals("Make Ravi Kumar a Resident?", TrusteeTest.dialogMessage());
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("Committee member not found", ShadowToast::getTextOfLatestToast);

        // Siti's profile from "Add Committee": "Make Resident"
        Flow.tap(ra, R.id.btnAddCommittee);
        TrusteeTest.awaitEquals(TamanResidentsAddCommitteeFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView members = (ListView) ResidentsTest.shown(ra, R.id.listTamanUsers);
        // Three once Ravi has left: Aminah, Siti and Farid.
        TrusteeTest.awaitEquals(3, () -> members.getAdapter().getCount());
        Flow.pressItem(members, position(members, "Siti Rahman"));
        TrusteeTest.awaitEquals(TamanUserProfileWithRemoveCommitteeFragment.class, () -> TrusteeTest.current(ra).getClass());
        TamanUserProfileWithRemoveCommitteeFragment profile = (TamanUserProfileWithRemoveCommitteeFragment) TrusteeTest.current(ra);
        Flow.awaitTrue(() -> profile.tamanCommitteeMembers.size() == 3); // the committee, loaded when the taman's status comes
        Button makeResident = (Button) ResidentsTest.shown(ra, R.id.addCommitteeMember);
        assertEquals("Make Resident", makeResident.getText().toString());
        Flow.press(makeResident);
        TrusteeTest.awaitEquals(TamanResidentsAddCommitteeFragment.class, () -> TrusteeTest.current(ra).getClass());
        assertEquals("", roleOf("Siti Rahman"));
        // On the server, Siti's user record now carries a null taman_role.
        assertTrue(flow.callAs("phone-123456791", "123456791", "/show_user").contains("\"taman_role\":null"));
    }

    /** taps the member on the dashboard and a role button on the "Select Role" page */
    private static void chooseRole(ListView dashboard, String name, int roleButton) {
        // The member's dashboard row opens the Select Role page, and the role button is tapped
        // there. Throws if the name is not shown.
        for (int i = 0; i < dashboard.getAdapter().getCount(); i++) {
            if (name.equals(((TamanRole) dashboard.getAdapter().getItem(i)).name)) {
                Flow.pressItem(dashboard, i);
                TrusteeTest.tapDialog(roleButton);
                return;
            }
        }
        throw new AssertionError(name + " not on the dashboard");
    }
}
