/*
 * Tests the trusted-neighbour menu, and holds static helpers that other tests in this package
 * reuse: finding the current fragment, waiting for a list's adapter, reading the newest dialog,
 * and a polling assert. The first test sends a request from the app, accepts it with a committee
 * call, then removes the neighbour from the profile screen. The second test provokes two refusals
 * and checks the message shown for each. Server state is read from the raw JSON of committee
 * calls, using regular expressions.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.model.Trustee;
import java.util.List;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Menu "Neighbours": search the taman's users, ask one to be a trusted neighbour, see the statuses, remove one. */
@RunWith(AppTestRunner.class)
public class TrusteeTest {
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
     * Casts through BaseTabActivity, so callers must pass one of the tab activities.
     */
    static BaseFragment current(Activity main) {
        return (BaseFragment) ((BaseTabActivity) main).getCurrentFragment();
    }

    /**
     * Lists get their adapter only after their data loads, so this waits for one before handing
     * the list back.
     */
    static ListView list(Activity main, int id) {
        ListView list = current(main).getView().findViewById(id);
        Flow.awaitTrue(() -> list.getAdapter() != null);
        return list;
    }

    /** the view of the dialog showing last that has it (a loading box may show above or after it) */
    static View dialogView(int id) {
        // Searches newest to oldest and skips dialogs that are no longer showing; null keeps
        // Flow.await waiting until such a dialog appears.
        return Flow.await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    return shown.get(i).findViewById(id);
                }
            }
            return null;
        });
    }

    static String dialogMessage() {
        return ((TextView) dialogView(R.id.message)).getText().toString();
    }

    static void tapDialog(int id) {
        Flow.press(dialogView(id));
    }

    /** the trusted neighbours shown, "name status" each (the first row is the "add" row) */
    static String rows(ListView list) {
        // Null items are skipped, since index 0 is the add row; a comma goes only between entries,
        // so one accepted neighbour gives just "name Accepted".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Trustee t = (Trustee) list.getAdapter().getItem(i);
            if (t != null) {
                View row = Flow.row(list, i);
                sb.append(sb.length() == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.txtName)).getText())
                        .append(' ').append(((TextView) row.findViewById(R.id.txtSpecialInfo)).getText());
            }
        }
        return sb.toString();
    }

    /**
     * waits (5 s at most) for the value the app's background work leads to, then checks it (Flow.settle can return
     * just before a task handed to AsyncTask's pool has started)
     */
    static void awaitEquals(Object expected, Supplier<Object> actual) {
        // The deadline is 5 000 ms of real time; each round settles the app before asking again,
        // and the final assert reports the last value seen.
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            Flow.settle();
        }
        assertEquals(expected, actual.get());
    }

    static void assertRows(Activity main, String expected) {
        awaitEquals(expected, () -> rows(list(main, R.id.listTamanUsers)));
    }

    @Test
    public void addSeeAndRemoveTrustedNeighbour() throws Exception {
        Activity main = flow.signUpToMainScreen("123450004", "Ali Hassan");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuNeighbour);
        Flow.settle();
        ListView trustees = list(main, R.id.listTamanUsers);
        // With no neighbours yet, the adapter's item 0 is null: the add row.
        assertNull(trustees.getAdapter().getItem(0)); // no one yet: the "add" row
        Flow.press(Flow.row(trustees, 0).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        awaitEquals(TamanUserSearchFragment.class, () -> current(main).getClass());
        Flow.type(main, R.id.editFilter, "amin");
        Flow.settle();
        ListView users = list(main, R.id.listTamanUsers);
        // The filter "amin" must leave exactly one taman user, the one who is asked next.
        awaitEquals(1, () -> users.getAdapter().getCount());
        assertEquals("Aminah Yusof", ((TamanUser) users.getAdapter().getItem(0)).name);
        Flow.pressItem(users, 0);
        assertEquals("Ask Aminah Yusof to be a trusted neighbour?", dialogMessage());
        tapDialog(R.id.positiveButton);
        awaitEquals("Your request has been sent to Aminah Yusof!", TrusteeTest::dialogMessage);
        tapDialog(R.id.neutralButton);
        main.onBackPressed();
        Flow.settle();
        assertRows(main, "Aminah Yusof Pending");

        String invitations = flow.callAsCommittee("/my_inverse_trustee_users");
        // Cuts the first trustee id out of the raw JSON: (?s) lets .* cross line breaks, and $1
        // keeps only the digits.
        String id = invitations.replaceAll("(?s).*\"trustees\":\\[\\{\"id\":(\\d+).*", "$1");
        // The committee call accepts in the other user's place; the app shows the new status only
        // after the list is opened again.
        assertTrue(flow.callAsCommittee("/update_trustee_user", "trustee_user_id", id, "status", "Accepted").contains("\"status\":true"));
        main.onBackPressed(); // back to the menu, and in again
        Flow.tap(main, R.id.llMenuNeighbour);
        Flow.settle();
        assertRows(main, "Aminah Yusof Accepted");

        trustees = list(main, R.id.listTamanUsers);
        // Row 1 is the neighbour, since row 0 is the add row; the press goes to the name view's
        // parent.
        Flow.press(((View) Flow.row(trustees, 1).findViewById(R.id.txtName).getParent()));
        Flow.settle();
        awaitEquals(TrusteeProfileFragment.class, () -> current(main).getClass());
        Flow.press(current(main).getView().findViewById(R.id.remove_trustee));
        tapDialog(R.id.positiveButton);
        Flow.settle();
        assertRows(main, "");
        // On the other user's side the removal is kept as status Removed, not deleted.
        assertTrue(flow.callAsCommittee("/my_inverse_trustee_users").contains("\"status\":\"Removed\""));
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        Activity main = flow.signUpToMainScreen("123450005", "Ali Hassan");
        String ali = String.valueOf(flow.data().findUserId("60", "123450005"));
        // asking oneself
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuNeighbour);
        Flow.settle();
        ListView trustees = list(main, R.id.listTamanUsers);
        Flow.press(Flow.row(trustees, 0).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        // Searching for the user's own name, so the request is refused.
        Flow.type(main, R.id.editFilter, "ali");
        ListView users = list(main, R.id.listTamanUsers);
        awaitEquals(1, () -> users.getAdapter().getCount());
        Flow.pressItem(users, 0);
        tapDialog(R.id.positiveButton);
        // This refusal is a toast, awaited because the request runs in the background.
        awaitEquals("You can't be your own trusted neighbour", ShadowToast::getTextOfLatestToast);

        // accepting an invitation its sender has withdrawn meanwhile
        String created = flow.callAsCommittee("/create_trustee_user", "trustee_id", ali);
        String id = created.replaceAll("(?s).*\"trustee_user\":\\{\"id\":(\\d+).*", "$1");
        // Two backs leave the search and the neighbour list, returning to the menu.
        main.onBackPressed();
        Flow.settle();
        main.onBackPressed();
        Flow.tap(main, R.id.llMenuInbox);
        Flow.settle();
        ListView invitations = list(main, R.id.listInvitations);
        // Withdrawn after the inbox has loaded, so the row still offers an accept button for a
        // request that is no longer pending.
        flow.callAsCommittee("/update_trustee_user", "trustee_user_id", id, "status", "Removed");
        Flow.press(Flow.row(invitations, 0).findViewById(R.id.accept));
        awaitEquals("Aminah Yusof's request. This request is no longer pending (Removed)", TrusteeTest::dialogMessage);
    }
}
