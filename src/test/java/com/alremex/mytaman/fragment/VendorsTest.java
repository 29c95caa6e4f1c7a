/*
 * Drives the vendor screens end to end through the Flow harness. Each test signs a resident up to
 * the main screen, opens the vendor list from the menu tab, opens the first vendor's dashboard and
 * taps its entries. It checks what each screen shows against what the server holds, reading the
 * server directly through flow.callAs as the same installation and number. Every step taps a view
 * of the fragment on top and then settles, so the next lookup sees the screen that tap opened. The
 * taman's hide_vendor field is set before sign-up, and the flow is stopped after each test.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorUserRating;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A resident of Taman Melati browses its vendors (data file "vendors"), their events, membership, ratings. */
@RunWith(AppTestRunner.class)
@Config(shadows = VisitorsTest.DeviceToast.class) // VendorMallFragment centres the toast's message view
public class VendorsTest {

    /**
     * Built fresh before each test and stopped after it; holds the test data and the server the
     * app and callAs both talk to.
     */
    private Flow flow;
    /**
     * The main screen reached by sign-up; every helper finds the current fragment through it.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        flow = new Flow();
        // Set before sign-up, so the main screen is built from taman data that already carries
        // this value.
        flow.data().setTamanField(flow.data().findTamanId("Taman Melati"), "hide_vendor", false);
        main = flow.signUpToMainScreen("123456789", "Siti Rahman");
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void browseVendorsTheirDetailsAndContact() {
        ListView vendors = openVendorList();
        // The data holds three vendors; item 1 is checked to pin the adapter's order, and position
        // 0 is the one whose details follow.
        assertEquals(3, vendors.getAdapter().getCount());
        assertEquals("Sejuk Aircon Services", ((Vendor) vendors.getAdapter().getItem(1)).name);
        openVendor(vendors, 0);
        assertEquals("Kedai Roti Pak Man", text(R.id.tvName));
        assertEquals("10% off for Taman Melati residents", text(R.id.tvService));
        // The dashboard's rating bar shows 4.0, which is the average of that vendor's single
        // existing rating; it is compared within 0.01.
        assertEquals(4.0f, ((RatingBar) current().getView().findViewById(R.id.rbVendorRating)).getRating(), 0.01);

        tap(R.id.llMenuPromotions);
        assertTrue(current() instanceof VendorWalkInFragment);
        // The vendor has three photos: slots 0 to 2 are visible, and slot 3 is INVISIBLE rather
        // than GONE, so it still takes its place in the layout.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, imageVisibility(i));
        }
        assertEquals(View.INVISIBLE, imageVisibility(3));
        // Back returns to the dashboard, so the next tap finds its menu entry on the fragment on
        // top.
        main.onBackPressed();
        Flow.settle();

        tap(R.id.llMenuFindUs);
        assertTrue(current() instanceof VendorContactFragment);
        assertEquals("+60123456780", text(R.id.tvVendorContactNo));
        assertEquals("8, Jalan Melati 3, 53100 Kuala Lumpur", text(R.id.tvVendorAddress));
        assertEquals("7am - 7pm, closed on Monday", text(R.id.tvVendorOperatingHours));
        // Granted before the tap because the screen starts a direct ACTION_CALL rather than
        // opening the dialer.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(R.id.tvVendorContactNo);
        // The intent the tap started, carrying the vendor's number as a tel: URI.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+60123456780", call.getDataString());
    }

    /** A vendor's photo tapped opens full screen over the details; saved, it is in the phone's pictures */
    @Test
    public void photoShownFullScreenAndSaved() {
        openVendor(openVendorList(), 0);
        tap(R.id.llMenuPromotions);
        ImageViewWithShowImage photo = current().getView().findViewById(R.id.ivVendorImage0);
        // The photo loads asynchronously; pressing before it is a BitmapDrawable would leave
        // nothing to compare in the full-screen view.
        Flow.awaitTrue(() -> photo.getDrawable() instanceof BitmapDrawable);
        Flow.press(photo);
        Flow.settle();
        // The full-screen image is held by the activity, not pushed as the current fragment, which
        // is why current() still returns the walk-in screen afterwards.
        ShowImageFragment shown = ((BaseTabActivity) main).getShowImageFragment();
        ImageView full = shown.getView().findViewById(R.id.activity_image);
        // assertSame: the full-screen view shows the very same Bitmap instance as the thumbnail.
        assertSame(((BitmapDrawable) photo.getDrawable()).getBitmap(), ((BitmapDrawable) full.getDrawable()).getBitmap());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flow.press(shown.getView().findViewById(R.id.save_image));
        Flow.settle();
        // The save confirmation is a dialog whose title is read through TrusteeTest's dialog
        // helper.
        assertEquals("Saved image", ((TextView) TrusteeTest.dialogView(R.id.title)).getText().toString());
        // The dashboard passed the vendor as the serializable "vendor" argument; its id names the
        // saved file, e.g. id 1 gives Pictures/MyTaman/Vendor_1.png.
        Vendor vendor = (Vendor) current().getArguments().getSerializable("vendor");
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyTaman/Vendor_" + vendor.id + ".png").isFile());

        main.onBackPressed(); // closes the image, not the details
        Flow.settle();
        // After back, the activity no longer holds the image fragment, and the details screen
        // underneath is untouched.
        assertNull(((BaseTabActivity) main).getShowImageFragment());
        assertTrue(current() instanceof VendorWalkInFragment);
        // A second press reopens it, so closing leaves the photo's press handling in place.
        Flow.press(photo); // and it opens again
        Flow.settle();
        assertNotNull(((BaseTabActivity) main).getShowImageFragment());
    }

