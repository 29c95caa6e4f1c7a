/*
 * Shows one user setting, whether the user's contact is hidden from neighbours on an alarm, as a
 * switch. Each toggle runs `UpdateUserSettingsTask`. That task changes the current `LoginUser`,
 * sends it to the server and, on success, stores the server's copy of the user. On failure the
 * local value is flipped back and the switch redrawn.
 */
package com.alremex.mytaman.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.alremex.mytaman.R;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

//User settings: whether the user's contact is shown to neighbours on an alarm (update_user_settings)
public class SettingsActivity extends BaseActivity {

    private Switch switchDoNotShowContactOnAlarm;

    /**
     * Runs once per user toggle. Redraws done in `showSettings` do not reach it, because the
     * listener is detached while the switch state is set there.
     */
    private final CompoundButton.OnCheckedChangeListener doNotShowContactOnAlarmListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            new UpdateUserSettingsTask(SettingsActivity.this, isChecked).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setActionBarTitle("Settings");

        switchDoNotShowContactOnAlarm = (Switch) findViewById(R.id.switchDoNotShowContactOnAlarm);
        showSettings();
    }

    private void showSettings() {
        // The listener is removed while the switch is set from the stored user, so that
        // programmatic change does not start another update task. It is attached again afterwards.
        switchDoNotShowContactOnAlarm.setOnCheckedChangeListener(null);
        switchDoNotShowContactOnAlarm.setChecked(LoginUser.getCurrentUser().doNotShowContactOnAlarm);
        switchDoNotShowContactOnAlarm.setOnCheckedChangeListener(doNotShowContactOnAlarmListener);
    }

    @Override
    protected void getCurrentVersionPreTaskFailure() {
    }

    @Override
    public void getCurrentVersionUpdateContent(String currentVersion) {
    }

    private class UpdateUserSettingsTask extends BaseAsyncTask {

        UpdateUserSettingsTask(final BaseActivity parentActivity, final boolean doNotShowContactOnAlarm) {
            super(parentActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

            WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
                @Override
                public Util.Response call() throws UnknownHostException, ConnectException {
                    // The in-memory current user is changed before the request is sent, so it
                    // already holds the new value while the request is in flight.
                    LoginUser currentUser = LoginUser.getCurrentUser();
                    currentUser.doNotShowContactOnAlarm = doNotShowContactOnAlarm;
                    response = UserWS.update_user_settings(currentUser, installationId);
                    return (Util.Response) response;
                }
            };

            postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
                @Override
                public Object call() throws Exception {
                    // On success the user is rebuilt from the response's "user" object and stored
                    // as current. The switch is then redrawn from that stored value.
                    LoginUser.storeAsCurrentUser(UserJSON.parseLoginUser(((Util.Response) response).json.getJSONObject("user")));
                    showSettings();
                    return super.call();
                }
            };

            postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
                @Override
                public Object call() throws Exception {
                    // On failure the value is set back to the opposite of the requested one. For
                    // example, switching on sets it to true; a failed request sets it to false,
                    // and `showSettings` turns the switch off again without firing the listener.
                    LoginUser.getCurrentUser().doNotShowContactOnAlarm = !doNotShowContactOnAlarm;
                    showSettings();
                    return super.call();
                }
            };
        }
    }
}
