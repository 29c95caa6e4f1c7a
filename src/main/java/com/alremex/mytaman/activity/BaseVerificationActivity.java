/*
 * Reloads the static verification, shared by all subclasses, on every resume after the base resume
 * steps.
 */
package com.alremex.mytaman.activity;

import com.alremex.mytaman.model.Verification;

public abstract class BaseVerificationActivity extends BaseActivity {

    static Verification verification;

    @Override
    protected void onResume() {
        super.onResume();
        verification = null;
        verification = Verification.retrieve();
    }
}
