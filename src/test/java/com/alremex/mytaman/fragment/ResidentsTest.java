package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.TamanUser;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The committee's "Residents" tab: the residents, a resident's profile (call them), suspending one with a
 * message (what their app then reads for the overlay), lifting it, removing a resident from the taman.
 */
@RunWith(AppTestRunner.class)
public class ResidentsTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** what the resident's own app gets from show_user */
    private JSONObject userOf(String number) throws Exception {
        // Asked as the resident's own phone, so the answer is what their app would read.
        return new JSONObject(flow.callAs("phone-" + number, number, "/show_user")).getJSONObject("user");
    }

    /** taps the resident in the Residents list: their profile */
    private static void open(Activity ra, ListView residents, String name) {
        // The row is found by name, not by a fixed position.
        Flow.pressItem(residents, CommitteeRolesTest.position(residents, name));
        TrusteeTest.awaitEquals(TamanUserProfileFragment.class, () -> TrusteeTest.current(ra).getClass());
    }

    /** the view of the screen now showing (once it is made) */
    static View shown(Activity ra, int id) {
        // This is null until the current fragment has made its view, and Flow.await keeps asking
        // until the view is found.
        return Flow.await(() -> TrusteeTest.current(ra).getView() == null ? null : TrusteeTest.current(ra).getView().findViewById(id));
    }

    private static String residentStatus(ListView residents, String name) {
        View row = Flow.row(residents, CommitteeRolesTest.position(residents, name));
        // txtSpecialInfo2 holds the row's status text, "Active" or "Suspended".
        return ((TextView) row.findViewById(R.id.txtSpecialInfo2)).getText().toString();
    }

    @Test
    public void suspendUnsuspendAndRemove() throws Exception {
        CommitteeRolesTest.resident(flow, "123456791", "Siti Rahman", "2, Jalan Melati 1");
        CommitteeRolesTest.resident(flow, "123456792", "Ravi Kumar", "1, Jalan Melati 2");
        Activity ra = CommitteeRolesTest.committeeApp(flow, "123450102", "Farid Ahmad");
        Flow.tap(ra, R.id.tabView2);
        TrusteeTest.awaitEquals(TamanResidentsFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView residents = (ListView) shown(ra, R.id.listTamanUsers);
        // Four rows before the removal below, three after it.
        TrusteeTest.awaitEquals(4, () -> residents.getAdapter().getCount());
        assertEquals("Active", residentStatus(residents, "Siti Rahman"));

        // Siti's profile: her number, which calls her
        open(ra, residents, "Siti Rahman");
        TextView number = (TextView) shown(ra, R.id.full_contact_number);
        // Shown with a space after the country code, while the call's number has none:
        // "tel:+60123456791".
        assertEquals("+60 123456791", number.getText().toString());
        // CALL_PHONE is granted so that the press is expected to start the call itself.
        shadowOf(ra.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Flow.press(number);
        Intent call = shadowOf(ra).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:+60123456791", call.getAction() + " " + call.getData());

        // suspended with a message
        Flow.press(shown(ra, R.id.suspendResident));
        TrusteeTest.awaitEquals(SuspendMessageFragment.class, () -> TrusteeTest.current(ra).getClass());
        // An empty message is refused with a toast, and the screen stays.
        Flow.press(shown(ra, R.id.btnSubmit));
        assertEquals("Message cannot be blank", ShadowToast.getTextOfLatestToast());
        Flow.type(ra, R.id.editTextSuspendMessage, "Maintenance fees unpaid since March");
        Flow.tap(ra, R.id.btnSubmit);
        TrusteeTest.awaitEquals(TamanResidentsFragment.class, () -> TrusteeTest.current(ra).getClass());
        JSONObject siti = userOf("123456791");
        // Both fields go in one string, so a failure shows the flag and the note together.
        assertEquals("true Maintenance fees unpaid since March", siti.getBoolean("is_suspend") + " " + siti.getString("suspend_note"));
        TrusteeTest.awaitEquals("Suspended", () -> residentStatus(residents, "Siti Rahman"));

        // unsuspended
        open(ra, residents, "Siti Rahman");
        // A suspended resident's profile turns the same button into "Unsuspend".
        assertEquals("Unsuspend", ((TextView) shown(ra, R.id.suspendResident)).getText().toString());
        Flow.press(shown(ra, R.id.suspendResident));
        // Lifting the suspension asks for confirmation first.
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals(TamanResidentsFragment.class, () -> TrusteeTest.current(ra).getClass());
        assertEquals(false, userOf("123456791").getBoolean("is_suspend"));
        TrusteeTest.awaitEquals("Active", () -> residentStatus(residents, "Siti Rahman"));

        // Ravi removed from the taman: his app's next check finds no taman
        open(ra, residents, "Ravi Kumar");
        Flow.press(shown(ra, R.id.deleteResident));
        assertEquals("Are you sure?", TrusteeTest.dialogMessage());
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals(TamanResidentsFragment.class, () -> TrusteeTest.current(ra).getClass());
        TrusteeTest.awaitEquals(3, () -> residents.getAdapter().getCount());
        // An empty taman_id is how the removed resident's app learns it has no taman.
        assertEquals("", userOf("123456792").getString("taman_id"));
        // The count alone would not show which row went, so each remaining row is checked by name.
        for (int i = 0; i < residents.getAdapter().getCount(); i++) {
            assertTrue(!"Ravi Kumar".equals(((TamanUser) residents.getAdapter().getItem(i)).name));
        }
    }
}
