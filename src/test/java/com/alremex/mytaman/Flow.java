package com.alremex.mytaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alremex.mytaman.activity.WelcomeActivity;
import com.alremex.mytaman.standin.Identity;
import com.alremex.mytaman.standin.StandInServer;
import com.alremex.mytaman.standin.Store;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the stand-in server started in-process with the example data file, the app pointed at it,
 * and the moves a user makes on the screens (open the launcher, follow to the next screen, tap, type).
 */
public class Flow {
    public final StandInServer server;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** the stand-in AppTestRunner started before the app, so that the app's calls at its start reach it */
    private static StandInServer started;

    public Flow() throws Exception {
        server = started != null ? started : startServer();
    }

    /** AppTestRunner's, before the app starts and after the test */
    static StandInServer startServer() throws IOException {
        started = StandInServer.start(0, new File("../stubs/server/data.json"));
        System.setProperty("mytaman.server", started.url());
        return started;
    }

    static void stopServer() {
        started.stop();
        System.clearProperty("mytaman.server");
    }

    public Store data() {
        return server.data();
    }

    public void stop() {
        server.stop();
        System.clearProperty("mytaman.server");
    }

    /** the launcher, and the screen its launch flow opens */
    public Activity launch() {
        return next(show(WelcomeActivity.class, null));
    }

    /** creates and shows a screen, as the system does for an intent */
    public <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** waits until the activity starts another one, then moves it to the back and shows the new one */
    public Activity next(Activity from) {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        ActivityController<?> previous = controllers.get(from);
        if (previous != null) {
            previous.pause().stop();
        }
        try {
            return show(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** the finished screen goes away; the one that started it for a result gets it and comes back */
    public void back(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controllers.remove(finished).pause().stop().destroy();
        controllers.get(to).start().resume();
        settle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the app's background tasks have finished and their results are handled */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        awaitTrue(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        idle();
    }

    /** runs the main looper (the app's background tasks post their results to it) until the value comes */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    public static void awaitTrue(BooleanSupplier condition) {
        await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        press(view);
    }

    /** presses a view as a user does: it must be shown, sized and labelled, and in the window once scrolled to */
    public static boolean press(View view) {
        assertPressable(view);
        boolean handled = view.performClick();
        idle();
        return handled;
    }

    public static void assertPressable(View view) {
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        idle();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        assertTrue(name + " is outside the window", view.getGlobalVisibleRect(new Rect()));
        if (view instanceof TextView && !(view instanceof EditText)) {
            TextView label = (TextView) view;
            assertTrue(name + " has no label", label.getText().length() > 0 || label.getHint() != null || view.getContentDescription() != null);
        }
    }

    /** the row a list shows at that position, scrolled to as a user does */
    public static View row(AbsListView list, int position) {
        awaitTrue(() -> list.getAdapter() != null && list.getCount() > position);
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on screen", row);
        return row;
    }

    public static View row(RecyclerView list, int position) {
        awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not on screen: list " + list.getWidth() + "x" + list.getHeight() + ", shown " + list.isShown(), holder);
        return holder.itemView;
    }

    /** taps a list's row at that position */
    public static void pressItem(AbsListView list, int position) {
        View row = row(list, position);
        assertPressable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** types into a field the user sees, labelled by its hint */
    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        assertPressable(field);
        assertTrue(activity.getResources().getResourceEntryName(id) + " has no hint", field.getHint() != null && field.getHint().length() > 0);
        field.setText(text);
    }

    /** what another user's app does: a call to the server as the data file's user with that installation */
    public String callAs(String installationId, String contactNumber, String path, String... keysAndValues) throws Exception {
        StringBuilder query = new StringBuilder("digest_hash=" + Identity.digestHash(installationId, contactNumber));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path + "?" + query).openConnection();
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }

    /** the committee member of the data file's Taman Melati */
    public String callAsCommittee(String path, String... keysAndValues) throws Exception {
        return callAs("seed-installation-aminah", "120000001", path, keysAndValues);
    }

    /**
     * A new user signs up through the screens, joins Taman Melati (house at list position 1), is approved
     * by the committee, and comes to the main screen.
     */
    public Activity signUpToMainScreen(String contactNumber, String name) throws Exception {
        Activity pending = signUpAndRequestToJoin(contactNumber, name);
        Long userId = data().findUserId("60", contactNumber);
        callAsCommittee("/approve_taman_request", "taman_request_id", String.valueOf(data().lastTamanRequestId(userId)), "status", "Approved");
        Activity welcome = next(resume(pending));
        tap(welcome, R.id.next);
        return next(welcome);
    }

    /** pauses and resumes a screen, as when the user comes back to it */
    public Activity resume(Activity activity) {
        controllers.get(activity).pause().stop().start().resume();
        settle();
        return activity;
    }

    /** the screens from the launcher to the join request: returns the pending-approval screen */
    public Activity signUpAndRequestToJoin(String contactNumber, String name) {
        Activity profile = profileToJoin(contactNumber);
        type(profile, R.id.etName, name);
        type(profile, R.id.etEmail, name.toLowerCase().replace(' ', '.') + "@mail.example");
        tap(profile, R.id.etAddress);
        Activity houses = next(profile);
        ListView houseList = houses.findViewById(R.id.listHouses);
        awaitTrue(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() > 1);
        pressItem(houseList, 1);
        back(houses, profile);
        tap(profile, R.id.btnDone);
        return next(profile);
    }

    /** the screens from the launcher to the search, where Taman Melati (listed first) is chosen: returns the profile screen */
    public Activity profileToJoin(String contactNumber) {
        Activity screen = verifyNumber(contactNumber);
        tap(screen, R.id.btnSearchTaman);
        screen = next(screen);
        ListView tamans = screen.findViewById(R.id.listTaman);
        awaitTrue(() -> tamans.getAdapter() != null && tamans.getAdapter().getCount() > 0);
        pressItem(tamans, 0);
        tapDialog(R.id.positiveButton);
        return next(screen);
    }

    /** the screens from the launcher through the terms, the number and the SMS code: returns the next screen */
    public Activity verifyNumber(String contactNumber) {
        Activity screen = launch();
        if (screen.findViewById(R.id.btnAccept) != null) { // terms not yet accepted on this phone
            tap(screen, R.id.btnAccept);
            screen = next(screen);
        }
        type(screen, R.id.edit_country_code, "60");
        type(screen, R.id.edit_contact_number, contactNumber);
        tap(screen, R.id.send_number_button);
        screen = next(screen);
        type(screen, R.id.edit_passcode_text, data().lastVerificationCode("60", contactNumber));
        tap(screen, R.id.send_number_button);
        return next(screen);
    }

    /** taps a screen's attach button, chooses "Gallery", and the gallery app answers with a picture (a PNG made here) */
    public static void pickFromGallery(Activity activity, View attach) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        Gallery.picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (!Gallery.installed) {
            Robolectric.setupContentProvider(Gallery.class, "media");
            Gallery.installed = true;
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(press(attach));
        tapDialog(R.id.negativeButton);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        settle();
    }

    /** the phone's gallery app: one picture, found by its content uri, its file in MediaStore's DATA column */
    public static class Gallery extends ContentProvider {
        static File picture;
        static boolean installed;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** taps a button on the dialog now showing */
    public static void tapDialog(int id) {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        press(dialog.findViewById(id));
    }
}
