/*
 * Covers the SOS Dashboard tab for a signed-up resident. The tab shows the latest committee
 * announcement and the name Aminah Yusof. Pressing the SOS art and confirming turns the alarm on
 * at the server and pushes a TRUSTEE_ALARM message to Aminah. After the app is resumed, the
 * alarm-off screen's button turns the alarm off again. pressSOS sends only a touch-down at the
 * button's centre, not a full click.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The "Dashboard" tab raises and cancels the user's SOS alarm, and shows the taman's latest announcement. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SOSTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    /** touches the SOS button at the centre of its art */
    static void pressSOS(Activity main) {
        // The pressable check runs before the touch, so a hidden or disabled button fails here
        // rather than silently ignoring the event.
        View sos = main.findViewById(R.id.btnSOS);
        Flow.assertPressable(sos);
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, and x and y are half the width and height; a 200 by
        // 200 button is touched at 100, 100. No ACTION_UP follows, and the test still expects the
        // confirmation dialog, so the button acts on touch-down alone.
        sos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sos.getWidth() / 2f, sos.getHeight() / 2f, 0));
        Flow.idle();
    }

    @Test
    public void raiseAndCancelAlarm() throws Exception {
        Activity main = flow.signUpToMainScreen("123450001", "Ali Hassan");
        long ali = flow.data().findUserId("60", "123450001");
        // Aminah is looked up under country code "60". She is the user who must receive the alarm
        // push.
        long aminah = flow.data().findUserId("60", "120000001");
        flow.callAsCommittee("/create_announcement", "title", "Gotong-royong this Sunday");
        BaseTabActivity tabs = (BaseTabActivity) main;
        // tabView2 is the tab that shows SOSFragment, as the assertion below confirms.
        Flow.tap(main, R.id.tabView2);
        // The announcement is fetched after the tab opens, so its text is awaited.
        TrusteeTest.awaitEquals("Gotong-royong this Sunday", () -> ((TextView) main.findViewById(R.id.announcement_text)).getText().toString());
        assertEquals(SOSFragment.class, tabs.getCurrentFragment().getClass());
        assertEquals("Aminah Yusof", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // The alarm-off button starts hidden while no alarm is on.
        assertEquals(View.GONE, main.findViewById(R.id.btnAlarmOff).getVisibility());

        pressSOS(main);
        TrusteeTest.tapDialog(R.id.positiveButton);
        // The alarm-off button appears only after the server accepts the alarm, so this is awaited
        // before the server state is read.
        TrusteeTest.awaitEquals(View.VISIBLE, () -> main.findViewById(R.id.btnAlarmOff).getVisibility());
        assertTrue(flow.data().alarmOn(ali));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAlarmOff).getVisibility());
        // Index 0 is taken, so this must be the first push Aminah received in this test.
        Map<String, String> push = flow.data().pushesTo(aminah).get(0);
        assertEquals("TRUSTEE_ALARM", push.get("type"));
        // The body must begin with the sender's name and house; the full body is the failure
        // message.
        assertTrue(push.get("body"), push.get("body").startsWith("Ali Hassan (1, Jalan Melati 2) has raised an alarm!"));

        // Resuming with the alarm on replaces the dashboard with the alarm-off screen.
        flow.resume(main); // back in the app: the alarm is on, the alarm-off screen shows
        TrusteeTest.awaitEquals(AlarmOffFragment.class, () -> tabs.getCurrentFragment().getClass());
        // The button is looked up in the alarm-off fragment's own view, since that screen uses the
        // same btnSOS id.
        Flow.press(tabs.getCurrentFragment().getView().findViewById(R.id.btnSOS));
        TrusteeTest.awaitEquals(SOSFragment.class, () -> tabs.getCurrentFragment().getClass());
        // Turning the alarm off is checked on the server and by the dashboard's alarm-off button
        // being hidden again.
        assertFalse(flow.data().alarmOn(ali));
        assertEquals(View.GONE, main.findViewById(R.id.btnAlarmOff).getVisibility());
    }
}
