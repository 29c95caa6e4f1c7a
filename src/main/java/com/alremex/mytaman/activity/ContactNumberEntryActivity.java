/*
 * Runs the first verification step: the user types a country code and contact number, and the
 * server is asked to send a verification code to that number. The number is written into the
 * shared `verification` object from the base class. `SendVerificationNumberTask` then posts it to
 * `VerificationWS`. On success it stores the state and hands control to
 * `VerificationAndRegistration.proceed` for the code-entry step. When the launching intent asks
 * for a reset, the earlier taman and verification state is cleared before the screen is built.
 */
package com.alremex.mytaman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.VerificationWS;

import java.net.ConnectException;
import java.net.UnknownHostException;

//Verification step 1: the user enters a contact number, the server sends a verification code to it by SMS
public class ContactNumberEntryActivity extends BaseVerificationActivity {

    /**
     * Intent extra key shared by `newInstance` and `onCreate`. A missing extra reads as false, so
     * a plain launch keeps the stored verification.
     */
    private static final String RESET_VERIFICATION = "resetVerification";

    private EditText editCountryCode;
    private EditText editContactNumber;

    /**
     * @param resetVerification the server no longer knows this user or device: start the verification again
     */
    public static Intent newInstance(Context context, boolean resetVerification) {
        Intent intent = new Intent(context, ContactNumberEntryActivity.class);
        intent.putExtra(RESET_VERIFICATION, resetVerification);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_number_entry);

        // The reset runs before any field is bound. The `onResume` that follows then reads the
        // already-cleared `verification`, so the fields show no old number.
        if (getIntent().getBooleanExtra(RESET_VERIFICATION, false)) {
            LaunchFlow.quitTamanCleanup(true);
            VerificationAndRegistration.Verification.resetVerification();
        }

        editCountryCode = (EditText) findViewById(R.id.edit_country_code);
        editContactNumber = (EditText) findViewById(R.id.edit_contact_number);

        Button sendButton = (Button) findViewById(R.id.send_number_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed first. For example, a contact number of "  " becomes ""
                // and is rejected by the check below, with no request sent.
                String countryCode = editCountryCode.getText().toString().trim();
                String contactNumber = editContactNumber.getText().toString().trim();
                if (countryCode.equals("") || contactNumber.equals("")) {
                    Toast.makeText(ContactNumberEntryActivity.this, "Please enter your contact number", Toast.LENGTH_LONG).show();
                    return;
                }
                // The values go into the shared `verification` object rather than into the task.
                // The task's web-service block reads them back from there when it runs.
                verification.countryCode = countryCode;
                verification.contactNumber = contactNumber;
                new SendVerificationNumberTask(ContactNumberEntryActivity.this).execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The country code is only overwritten when one is stored. With an empty stored code,
        // whatever the field already holds stays in place.
        if (!verification.countryCode.equals("")) {
            editCountryCode.setText(verification.countryCode);
        }
        // The contact number is always overwritten, even with an empty stored value. It then takes
        // focus and shows the keyboard so the user can type at once.
        editContactNumber.setText(verification.contactNumber);
        editContactNumber.requestFocus();
        Util.KeyboardUtils.showKeyboardOnResume(editContactNumber);
    }

    /**
     * The base class's current-version hooks do nothing on this screen.
     */
    @Override
    protected void getCurrentVersionPreTaskFailure() {}

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {}

    private class SendVerificationNumberTask extends BaseAsyncTask {
        com.alremex.mytaman.util.webservice.Util.Response response;

        SendVerificationNumberTask(final BaseActivity parentActivity) {
            // Network failures are reported in a dialog box. No failure block is set, so
            // `verification` is neither stored nor advanced when the request fails.
            super(parentActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    Log.println("send_verification_number: " + verification.countryCode + " " + verification.contactNumber);
                    response = VerificationWS.send_verification_number(verification.countryCode, verification.contactNumber);
                    return response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    //the code is on its way: keep the number for PasscodeEntryActivity and the registration state
                    verification.passcode = "";
                    // `store()` persists the number, and `set()` makes this object the current
                    // verification. Both happen before `proceed`, so the next step finds the
                    // number already saved.
                    verification.store();
                    VerificationAndRegistration.Verification.set(verification);
                    VerificationAndRegistration.proceed(ContactNumberEntryActivity.this,
                            VerificationAndRegistration.RegistrationState.VERIFICATION_ENTER_VERIFICATION_CODE, false);
                    return super.call();
                }
            };
        }
    }
}
