/*
 * Runs the passcode step of phone verification. onCreate shows the country code and cleaned
 * contact number from the stored Verification. The send button saves the typed passcode into the
 * shared verification object and then starts SendVerificationTask. That task posts the
 * verification and installation id to VerificationWS. On success it reads the optional user, taman
 * and user_invite objects from the reply, rebuilds the local registration state from them, and
 * hands the derived RegistrationState to VerificationAndRegistration.proceed to pick the next
 * screen.
 */
package com.alremex.mytaman.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.jsonparser.UserInviteJSON;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.model.Verification;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;
import com.alremex.mytaman.util.webservice.Api.VerificationWS;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class PasscodeEntryActivity extends BaseVerificationActivity {

    private EditText editPasscodeText;
    PasscodeEntryActivity passcodeEntryActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_entry);

        // Looked up early because the click listener below reads it when the button is pressed.
        this.editPasscodeText = (EditText) findViewById(R.id.edit_passcode_text);


        Button sendButton = (Button) findViewById(R.id.send_number_button);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here verification is the inherited field, not the local one declared further
                    // down in onCreate.
                    Log.d("sendButton", verification.contactNumber);
                    String passcode = editPasscodeText.getText().toString();
                    // The passcode must be saved before the task starts, because the task sends
                    // this same verification object.
                    savePasscodeNumber(passcode);
                    sendPasscodeNumber();
                }
            });
        }

        this.editPasscodeText = (EditText) findViewById(R.id.edit_passcode_text);
        this.editPasscodeText.requestFocus();


        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.editPasscodeText.setLetterSpacing(1.0f);
        }

        //set passcode text
        Verification verification = Verification.retrieve();
        // This local Verification is read fresh from storage and is used only to build the
        // on-screen text.
        String countryCode = verification.countryCode;
        String normalizedContactNumber = verification.cleanContactNumber();
        // The resource flag controls whether leading zeros are dropped, so a number with a trunk
        // zero can be shown without it.
        if (getResources().getBoolean(R.bool.remove_leading_zero)) {
                normalizedContactNumber = Util.StringUtils.removeLeadingZeros(normalizedContactNumber);
        }
        // Joins code and number with a hyphen; country code 60 and number 123456 give "60-123456".
        String phoneRepresentation = countryCode + "-" + normalizedContactNumber;

        TextView phoneNumberText = (TextView) findViewById(R.id.passcode_entry_text);
        // Puts the formatted phone string into the placeholder of the guide text.
        String phoneNumberTextVal = String.format(getString(R.string.guide_passcode_entry), phoneRepresentation);
        phoneNumberText.setText(phoneNumberTextVal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.KeyboardUtils.showKeyboardOnResume(this.editPasscodeText);
        check();
    }

    private void savePasscodeNumber(String passcode) {
        verification.passcode = passcode;
        verification.store();
    }

    private void sendPasscodeNumber() {
        try {
            // If building or starting the task throws, the error is only printed and the user
            // stays on this screen.
            new SendVerificationTask(passcodeEntryActivity).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Version-check hooks are not needed here, so both are empty.
     */
    @Override
    protected void getCurrentVersionPreTaskFailure() {}

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {}

    private class SendVerificationTask extends BaseAsyncTask {
        /**
         * Set by the network block so the success block can read the parsed JSON reply from the
         * same task.
         */
        com.alremex.mytaman.util.webservice.Util.Response response;

        SendVerificationTask(final BaseActivity parentActivity) {
            super(parentActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
            dialogTimeoutPeriod = 300000; // 300 secs or 5 minutes
            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public com.alremex.mytaman.util.webservice.Util.Response call() throws UnknownHostException, ConnectException {
                    Log.println("verification: " + verification);
                    Log.println("contactNumber: " + verification.contactNumber);
                    String id = Installation.id();
                    // The installation id goes with the verification so the server can link the
                    // passcode check to this install.
                    response = VerificationWS.verify_number(verification, id);
                    return response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    try {

                        // JSONObject.isNull is true for a missing key as well as for JSON null, so
                        // each absent section becomes null instead of throwing.
                        JSONObject userJSON = response.json.isNull("user") ? null : response.json.getJSONObject("user");
                        LoginUser user = (userJSON == null) ? null : UserJSON.parseLoginUser(userJSON);
                        Taman taman = response.json.isNull("taman") ? null : TamanJSON.parseTaman(response.json.getJSONObject("taman"));
                        UserInvite invite = response.json.isNull("user_invite") ? null : UserInviteJSON.parseUserInvite(response.json.getJSONObject("user_invite"));

                        // Verification is marked complete and earlier taman and approval state is
                        // cleared before the new reply is applied, so no stale taman from a prior
                        // session remains.
                        VerificationAndRegistration.Verification.setCompletedVerification();
                        VerificationAndRegistration.Taman.resetAll();
                        VerificationAndRegistration.TamanApproval.resetPendingApprovalTamanCreation();
                        VerificationAndRegistration.TamanApproval.resetPendingApprovalTamanJoiningStatus();
                        // A returned user means an existing account, and registration will update
                        // it; with no user, stored user data is cleared and registration will
                        // create one.
                        if(user != null){
                            VerificationAndRegistration.User.set(user);
                            VerificationAndRegistration.User.setRegistrationActionType(CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW);
                        }else{
                            VerificationAndRegistration.User.reset();
                            VerificationAndRegistration.User.resetHasPerformedRegistration();
                            VerificationAndRegistration.User.setRegistrationActionType(CreateOrUpdateUserTask.ActionType.CREATE);
                        }
                        // The taman becomes current only when the user has a non-empty tamanId and
                        // the reply holds a taman; an invite also records it as the registration
                        // taman and clears the creation flag.
                        if (user != null && !user.tamanId.equals("") && taman != null){
                            Taman.storeAsCurrentTaman(taman, true);
                            if (invite != null){
                                VerificationAndRegistration.Taman.setTamanCreationProcessFlag(false);
                                VerificationAndRegistration.Taman.set(taman);
                            }
                        }
                        // The state is derived from the raw user JSON, which may be null, together
                        // with the invite.
                        VerificationAndRegistration.RegistrationState state = VerificationAndRegistration.getRegistrationStatusFromUserSON(userJSON,invite);

                        Log.d(parentActivity.getClass().getSimpleName(), state.name());
                        VerificationAndRegistration.proceed(PasscodeEntryActivity.this.activity.get(), state, false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return super.call();
                }
            };

            postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
                @Override
                public Object call() throws Exception {
                    return super.call();
                }
            };
        }
    }
}
