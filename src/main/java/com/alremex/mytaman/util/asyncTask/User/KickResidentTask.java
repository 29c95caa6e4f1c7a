/*
 * Asks the server to remove a given user from the taman on behalf of the current login user, then
 * notifies a delegate so the caller can update itself. The constructor installs the network call
 * and the success block on the base task. Network errors are shown in a dialog box.
 */
package com.alremex.mytaman.util.asyncTask.User;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class KickResidentTask extends BaseActivity.BaseAsyncTask{

    public KickResidentTask (BaseActivity activity, final KickResidentTaskDelegate kickResidentTaskDelegate, final String targetUser){
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

        this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {

                // The response is stored in the task's response field as well as returned.
                response = UserWS.target_user_quit_taman(LoginUser.getCurrentUser(), targetUser,
                        Installation.id());

                return (Util.Response)response;
            }
        };

        this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                // The delegate runs only on success and before the base success handling.
                kickResidentTaskDelegate.kickResidentCleanup();
                return super.call();
            }
        };
    }


    /**
     * Implemented by the caller to react after the removal succeeds.
     */
    public static interface KickResidentTaskDelegate{
        public void kickResidentCleanup();
    }
}
