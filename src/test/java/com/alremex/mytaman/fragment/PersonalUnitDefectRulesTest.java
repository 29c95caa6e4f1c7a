/*
 * Checks the rules that unit defects rest on in two tests: limits the screens enforce themselves,
 * shown as toasts, and server refusals with code 422 as the app reports them. It reuses
 * PersonalUnitDefectCasesTest's setup, helpers and committee call. The refusal test changes server
 * state between the app's own steps (it opens a second VP, then has staff sign it off), so the
 * order of those calls carries the test.
 */
package com.alremex.mytaman.fragment;

import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitFragment;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitLoaded;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.newVacantPossession;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.pick;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.tapFloorPlan;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;
import com.alremex.mytaman.standin.PegasusApi;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The checks the unit defect jobs rest on: the screens' own checks, and the server's refusals as the app shows them. */
@RunWith(AppTestRunner.class)
public class PersonalUnitDefectRulesTest {
    private Flow flow;
    /**
     * Taman Melati's id, passed to every server call and staff action.
     */
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        taman = PersonalUnitDefectCasesTest.personalUnitDefectsOn(flow);
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** sign-off needs a case; a case needs its categories and a point on the plan; one Open VP at a time */
    @Test
    public void screenChecks() throws Exception {
        Activity main = newVacantPossession(flow, "123456789", "Siti Rahman");
        // Sign-off on a VP with no cases is refused with a toast alone.
        Flow.tap(main, R.id.fabSignOff);
        assertEquals("Please create at least 1 defect case.", ShadowToast.getTextOfLatestToast());
        Flow.tap(main, R.id.fabNewDefectCase);
        awaitFragment(main, PersonalUnitDefectCaseEditorFragment.class);
        awaitLoaded(main);
        // An empty editor reports both missing parts in one toast, one per line.
        Flow.tap(main, R.id.btnSubmit);
        assertEquals("Please choose all of the categories\nPlease set location on floor plan", ShadowToast.getTextOfLatestToast());
        // Two backs: editor to summary, then summary to the VP list.
        main.onBackPressed();
        awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        main.onBackPressed();
        PersonalUnitDefectsFragment vps = awaitFragment(main, PersonalUnitDefectsFragment.class);
        RecyclerView list = vps.requireView().findViewById(R.id.rcvDefects);
        // The new VP is listed and not signed off, so the + tap below is refused.
        Flow.awaitTrue(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 0);
        Flow.tap(main, R.id.fabNewDefect);
        assertEquals("There are defect which are not Signed-Off. Kindly Sign them off before creating a new Defect", ShadowToast.getTextOfLatestToast());
        // The server still holds a single VP: the refused attempt created none.
        assertEquals(1, call("vacant_possessions_list").getJSONArray("vacant_possessions").length());
    }

    /** refusals: a second Open VP for the unit (opened from another app meanwhile); a case for a VP signed off at the office */
    @Test
    public void serverRefusals() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuUnitDefects);
        PersonalUnitDefectsFragment vps = awaitFragment(main, PersonalUnitDefectsFragment.class);
        Flow.awaitTrue(() -> vps.getFloorPlan() != null);
        // The unit owner's id lets the committee route open a VP for the same unit.
        String unitOwner = vps.getUnitOwner().getId();
        // Opened outside the app before it tries, so the server already has an Open VP for the
        // unit.
        JSONObject other = call("create_vacant_possession", "hash[unit_owner_id]", unitOwner, "hash[unique_timestamp_identifier]", "1");
        Flow.tap(main, R.id.fabNewDefect);
        // The server's 422 reaches the toast with its code in brackets.
        Flow.awaitTrue(() -> ("[422]: There is an Open vacant possession for this unit: sign it off first").equals(ShadowToast.getTextOfLatestToast()));

        // Refreshing pulls in the VP made elsewhere, which becomes the list's only row.
        vps.getViewModel().refreshVacantPossessions();
        RecyclerView list = vps.requireView().findViewById(R.id.rcvDefects);
        Flow.awaitTrue(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 0);
        Flow.press(row(list, 0));
        PersonalUnitDefectSummaryFragment summary = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        Flow.awaitTrue(() -> summary.getDefectCases() != null);
        String vpId = other.getJSONObject("vacant_possession").getString("id");
        // Staff signs that VP off after the summary has loaded, so the app still lets a case be
        // made locally.
        PegasusApi.of(flow.data()).staffSignsOff(taman, vpId);
        Flow.tap(main, R.id.fabNewDefectCase);
        PersonalUnitDefectCaseEditorFragment editor = awaitFragment(main, PersonalUnitDefectCaseEditorFragment.class);
        awaitLoaded(main);
        Flow.tap(main, R.id.editCategoryOne);
        // Every pick here uses an empty search, so presence in the full list is enough.
        pick(flow, main, "", "Architectural");
        pick(flow, main, "", "Door");
        pick(flow, main, "", "Lock");
        pick(flow, main, "", "Key missing");
        tapFloorPlan(editor.requireView(), 30, 30);
        Flow.tap(main, R.id.btnSubmit);
        PersonalUnitDefectSummaryFragment back = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // The refused case stays in the list with sync status Fail.
        WorkOrder failed = Flow.await(() -> back.getDefectCases() != null && back.getDefectCases().size() == 1
                && back.getDefectCases().get(0).getSync_status() == WorkOrder.SyncStatus.Fail.getCode() ? back.getDefectCases().get(0) : null);
        String vpNumber = other.getJSONObject("vacant_possession").getString("calculate_vp_id");
        // The error names the VP by its calculated number, read from the server's create answer.
        assertEquals("[422]: " + vpNumber + " is signed off: no more defect cases", failed.getSync_error());
        View row = row(back.requireView().findViewById(R.id.rcvWorkOrders), 0);
        // The syncing icon remains visible on the failed row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imvSyncing).getVisibility());
        Flow.press(row);
        // Pressing the failed row shows its stored error after "Sync failed: ".
        assertEquals("Sync failed: [422]: " + vpNumber + " is signed off: no more defect cases", ShadowToast.getTextOfLatestToast());
        // The server has no work order for the taman: the refused case was not stored.
        assertEquals(0, PegasusApi.of(flow.data()).workOrderCount(taman));
    }

    private JSONObject call(String whichApi, String... keysAndValues) throws Exception {
        // The same committee call, bound to this test's flow and taman.
        return PersonalUnitDefectCasesTest.call(flow, taman, whichApi, keysAndValues);
    }
}
