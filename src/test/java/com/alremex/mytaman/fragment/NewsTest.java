/*
 * Exercises the News tab's feed and the screens reached from it. It covers committee posts that
 * are created, edited and archived by server calls, a resident's own post, comments, vendor
 * requests and recommendations, SMS invites from the phone's contacts, posting rights, and
 * empty-field refusals. Each test sets taman flags or server data first, then signs a resident up
 * and drives the screens. Assertions read back both what the screen shows and what the server's
 * list endpoints now return. Static helpers find views on the fragment on top of the current tab
 * and wait for loads, and MenuTest also uses feed; Phonebook serves a fixed contact list through a
 * content provider.
 */
package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.BaseTabActivity;
import com.alremex.mytaman.activity.MultipleContactPickerActivity;
import com.alremex.mytaman.database.AnnoucementDBHelper;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.Vendor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The News tab (WhatsNewFragment) and the screens it opens, against the stand-in server. */
@RunWith(AppTestRunner.class)
public class NewsTest {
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
    public void feedShowsPostsNewestFirstWithDealsAndFollowsChanges() throws Exception {
        // With hide_vendor off, a vendor's deal row is mixed into the feed.
        flow.data().setTamanField(flow.data().findTamanId("Taman Melati"), "hide_vendor", false);
        flow.callAsCommittee("/create_announcement", "title", "Water cut on Monday");
        flow.callAsCommittee("/create_announcement", "title", "Road resurfacing");
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");

        // The invoice card comes first, then posts newest first, with the deal row between the two
        // posts.
        List<String> first = Arrays.asList("InvoiceAggregate", "Road resurfacing", "Deal: Kedai Roti Pak Man", "Water cut on Monday");
        Flow.awaitTrue(() -> feed(main).equals(first));

        // meanwhile the committee posts again, edits the first post and deletes the second
        String water = id(flow.callAsCommittee("/announcement_list"), "Water cut on Monday");
        String road = id(flow.callAsCommittee("/announcement_list"), "Road resurfacing");
        flow.callAsCommittee("/create_announcement", "title", "Gotong-royong on Saturday");
        flow.callAsCommittee("/edit_announcement", "announcement_id", water, "title", "Water cut moved to Tuesday");
        // Setting archived to true drops the post from the feed, as the second list shows.
        flow.callAsCommittee("/edit_announcement", "announcement_id", road, "archived", "true");

        // the next open of the feed shows them; its database copy follows
        flow.resume(main);
        List<String> second = Arrays.asList("InvoiceAggregate", "Gotong-royong on Saturday", "Deal: Kedai Roti Pak Man", "Water cut moved to Tuesday");
        // The new post goes to the top; the edited post keeps its place after the deal.
        Flow.awaitTrue(() -> feed(main).equals(second));
        Flow.settle();
        List<String> cached = new ArrayList<>();
        // The locally stored posts hold only announcements, with neither the invoice card nor the
        // deal, and no longer the archived post.
        for (Announcement a : AnnoucementDBHelper.retrieveFromDatabase((BaseActivity) main, new Date(253402300799000L), 0)) {
            cached.add(a.title);
        }
        assertEquals(Arrays.asList("Gotong-royong on Saturday", "Water cut moved to Tuesday"), cached);
    }

