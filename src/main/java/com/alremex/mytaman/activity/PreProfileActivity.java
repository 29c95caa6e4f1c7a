/*
 * Hosts the pre-profile fragment declared in its layout and reacts to the app version check,
 * showing an update dialog when the fetched version calls for one.
 */
package com.alremex.mytaman.activity;

import android.os.Bundle;

import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.PreProfileFragment;
import com.alremex.mytaman.util.Log;

public class PreProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_profile);

        PreProfileFragment preProfileFragment = (PreProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_pre_profile);
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion){
        // When getUpdateRequired accepts the fetched version, showUpdateDialog gets both that
        // version and a fixed version string; otherwise the result is only logged.
        if (getUpdateRequired(currentVersion)){
            Log.d("getCurrentVersionUpdateContent", "Setting");
            showUpdateDialog(currentVersion, "1.0.2");
        }else {
            Log.d("getCurrentVersionUpdateContent", "Unsetting");
        }
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
        //do nothing
    }

}
