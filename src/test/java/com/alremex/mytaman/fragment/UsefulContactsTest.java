/*
 * Checks the useful contacts screen. After sign-up the menu entry loads one guard and two
 * emergency contacts from the server into two lists, and the same rows are stored through the
 * database helpers. The first tap on a row only starts the call-permission request. Once the
 * permission is granted through the shadow application, taps start ACTION_CALL intents, and their
 * tel: numbers are checked.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.database.EmergencyContactDBHelper;
import com.alremex.mytaman.database.GuardDBHelper;
import com.alremex.mytaman.model.EmergencyContact;
import com.alremex.mytaman.model.Guard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Menu "Useful Contacts": the taman's guards and emergency contacts from the server, kept on the phone; a tap calls. */
@RunWith(AppTestRunner.class)
public class UsefulContactsTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void guardsAndEmergencyContactsThenCall() throws Exception {
        Activity main = flow.signUpToMainScreen("123450008", "Ali Hassan");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.llMenuUsefulContact);
        Flow.settle();
        ListView guards = TrusteeTest.list(main, R.id.lsvGuard);
        // The counts come from the test data, one guard and two contacts, and are awaited because
        // loading runs in the background.
        TrusteeTest.awaitEquals(1, () -> guards.getAdapter().getCount());
        ListView contacts = TrusteeTest.list(main, R.id.lsvUsefulContact);
        TrusteeTest.awaitEquals(2, () -> contacts.getAdapter().getCount());
        assertEquals("Melati Guard House", ((Guard) guards.getAdapter().getItem(0)).name);
        assertEquals("Klinik Melati", ((EmergencyContact) contacts.getAdapter().getItem(1)).name);
        // Both helpers read the stored rows back, showing the lists were also saved on the phone.
        assertEquals(1, GuardDBHelper.retrieveFromDatabase((com.alremex.mytaman.activity.BaseActivity) main).size());
        assertEquals(2, EmergencyContactDBHelper.retrieveFromDatabase((com.alremex.mytaman.activity.BaseActivity) main).size());

        // first tap: the call permission is asked, no call yet
        Flow.press(Flow.row(guards, 0));
        // Robolectric records the permission request as a started activity.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // The queue is empty after the request, so the first tap started no call.
        assertNull(shadowOf(main).getNextStartedActivity());
        // granted: a tap calls; a local number gets the country prefix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Flow.press(Flow.row(guards, 0));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The second contact is picked by adapter index, so index 1 follows the order the adapter
        // holds.
        assertEquals("tel:+60380000001", call.getDataString());
        Flow.press(Flow.row(contacts, 1));
        assertEquals("tel:+60312345678", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