    @Test
    public void residentPostsToTheGroupThenEditsAndDeletesThePost() throws Exception {
        long melati = flow.data().findTamanId("Taman Melati");
        // Residents of Melati may post.
        flow.data().setTamanField(melati, "allow_user_create_announcement", true);
        // A second taman with one member; that member's announcement_list shows whether the
        // resident's post reached beyond Melati.
        long kenanga = flow.data().addTaman("Taman Kenanga", "Jalan Kenanga", true);
        flow.data().addMember(flow.data().addUser("60", "130000002", "seed-installation-farid", "Farid"), kenanga, "", "");
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");

        // the feed's "Post a new update" card: text, to all the group's tamans
        click(row(main, 0), R.id.viewNewWhatsNew);
        assertEquals(EditAnnouncementFragment.class, current(main).getClass());
        // The editor's posting options appear after a load, so the test waits before filling in
        // the form.
        Flow.awaitTrue(() -> on(main, R.id.posting_option).getVisibility() == View.VISIBLE);
        ((TextView) on(main, R.id.editTextAnnouncement)).setText("Lost cat near the playground");
        pickImage(main, R.id.btnAddPhoto);
        ((Spinner) on(main, R.id.spnPostingOption)).setSelection(1);
        click(on(main, R.id.btnSubmit));
        Flow.awaitTrue(() -> current(main) instanceof WhatsNewFragment && feed(main).contains("Lost cat near the playground"));
        // The id from the other taman's list is compared after the edit, to show the edit kept the
        // same post.
        String id = id(flow.callAs("seed-installation-farid", "130000002", "/announcement_list"), "Lost cat near the playground");
        // The uploads path in the answer shows that the picked image was sent with the post.
        assertTrue(flow.callAs("seed-installation-farid", "130000002", "/announcement_list").contains("/uploads/"));

        // its page (Comments): edit
        click(row(main, feed(main).indexOf("Lost cat near the playground") + 1));
        assertEquals(ReplyFragment.class, current(main).getClass());
        // The edit and delete buttons are on the header row, which is the post itself.
        click(header(main), R.id.edit);
        assertEquals("Lost cat near the playground", ((TextView) on(main, R.id.editTextAnnouncement)).getText().toString());
        ((TextView) on(main, R.id.editTextAnnouncement)).setText("Lost cat found, thank you");
        click(on(main, R.id.btnSubmit));
        Flow.awaitTrue(() -> current(main) instanceof ReplyFragment);
        // After the edit, both the committee's list and the other taman's list hold the same id
        // under the new title.
        assertEquals(id, id(flow.callAsCommittee("/announcement_list"), "Lost cat found, thank you"));
        assertEquals(id, id(flow.callAs("seed-installation-farid", "130000002", "/announcement_list"), "Lost cat found, thank you"));

        // delete, confirmed
        click(header(main), R.id.delete);
        Flow.tapDialog(R.id.positiveButton);
        Flow.awaitTrue(() -> current(main) instanceof WhatsNewFragment);
        assertFalse(flow.callAsCommittee("/announcement_list").contains("Lost cat"));
        // The deleted post leaves the feed only after the resume fetches it again.
        flow.resume(main);
        Flow.awaitTrue(() -> !feed(main).contains("Lost cat found, thank you"));
    }

    @Test
    public void residentCommentsEditsAndDeletesAndOpensALinkedVendor() throws Exception {
        flow.callAsCommittee("/create_announcement", "title", "Hari Raya open house");
        String post = id(flow.callAsCommittee("/announcement_list"), "Hari Raya open house");
        // The reply links to Vendor object 1. On screen its row shows the message without the
        // trailing space, followed by the vendor's name.
        flow.callAsCommittee("/create_reply", "announcement_id", post, "message", "has recommended: ",
                "object_id", "1", "object_reference_type", "Vendor");
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.awaitTrue(() -> feed(main).contains("Hari Raya open house"));
        click(row(main, feed(main).indexOf("Hari Raya open house") + 1));

        // add
        click(on(main, R.id.btnComment));
        assertEquals(EditReplyFragment.class, current(main).getClass());
        ((TextView) on(main, R.id.editTextReply)).setText("We will bring satay");
        click(on(main, R.id.btnSubmit));
        // The new comment is listed before the older vendor comment.
        Flow.awaitTrue(() -> current(main) instanceof ReplyFragment && comments(main).equals(
                Arrays.asList("We will bring satay", "has recommended:Kedai Roti Pak Man")));

        // edit
        click(comment(main, 0), R.id.edit);
        // The editor opens filled in with the comment's current text.
        assertEquals("We will bring satay", ((TextView) on(main, R.id.editTextReply)).getText().toString());
        ((TextView) on(main, R.id.editTextReply)).setText("We will bring satay and ketupat");
        click(on(main, R.id.btnSubmit));
        Flow.awaitTrue(() -> current(main) instanceof ReplyFragment
                && comments(main).get(0).equals("We will bring satay and ketupat"));
        // The server's reply list holds the edited text.
        assertTrue(flow.callAsCommittee("/announcement_replies_list", "announcement_id", post).contains("satay and ketupat"));

        // delete, confirmed
        click(comment(main, 0), R.id.delete);
        Flow.tapDialog(R.id.positiveButton);
        // After the delete, only the vendor comment remains.
        Flow.awaitTrue(() -> comments(main).equals(Arrays.asList("has recommended:Kedai Roti Pak Man")));
        assertFalse(flow.callAsCommittee("/announcement_replies_list", "announcement_id", post).contains("satay"));

        // the comment that links a vendor opens the vendor's page
        click(comment(main, 0), R.id.txtItemTitle);
        // Opening the vendor's page loads after the tap, so the test waits for it.
        Flow.awaitTrue(() -> current(main) instanceof VendorDashboardFragment);
        assertEquals("Kedai Roti Pak Man", ((TextView) on(main, R.id.tvName)).getText().toString());
    }

