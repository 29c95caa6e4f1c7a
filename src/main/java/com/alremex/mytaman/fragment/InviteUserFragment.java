/*
 * Opens a multi-contact picker when the fragment is first created and handles the picked contacts
 * when the picker returns. Each contact is split into country code and national number and sent in
 * one invite batch. The picked numbers are also joined into a semicolon-separated recipient list
 * for the messaging app, with the invite text filled in. In every case the fragment then pops
 * itself off the tab stack.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MultipleContactPickerActivity;
import com.alremex.mytaman.model.ContactPicker;
import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PhonebookUtil;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.SendUserInviteTaskFactory;

import java.util.ArrayList;
import java.util.Locale;

public class InviteUserFragment extends BaseFragment {
    public final String TITLE = "Invite neighbours";

    /**
     * Request code that links the picker's result back to onActivityResult.
     */
    final int PHONEBOOK_REQ_CODE = 8003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(TITLE);

        // Skipped when restoring from saved state, so a recreated fragment does not open the
        // picker a second time.
        if (savedInstanceState == null) {
            showMultipleContactPicker();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (requestCode) {
            case PHONEBOOK_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<PhonebookUtil.ContactDetails> contactDetailsList = new ArrayList<>();

                    try {
                        ArrayList<ContactPicker> contacts = imageReturnedIntent.getParcelableArrayListExtra("contacts");
                        String smsAddress = "";
                        for (ContactPicker cp : contacts) {
                            Log.d("Selected contact = ", cp.getNumber());
                            // Each number is appended with a trailing semicolon, e.g. "0123" then
                            // "0456" gives "0123;0456;".
                            smsAddress = String.format(Locale.getDefault(), "%s%s;", smsAddress, cp.getNumber());

                            PhonebookUtil.ContactDetails contactDetails = new PhonebookUtil.ContactDetails();
                            contactDetails.name = cp.getName();
                            contactDetails.number = cp.getNumber();
                            contactDetailsList.add(contactDetails);
                        }

                        // The invites are sent before the SMS screen opens; an empty selection
                        // sends nothing.
                        submitInvite(contactDetailsList);

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse("smsto:"));
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        sendIntent.putExtra("address", smsAddress);
                        sendIntent.putExtra("sms_body", getString(R.string.app_invite_message));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        // Any failure here, such as a missing "contacts" extra, is only logged;
                        // the fragment is still popped below.
                        Log.e("InviteUserFragment", e.getMessage());
                    }

                    getBaseTabActivity().popFragments(true);
                } else {
                    // A cancelled picker also closes this screen.
                    getBaseTabActivity().popFragments(true);
                }
                break;
        }
    }

    private void submitInvite(ArrayList<PhonebookUtil.ContactDetails> contactDetailsList) {
        if (contactDetailsList.size() > 0) {
            ArrayList<UserInvite> userInvites = new ArrayList<>();

            for (PhonebookUtil.ContactDetails contactDetails : contactDetailsList) {
                // extractCountryCode supplies the countryCode and nationalNumber used for the
                // invite.
                contactDetails = PhonebookUtil.extractCountryCode(contactDetails);

                UserInvite userInvite = new UserInvite(contactDetails.name, contactDetails.countryCode, contactDetails.nationalNumber);
                userInvites.add(userInvite);
            }

            // Only the invite list is given, with no success or failure callbacks; network errors
            // appear in a dialog.
            SendUserInviteTaskFactory.executeSendUserInvite(InviteUserFragment.this, null, null, null, null, null, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX, userInvites);
        }
    }

    private void showMultipleContactPicker() {
        Intent intent = new Intent(getBaseActivity(), MultipleContactPickerActivity.class);
        startActivityForResult(intent, PHONEBOOK_REQ_CODE);
    }

    @Override
    public void loadData() {

    }
}
