package com.alremex.mytaman;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.alremex.mytaman.activity.WelcomeActivity;
import com.alremex.mytaman.standin.StandInServer;
import com.alremex.mytaman.standin.Store;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the stand-in server started in-process with the example data file, the app pointed at it,
 * and the moves a user makes on the screens (open the launcher, follow to the next screen, tap, type).
 */
public class Flow {
    public final StandInServer server;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public Flow() throws Exception {
        server = StandInServer.start(0, new File("../stubs/server/data.json"));
        System.setProperty("mytaman.server", server.url());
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
        idle();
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
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** taps a button on the dialog now showing */
    public static void tapDialog(int id) {
        Dialog dialog = await(ShadowDialog::getLatestDialog);
        dialog.findViewById(id).performClick();
        idle();
    }
}