    @Test
    public void residentAsksForSomethingAndRecommendsAVendor() throws Exception {
        Activity main = residentWithAVendorRequestInTheFeed();

        // "I need something"
        click(row(main, 0), R.id.btnNeedSomething);
        assertEquals(EditAnnouncementFragment.class, current(main).getClass());
        ((TextView) on(main, R.id.editTextAnnouncement)).setText("A tailor for baju raya");
        click(on(main, R.id.btnSubmit));
        Flow.awaitTrue(() -> current(main) instanceof WhatsNewFragment && feed(main).contains("A tailor for baju raya"));
        View request = row(main, feed(main).indexOf("A tailor for baju raya") + 1);
        // A request post's row is headed by the poster's name followed by "is looking for:".
        assertEquals("Siti Rahman is looking for:", ((TextView) request.findViewById(R.id.txtName)).getText().toString());
        // This matches the exact JSON text, so it depends on the server writing image_url right
        // after announcement_type; the request has no image.
        assertTrue(flow.callAsCommittee("/announcement_list").contains("\"announcement_type\":\"request_vendor\",\"image_url\":null"));

        // recommend a vendor on the committee's request: entered with its contact and two images
        click(row(main, feed(main).indexOf("Looking for a good plumber") + 1), R.id.viewRecommend);
        assertEquals(VendorRecommendationFragment.class, current(main).getClass());
        ((TextView) on(main, R.id.actVendorName)).setText("Paip Jaya Plumbing");
        ((TextView) on(main, R.id.actVendorDescription)).setText("Leaks and blocked drains, same day");
        ((TextView) on(main, R.id.actVendorServiceOffer)).setText("Plumbing");
        ((TextView) on(main, R.id.actVendorContact)).setText("012-345 6789");
        // Two images are picked, a picture and a cover, and both are checked on the stored vendor
        // below.
        pickImage(main, R.id.ivItemInvoker);
        pickImage(main, R.id.ivItemCoverInvoker);
        click(on(main, R.id.btnDone));
        // This waits for the confirmation dialog before dismissing it.
        awaitDialog("Your recommendation has been created!");
        Flow.tapDialog(R.id.neutralButton);
        Flow.awaitTrue(() -> current(main) instanceof WhatsNewFragment);

        String post = id(flow.callAsCommittee("/announcement_list"), "Looking for a good plumber");
        // The recommendation is the first and only reply on the request post.
        JSONObject reply = new JSONObject(flow.callAsCommittee("/announcement_replies_list", "announcement_id", post))
                .getJSONArray("announcement_replies").getJSONObject(0);
        JSONObject vendor = reply.getJSONObject("object_reference");
        assertEquals("Vendor", reply.getString("object_reference_type"));
        assertEquals("Paip Jaya Plumbing", vendor.getString("name"));
        // The contact typed with a leading zero, a dash and a space is stored split into country
        // code 60 and the remaining digits.
        assertEquals("60", vendor.getString("country_code"));
        assertEquals("123456789", vendor.getString("contact_number"));
        assertFalse(vendor.isNull("image"));
        assertFalse(vendor.isNull("cover_image"));
    }

    /** posts and vendors on in Taman Melati, the committee's request for a vendor in the feed of a new resident */
    private Activity residentWithAVendorRequestInTheFeed() throws Exception {
        long melati = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(melati, "allow_user_create_announcement", true);
        // Vendors are shown, so the recommend actions are present.
        flow.data().setTamanField(melati, "hide_vendor", false);
        flow.callAsCommittee("/create_announcement", "title", "Looking for a good plumber", "announcement_type", "request_vendor");
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        Flow.awaitTrue(() -> feed(main).contains("Looking for a good plumber"));
        return main;
    }

