package com.alremex.mytaman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The app settings (do_not_show_contact_on_alarm through update_user_settings). */
@RunWith(AppTestRunner.class)
public class SettingsTest {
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
    public void settingsFromTheProfileDashboardHideTheContactOnAlarms() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.rlViewProfile);
        Flow.settle();
        Flow.tap(main, R.id.layoutSettings);
        Activity settings = flow.next(main);
        assertEquals(SettingsActivity.class, settings.getClass());
        Switch hideContact = settings.findViewById(R.id.switchDoNotShowContactOnAlarm);
        assertFalse(hideContact.isChecked());

        Flow.press(hideContact);
        Flow.settle();

        assertTrue(hideContact.isChecked());
        assertTrue(LoginUser.getCurrentUser().doNotShowContactOnAlarm);
        assertTrue(serverUser().getBoolean("do_not_show_contact_on_alarm"));
    }

    @Test
    public void aRefusedChangeIsShownAndTheSwitchGoesBack() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.llMenuSettings);
        Activity settings = flow.next(main);
        // the number is verified again on another phone: this installation's digest is no longer the user's
        flow.callAs("another-phone", "123456789", "/send_verification_number", "country_code", "60", "contact_number", "123456789");
        flow.callAs("another-phone", "123456789", "/verify_number", "country_code", "60", "contact_number", "123456789",
                "verification_number", flow.data().lastVerificationCode("60", "123456789"), "installation_identifier", "another-phone");
        Switch hideContact = settings.findViewById(R.id.switchDoNotShowContactOnAlarm);

        Flow.press(hideContact);
        Flow.settle();

        assertEquals("Device changed, please verify your number again", ShadowToast.getTextOfLatestToast());
        assertFalse(hideContact.isChecked());
        assertFalse(LoginUser.getCurrentUser().doNotShowContactOnAlarm);
        assertFalse(new JSONObject(flow.callAs("another-phone", "123456789", "/show_user")).getJSONObject("user")
                .getBoolean("do_not_show_contact_on_alarm"));
    }

    private JSONObject serverUser() throws Exception {
        return new JSONObject(flow.callAs(Installation.id(), "123456789", "/show_user")).getJSONObject("user");
    }
}
