package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession;
import com.alremex.mytaman.standin.PegasusApi;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A resident of a taman with Pegasus Work opens Menu → Unit Defects: their unit (owner record, defects
 * liability period, floor plan) and its vacant possessions come from the server and are kept in the app's Room
 * database; the + button creates a vacant possession.
 */
@RunWith(AppTestRunner.class)
public class PersonalUnitDefectsTest {
    private Flow flow;
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        taman = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(taman, "pegasus_integration", true);
        flow.data().setTamanField(taman, "pegasus_enable_personal_unit_defect", true);
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void unitAndVacantPossessions() throws Exception {
        Activity main = unitDefects();
        View screen = current(main);
        PersonalUnitDefectsFragment fragment = (PersonalUnitDefectsFragment) ((BaseTabActivity) main).getCurrentFragment();
        Flow.awaitTrue(() -> fragment.getFloorPlan() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabNewDefect).getVisibility());
        assertEquals("1, Jalan Melati 2", text(screen, R.id.txvUnitNumber));
        assertEquals("Taman Melati", text(screen, R.id.txvTamanName));
        assertEquals("Sep 01, 2026 - Sep 01, 2028", text(screen, R.id.txvDlpPeriod));
        RecyclerView list = screen.findViewById(R.id.rcvDefects);
        Flow.awaitTrue(() -> list.getAdapter().getItemCount() == 0);

        Flow.press(screen.findViewById(R.id.fabNewDefect));
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectSummaryFragment);
        VacantPossession created = ((PersonalUnitDefectSummaryFragment) ((BaseTabActivity) main).getCurrentFragment()).vacantPossession;
        assertTrue(created.getCalculate_vp_id(), created.getCalculate_vp_id().matches("VP-\\d{5}"));
        assertTrue(created.getLocalId() > 0);
        main.onBackPressed();
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectsFragment);
        View back = current(main);
        RecyclerView vps = back.findViewById(R.id.rcvDefects);
        Flow.awaitTrue(() -> vps.getAdapter().getItemCount() == 1 && vps.getAdapter().getItemViewType(0) == 0);
        View row = row(vps, 0);
        assertEquals(created.getCalculate_vp_id(), text(row, R.id.txvCaseNumber));
        assertEquals("Open", text(row, R.id.txvStatus));
        assertEquals("Siti Rahman", text(row, R.id.txvUpdatedBy));
        assertEquals(View.GONE, row.findViewById(R.id.imvSyncing).getVisibility());
    }

    /** the unit's owner record replaced at Pegasus meanwhile: opened again, the screen shows the new record, not the kept one */
    @Test
    public void aReplacedUnitOwnerRecordIsNotKept() throws Exception {
        Activity main = unitDefects();
        Flow.awaitTrue(() -> "Sep 01, 2026 - Sep 01, 2028".equals(text(current(main), R.id.txvDlpPeriod)));
        PegasusApi.of(flow.data()).staffReplacesUnitOwner(taman, "1, Jalan Melati 2", "2026-12-01", "2028-12-01");
        main.onBackPressed();
        Flow.tap(main, R.id.llMenuUnitDefects);
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectsFragment
                && ((PersonalUnitDefectsFragment) ((BaseTabActivity) main).getCurrentFragment()).getFloorPlan() != null);
        Flow.settle();
        assertEquals("Dec 01, 2026 - Dec 01, 2028", text(current(main), R.id.txvDlpPeriod));
    }

    /** a resident quits on this phone clearing its data, and another signs up on it: Unit Defects asks as the new one */
    @Test
    public void anotherUserOnThePhoneSeesTheirUnit() throws Exception {
        Activity first = unitDefects();
        Flow.awaitTrue(() -> ((PersonalUnitDefectsFragment) ((BaseTabActivity) first).getCurrentFragment()).getFloorPlan() != null);
        first.onBackPressed();
        Flow.tap(first, R.id.rlViewProfile);
        Flow.assertPressable(first.findViewById(R.id.btnQuitTaman));
        assertTrue(first.findViewById(R.id.btnQuitTaman).performLongClick()); // a long press also clears the phone's data
        Flow.tapDialog(R.id.positiveButton);
        Flow.settle();
        flow.next(first); // the number screen: the phone's terms stay accepted
        Activity main = flow.signUpToMainScreen("123450009", "Farid Ahmad");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuUnitDefects);
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectsFragment);
        Flow.awaitTrue(() -> ((PersonalUnitDefectsFragment) ((BaseTabActivity) main).getCurrentFragment()).getFloorPlan() != null);
        assertEquals("1, Jalan Melati 2", text(current(main), R.id.txvUnitNumber));
        Flow.press(current(main).findViewById(R.id.fabNewDefect)); // the server takes Farid's new VP
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectSummaryFragment);
    }

    /** Menu → Unit Defects of a new resident of house "1, Jalan Melati 2" */
    private Activity unitDefects() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuUnitDefects);
        Flow.awaitTrue(() -> ((BaseTabActivity) main).getCurrentFragment() instanceof PersonalUnitDefectsFragment);
        return main;
    }

    /** the list's row at that position, as the list shows it */
    static View row(RecyclerView list, int position) {
        return Flow.row(list, position);
    }

    static View current(Activity activity) {
        return ((BaseTabActivity) activity).getCurrentFragment().getView();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
