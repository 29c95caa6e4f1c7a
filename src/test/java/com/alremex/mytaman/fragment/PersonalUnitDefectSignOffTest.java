/*
 * Follows a vacant possession from one uploaded case through sign-off to its sign-off PDF on disk.
 * The test reports a case with reportCase, draws on the pad with sign, and waits for the VP row to
 * read Signed-Off with sync Done before it downloads. The download service's part is played by
 * hand: the storage folder is set, one earlier download is queued so the app's request gets id 1,
 * and deliver copies the file from the test server and broadcasts completion. After that the app's
 * open intent and the PDF's text are checked.
 */
package com.alremex.mytaman.fragment;

import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitFragment;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitLoaded;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.awaitSynced;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.newVacantPossession;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.pick;
import static com.alremex.mytaman.fragment.PersonalUnitDefectCasesTest.tapFloorPlan;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.row;
import static com.alremex.mytaman.fragment.PersonalUnitDefectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.pegasuswork.data.model.VacantPossession;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The resident signs a vacant possession off: the signature is saved and sent by SignOffVacantPossessionWorker,
 * the VP shows Signed-Off, and its sign-off PDF, once the server has made it, is downloaded and opened.
 */
@RunWith(AppTestRunner.class)
public class PersonalUnitDefectSignOffTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        PersonalUnitDefectCasesTest.personalUnitDefectsOn(flow);
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void signOffAndGetThePdf() throws Exception {
        Activity main = newVacantPossession(flow, "123456789", "Siti Rahman");
        PersonalUnitDefectSummaryFragment summary = reportCase(flow, main);
        Flow.tap(main, R.id.fabSignOff);
        PersonalUnitDefectSignOffFragment signOff = awaitFragment(main, PersonalUnitDefectSignOffFragment.class);
        // The count shows the single case reportCase made; the owner field shows the unit's owner,
        // not the sign-up name.
        assertEquals("1", text(signOff.requireView(), R.id.txvTotalDefects));
        assertEquals("Lim Wei Ming", text(signOff.requireView(), R.id.txvOwnerName));
        Flow.tap(main, R.id.btnSubmit); // an empty pad is no signature
        assertEquals("Signature required to complete the Submission", ShadowToast.getTextOfLatestToast());
        sign(signOff.requireView().findViewById(R.id.signGesture));
        Flow.tap(main, R.id.btnSubmit);
        // The VP's calculated id is reused in the toast and later in the PDF's text.
        String vpId = summary.vacantPossession.getCalculate_vp_id();
        assertEquals(vpId + " signed off.", ShadowToast.getTextOfLatestToast());

        PersonalUnitDefectsFragment vps = awaitFragment(main, PersonalUnitDefectsFragment.class);
        RecyclerView list = vps.requireView().findViewById(R.id.rcvDefects);
        // Reads the row's tag, the VacantPossession it shows, until it is Signed-Off and synced
        // Done, so the signature has reached the server.
        Flow.awaitTrue(() -> {
            if (list.getAdapter().getItemCount() != 1 || list.getAdapter().getItemViewType(0) != 0) {
                return false;
            }
            VacantPossession vp = (VacantPossession) row(list, 0).getTag();
            return "Signed-Off".equals(vp.getStatus()) && vp.getSync_status() == VacantPossession.SyncStatus.Done.getCode();
        });
        View row = row(list, 0);
        assertEquals("Signed-Off", text(row, R.id.txvStatus));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imvDownloadPdf).getVisibility());

        // as on a phone: the public Download folder inside external storage (the file provider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        // the phone's download queue has had a download before (Robolectric numbers from 0, a phone from 1)
        downloads.enqueue(new DownloadManager.Request(android.net.Uri.parse(flow.server.url() + "/earlier")));
        // The PDF icon appears on the signed-off row, and pressing it starts the download.
        Flow.press(row.findViewById(R.id.imvDownloadPdf));
        Flow.settle();
        BillsTest.allowStorage(main); // the first download: it waits for the user's "Allow"
        // Two requests: the earlier one and the app's PDF.
        Flow.awaitTrue(() -> shadowOf(downloads).getRequestCount() == 2);
        // The app's request took id 1 because the earlier enqueue took 0.
        long id = 1;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // The PDF is fetched from the test server's uploads path.
        assertTrue(shadowOf(request).getUri().toString().startsWith(flow.server.url() + "/uploads/"));
        deliver(main, request, id);
        Intent open = Flow.await(() -> shadowOf(main.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file name is the request's title, the same name deliver wrote it under.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), shadowOf(request).getTitle().toString());
        // ISO-8859-1 turns each byte into one char, so the PDF's text-show operator can be
        // searched; two spaces separate the VP id from the address.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("(" + vpId + "  Unit 1, Jalan Melati 2) Tj"));
    }

    /** one defect case reported and uploaded: categories, a point on the floor plan */
    static PersonalUnitDefectSummaryFragment reportCase(Flow flow, Activity main) throws Exception {
        Flow.tap(main, R.id.fabNewDefectCase);
        PersonalUnitDefectCaseEditorFragment editor = awaitFragment(main, PersonalUnitDefectCaseEditorFragment.class);
        awaitLoaded(main);
        Flow.tap(main, R.id.editCategoryOne);
        pick(flow, main, "", "Mechanical & Electrical");
        pick(flow, main, "", "Plumbing");
        pick(flow, main, "", "Leak");
        pick(flow, main, "", "Tap leak");
        tapFloorPlan(editor.requireView(), 60, 40);
        Flow.tap(main, R.id.btnSubmit);
        PersonalUnitDefectSummaryFragment summary = awaitFragment(main, PersonalUnitDefectSummaryFragment.class);
        // Returns only once case 0 has synced, so sign-off starts from an uploaded case.
        awaitSynced(summary, 0);
        return summary;
    }

    /** a stroke across the signature pad */
    static void sign(View pad) {
        // Starts at (20, 50) and makes ten moves of 20 px to the right, 30 px lower on odd steps,
        // so the tenth move is at (220, 50) at 200 ms; it lifts at (220, 60) at 240 ms.
        long t = 0;
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 20, 50 + (i % 2) * 30, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 220, 60, 0));
        Flow.idle();
    }

    /** what the phone's download service does with the request: fetches the file into Downloads and says so */
    static void deliver(Activity main, DownloadManager.Request request, long id) throws Exception {
        // Creates Downloads if needed; REPLACE_EXISTING lets an earlier file of the same name be
        // overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, new File(dir, shadowOf(request).getTitle().toString()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marked successful before the broadcast, so any status the app reads when the broadcast
        // arrives is SUCCESSFUL.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id that the app's request was given.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Flow.idle();
    }
}
