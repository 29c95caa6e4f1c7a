package com.alremex.mytaman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Onboarding from the launcher against the stand-in server, and what follows it. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        // Flow picks up the server the runner started for this test.
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        Activity screen = flow.launch();
        Flow.tap(screen, R.id.btnAccept);
        screen = flow.next(screen);
        Flow.type(screen, R.id.edit_country_code, "60");
        Flow.type(screen, R.id.edit_contact_number, "123456789");
        Flow.tap(screen, R.id.send_number_button);
        Activity passcode = flow.next(screen);
        String code = flow.data().lastVerificationCode("60", "123456789");
        // Types any code but the real one.
        Flow.type(passcode, R.id.edit_passcode_text, code.equals("0000") ? "1111" : "0000");
        Flow.tap(passcode, R.id.send_number_button);
        // Waits for the server's refusal before reading the toast.
        Flow.settle();
        assertEquals("Verification number is incorrect", ShadowToast.getTextOfLatestToast());
        // Refused: the passcode screen starts nothing.
        assertNull(shadowOf(passcode).getNextStartedActivity());
    }

    @Test
    public void joinAnExistingTaman() {
        Activity pending = flow.signUpAndRequestToJoin("123456789", "Siti Rahman");
        assertEquals(PendingTamanApprovalActivity.class, pending.getClass());
        assertEquals(pending.getString(R.string.lbl_taman_request_pending), text(pending, R.id.txtMessage));
    }

    @Test
    public void approvedRequestWelcomesThenMainScreenAndTheLauncherGoesStraightThere() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        assertEquals(MainTabActivity.class, main.getClass());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title);
            // At the default settings no update prompt may appear.
            assertFalse("no update prompt at the same version", title != null && title.getText().toString().startsWith("MyTaman has a new version!"));
        }
        // Once approved, the launcher skips onboarding.
        assertEquals(MainTabActivity.class, flow.launch().getClass());
    }

    @Test
    public void registerANewTamanWaitsForTheOperatorsThenWelcomes() {
        Activity choice = flow.verifyNumber("123456789");
        Flow.tap(choice, R.id.btnCreateTaman);
        Flow.type(choice, R.id.etName, "Taman Kenanga");
        Flow.type(choice, R.id.etAddress, "Jalan Kenanga, 43000 Kajang");
        Flow.tap(choice, R.id.btnDone);
        Activity profile = flow.next(choice);
        Flow.type(profile, R.id.etName, "Lim Wei");
        Flow.type(profile, R.id.etEmail, "lim@mail.example");
        Flow.tap(profile, R.id.btnDone);
        Activity pending = flow.next(profile);
        assertEquals(pending.getString(R.string.lbl_taman_creation_pending), text(pending, R.id.txtMessage));

        // Approved in the server's data, not through an app call.
        flow.data().approveTamanCreation(flow.data().findTamanId("Taman Kenanga"));
        // The pending screen checks again on resume.
        Activity welcome = flow.next(flow.resume(pending));
        assertEquals(RecentlyApprovedActivity.class, welcome.getClass());
        assertEquals(welcome.getString(R.string.lbl_welcome_to_taman, "Taman Kenanga"), text(welcome, R.id.recently_approved_text));
    }

    @Test
    public void cancellingTheJoinRequestGoesBackToChoosingATaman() {
        Activity pending = flow.signUpAndRequestToJoin("123456789", "Siti Rahman");
        Flow.tap(pending, R.id.cancelTamanRequest);
        Flow.tapDialog(R.id.positiveButton);
        assertEquals(CreateOrSearchTamanActivity.class, flow.next(pending).getClass());
    }

    @Test
    public void aRefusedJoinRequestGoesBackToChoosingATamanAtEveryLaunch() throws Exception {
        Activity pending = flow.signUpAndRequestToJoin("123456789", "Siti Rahman");
        // Unboxes the found id; no such user throws here.
        long userId = flow.data().findUserId("60", "123456789");
        flow.callAsCommittee("/approve_taman_request", "taman_request_id", String.valueOf(flow.data().lastTamanRequestId(userId)), "status", "Rejected");
        assertEquals(CreateOrSearchTamanActivity.class, flow.next(flow.resume(pending)).getClass());
        // Launched twice to show the refusal holds at every launch, not only once.
        assertEquals(CreateOrSearchTamanActivity.class, flow.launch().getClass());
        assertEquals(CreateOrSearchTamanActivity.class, flow.launch().getClass());
    }

    @Test
    public void aBlankHouseNumberIsRefusedWithItsMessage() {
        // With houses not used as the address, the profile asks for a road and a house number.
        flow.data().setTamanField(1, "use_house_as_address", false);
        Activity profile = flow.profileToJoin("123456789");
        Flow.type(profile, R.id.etName, "Siti Rahman");
        Spinner roads = profile.findViewById(R.id.spinnerTamanAddresses);
        Flow.awaitTrue(() -> roads.getCount() == 3); // a blank first row, then the two road names
        roads.setSelection(2); // "Jalan Melati 2", the house number left blank
        Flow.tap(profile, R.id.btnDone);
        Flow.settle();
        assertEquals("House no. cannot be blank.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void newerVersionOnTheServerAsksForAnUpdate() throws Exception {
        // A version on the server the test takes as newer than the app's.
        flow.data().setSetting("android_major_version", "1.0.3");
        flow.signUpToMainScreen("123456789", "Siti Rahman");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().startsWith("MyTaman has a new version!"));
        // Not cancellable: the user cannot dismiss the update prompt.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void quittingTheTamanGoesBackToOnboarding() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.tap(main, R.id.tabViewMenu);
        Flow.tap(main, R.id.rlViewProfile);
        Flow.tap(main, R.id.btnQuitTaman);
        Flow.tapDialog(R.id.positiveButton);
        assertEquals(CreateOrSearchTamanActivity.class, flow.next(main).getClass());
    }

    @Test
    public void suspendedUserSeesTheOverlayAndAKickedUserGoesBackToOnboarding() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        long userId = flow.data().findUserId("60", "123456789");
        // The suspension is shown when the main screen is resumed.
        flow.data().suspendUser(userId, true, "Unpaid fees");
        flow.resume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.overlay).getVisibility());
        assertEquals("Unpaid fees", text(main, R.id.suspendedMessageMessage));

        // Removal from the taman sends the user back on the next resume.
        flow.data().removeFromTaman(userId);
        assertEquals(CreateOrSearchTamanActivity.class, flow.next(flow.resume(main)).getClass());
    }

    @Test
    public void emptyRequiredFieldsAreRefusedOnTheScreen() {
        Activity terms = flow.launch();
        Flow.tap(terms, R.id.btnAccept);
        Activity number = flow.next(terms);
        // Nothing typed: refused on the screen before any next screen.
        Flow.tap(number, R.id.send_number_button);
        assertEquals("Please enter your contact number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(number).getNextStartedActivity());

        Flow.type(number, R.id.edit_country_code, "60");
        Flow.type(number, R.id.edit_contact_number, "123456789");
        Flow.tap(number, R.id.send_number_button);
        Activity passcode = flow.next(number);
        Flow.type(passcode, R.id.edit_passcode_text, flow.data().lastVerificationCode("60", "123456789"));
        Flow.tap(passcode, R.id.send_number_button);
        Activity choice = flow.next(passcode);
        Flow.tap(choice, R.id.btnCreateTaman);
        // The name is left blank and the address filled, so only the name's check can fail.
        Flow.type(choice, R.id.etAddress, "Jalan Kenanga");
        Flow.tap(choice, R.id.btnDone);
        assertEquals("Name cannot be blank", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choice).getNextStartedActivity());
    }

    @Test
    public void aChangedDeviceIsSentBackToVerifyTheNumber() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        // the same number verified on another phone
        flow.callAs("other-phone", "123456789", "/send_verification_number", "country_code", "60", "contact_number", "123456789");
        // Verifying the number with another installation id makes that phone the account's device.
        flow.callAs("other-phone", "123456789", "/verify_number", "country_code", "60", "contact_number", "123456789",
                "verification_number", flow.data().lastVerificationCode("60", "123456789"), "installation_identifier", "other-phone");
        // On resume the app finds its installation no longer matches.
        Activity next = flow.next(flow.resume(main));
        assertEquals(ContactNumberEntryActivity.class, next.getClass());
    }

    /**
     * The view must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
