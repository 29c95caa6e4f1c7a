/*
 * Launcher screen that shows the welcome layout without an action bar and hands every resume to
 * LaunchFlow.
 */
package com.alremex.mytaman.activity;

import android.os.Bundle;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.LaunchFlow;

//Launcher: shows the start screen and sends the user on through the registration flow
public class WelcomeActivity extends BaseActivity {

    private LaunchFlow launchFlow = new LaunchFlow(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on the first create, so coming back to this screen
        // repeats the check.
        launchFlow.check(true);
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }
}
