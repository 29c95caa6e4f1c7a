/*
 * Shows a taman's agreement document and lets the user accept or decline it while joining that
 * taman. Accepting records the taman as the one being joined, not created, and opens
 * `ProfileActivity` with the profile action to use. Declining just closes this screen.
 */
package com.alremex.mytaman.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.asyncTask.User.CreateOrUpdateUserTask;

//Joining a taman that has an agreement: the user reads it and agrees before the profile step
public class TamanAgreementActivity extends BaseActivity {

    private static final String ARG_TAMAN = "taman";
    // the agreement is a file (PDF): shown through an embedded online document viewer
    private static final String EMBEDDED_VIEWER_PREFIX = "https://docs.google.com/viewer?embedded=true&url=";

    private Taman taman;

    public static Intent newInstance(Activity activity, Taman taman) {
        Intent intent = new Intent(activity, TamanAgreementActivity.class);
        intent.putExtra(ARG_TAMAN, taman);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taman_agreement);

        // The taman arrives as a serializable extra from `newInstance`. Its name is used as the
        // screen title.
        taman = (Taman) getIntent().getSerializableExtra(ARG_TAMAN);
        setActionBarTitle(taman.name);

        WebView webAgreement = (WebView) findViewById(R.id.webAgreement);
        // A plain `WebViewClient` keeps page navigation inside this `WebView` instead of handing
        // links to a browser. JavaScript is turned on for the document viewer page.
        webAgreement.setWebViewClient(new WebViewClient());
        webAgreement.getSettings().setJavaScriptEnabled(true);
        // The agreement URL is appended to the viewer prefix exactly as stored, with no encoding
        // added.
        webAgreement.loadUrl(EMBEDDED_VIEWER_PREFIX + taman.agreementUrl);

        Button btnAgree = (Button) findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared because this path joins an existing taman instead of
                // creating one. The taman is recorded before the profile screen opens so that
                // screen can read it.
                VerificationAndRegistration.Taman.setTamanCreationProcessFlag(false);
                VerificationAndRegistration.Taman.set(taman);
                proceedToProfile();
            }
        });

        Button btnDisagree = (Button) findViewById(R.id.btnDisagree);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void proceedToProfile() {
        Intent activity = new Intent(this, ProfileActivity.class);

        // A registration action of UPDATE is turned into UPDATE_FROM_NEW; any other action is
        // passed on unchanged.
        CreateOrUpdateUserTask.ActionType profileAction = VerificationAndRegistration.User.getRegistrationActionType() == CreateOrUpdateUserTask.ActionType.UPDATE ?
                CreateOrUpdateUserTask.ActionType.UPDATE_FROM_NEW :
                VerificationAndRegistration.User.getRegistrationActionType();

        // The action travels as its enum name under "profileAction", so the receiving side must
        // read it by name.
        activity.putExtra("profileAction", profileAction.name());
        startActivity(activity);
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
