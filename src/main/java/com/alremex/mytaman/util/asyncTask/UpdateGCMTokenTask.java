/*
 * Sends the device push token, an OS label and the installation id for the current user to the
 * server in the background, without showing network error messages. A static timestamp shared by
 * all instances throttles the task. The web step records the time it starts, and
 * preExecuteCheckingCondition allows a new run only when there is a network connection and more
 * than a minute has passed.
 */
package com.alremex.mytaman.util.asyncTask;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

public class UpdateGCMTokenTask extends BaseAsyncTaskWithoutActivity
{

    private static Date lastRunTime;
    private String TAG = className;
    public UpdateGCMTokenTask()
    {
        super(NetworkConnectionErrorMessageMode.NONE);

        WSRunningBlock = new WSCallable()
        {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException
            {
                // Set before the request is sent, so a run whose request fails still starts the
                // one-minute wait.
                lastRunTime = Calendar.getInstance().getTime();
                String os = MyApplication.getApplication().getString(R.string.lbl_device_os);
                LoginUser currentUser = LoginUser.getCurrentUser();
                String installationId = Installation.id();

                String gcmToken = MyFirebaseListenerService.getToken_2(MyApplication.getContext());

                response = com.alremex.mytaman.util.webservice.Api.UserWS.update_user_device_token
                (
                    currentUser,
                    installationId,
                    os,
                    gcmToken
                );
                return (Util.Response)response;
            }
        };

        postExecutionSuccessBlock = new PostExecutionSuccessCallable()
        {
            @Override
            public Object call() throws Exception
            {
                return super.call();
            }
        };
    }

    @Override
    protected boolean preExecuteCheckingCondition()
    {
        // The gap must be strictly over 60000 ms. After a run at 12:00:00.000, a start at 12:00:45
        // (45000 ms) is refused, and so is one at exactly 12:01:00.000. A start at 12:01:00.001
        // (60001 ms) passes.
        return hasNetworkConnection && (lastRunTime == null || (Calendar.getInstance().getTime().getTime() - lastRunTime.getTime() > 60000));
    }
}
