/*
 * Exercises the resident's side of issue reports against the test server. Each test enters Menu →
 * Complaints through complaints and fills the form through newReport. The committee's side is
 * played by direct calls in committeeSets, which always edits report 1, the only report each test
 * creates. Screens are read from BaseTabActivity's current fragment, so after each press the tests
 * settle and re-read current(main) instead of keeping an older view. The three tests cover a full
 * lifecycle with a reopen and a close, the required-field toast with a close refused after the
 * status changed, and drawing on a photo before it is attached.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.EditImageActivity;
import com.alremex.mytaman.fragment.dialog.BottomColorPickerDialogFragment;
import com.alremex.mytaman.model.Complaint;
import com.alremex.mytaman.model.ComplaintHistory;
import ja.burhanrashid52.photoeditor.DrawingView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * A resident reports an issue (type, location, remarks, photo), follows it in the list and its history, reopens
 * it when the committee calls it complete too soon, and closes it. The committee's status changes are its own calls.
 */
@RunWith(AppTestRunner.class)
public class ComplaintsTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        long taman = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(taman, "enable_issue_report", true);
        // Seven here is the number the completion hint later quotes ("after 7 days").
        flow.data().setTamanField(taman, "issue_report_auto_close", 7);
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void reportAnIssueAndTrackIt() throws Exception {
        Activity main = complaints();
        View form = newReport(main, "Water Leakage", "Playground, Jalan Melati 2", "Pipe burst near the swings");
        // Picking from the gallery opens the photo editor. Done then back returns to main with the
        // picture on the form.
        Activity photo = FeedbackTest.pickFromGallery(flow, main, form.findViewById(R.id.imvImageInvoker));
        Flow.tap(photo, R.id.btnDone);
        flow.back(photo, main);
        Flow.press(form.findViewById(R.id.btnSubmit));
        Flow.settle();
        assertEquals("Issue submitted.", ShadowToast.getTextOfLatestToast());

        ListView list = current(main).findViewById(R.id.lsvComplaints);
        // Item 1, because row 0 of this list is the "Report an Issue" entry that newReport
        // presses.
        Complaint report = (Complaint) list.getAdapter().getItem(1);
        assertEquals("Case #1 Water Leakage at Playground, Jalan Melati 2: Open",
                "Case #" + report.getCase_running_number() + " " + report.getReport_type() + " at " + report.getLocation() + ": " + report.getCase_status());
        // An image URL under the server's uploads path shows that the photo was sent with the
        // report.
        assertTrue(report.getImageLarge().startsWith(flow.server.url() + "/uploads/"));
        View history = open(main);
        // The expected texts keep the trailing space the screen shows after remarks and status.
        assertEquals("Pipe burst near the swings ", text(history, R.id.txvRemarks));
        assertEquals(1, ((ListView) history.findViewById(R.id.lsvComplaintHistory)).getAdapter().getCount());

        // The committee moves the issue through two statuses. The history screen shows them only
        // after back and reopen.
        committeeSets("Work in progress", "Plumber called");
        committeeSets("Complete", "Pipe replaced");
        main.onBackPressed();
        history = open(main);
        assertEquals("Complete ", text(history, R.id.txvStatus));
        assertEquals("Issue will be closed automatically after 7 days.", text(history, R.id.txvCompletionHint));
        // "No" means the work is not done. It opens the form again with the title filled in, for a
        // new remark.
        Flow.press(history.findViewById(R.id.btnNo));
        Flow.settle();
        form = current(main);
        assertEquals("Water Leakage", text(form, R.id.edtTitle));
        ((TextView) form.findViewById(R.id.edtRemarks)).setText("Still leaking at night");
        Flow.press(form.findViewById(R.id.btnSubmit));
        Flow.settle();
        history = current(main);
        assertEquals("Open ", text(history, R.id.txvStatus));
        // Item 0 is the newest entry: the resident's reopen, carrying the new remark.
        ComplaintHistory reopened = (ComplaintHistory) ((ListView) history.findViewById(R.id.lsvComplaintHistory)).getAdapter().getItem(0);
        assertEquals("Siti Rahman: Still leaking at night", reopened.getUpdated_by().name + ": " + reopened.getRemarks());

        committeeSets("Complete", "Valve tightened");
        main.onBackPressed();
        history = open(main);
        // "Yes" confirms completion, which closes the issue.
        Flow.press(history.findViewById(R.id.btnYes));
        Flow.settle();
        assertEquals("Issue Closed.", ShadowToast.getTextOfLatestToast());
        // The status text may change after the toast, so it is polled rather than read once.
        TrusteeTest.awaitEquals("Closed ", () -> text(current(main), R.id.txvStatus));
        history = current(main);
        assertEquals(View.GONE, history.findViewById(R.id.layoutConfirmComplete).getVisibility());
        // Six entries in all: Open, Work in progress, Complete, the reopen to Open, Complete
        // again, and Closed.
        assertEquals(6, ((ListView) history.findViewById(R.id.lsvComplaintHistory)).getAdapter().getCount());
    }

    /** The form's required fields; a close the server refuses because the committee reopened the issue meanwhile. */
    @Test
    public void requiredFieldsAndARefusedClose() throws Exception {
        Activity main = complaints();
        // An empty location with a title still fails the form's check.
        View form = newReport(main, "Broken Lamps", "", "Dark at night");
        Flow.press(form.findViewById(R.id.btnSubmit));
        Flow.settle();
        assertEquals("Title & Location cannot be empty.", ShadowToast.getTextOfLatestToast());
        // The refused form sent nothing: the committee's list is empty.
        assertEquals(0, new JSONObject(flow.callAsCommittee("/v2_api/issue_report_lists")).getJSONArray("gps_guard_reports").length());
        ((TextView) form.findViewById(R.id.edtLocation)).setText("Jalan Melati 1");
        Flow.press(form.findViewById(R.id.btnSubmit));
        Flow.settle();

        // The committee completes the issue before the history screen opens, so the screen offers
        // Yes/No.
        committeeSets("Complete", "Bulb replaced");
        View history = open(main);
        // The status changes on the server while the screen still shows Complete, so the close
        // below is refused there.
        committeeSets("Work in progress", "Wiring fault found");
        Flow.press(history.findViewById(R.id.btnYes));
        Flow.settle();
        assertEquals("You can close or reopen this issue once it is complete", ShadowToast.getTextOfLatestToast());
        // The server kept the committee's status; the refused close changed nothing.
        JSONObject shown = new JSONObject(flow.callAsCommittee("/v2_api/show_issue_report", "report_id", "1"));
        assertEquals("Work in progress", shown.getJSONObject("gps_guard_report").getString("case_status"));
    }

    /** the photo is drawn on with the colour, opacity and size chosen on the brush's sheet; the drawn one is attached */
    @Test
    public void photoDrawnOnBeforeItIsAttached() throws Exception {
        Activity main = complaints();
        View form = newReport(main, "Vandalism", "Guard house", "Graffiti on the wall");
        EditImageActivity edit = (EditImageActivity) FeedbackTest.pickFromGallery(flow, main, form.findViewById(R.id.imvImageInvoker));
        RecyclerView tools = edit.findViewById(R.id.rcvPhotoEditorToolbar);
        // Child 0 of the editor's toolbar is the Brush tool.
        Flow.press(tools.getChildAt(0)); // Brush
        Flow.settle();
        // The brush's colour sheet is the first fragment in the editor's fragment manager once it
        // is shown.
        View sheet = ((BottomColorPickerDialogFragment) edit.getSupportFragmentManager().getFragments().get(0)).requireView();
        ((SeekBar) sheet.findViewById(R.id.sbOpacity)).setProgress(40);
        ((SeekBar) sheet.findViewById(R.id.sbSize)).setProgress(30);
        Flow.press(((RecyclerView) sheet.findViewById(R.id.rvColors)).getChildAt(4)); // red
        Flow.settle();
        assertEquals("Brush", text(edit.getWindow().getDecorView(), R.id.txvCurrentTool));

        // Scans the editor view's children for the DrawingView; the last match wins, and the test
        // expects exactly one.
        DrawingView canvas = null;
        for (int i = 0; i < edit.mPhotoEditorView.getChildCount(); i++) {
            if (edit.mPhotoEditorView.getChildAt(i) instanceof DrawingView) {
                canvas = (DrawingView) edit.mPhotoEditorView.getChildAt(i);
            }
        }
        // A down-move-up sequence draws one stroke with the brush settings just chosen.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 90, 70, 0));
        // Takes the stroke at the top of the drawing path's first collection, the one just drawn.
        Paint stroke = canvas.getDrawingPath().first.peek().getPaint();
        // Only the RGB bits are compared, because opacity is carried in the alpha byte checked
        // next.
        assertEquals(ContextCompat.getColor(edit, R.color.red_color_picker) & 0xffffff, stroke.getColor() & 0xffffff);
        // Opacity 40 of 100 maps to alpha 40 * 255 / 100 = 102 by integer division.
        assertEquals(40 * 255 / 100, stroke.getAlpha());
        assertEquals(30f, stroke.getStrokeWidth(), 0.01);

        Flow.tap(edit, R.id.btnDone);
        // Done finishes the editor asynchronously; going back before it has finished would not
        // return the image.
        Flow.awaitTrue(edit::isFinishing);
        flow.back(edit, main);
        Bitmap drawn = edit.getImgBitmap(), attached = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imvImage)).getDrawable()).getBitmap();
        assertTrue(shadowOf(drawn).getDescription(), shadowOf(drawn).getDescription().contains("Path"));
        // the drawn picture (the editor's size, not the 40 x 30 picked one) is the report's
        assertEquals(drawn.getWidth() + "x" + drawn.getHeight(), attached.getWidth() + "x" + attached.getHeight());
    }

    /** a new resident's Menu → Complaints */
    private Activity complaints() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuComplaints);
        Flow.settle();
        // The menu item must have replaced the current fragment with the complaints list.
        assertTrue(((BaseTabActivity) main).getCurrentFragment() instanceof ComplaintsFragment);
        return main;
    }

    /** the list's "Report an Issue" row, and the form filled in */
    private static View newReport(Activity main, String title, String location, String remarks) {
        // Row 0 of the complaints list holds the new-entry button; reports start at position 1.
        ListView list = current(main).findViewById(R.id.lsvComplaints);
        Flow.press(Flow.row(list, 0).findViewById(R.id.buttonNewEntry));
        Flow.settle();
        View form = current(main);
        ((TextView) form.findViewById(R.id.edtTitle)).setText(title);
        ((TextView) form.findViewById(R.id.edtLocation)).setText(location);
        ((TextView) form.findViewById(R.id.edtRemarks)).setText(remarks);
        return form;
    }

    /** the list's (first) report, opened: its history screen */
    private static View open(Activity main) {
        // Settles first so that a list reloaded after going back is populated before item 1 is
        // pressed.
        Flow.settle();
        Flow.pressItem((ListView) current(main).findViewById(R.id.lsvComplaints), 1);
        Flow.settle();
        assertTrue(((BaseTabActivity) main).getCurrentFragment() instanceof ComplaintHistoryFragment);
        return current(main);
    }

    /** what the committee's own app does with report 1 */
    private void committeeSets(String status, String remarks) throws Exception {
        // Edits report 1 with the committee's credentials and fails the test with the full answer
        // if status is false.
        JSONObject answer = new JSONObject(flow.callAsCommittee("/v2_api/edit_issue_report",
                "report_id", "1", "case_status", status, "remarks", remarks));
        assertTrue(answer.toString(), answer.getBoolean("status"));
    }

    private static View current(Activity activity) {
        // Throws if there is no current fragment or it has no view; every caller expects one.
        return ((BaseTabActivity) activity).getCurrentFragment().getView();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