    @Test
    public void residentInvitesTwoContactsBySms() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        // Phonebook reads this static array on each query, so it must be set before the provider
        // is registered.
        Phonebook.contacts = new String[][]{{"Ahmad Zaki", "012-777 8888"}, {"Mei Ling", "+65 9123 4567"}, {"Raj Kumar", "+60 17-888 9999"}};
        // The provider is registered under the Contacts authority, so the picker's queries reach
        // Phonebook.
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        // Granting the permission lets the picker read contacts instead of asking for it.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        click(row(main, 0), R.id.btnInviteUser);
        Activity picker = flow.next(main);
        assertEquals(MultipleContactPickerActivity.class, picker.getClass());
        ListView contacts = picker.findViewById(R.id.lvContacts);
        assertEquals(3, contacts.getAdapter().getCount());
        // Only the first two of the three contacts are checked.
        contacts.setItemChecked(0, true);
        contacts.setItemChecked(1, true);
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_done));
        flow.back(picker, main);

        // The SMS intent is started after the picker returns, so it is awaited instead of read at
        // once.
        Intent sms = Flow.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Each chosen number is followed by ";", including the last one.
        assertEquals("012-777 8888;+65 9123 4567;", sms.getStringExtra("address"));
        assertEquals(main.getString(R.string.app_invite_message), sms.getStringExtra("sms_body"));
        Flow.awaitTrue(() -> flow.data().invites().size() == 2);
        // The server stores normalised numbers: a leading zero is replaced by 60, separators are
        // removed, and a number that already has +65 keeps that code.
        assertEquals(Arrays.asList("Ahmad Zaki +60 127778888, invited by Siti Rahman", "Mei Ling +65 91234567, invited by Siti Rahman"),
                flow.data().invites());
        assertTrue(current(main) instanceof WhatsNewFragment);
    }

    @Test
    public void postingRightsAndTurnedOffComments() throws Exception {
        long melati = flow.data().findTamanId("Taman Melati");
        // Replies are turned off for this post when it is created.
        flow.callAsCommittee("/create_announcement", "title", "AGM minutes", "disable_reply", "true");
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");

        // the taman lets only its committee post: no "new post" action, no "I need something"
        View card = row(main, 0);
        // When residents may not post, the first card shows a welcome header instead of the
        // new-post prompt.
        assertEquals("Welcome Back!", ((TextView) card.findViewById(R.id.txvDashboardHeader)).getText().toString());
        // Flow.press returns false here, which shows the new-post view takes no click.
        assertFalse(Flow.press(card.findViewById(R.id.viewNewWhatsNew)));
        assertEquals(View.GONE, card.findViewById(R.id.viewHideRecommendation).getVisibility());

        // a post with comments turned off has no Comment button
        Flow.awaitTrue(() -> feed(main).contains("AGM minutes"));
        click(row(main, feed(main).indexOf("AGM minutes") + 1));
        assertEquals(View.GONE, on(main, R.id.btnComment).getVisibility());
        // This waits for the back button to exist before going back to the feed.
        Flow.awaitTrue(() -> main.findViewById(R.id.btnbackTitleBack) != null);
        ((BaseTabActivity) main).onBackPressed();
        Flow.settle();

        // allowed, the card posts; a right taken back while writing is refused on sending
        flow.data().setTamanField(melati, "allow_user_create_announcement", true);
        // The resume makes the feed reload the taman's flags, which switches the card's header to
        // the new-post prompt.
        flow.resume(main);
        Flow.awaitTrue(() -> "Post a new update".equals(
                ((TextView) row(main, 0).findViewById(R.id.txvDashboardHeader)).getText().toString()));
        click(row(main, 0), R.id.viewNewWhatsNew);
        ((TextView) on(main, R.id.editTextAnnouncement)).setText("Free durians at my house");
        // The right is taken back after the editor opened, so the refusal comes from the server on
        // sending and nothing is posted.
        flow.data().setTamanField(melati, "allow_user_create_announcement", false);
        click(on(main, R.id.btnSubmit));
        awaitDialog("You are not allowed to make or edit posts.");
        assertFalse(flow.callAsCommittee("/announcement_list").contains("durians"));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessages() throws Exception {
        Activity main = residentWithAVendorRequestInTheFeed();

        // an empty post: the server's refusal, shown; the editor stays
        click(row(main, 0), R.id.viewNewWhatsNew);
        click(on(main, R.id.btnSubmit));
        // The server's refusal appears as a toast, and the editor stays open for another try.
        Flow.awaitTrue(() -> "Title can't be blank".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(main) instanceof EditAnnouncementFragment);
        ((BaseTabActivity) main).onBackPressed();
        Flow.settle();

        // an empty comment: likewise
        click(row(main, feed(main).indexOf("Looking for a good plumber") + 1));
        click(on(main, R.id.btnComment));
        click(on(main, R.id.btnSubmit));
        Flow.awaitTrue(() -> "Message can't be blank".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(main) instanceof EditReplyFragment);
        ((BaseTabActivity) main).onBackPressed();
        Flow.settle();

        // a recommendation without the vendor's name: the screen's own check, nothing sent
        click(on(main, R.id.btnRecommend));
        ((TextView) on(main, R.id.actVendorDescription)).setText("Leaks and blocked drains");
        ((TextView) on(main, R.id.actVendorContact)).setText("0123456789");
        click(on(main, R.id.btnDone));
        // The screen checks for itself and sends nothing, so the vendor list has no vendor with
        // that contact.
        assertEquals("Name cannot be empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof VendorRecommendationFragment);
        assertFalse(flow.callAsCommittee("/vendors_list").contains("0123456789"));
    }

    /** the id of the post with that title in an announcement_list answer */
    static String id(String answer, String title) throws Exception {
        JSONArray list = new JSONObject(answer).getJSONArray("announcement_list");
        // The first post with a matching title wins.
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("title").equals(title)) {
                return list.getJSONObject(i).getString("id");
            }
        }
        // Throwing AssertionError fails the test and prints the whole answer.
        throw new AssertionError("no post " + title + " in " + answer);
    }

    /** the feed's rows: post titles, "Deal: <vendor>" for a vendor's deal, else the class (the invoice card: "InvoiceAggregate") */
    static List<String> feed(Activity main) {
        ListView list = main.findViewById(R.id.listAnnouncements);
        List<String> rows = new ArrayList<>();
        // When the list or its adapter is not there yet, an empty list is returned, so awaitTrue
        // predicates can poll before the feed exists.
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Announcement) {
                rows.add(((Announcement) item).title);
            } else if (item instanceof Vendor.Event) {
                rows.add("Deal: " + ((Vendor.Event) item).vendorName);
            } else if (item != null) {
                rows.add(item.getClass().getSimpleName());
            }
        }
        return rows;
    }

    /** the fragment on top of the current tab */
    static Fragment current(Activity main) {
        return ((BaseTabActivity) main).getCurrentFragment();
    }

    /** a view of the fragment on top */
    static View on(Activity main, int id) {
        View view = current(main).getView().findViewById(id);
        // The message names the resource entry of the missing id and the fragment that lacked it.
        assertNotNull("no view " + main.getResources().getResourceEntryName(id) + " on " + current(main), view);
        return view;
    }

    /** the feed's row at that position, as its list shows it (0 = the "new post" card) */
    static View row(Activity main, int position) {
        ListView list = main.findViewById(R.id.listAnnouncements);
        // This waits until the adapter holds that position before the row is built.
        Flow.awaitTrue(() -> list.getAdapter().getCount() > position);
        return Flow.row(list, position);
    }

    /** the post at the top of its Comments page */
    static View header(Activity main) {
        ListView list = (ListView) on(main, R.id.listReplies);
        // This waits until at least the header row exists.
        Flow.awaitTrue(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return Flow.row(list, 0);
    }

    static void click(View view, int id) {
        View target = view.findViewById(id);
        assertNotNull("no view " + view.getResources().getResourceEntryName(id), target);
        click(target);
    }

    static void click(View view) {
        // The press must be taken before settle lets the resulting screen change run.
        assertTrue(Flow.press(view));
        Flow.settle();
    }

    /** the image picker behind that button: "Gallery", a picture the gallery gives back */
    static void pickImage(Activity main, int button) throws Exception {
        Flow.pickFromGallery(main, on(main, button));
    }

    /** the comments on the Comments page, as their rows show them */
    static List<String> comments(Activity main) {
        ListView list = (ListView) on(main, R.id.listReplies);
        List<String> rows = new ArrayList<>();
        // Counting starts at 1 because row 0 is the post header; with no adapter yet, the list is
        // empty.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) Flow.row(list, i).findViewById(R.id.txtItemTitle)).getText().toString());
        }
        return rows;
    }

    /** the comment's row on the Comments page */
    static View comment(Activity main, int index) {
        ListView list = (ListView) on(main, R.id.listReplies);
        // The plus one skips the header row, so index 0 is the first comment.
        return Flow.row(list, index + 1);
    }

    /** waits for a dialog showing that message */
    static void awaitDialog(String message) {
        Flow.awaitTrue(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be null or lack a message view, in which case the wait keeps
            // polling.
            TextView text = dialog == null ? null : dialog.findViewById(R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
    }

    /** the phone's contacts (ContactsContract's phones: display name, number) */
    public static class Phonebook extends Flow.Gallery {
        /**
         * The field is static because Robolectric creates the provider itself; tests set it before
         * registering.
         */
        static String[][] contacts = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores the URI, selection and order, and returns every contact as a
            // display-name and number row each time.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] contact : contacts) {
                cursor.addRow(contact);
            }
            return cursor;
        }
    }
}
