/*
 * Runs a resident's unit defect case end to end under Robolectric, against the in-process server
 * that Flow starts. A new user signs up and opens a vacant possession. The editor is filled
 * through four item pickers, a touch on the floor plan, a description and a gallery photo, and
 * then submitted. The test polls the server's work-order API, calling as the committee member's
 * app, until the case and its history entries appear. It then edits the description, has staff
 * move the case on, and opens the change log. The static helpers take the Flow as an argument.
 * start must run before each test, since it sets the taman's flags and puts the phone online.
 */
package com.alremex.mytaman.fragment;

import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.row;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.EditImageActivity;
import com.alremex.mytaman.activity.ItemPickerActivity;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;
import com.alremex.mytaman.standin.PegasusApi;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import androidx.test.core.app.ApplicationProvider;

/**
 * In a vacant possession, the resident reports a defect case (categories picked with the picker's search, a
 * point on the floor plan, a photo), which CreateWorkOrderWorker uploads; edits it (EditWorkOrderWorker); and, once
 * the developer's staff take it on, reads its change log.
 */
@RunWith(AppTestRunner.class)
public class PersonalUnitDefectCasesTest {
    /**
     * A fresh Flow for each test; it reuses the server the runner started when there is one, and
     * stop ends it after the test.
     */
    private Flow flow;
    /**
     * The taman's id in the server's data; call sends it with every work-order request.
     */
    private long taman;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        taman = personalUnitDefectsOn(flow);
    }

    /** Taman Melati's Pegasus flags for unit defects on, the phone online: returns the taman's id */
    static long personalUnitDefectsOn(Flow flow) {
        long taman = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(taman, "pegasus_integration", true);
        flow.data().setTamanField(taman, "pegasus_enable_personal_unit_defect", true);
        online();
        return taman;
    }

    /**
     * the phone's network is up and validated (WorkManager runs network-constrained work only then); and the app's
     * process is its default one, as Android names it (Robolectric leaves ApplicationInfo.processName null when the
     * manifest has the gms version meta-data, and WorkManager then runs no work in "a secondary process")
     */
    static void online() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Filled only when missing, so a name Robolectric did set is kept.
        if (app.getApplicationInfo().processName == null) {
            app.getApplicationInfo().processName = app.getPackageName();
        }
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Applied to whatever network the manager reports as active, so the phone counts as online
        // without switching networks.
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void reportEditAndFollowADefectCase() throws Exception {
        // Ends on the vacant possession's cases screen with its case list loaded.
        Activity main = newVacantPossession(flow, "123456789", "Siti Rahman");
        Flow.tap(main, R.id.fabNewDefectCase);
        PersonalUnitDefectCaseEditorFragment editor = awaitFragment(main, PersonalUnitDefectCaseEditorFragment.class);
        awaitLoaded(main);
        // One tap leads to four picks. Each choice leads to the next level's picker, and the
        // fourth pick fills the fourth category field.
        Flow.tap(main, R.id.editCategoryOne);
        pick(flow, main, "arch", "Architectural");
        // With an empty search the full list stays, so pick only needs the name to be among the
        // rows, not alone.
        pick(flow, main, "", "Wall");
        pick(flow, main, "cr", "Crack");
        pick(flow, main, "hair", "Hairline crack");
        assertEquals("Hairline crack", text(editor.requireView(), R.id.editCategoryFour));
        // A touch at (120, 80) in the plan view's own coordinates marks the defect's point.
        tapFloorPlan(editor.requireView(), 120, 80);
        Flow.type(main, R.id.editDescription, "Crack above the kitchen window");
        addPhoto(flow, main, editor);
        Flow.tap(main, R.id.btnSubmit);

        PersonalUnitDefectSummaryFragment summary = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // Case number 1 with one history entry means the upload has created the case on the
        // server.
        JSONObject created = awaitCase(1, 1);
        assertEquals("Architectural > Wall > Crack > Hairline crack", created.getString("title"));
        assertEquals("Siti Rahman", created.getString("external_reference_name"));
        // Waits until the first listed case has sync status Done, so its case number and id are
        // the server's.
        WorkOrder listed = awaitSynced(summary, 0);
        assertEquals("#DFC-1", listed.getCaseNumber());
        assertEquals(created.getString("id"), listed.getId());
        View row = row(summary.requireView().findViewById(R.id.rcvWorkOrders), 0);
        assertEquals("Open", text(row, R.id.txvStatus));
        // Exactly one image on the server for the case: the photo was uploaded with it.
        assertEquals(1, images(created.getString("id")).length());

        Flow.press(row);
        PersonalUnitDefectCaseEditorFragment edit = awaitFragment(main, PersonalUnitDefectCaseEditorFragment.class);
        awaitLoaded(main);
        // the case's photo as the server keeps it (the screen fills its fields again when it comes)
        Flow.awaitTrue(() -> edit.getTotalListImage().size() == 1 && edit.getTotalListImage().get(0).getImage_url().startsWith("http"));
        assertEquals("Crack", text(edit.requireView(), R.id.editCategoryThree));
        String description = "Crack above the kitchen window, now 30 cm";
        // Each try types, lets tasks settle, sleeps on SystemClock and parks a real second. If a
        // late load refilled the field, the check fails and the text is typed again. Each try
        // takes over a second, so at most about fourteen fit in await's 15 seconds.
        Flow.awaitTrue(() -> { // the screen fills its fields again as its loads come (Room's threads): typed again if it did
            Flow.type(main, R.id.editDescription, description);
            Flow.settle();
            SystemClock.sleep(1000);
            LockSupport.parkNanos(1_000_000_000L); // and a real second for Room's threads, whose loads may refill it
            Flow.idle();
            return description.equals(text(edit.requireView(), R.id.editDescription));
        });
        Flow.tap(main, R.id.btnSubmit);
        awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // Same case number, now with two history entries: the edit reached the server as a second
        // log entry.
        JSONObject edited = awaitCase(1, 2);
        assertEquals(description, edited.getString("description"));

        // Staff move the case to workflow 3050 with status In Progress on the server, outside the
        // app.
        PegasusApi.of(flow.data()).staffUpdatesWorkOrder(taman, edited.getString("id"), 3050, "In Progress", "Contractor assigned");
        main.onBackPressed();
        PersonalUnitDefectsFragment vps = awaitFragment(main, PersonalUnitDefectsFragment.class);
        RecyclerView vpList = vps.requireView().findViewById(R.id.rcvDefects);
        // The list must hold exactly one item, of view type 0, before its row is pressed.
        Flow.awaitTrue(() -> vpList.getAdapter().getItemCount() == 1 && vpList.getAdapter().getItemViewType(0) == 0);
        Flow.press(row(vpList, 0));
        PersonalUnitDefectSummaryFragment again = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // Polls until the reopened summary's first case carries workflow 3050, the value staff
        // set.
        Flow.awaitTrue(() -> again.getDefectCases() != null && !again.getDefectCases().isEmpty()
                && again.getDefectCases().get(0).getWorkflow() == 3050);
        Flow.press(row(again.requireView().findViewById(R.id.rcvWorkOrders), 0));
        WorkOrderHistoriesFragment log = awaitFragment(main, WorkOrderHistoriesFragment.class);
        RecyclerView history = log.requireView().findViewById(R.id.rcvHistory);
        // At least three entries, one each for the creation, the edit and the staff update.
        Flow.awaitTrue(() -> history.getAdapter().getItemCount() >= 3);
        assertEquals("Architectural > Wall > Crack > Hairline crack", text(log.requireView(), R.id.txvTitle));
    }

    /** A new resident's Menu → Unit Defects → + : the new vacant possession's cases screen */
    static Activity newVacantPossession(Flow flow, String number, String name) throws Exception {
        Activity main = flow.signUpToMainScreen(number, name);
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuUnitDefects);
        PersonalUnitDefectsFragment vps = awaitFragment(main, PersonalUnitDefectsFragment.class);
        // The + button is tapped only once the floor plan has loaded.
        Flow.awaitTrue(() -> vps.getFloorPlan() != null);
        Flow.tap(main, R.id.fabNewDefect);
        PersonalUnitDefectSummaryFragment summary = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // getDefectCases turns from null to a list once loaded; for a new possession that list can
        // be empty.
        Flow.awaitTrue(() -> summary.getDefectCases() != null);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T awaitFragment(Activity main, Class<T> type) {
        // Returns null, which keeps await polling, until the current tab fragment is of the type
        // and has a view; await fails after 15 seconds.
        return (T) Flow.await(() -> type.isInstance(((BaseTabActivity) main).getCurrentFragment())
                && ((BaseTabActivity) main).getCurrentFragment().getView() != null ? ((BaseTabActivity) main).getCurrentFragment() : null);
    }

    /** until the screen's "Loading" progress is gone */
    static void awaitLoaded(Activity main) {
        Flow.awaitTrue(() -> {
            try {
                // Reads BaseActivity's private loadingProgressTemp by reflection; null there means
                // no progress is shown. If the field is not found, the test fails with an
                // AssertionError.
                java.lang.reflect.Field loading = BaseActivity.class.getDeclaredField("loadingProgressTemp");
                loading.setAccessible(true);
                return loading.get(main) == null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** the picker the screen opened: search, then the (only) item shown with that name */
    static void pick(Flow flow, Activity main, String search, String name) {
        // The picker is the activity main started last; flow.next pauses main and shows it.
        ItemPickerActivity picker = (ItemPickerActivity) flow.next(main);
        RecyclerView items = picker.findViewById(R.id.itemPickerRecyclerView);
        // Typed even when the search is empty, so the field's shown state and hint are checked
        // each time.
        Flow.type(picker, R.id.edtSearch, search);
        Flow.awaitTrue(() -> {
            for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
                // row scrolls each position into view first, since only rows on screen have views.
                if (((TextView) row(items, i).findViewById(R.id.txvItem)).getText().toString().equals(name)) {
                    // With a search, the name must be the only row left, which proves the search
                    // filtered. With no search, being listed is enough.
                    return search.isEmpty() || items.getAdapter().getItemCount() == 1;
                }
            }
            return false;
        });
        // Only the first matching row is pressed. If none matches, nothing is pressed and the
        // isFinishing wait times out.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            View item = row(items, i);
            if (((TextView) item.findViewById(R.id.txvItem)).getText().toString().equals(name)) {
                Flow.press(item);
                break;
            }
        }
        // The press finishes the picker. back then hands its result to main and resumes main.
        Flow.awaitTrue(picker::isFinishing);
        flow.back(picker, main);
    }

    static void tapFloorPlan(View screen, float x, float y) {
        View plan = screen.findViewById(R.id.fpvFloorPlan);
        // Down at 0 ms and up at 10 ms on the same point make a tap rather than a drag.
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private JSONObject awaitCase(int caseNumber, int historyEntries) throws Exception {
        return Flow.await(() -> {
            try {
                // The server filters by running number, and the first match is taken.
                JSONArray cases = call("work_orders_list", "hash[q[case_running_number_eq]]", String.valueOf(caseNumber)).getJSONArray("work_orders");
                if (cases.length() == 0) {
                    return null;
                }
                JSONObject wo = cases.getJSONObject(0);
                JSONArray log = call("work_order_histories_list", "hash[work_order_id]", wo.getString("id")).getJSONArray("work_order_histories");
                // Returns the case only when its log has exactly that many entries, so more or
                // fewer keep the wait going.
                return log.length() == historyEntries ? wo : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private JSONArray images(String workOrderId) throws Exception {
        return call("work_order_images_list", "hash[q[work_order_id_eq]]", workOrderId).getJSONArray("work_order_images");
    }

    static WorkOrder awaitSynced(PersonalUnitDefectSummaryFragment summary, int index) {
        return Flow.await(() -> {
            List<WorkOrder> cases = summary.getDefectCases();
            return cases != null && cases.size() > index && cases.get(index).getSync_status() == WorkOrder.SyncStatus.Done.getCode()
                    ? cases.get(index) : null;
        });
    }

    private JSONObject call(String whichApi, String... keysAndValues) throws Exception {
        return call(flow, taman, whichApi, keysAndValues);
    }

    /** another app of the taman (the committee member Aminah's) calling Pegasus through the server */
    static JSONObject call(Flow flow, long taman, String whichApi, String... keysAndValues) throws Exception {
        // Four slots for the taman id and the API name go ahead of the caller's pairs; two extra
        // strings give an array of six.
        String[] all = new String[keysAndValues.length + 4];
        all[0] = "taman_id";
        all[1] = String.valueOf(taman);
        all[2] = "which_api";
        all[3] = whichApi;
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        // callAsCommittee adds the member's digest hash and URL-encodes each value.
        JSONObject answer = new JSONObject(flow.callAsCommittee("/pegasus_work_connect", all));
        assertTrue(answer.toString(), answer.getBoolean("status"));
        // Both the outer status and the inner status 101 must hold, and the JSON text is the
        // failure message.
        assertEquals(answer.toString(), 101, answer.getJSONObject("response").getInt("status"));
        return answer.getJSONObject("response");
    }

    /** the add-picture tile → "Choose From Gallery" → the gallery answers with a picture → the picture editor's Done */
    static void addPhoto(Flow flow, Activity main, Fragment form) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = form.requireView().findViewById(R.id.myRecyclerView);
        int before = images.getAdapter().getItemCount();
        // The last tile is the add-picture one, so before counts it too.
        Flow.press(row(images, before - 1));
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the options dialog is the gallery choice.
        shadowOf(options).clickOnItem(1);
        Flow.idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(main.getCacheDir(), "defect.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick's result is a file uri for a 40×30 dark gray PNG written to the cache.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Flow.idle();
        // The pick opens the picture editor, whose bitmap must load before Done is tapped.
        EditImageActivity edit = (EditImageActivity) flow.next(main);
        Flow.awaitTrue(() -> edit.getImgBitmap() != null);
        Flow.tap(edit, R.id.btnDone);
        Flow.awaitTrue(edit::isFinishing);
        flow.back(edit, main);
        // One tile more than before: the photo was added to the form.
        Flow.awaitTrue(() -> images.getAdapter().getItemCount() == before + 1);
    }
}
