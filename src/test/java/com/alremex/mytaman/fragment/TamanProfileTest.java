/*
 * Checks the committee's taman profile editor. A committee app is started through
 * CommitteeRolesTest, the profile screen is opened by pressing the taman card on the dashboard,
 * and the saved result is read back from the server with show_my_taman. An address of blanks is
 * refused with a toast; a new address and a gallery photo are saved, after which the dashboard
 * shows the new address.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The committee edits the taman's profile (address, photo; the name is shown, not editable) from the dashboard. */
@RunWith(AppTestRunner.class)
public class TamanProfileTest {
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
     * Fetches the taman as the committee and returns its taman object, used after saving to check
     * what the server stored.
     */
    private JSONObject taman() throws Exception {
        return new JSONObject(flow.callAsCommittee("/show_my_taman")).getJSONObject("taman");
    }

    @Test
    public void editAddressAndPhoto() throws Exception {
        Activity ra = CommitteeRolesTest.committeeApp(flow, "123450104", "Farid Ahmad");
        TrusteeTest.awaitEquals(RA_DashboardFragment.class, () -> TrusteeTest.current(ra).getClass());
        TextView cardName = (TextView) ResidentsTest.shown(ra, R.id.tamanName);
        // The card's name is filled in by background work, so it is awaited before the card is
        // pressed.
        TrusteeTest.awaitEquals("Taman Melati", () -> cardName.getText().toString());
        Flow.press(ResidentsTest.shown(ra, R.id.taman));
        TrusteeTest.awaitEquals(TamanProfileFragment.class, () -> TrusteeTest.current(ra).getClass());
        EditText name = (EditText) ResidentsTest.shown(ra, R.id.etName);
        EditText address = ra.findViewById(R.id.etAddress);
        TrusteeTest.awaitEquals("Taman Melati", () -> name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("Jalan Melati, 53100 Kuala Lumpur", address.getText().toString());

        // Spaces alone count as blank: the toast appears right after the tap and nothing is saved.
        address.setText("  ");
        Flow.tap(ra, R.id.btnDone);
        assertEquals("Address cannot be blank", ShadowToast.getTextOfLatestToast());

        address.setText("Jalan Melati Utama, 53100 Kuala Lumpur");
        Flow.pickFromGallery(ra, ra.findViewById(R.id.imgProfile));
        Flow.tap(ra, R.id.btnDone);
        TrusteeTest.awaitEquals(RA_DashboardFragment.class, () -> TrusteeTest.current(ra).getClass());
        JSONObject taman = taman();
        // Name and address are joined to check both in one assert; the name must be unchanged,
        // since it cannot be edited.
        assertEquals("Taman Melati Jalan Melati Utama, 53100 Kuala Lumpur", taman.getString("name") + " " + taman.getString("address"));
        // The photo picked from the gallery must have given the taman an image URL.
        assertFalse(taman.isNull("image_url"));
        TrusteeTest.awaitEquals("Jalan Melati Utama, 53100 Kuala Lumpur", () -> ((TextView) ra.findViewById(R.id.tamanAddress)).getText().toString());
    }
}
