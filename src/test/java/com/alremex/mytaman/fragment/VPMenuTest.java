/*
 * Tests the VP menu for a resident of a taman with the integration switched on. start sets the
 * taman fields and the login system properties; each test then picks the VP base address, signs up
 * and links the user's house to a VP unit id. Opening the menu makes the app log in to the test
 * server's VP host, after which the four service entries are shown or hidden. Each shown entry
 * opens a web page whose URL is read from the web view's shadow. System properties are shared by
 * the whole process, so stop clears every one it uses.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.model.LoginUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Menu "VP" of a resident of a Pegasus taman: the app logs in to the VP host (the stand-in's VPHostStandIn,
 * account and project 71 from data.json's "vp" section), its master phase turns the services on, each opens its page.
 */
@RunWith(AppTestRunner.class)
public class VPMenuTest {
    /**
     * Order of the visibility string: sign-off, appointments, key handover, survey; "1110", for
     * example, means every service but the survey is shown.
     */
    private static final int[] SERVICES = {R.id.llMenuVPSignOff, R.id.llMenuAppointments, R.id.llMenuKeyHandover, R.id.llMenuSurvey};

    private Flow flow;
    private String vpHost;
    private long melati;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        // Ends with a slash, so the expected page paths below are appended to it directly.
        vpHost = flow.server.url() + "/vp-host/api/v4/en/";
        System.setProperty("mytaman.vp.username", "mytaman-app");
        System.setProperty("mytaman.vp.password", "vp-app-secret");
        melati = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(melati, "pegasus_integration", true);
        // The project id is stored as a string field.
        flow.data().setTamanField(melati, "pegasus_vp_project_id", "71");
    }

    @After
    public void stop() {
        flow.stop();
        System.clearProperty("mytaman.vp");
        System.clearProperty("mytaman.vp.username");
        System.clearProperty("mytaman.vp.password");
    }

    @Test
    public void residentOpensEachServiceTheVPHostTurnsOn() throws Exception {
        // The property points the app straight at the test host.
        System.setProperty("mytaman.vp", vpHost);
        MainTabActivity main = signUpWithVPUnit("U-0102");

        openVPMenu(main);
        Flow.awaitTrue(() -> main.findViewById(R.id.llMenuAppointments).getVisibility() == View.VISIBLE);
        assertEquals("1110", visibility(main));

        assertOpensPage(main, R.id.llMenuVPSignOff, vpHost + "vp/vp-checklist/U-0102/YOUR_VP_ACCESS_KEY");
        assertOpensPage(main, R.id.llMenuAppointments, vpHost + "vp/home/U-0102");
        assertOpensPage(main, R.id.llMenuKeyHandover, vpHost + "vp/key/form/unit/index/U-0102/YOUR_VP_ACCESS_KEY");
    }

    @Test
    public void theServersVPAddressIsUsedAndARefusedLoginTurnsNothingOn() throws Exception {
        // Nothing listens at this address, so pages loading later can only come from the server
        // setting's base URL.
        System.setProperty("mytaman.vp", "http://127.0.0.1:1/nothing-here/");
        flow.data().setSetting("pegasus_vp_base_url", flow.server.url() + "/vp-host/api/v4/en");
        // A wrong password makes the host refuse with 401, shown as a toast, and no service is
        // turned on.
        System.setProperty("mytaman.vp.password", "not-the-password");
        MainTabActivity main = signUpWithVPUnit("U-0103");

        openVPMenu(main);
        Flow.awaitTrue(() -> "Failed to authenticate. Error: 401".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0000", visibility(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmpty).getVisibility());

        // With the right password back, leaving the menu and opening it again logs in anew.
        System.setProperty("mytaman.vp.password", "vp-app-secret");
        main.onBackPressed();
        openVPMenu(main);
        Flow.awaitTrue(() -> main.findViewById(R.id.llMenuAppointments).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layoutEmpty).getVisibility());
        assertOpensPage(main, R.id.llMenuAppointments, vpHost + "vp/home/U-0103");
    }

    /** sign-up to the main screen of Taman Melati; the user's house is that unit on the VP host */
    private MainTabActivity signUpWithVPUnit(String vpUnitId) throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        // The house is found from the current user's address in the taman, so this must run after
        // sign-up.
        flow.data().setHouseVpUnitId(flow.data().findHouseId(melati, LoginUser.getCurrentUser().address), vpUnitId);
        return main;
    }

    private static void openVPMenu(MainTabActivity main) {
        Flow.tap(main, R.id.tabViewMenu);
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof MenuFragment && main.findViewById(R.id.llMenuVP).getVisibility() == View.VISIBLE);
        Flow.settle();
        Flow.tap(main, R.id.llMenuVP);
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof VPMenuFragment);
    }

    /** "1" for each service shown, "0" for each hidden */
    private static String visibility(MainTabActivity main) {
        // Settles first, so the result of the login work is reflected in the visibilities.
        Flow.settle();
        StringBuilder shown = new StringBuilder();
        for (int id : SERVICES) {
            shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    /** taps the service, sees its page in the web view, comes back to the VP menu */
    private static void assertOpensPage(MainTabActivity main, int service, String url) {
        Flow.awaitTrue(() -> main.findViewById(service).getVisibility() == View.VISIBLE);
        Flow.tap(main, service);
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof GenericWebViewFragment);
        Flow.settle();
        // Reads the last URL the web view was asked to load; no page is really fetched.
        assertEquals(url, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        // Backing out returns to the VP menu, ready for the next service.
        main.onBackPressed();
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof VPMenuFragment);
    }
}
