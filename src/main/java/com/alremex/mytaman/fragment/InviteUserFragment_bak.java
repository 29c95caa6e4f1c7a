/*
 * Builds an invite screen with name and number fields, a phonebook button and a submit button, and
 * opens the multi-contact picker when first created. onActivityResult handles three request codes.
 * 8003 fills the fields from one picked contact URI, 8005 opens an SMS to all picked numbers, and
 * 8004 logs the ids from an app-invitation result. submitInvite copies the form into
 * contactDetails and splits off the country code, and showCompletionDialog shows a confirmation
 * whose OK pops the fragment.
 */
package com.alremex.mytaman.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MultipleContactPickerActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.model.ContactPicker;
import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.PhonebookUtil;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.util.ArrayList;
import java.util.Locale;

public class InviteUserFragment_bak extends BaseFragment {
    public final String TITLE = "Invite a friend";

    private EditText edtInviteUserName;
    private EditText edtInviteUserContact;
    private Button btnPhonebook;
    private Button btnSubmitInvite;

    /**
     * Shared by the 8003 result, which fills it from the picked contact, and submitInvite, which
     * overwrites it with the form's text.
     */
    private PhonebookUtil.ContactDetails contactDetails;

    private InviteUserFragment_bak inviteUserFragment = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(TITLE);

        if (savedInstanceState == null) {
            showMultipleContactPicker();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_invite_user, container, false);

        edtInviteUserName = (EditText) rootView.findViewById(R.id.edtInviteUserName);
        edtInviteUserContact = (EditText) rootView.findViewById(R.id.edtInviteUserContact);
        // This button opens the multi-contact picker under code 8005, not the single-contact path
        // handled under 8003.
        btnPhonebook = (Button) rootView.findViewById(R.id.btnPhonebook);
        btnPhonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultipleContactPicker();
            }
        });
        btnSubmitInvite = (Button) rootView.findViewById(R.id.btnSubmitInvite);
        btnSubmitInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvite();
            }
        });

        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // There are two switch statements on the same code, so any one code matches at most one
        // case.
        switch (requestCode) {
            case 8003:
                if (resultCode == Activity.RESULT_OK) {
                    // When the URI cannot be resolved to details, the fields are left unchanged.
                    contactDetails = PhonebookUtil.getContactDetails(getBaseActivity(), imageReturnedIntent.getData());
                    if (contactDetails != null) {
                        // The fields are null until onCreateView has run, which may come after the
                        // picker opened in onCreate returns.
                        if (edtInviteUserName != null) edtInviteUserName.setText(contactDetails.name);
                        if (edtInviteUserContact != null) edtInviteUserContact.setText(contactDetails.number);
                    }
                }
                break;
        }

        switch (requestCode) {
            case 8005:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<UserInvite> userInvites = new ArrayList<>();

                    ArrayList<ContactPicker> contacts = imageReturnedIntent.getParcelableArrayListExtra("contacts");
                    String smsAddress = "";
                    for (ContactPicker cp : contacts) {
                        Log.d("Selected contact = ", cp.getNumber());
                        // Numbers are joined as "n1;n2;" into one recipient string.
                        smsAddress = String.format(Locale.getDefault(), "%s%s;", smsAddress, cp.getNumber());
                    }


                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", smsAddress);
                    sendIntent.putExtra("sms_body", "Test Invite");
                    startActivity(sendIntent);
                }

                break;
            case 8004:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the ids of the sent invitations from the result code and returned
                    // intent.
                    String[] ids = AppInviteInvitation
                            .getInvitationIds(resultCode, imageReturnedIntent);
                    for (String id : ids) {
                        Log.d("TEST_INVITE", "onActivityResult: sent invitation " + id);
                    }
                }
                break;
        }
    }

    private void submitInvite() {
        if (contactDetails == null) {
            // Starts empty when no contact was picked, so only the form text is used.
            contactDetails = new PhonebookUtil.ContactDetails();
        }

        if (edtInviteUserName != null) contactDetails.name = edtInviteUserName.getText().toString();
        if (edtInviteUserContact != null) contactDetails.number = edtInviteUserContact.getText().toString();

        // The returned details replace the field, adding the split country code and national
        // number.
        contactDetails = PhonebookUtil.extractCountryCode(contactDetails);
    }

    private void showCompletionDialog() {
        Log.d(getClass().getSimpleName(), "Displaying dialog box from " + getClass().getSimpleName());
        ProcessCompletedDialog dialog = new ProcessCompletedDialog(
                getBaseActivity(), // The current context
                TITLE, "Your friend has been invited!", false);


        dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog also removes this fragment from the tab stack.
                getBaseTabActivity().popFragments(true);
            }
        });
        dialog.start();
    }

    private void showMultipleContactPicker() {
        Intent intent = new Intent(getBaseActivity(), MultipleContactPickerActivity.class);
        // The result arrives under 8005 and is handled by the second switch.
        startActivityForResult(intent, 8005);
    }
}
