/*
 * Drives one resident through reporting a common-area defect and following it. Setup turns on the
 * taman's issue-report and Pegasus flags and calls PersonalUnitDefectCasesTest.online(). The test
 * then signs up, opens the empty defects list, submits the form, waits for the new work order to
 * sync, checks what Pegasus holds through the committee's connect endpoint, has staff answer it
 * and reads its change log. The fields flow and taman are set in start and shared by the test and
 * by call. Each UI step waits with Flow.await or awaitTrue, so asynchronous loads and uploads
 * finish before any assertion.
 */
package com.alremex.mytaman.fragment;

import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.addPhoto;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitFragment;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.pick;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.row;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;
import com.alremex.mytaman.standin.PegasusApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * In a taman whose Pegasus flags turn common-area defects on, Menu → Complaints lists the resident's
 * common-area defects; a new one (title, location picked with the picker's search, a photo) is uploaded by
 * CreateWorkOrderWorker (not without a title); once the developer's staff answer it, its change log shows both entries.
 */
@RunWith(AppTestRunner.class)
public class CommonDefectsTest {
    private Flow flow;
    /**
     * Id of Taman Melati, looked up once in start. It is the taman whose flags are set, the
     * taman_id that call sends, and the target of the staff update.
     */
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        taman = flow.data().findTamanId("Taman Melati");
        // All three flags are set before the test signs up, so they are in place from the
        // resident's first screen.
        flow.data().setTamanField(taman, "enable_issue_report", true);
        flow.data().setTamanField(taman, "pegasus_integration", true);
        flow.data().setTamanField(taman, "pegasus_enable_common_area_defect", true);
        PersonalUnitDefectCasesTest.online();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void reportACommonAreaDefectAndFollowIt() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuComplaints);
        CommonDefectsFragment list = awaitFragment(main, CommonDefectsFragment.class);
        RecyclerView defects = list.requireView().findViewById(R.id.recyclerView);
        // The new resident's list must settle at zero rows before the form is opened.
        Flow.awaitTrue(() -> defects.getAdapter().getItemCount() == 0);

        Flow.tap(main, R.id.fab);
        CreateCommonDefectFragment form = awaitFragment(main, CreateCommonDefectFragment.class);
        // Submitting the empty form first checks the title rule. It must create nothing, or the
        // single-row wait further down would never see a count of 1.
        Flow.tap(main, R.id.btnSubmit);
        assertEquals("Title cannot be blank", ShadowToast.getTextOfLatestToast());
        Flow.type(main, R.id.editTitle, "Broken swing");
        Flow.type(main, R.id.editDescription, "The chain of the left swing snapped");
        // Waits for a non-empty location list so that the picker opened next has entries to
        // search.
        Flow.awaitTrue(() -> form.getLocationList() != null && !form.getLocationList().isEmpty());
        Flow.tap(main, R.id.editLocation);
        pick(flow, main, "play", "Playground");
        assertEquals("Playground", text(form.requireView(), R.id.editLocation));
        addPhoto(flow, main, form);
        Flow.tap(main, R.id.btnSubmit);
        assertEquals("Common Area Defect: Broken swing created.", ShadowToast.getTextOfLatestToast());

        CommonDefectsFragment back = awaitFragment(main, CommonDefectsFragment.class);
        RecyclerView listed = back.requireView().findViewById(R.id.recyclerView);
        // Returning null keeps Flow.await polling. It stops only when the list has one row of view
        // type 0 whose tag, the WorkOrder bound to it, reports sync status Done.
        WorkOrder request = Flow.await(() -> {
            if (listed.getAdapter().getItemCount() != 1 || listed.getAdapter().getItemViewType(0) != 0) {
                return null;
            }
            WorkOrder wo = (WorkOrder) row(listed, 0).getTag();
            return wo.getSync_status() == WorkOrder.SyncStatus.Done.getCode() ? wo : null;
        });
        assertEquals("#WR-1", request.getCaseNumber());
        // Reads the work order back from Pegasus, filtered by its id, to check what was actually
        // uploaded rather than what the app shows.
        JSONObject sent = call("work_orders_list", "hash[q[id_eq]]", request.getId()).getJSONArray("work_orders").getJSONObject(0);
        // Joining title, location, reporter and status into one string lets a single assertion
        // show all four on failure.
        assertEquals("Broken swing at Playground by Siti Rahman: Pending Approve", sent.getString("title") + " at "
                + sent.getJSONObject("location").getString("name") + " by " + sent.getString("external_reference_name") + ": " + sent.getString("status"));
        JSONArray images = call("work_order_images_list", "hash[q[work_order_id_eq]]", request.getId()).getJSONArray("work_order_images");
        assertEquals(1, images.length());

        // Staff move the order to workflow 2000 ("Open") with a remark. The app learns of this
        // only on a fresh load, hence the back-and-reopen.
        PegasusApi.of(flow.data()).staffUpdatesWorkOrder(taman, request.getId(), 2000, "Open", "Work order raised for the contractor");
        main.onBackPressed();
        Flow.tap(main, R.id.llMenuComplaints);
        CommonDefectsFragment again = awaitFragment(main, CommonDefectsFragment.class);
        RecyclerView updated = again.requireView().findViewById(R.id.recyclerView);
        // Waits until the reloaded row carries workflow 2000, not just until a row exists.
        Flow.awaitTrue(() -> updated.getAdapter().getItemCount() == 1 && updated.getAdapter().getItemViewType(0) == 0
                && ((WorkOrder) row(updated, 0).getTag()).getWorkflow() == 2000);
        View row = row(updated, 0);
        assertEquals("Open", text(row, R.id.txvStatus));
        assertEquals("Playground", text(row, R.id.txvLocation));
        Flow.press(row);
        WorkOrderHistoriesFragment log = awaitFragment(main, WorkOrderHistoriesFragment.class);
        RecyclerView history = log.requireView().findViewById(R.id.rcvHistory);
        // Two log entries: the staff answer and the original report.
        Flow.awaitTrue(() -> history.getAdapter().getItemCount() == 2);
        // Row 0 is the staff answer and row 1 the resident's report, so the log lists the newest
        // first.
        View answered = row(history, 0);
        assertEquals("Open by Melati Development Sdn Bhd Admin: Work order raised for the contractor", text(answered, R.id.txvStatus)
                + " by " + text(answered, R.id.txvUpdatedBy) + ": " + text(answered, R.id.txvDescription));
        View reported = row(history, 1);
        assertEquals("Pending Approve by Siti Rahman", text(reported, R.id.txvStatus) + " by " + text(reported, R.id.txvUpdatedBy));
        // The report entry's nested list holds the one photo attached in the form.
        assertEquals(1, ((RecyclerView) reported.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Prefixes taman_id and which_api to the caller's pairs, so keysAndValues must come in
     * key/value pairs. For example, call("work_orders_list", "hash[q[id_eq]]", id) sends six
     * strings. It fails the test with the whole answer when status is false; otherwise it returns
     * the answer's response object.
     */
    private JSONObject call(String whichApi, String... keysAndValues) throws Exception {
        // Four slots go to the two fixed pairs, and the caller's strings are copied in after them.
        String[] all = new String[keysAndValues.length + 4];
        all[0] = "taman_id";
        all[1] = String.valueOf(taman);
        all[2] = "which_api";
        all[3] = whichApi;
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        JSONObject answer = new JSONObject(flow.callAsCommittee("/pegasus_work_connect", all));
        assertTrue(answer.toString(), answer.getBoolean("status"));
        return answer.getJSONObject("response");
    }
}
