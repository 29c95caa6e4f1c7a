/*
 * Shows the terms with no action bar. Accepting records the acceptance and asks `LaunchFlow` to
 * work out and open the next registration screen.
 */
package com.alremex.mytaman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.VerificationAndRegistration;
import com.alremex.mytaman.util.LaunchFlow;

public class TermsAndConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is set. The null check covers themes that
        // have no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_terms_and_conditions);

        Button btnAccept = (Button) findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //accepting the terms moves the registration on to the verification
                VerificationAndRegistration.TermsAndConditions.setAcceptedTerms(true);
                new LaunchFlow(TermsAndConditionsActivity.this).check(false);
            }
        });
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