    @Test
    public void vendorEventsAndJoiningItsMembership() throws Exception {
        openVendor(openVendorList(), 0);
        tap(R.id.llMenuEvents);
        assertTrue(current() instanceof VendorMallFragment);
        ListView events = current().getView().findViewById(R.id.listVendorEvent);
        assertEquals(1, events.getAdapter().getCount());
        assertEquals("Durian puffs at half price", ((Vendor.Event) events.getAdapter().getItem(0)).description);
        main.onBackPressed();
        Flow.settle();

        tap(R.id.llMenuMemberships);
        // The creation form shows because this resident has no membership with the vendor yet.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.vendor_membership_creation).getVisibility());
        Flow.type(main, R.id.etIdentificationCard, "900101-14-5678");
        tap(R.id.rbGenderFemale);
        tap(R.id.rbAgeGroup3);
        tap(R.id.btnSubmit);
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.vendor_membership_card).getVisibility());
        assertEquals("Siti Rahman", text(R.id.tvVendorMembershipName));
        // Reads the membership for vendor 1 straight from the server; the body is the assertion
        // message so a failure prints it.
        String card = flow.callAs(Installation.id(), "123456789", "/user_membership", "vendor_id", "1");
        // Tapping the female radio and age radio 3 are stored as "Female" and "31 - 50".
        assertTrue(card, card.contains("\"gender\":\"Female\"") && card.contains("\"age_group\":\"31 - 50\""));

        main.onBackPressed();
        Flow.settle();
        // Reopened, the screen reads the saved membership back: it shows the card and hides the
        // form.
        tap(R.id.llMenuMemberships);
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.vendor_membership_card).getVisibility());
        assertEquals(View.GONE, current().getView().findViewById(R.id.vendor_membership_creation).getVisibility());
    }

    @Test
    public void ratingsWithTheirAverageAndAddingOne() {
        openVendor(openVendorList(), 0);
        tap(R.id.llViewReviews);
        assertTrue(current() instanceof VendorUserRatingFragment);
        ListView ratings = current().getView().findViewById(R.id.listUserRatings);
        assertEquals(1, ratings.getAdapter().getCount());
        assertEquals("Aminah Yusof", ((VendorUserRating) ratings.getAdapter().getItem(0)).sender.name);
        // The not-rated layout shows because this resident has not rated the vendor.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.layoutNotRated).getVisibility());

        ((RatingBar) current().getView().findViewById(R.id.rtbMyRating)).setRating(2);
        Flow.type(main, R.id.edtMyReview, "Bread was stale today");
        tap(R.id.btnSubmitMyReview);
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.layoutRated).getVisibility());
        assertEquals("Bread was stale today", text(R.id.txvMyReview));
        View mine = current().getView().findViewById(R.id.layoutRated);
        assertEquals(2f, ((RatingBar) mine.findViewById(R.id.rtbUserRating)).getRating(), 0.01);

        // Two backs: review screen to dashboard, then dashboard to vendor list.
        main.onBackPressed();
        Flow.settle();
        main.onBackPressed();
        Flow.settle();
        ListView vendors = main.findViewById(R.id.listVendor);
        // Waits for the reloaded list, since the average updates on the server: the existing 4 and
        // the new 2 give (4 + 2) / 2 = 3.0.
        Flow.awaitTrue(() -> ((Vendor) vendors.getAdapter().getItem(0)).vendorRatingAverageScore == 3.0);
    }

    @Test
    public void formsCheckTheirFieldsAndTheServersRefusalIsShown() throws Exception {
        openVendor(openVendorList(), 0);
        tap(R.id.llMenuMemberships);
        tap(R.id.btnSubmit);
        // An empty form yields one toast joining the three field messages with \r\n.
        assertEquals("IC Number cannot be empty.\r\nGender must be selected.\r\nAge group must be selected.", ShadowToast.getTextOfLatestToast());
        String card = flow.callAs(Installation.id(), "123456789", "/user_membership", "vendor_id", "1");
        // Nothing was sent: the server still has no membership for this user and vendor.
        assertTrue(card, card.contains("\"membership\":null"));
        main.onBackPressed();
        Flow.settle();

        tap(R.id.llViewReviews);
        Flow.type(main, R.id.edtMyReview, "Good bread");
        tap(R.id.btnSubmitMyReview);
        assertEquals("Rating cannot be empty.", ShadowToast.getTextOfLatestToast());
        // the same user's rating reached the server first (from another screen of the app)
        flow.callAs(Installation.id(), "123456789", "/create_vendor_rating", "vendor_id", "1", "score", "5", "description", "Great");
        ((RatingBar) current().getView().findViewById(R.id.rtbMyRating)).setRating(3);
        // A rating by the same user already reached the server by the direct call above, so this
        // submission is refused.
        tap(R.id.btnSubmitMyReview);
        // showedToast checks every toast shown, not only the latest, so both the server's refusal
        // and the generic failure can be asserted.
        assertTrue(ShadowToast.showedToast("You have already rated Kedai Roti Pak Man"));
        assertTrue(ShadowToast.showedToast("Fail to submit rating, please try again."));
        // On refusal the screen stays in its not-rated state.
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.layoutNotRated).getVisibility());
    }

    // ------------------------------------------------------------ moves

    private ListView openVendorList() {
        // Opens the menu tab, then its recommendation entry, which leads to the vendor selection
        // screen; waits until the list has an adapter with at least one row, since vendors load
        // asynchronously.
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.llMenuRecommendation);
        Flow.settle();
        assertTrue(current() instanceof VendorSelectFragment);
        ListView list = main.findViewById(R.id.listVendor);
        Flow.awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private void openVendor(ListView list, int position) {
        // Presses the row at the given position, then checks that the dashboard is on top.
        Flow.press(Flow.row(list, position));
        Flow.settle();
        assertTrue(current() instanceof VendorDashboardFragment);
    }

    /** taps a view of the screen on top */
    private void tap(int id) {
        // Looks the id up only within the top fragment's view, so a view with the same id in a
        // screen underneath is never pressed.
        Flow.press(current().getView().findViewById(id));
        Flow.settle();
    }

    private BaseFragment current() {
        // Casts assume the main screen is a BaseTabActivity and the top fragment a BaseFragment;
        // anything else throws ClassCastException.
        return (BaseFragment) ((BaseTabActivity) main).getCurrentFragment();
    }

    private int imageVisibility(int i) {
        // Index 0 to 3 picks one of the four photo slots; any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.ivVendorImage0, R.id.ivVendorImage1, R.id.ivVendorImage2, R.id.ivVendorImage3};
        return current().getView().findViewById(ids[i]).getVisibility();
    }

    private String text(int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }
}
