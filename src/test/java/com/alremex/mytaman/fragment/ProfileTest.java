/*
 * Checks the profile dashboard reached from the menu tab, and the separate profile-editing
 * activity, for a resident who signs up as Siti Rahman. The first test seeds a housemate at her
 * address and reads the dashboard texts and the "My house" list. It then has a blank name rejected
 * and saves a new name, email, house and gallery photo, checking the result on the dashboard,
 * through the server's /show_user call and in the local user copy. The second test moves house
 * first and seeds the housemate afterwards, so he can only be listed if "My house" follows the new
 * address. The helpers tap through screens, wait for lists to reach a size and read TextView
 * texts.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.ProfileActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.Installation;
import java.net.URL;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The profile dashboard from the menu, "My house", and editing the profile with a photo from the gallery. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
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
    public void dashboardMyHouseAndEditingTheProfileWithAPhoto() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        // This is the address given at sign-up. The housemate below is added with this same
        // address, which is what puts him in her house.
        String house = LoginUser.getCurrentUser().address;
        long melati = flow.data().findTamanId("Taman Melati");
        // The user is created on the server directly, not through the app, with country code "60"
        // and the same taman and house as Siti.
        flow.data().addMember(flow.data().addUser("60", "120000002", "seed-installation-ali", "Ali Hassan"), melati, house, "");
        openProfileDashboard(main);
        assertEquals(ProfileDashboardFragment.class, main.getCurrentFragment().getClass());
        assertEquals("Siti Rahman", shown(main, R.id.tvProfileName));
        assertEquals(house, shown(main, R.id.tvProfileAddress));
        // The email is not typed anywhere in this test, so it comes from the sign-up data.
        assertEquals("siti.rahman@mail.example", shown(main, R.id.tvProfileEmail));

        // Two members are expected: the seeded housemate and the signed-up user. The checks below
        // expect Ali Hassan at index 0.
        ListAdapter adapter = myHouse(main, 2);
        assertEquals("Ali Hassan", ((TamanUser) adapter.getItem(0)).name);
        assertEquals("Siti Rahman", ((TamanUser) adapter.getItem(1)).name);
        // Back closes "My house" and returns to the dashboard. Settling lets that transition
        // finish before "Edit profile" is tapped.
        main.onBackPressed();
        Flow.settle();

        Flow.tap(main, R.id.layoutEditProfile);
        Activity profile = flow.next(main);
        assertEquals(ProfileActivity.class, profile.getClass());
        // A name of "" must raise the toast below. isFinishing staying false proves the activity
        // refused to close.
        Flow.type(profile, R.id.etName, "");
        Flow.tap(profile, R.id.btnDone);
        assertEquals("Name cannot be blank.", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        Flow.type(profile, R.id.etName, "Siti Aminah Rahman");
        Flow.type(profile, R.id.etEmail, "siti@home.example");
        // Picking index 2 sets the address field to the third house in the list. That value is
        // what the server and dashboard must show afterwards.
        String newAddress = pickHouse(profile, 2);
        Flow.pickFromGallery(profile, profile.findViewById(R.id.imgProfile));
        Flow.tap(profile, R.id.btnDone);
        // Saving completes after the tap returns, so the test waits for the activity to finish
        // before handing control back to the main screen.
        Flow.awaitTrue(profile::isFinishing);
        flow.back(profile, main);

        assertEquals("Siti Aminah Rahman", shown(main, R.id.tvProfileName));
        assertEquals(newAddress, shown(main, R.id.tvProfileAddress));
        assertEquals("siti@home.example", shown(main, R.id.tvProfileEmail));
        // The server is queried with this installation id and the phone number, so the saved
        // values are checked apart from what the app displays.
        JSONObject user = new JSONObject(flow.callAs(Installation.id(), "123456789", "/show_user")).getJSONObject("user");
        assertEquals("Siti Aminah Rahman", user.getString("name"));
        assertEquals("siti@home.example", user.getString("email"));
        assertEquals(newAddress, user.getString("address"));
        String photo = user.getString("image_thumb_url");
        // A positive content length from the returned thumbnail URL shows the uploaded gallery
        // photo is actually served.
        assertTrue(new URL(photo).openConnection().getContentLength() > 0);
        assertEquals(photo, LoginUser.getCurrentUser().imageThumbUrl);
        // Settling lets the new thumbnail load before the image view's drawable is checked.
        Flow.settle();
        assertNotNull(((ImageView) main.getCurrentFragment().requireView().findViewById(R.id.ivProfileImage)).getDrawable());
    }

    /** After moving house on the profile screen, "My house" lists the new house's members */
    @Test
    public void afterMovingHouseMyHouseListsTheNewHousemates() throws Exception {
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123456789", "Siti Rahman");
        openProfileDashboard(main);
        Flow.tap(main, R.id.layoutEditProfile);
        Activity profile = flow.next(main);
        String newAddress = pickHouse(profile, 2);
        Flow.tap(profile, R.id.btnDone);
        Flow.awaitTrue(profile::isFinishing);
        flow.back(profile, main);
        // Ali is added only after the move, at newAddress. He therefore shares only the new house,
        // never the old one.
        long ali = flow.data().addUser("60", "120000002", "seed-installation-ali", "Ali Hassan");
        flow.data().addMember(ali, flow.data().findTamanId("Taman Melati"), newAddress, "");

        // Two members at the new house are the moved user and Ali, and Ali is expected first.
        assertEquals("Ali Hassan", ((TamanUser) myHouse(main, 2).getItem(0)).name);
    }

    /**
     * Each tap is followed by a settle so that the view tapped next already exists.
     */
    private static void openProfileDashboard(MainTabActivity main) {
        Flow.tap(main, R.id.tabViewMenu);
        Flow.settle();
        Flow.tap(main, R.id.rlViewProfile);
        Flow.settle();
    }

    /** the dashboard's "My house": its list once it holds that many members */
    private static ListAdapter myHouse(MainTabActivity main, int members) {
        Flow.tap(main, R.id.layoutMyHouse);
        ListView list = main.findViewById(R.id.lsvMyHouseUsers);
        // The exact count is awaited, since the list is filled after the tap. For members = 2, the
        // adapter is returned only once it holds two entries.
        Flow.awaitTrue(() -> list.getAdapter().getCount() == members);
        return list.getAdapter();
    }

    /** the profile's address field opens the taman's houses; the one at that position is picked: returns the address */
    private String pickHouse(Activity profile, int position) {
        Flow.tap(profile, R.id.etAddress);
        Activity houses = flow.next(profile);
        ListView houseList = houses.findViewById(R.id.listHouses);
        // The adapter is checked for null because it is set later. The count must exceed position
        // so the press stays in range; position 2 needs at least three houses.
        Flow.awaitTrue(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() > position);
        Flow.pressItem(houseList, position);
        flow.back(houses, profile);
        // The address is read back from the field after returning from the house list, because
        // that field's text is what the profile saves.
        return text(profile, R.id.etAddress);
    }

    /** a text of the screen on top of the main screen's tab */
    private static String shown(MainTabActivity main, int id) {
        // requireView throws IllegalStateException if the current fragment has no view yet.
        return ((TextView) main.getCurrentFragment().requireView().findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
