/*
 * Walks a committee member through the road-name screens reached from the Taman Profile. These are
 * the list of the taman's roads, the create screen that adds one name or a numbered series, the
 * edit screen, and deletion. The test checks toasts, the confirmation dialog text and finally the
 * server's list. The second test marks Taman Melati not ready before approving a join request and
 * making the user Secretary. Entering the app then opens the create screen first, and after saving
 * names the taman reports is_ready as true. shown and onServer turn the screen and server lists
 * into comparable comma-joined strings, and tapRow presses a row by its name.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.model.TamanAddress;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The taman's road names (Taman Profile "Road Names"): list, add one, add several (numbered), edit, delete;
 * a committee member whose taman's road names are not ready is taken to create them, and saving marks it ready.
 */
@RunWith(AppTestRunner.class)
public class RoadNamesTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** the road names the screen lists (the first row is the "new" row) */
    private static String shown(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TamanAddress a = (TamanAddress) list.getAdapter().getItem(i);
            if (a != null) {
                // The separator depends on what has already been appended, so a skipped row at the
                // start leaves no leading comma.
                sb.append(sb.length() == 0 ? "" : ", ").append(a.address);
            }
        }
        return sb.toString();
    }

    /** the road names the server has for Taman Melati */
    private String onServer() throws Exception {
        // The server's list is read through a committee call, apart from the app, so the final
        // state can be compared with what the screen showed.
        JSONArray list = new JSONObject(flow.callAsCommittee("/taman_addresses", "taman_id", "1")).getJSONArray("taman_address_list");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            sb.append(i == 0 ? "" : ", ").append(list.getJSONObject(i).getString("address"));
        }
        return sb.toString();
    }

    /**
     * Rows are scanned in adapter order and the first exact match is pressed. The method returns
     * only once the edit screen is current, and throws AssertionError when no row has that name.
     */
    private static void tapRow(Activity ra, ListView list, String address) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TamanAddress a = (TamanAddress) list.getAdapter().getItem(i);
            if (a != null && a.address.equals(address)) {
                Flow.pressItem(list, i);
                TrusteeTest.awaitEquals(EditTamanAddressFragment.class, () -> TrusteeTest.current(ra).getClass());
                return;
            }
        }
        throw new AssertionError(address + " not listed");
    }

    @Test
    public void addOneAddSeveralEditDelete() throws Exception {
        // The committee app comes from a helper in another test class, with this phone number and
        // name.
        Activity ra = CommitteeRolesTest.committeeApp(flow, "123450105", "Farid Ahmad");
        Flow.tap(ra, R.id.tabViewMenu);
        Flow.tap(ra, R.id.rlViewTamanProfile);
        TrusteeTest.awaitEquals(TamanProfileFragment.class, () -> TrusteeTest.current(ra).getClass());
        Flow.press(ResidentsTest.shown(ra, R.id.tvTamanAddresses));
        TrusteeTest.awaitEquals(TamanAddressesFragment.class, () -> TrusteeTest.current(ra).getClass());
        ListView roads = (ListView) ResidentsTest.shown(ra, R.id.listTamanAddresses);
        // The taman starts with two roads. The list is awaited because it is filled after the
        // screen opens.
        TrusteeTest.awaitEquals("Jalan Melati 1, Jalan Melati 2", () -> shown(roads));

        // Row 0 is the row with no road. Its button opens the create screen.
        Flow.press(Flow.row(roads, 0).findViewById(R.id.buttonNewEntry));
        TrusteeTest.awaitEquals(CreateTamanAddressFragment.class, () -> TrusteeTest.current(ra).getClass());
        // Pressing "add more" with an empty name must only raise the blank-name toast.
        Flow.press(ResidentsTest.shown(ra, R.id.addMore));
        assertEquals("Road name cannot be blank.", ShadowToast.getTextOfLatestToast());
        Flow.type(ra, R.id.edit_address_name_text, "Jalan Melati 2");
        Flow.tap(ra, R.id.addMore);
        // A name already in the list is refused. The toast is awaited because the answer arrives
        // after the tap.
        TrusteeTest.awaitEquals("Address Jalan Melati 2 has already been taken", ShadowToast::getTextOfLatestToast);

        Flow.type(ra, R.id.edit_address_name_text, "Jalan Orkid");
        Flow.tap(ra, R.id.addMore);
        // "Add more" saves this single name at once, before "done".
        TrusteeTest.awaitEquals("Address Jalan Orkid has been added", ShadowToast::getTextOfLatestToast);
        Flow.type(ra, R.id.edit_address_name_text, "Lorong Kenanga");
        // A count of 3 expands the name into numbered roads from 1 to 3, which the preview below
        // shows one per line.
        Flow.type(ra, R.id.edit_number_text, "3");
        assertEquals("Lorong Kenanga 1\nLorong Kenanga 2\nLorong Kenanga 3", ((TextView) ra.findViewById(R.id.txtToBeAddedAdresses)).getText().toString());
        // "Done" asks for confirmation. The notice then lists every road added on this screen,
        // including Jalan Orkid from the earlier "add more".
        Flow.tap(ra, R.id.done);
        TrusteeTest.tapDialog(R.id.positiveButton); // "Save road names"
        TrusteeTest.awaitEquals("You have added these addresses:\nJalan Orkid\nLorong Kenanga 1\nLorong Kenanga 2\nLorong Kenanga 3",
                () -> ((TextView) TrusteeTest.dialogView(R.id.txtNotice)).getText().toString());
        TrusteeTest.tapDialog(R.id.btnOk);
        TrusteeTest.awaitEquals(TamanAddressesFragment.class, () -> TrusteeTest.current(ra).getClass());
        // The four new roads follow the two existing ones in the order they were added.
        TrusteeTest.awaitEquals("Jalan Melati 1, Jalan Melati 2, Jalan Orkid, Lorong Kenanga 1, Lorong Kenanga 2, Lorong Kenanga 3", () -> shown(roads));

        tapRow(ra, roads, "Jalan Orkid");
        ResidentsTest.shown(ra, R.id.edit_address_text);
        // Renaming Jalan Orkid to Jalan Orkid Putih keeps its place in the list, as the final
        // expected string shows.
        Flow.type(ra, R.id.edit_address_text, "Jalan Orkid Putih");
        Flow.tap(ra, R.id.done_button);
        TrusteeTest.awaitEquals(TamanAddressesFragment.class, () -> TrusteeTest.current(ra).getClass());
        // The last numbered road is deleted after confirming the dialog, leaving Lorong Kenanga 1
        // and 2.
        tapRow(ra, roads, "Lorong Kenanga 3");
        Flow.press(ResidentsTest.shown(ra, R.id.btnDelete));
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals(TamanAddressesFragment.class, () -> TrusteeTest.current(ra).getClass());
        String expected = "Jalan Melati 1, Jalan Melati 2, Jalan Orkid Putih, Lorong Kenanga 1, Lorong Kenanga 2";
        TrusteeTest.awaitEquals(expected, () -> shown(roads));
        // The server must hold exactly the list the screen shows.
        assertEquals(expected, onServer());
    }

    /** A committee member of a taman whose road names are not ready opens the app: "Create Road Names", then ready. */
    @Test
    public void notReadyTamanGetsRoadNamesAndIsMarkedReady() throws Exception {
        // The user signs up and asks to join, and is left on the pending screen until approved.
        Activity pending = flow.signUpAndRequestToJoin("123450106", "Farid Ahmad");
        // Ready is set to false before approval, so the first entry into the app finds the taman
        // not ready.
        flow.data().setTamanField(1, "is_ready", false);
        String farid = String.valueOf(flow.data().findUserId("60", "123450106"));
        // Farid's latest request is approved, then he is made Secretary, which makes him a
        // committee member.
        flow.callAsCommittee("/approve_taman_request", "taman_request_id", String.valueOf(flow.data().lastTamanRequestId(Long.valueOf(farid))), "status", "Approved");
        flow.callAsCommittee("/create_committee_member", "user_id", farid, "role", "Secretary");
        // Resuming the pending screen moves on to the welcome screen, and its Next button leads to
        // the main screen.
        Activity welcome = flow.next(flow.resume(pending));
        Flow.tap(welcome, R.id.next);
        Activity main = flow.next(welcome);
        // A not-ready taman lands this committee member on the create screen instead of a normal
        // tab.
        TrusteeTest.awaitEquals(CreateTamanAddressFragment.class, () -> ((BaseTabActivity) main).getCurrentFragment().getClass());
        ResidentsTest.shown(main, R.id.edit_address_name_text);

        Flow.type(main, R.id.edit_address_name_text, "Jalan Orkid");
        // A count of 2 gives Jalan Orkid 1 and Jalan Orkid 2.
        Flow.type(main, R.id.edit_number_text, "2");
        Flow.tap(main, R.id.done);
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("You have added these addresses:\nJalan Orkid 1\nJalan Orkid 2",
                () -> ((TextView) TrusteeTest.dialogView(R.id.txtNotice)).getText().toString());
        // The server already holds the new roads once the notice shows, without tapping OK.
        assertEquals("Jalan Melati 1, Jalan Melati 2, Jalan Orkid 1, Jalan Orkid 2", onServer());
        assertTrue(new JSONObject(flow.callAsCommittee("/show_my_taman")).getJSONObject("taman").getBoolean("is_ready"));
    }
}
