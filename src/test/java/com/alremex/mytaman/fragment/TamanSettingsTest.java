package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.Switch;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.RA_TabActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The committee's alarm settings (committee Menu "Settings"): the taman's switches, saved; a test alarm, which
 * turns the committee member's own alarm screen on (committee side); all alarms off.
 */
@RunWith(AppTestRunner.class)
public class TamanSettingsTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    private String call(String path) {
        try {
            return flow.callAsCommittee(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void switchesTestAlarmAndAllOff() throws Exception {
        Activity main = flow.signUpToMainScreen("123450009", "Farid Ahmad");
        long farid = flow.data().findUserId("60", "123450009");
        long aminah = flow.data().findUserId("60", "120000001");
        flow.data().addMember(farid, 1, null, "Secretary"); // made committee by the taman
        flow.resume(main);
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuSwitchToCommittee);
        Activity ra = flow.next(main);
        assertEquals(RA_TabActivity.class, ra.getClass());
        Flow.tap(ra, R.id.tabViewMenu);
        Flow.tap(ra, R.id.llMenuSettings);
        Switch alarmToAll = ra.findViewById(R.id.switchAlarmCommitteeOnly);
        TrusteeTest.awaitEquals(true, alarmToAll::isChecked);
        assertEquals(TamanSettingsFragment.class, TrusteeTest.current(ra).getClass());
        alarmToAll.setChecked(false);
        Flow.tap(ra, R.id.btnSaveSettings);
        TrusteeTest.awaitEquals(true, () -> call("/show_my_taman").contains("\"send_alarm_notification_to_committee_only\":true"));

        Flow.tap(ra, R.id.btnTestAlarm);
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals(true, () -> flow.data().alarmOn(farid));
        assertEquals("Test Alarm", flow.data().pushesTo(aminah).get(0).get("title"));
        assertEquals(ra.getString(R.string.lbl_test_off_alarm), ((Button) ra.findViewById(R.id.btnTestAlarm)).getText().toString());

        flow.resume(ra); // back in the app with the alarm on: the committee side shows the alarm-off screen
        TrusteeTest.awaitEquals(AlarmOffFragment.class, () -> TrusteeTest.current(ra).getClass());
        Flow.press(TrusteeTest.current(ra).getView().findViewById(R.id.btnSOS)); // its own alarm off
        TrusteeTest.awaitEquals(false, () -> flow.data().alarmOn(farid));
        TrusteeTest.awaitEquals(false, () -> TrusteeTest.current(ra) instanceof AlarmOffFragment);

        flow.callAsCommittee("/alarm_on"); // Aminah's alarm
        assertTrue(flow.data().alarmOn(aminah));
        Flow.tap(ra, R.id.llMenuSettings);
        TrusteeTest.awaitEquals(TamanSettingsFragment.class, () -> TrusteeTest.current(ra).getClass());
        Flow.tap(ra, R.id.btnTurnAlarmOff);
        TrusteeTest.tapDialog(R.id.positiveButton);
        TrusteeTest.awaitEquals("The taman alarm has been turned off.", TrusteeTest::dialogMessage);
        assertFalse(flow.data().alarmOn(aminah));
        TrusteeTest.tapDialog(R.id.neutralButton);

        flow.data().addMember(farid, 1, null, ""); // no longer committee: the server refuses, the screen says why
        Flow.tap(ra, R.id.btnSaveSettings);
        TrusteeTest.awaitEquals("Only the taman's committee can do this", TrusteeTest::dialogMessage);
        TrusteeTest.tapDialog(R.id.neutralButton);

        // a test alarm the server refuses leaves the alarm off: the next try offers to trigger it again
        Flow.tap(ra, R.id.btnTestAlarm);
        assertEquals("Trigger Alarm?", TrusteeTest.dialogMessage());
        TrusteeTest.tapDialog(R.id.positiveButton);
        Flow.settle();
        Flow.tap(ra, R.id.btnTestAlarm);
        assertEquals("Trigger Alarm?", TrusteeTest.dialogMessage());
        assertEquals(ra.getString(R.string.lbl_test_on_alarm), ((Button) ra.findViewById(R.id.btnTestAlarm)).getText().toString());
    }
}
