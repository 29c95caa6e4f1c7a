/*
 * Signs a user up to the main screen with the taman's house-rules PDF and forms link written into
 * its data, then checks what the menu's web pages load. The house-rules page loads the PDF through
 * the embedded viewer. Its download listener queues one DownloadManager request, and a completion
 * broadcast for that request starts an ACTION_VIEW intent for the file in Downloads. A second
 * download of the same file opens it again with no new request. The forms entry loads its link
 * unchanged.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Menu → "House Rule" shows the taman's PDF in the embedded viewer and downloads it; "Forms" opens its link. */
@RunWith(AppTestRunner.class)
public class WebPagesTest {
    private static final String RULES = "https://taman-melati.example/house-rules.pdf";
    private static final String FORMS = "https://taman-melati.example/forms";

    /**
     * Assigned inside the test itself; stop() releases it after the test runs.
     */
    private Flow flow;

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void houseRulesShowTheirPdfAndDownloadItAndFormsOpenTheirLink() throws Exception {
        flow = new Flow();
        long melati = flow.data().findTamanId("Taman Melati");
        JsonObject pdf = new JsonObject();
        pdf.addProperty("url", RULES);
        // house_rules_pdf is given as an object holding a url key, whereas resident_forms_link is
        // set as a bare string.
        flow.data().setTamanField(melati, "house_rules_pdf", pdf);
        flow.data().setTamanField(melati, "resident_forms_link", FORMS);
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuHouseRule);
        Flow.settle();
        WebView page = main.getCurrentFragment().requireView().findViewById(R.id.webView);
        // The expected address is the viewer prefix with the PDF's address appended as it stands,
        // with no encoding.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + RULES, shadowOf(page).getLastLoadedUrl());

        // the viewer's download link: the system's download service fetches the file into Downloads, then it opens
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The listener the page installed on its WebView; calling it directly acts as following
        // the viewer's download link. The last argument, 9, is the content length.
        DownloadListener download = shadowOf(page).getDownloadListener();
        download.onDownloadStart(RULES, "Mozilla/5.0", "attachment; filename=\"house-rules.pdf\"", "application/pdf", 9);
        Flow.idle();
        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        // Exactly one request is expected. Its title must be the filename taken from the
        // Content-Disposition header.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(RULES, shadowOf(request).getUri().toString());
        assertEquals("house-rules.pdf", shadowOf(request).getTitle().toString());
        // Nothing is fetched under the test runner, so the file the download would produce is
        // written here by hand before completion is reported.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "house-rules.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes("ISO-8859-1"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast names download id 0, the id the test expects the single queued request to
        // carry.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Flow.idle();
        assertOpened(main, file);
        // downloaded before: it opens at once, nothing is fetched again
        download.onDownloadStart(RULES, "Mozilla/5.0", "attachment; filename=\"house-rules.pdf\"", "application/pdf", 9);
        Flow.idle();
        // Still one request: because the file already exists in Downloads, it is opened without
        // being fetched again.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertOpened(main, file);

        // Back returns to the menu, so the forms entry can be tapped.
        main.onBackPressed();
        Flow.settle();
        Flow.tap(main, R.id.llMenuResidentForms);
        Flow.settle();
        assertEquals(FORMS, shadowOf((WebView) main.getCurrentFragment().requireView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Takes the next started activity from the application's queue, so each call consumes one
     * intent; both download attempts above must each start exactly one open.
     */
    private static void assertOpened(MainTabActivity main, File file) {
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals("application/pdf", open.getType());
    }
}
