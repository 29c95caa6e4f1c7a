/*
 * Sends an edited Resident to ResidentWS.edit_resident for the logged-in user on a BaseAsyncTask
 * that shows connection errors in a dialog box. On success the same Resident object is passed back
 * to the delegate. The server reply is stored on the task but not parsed, so the delegate sees the
 * local copy it supplied.
 */
package com.alremex.mytaman.util.asyncTask.Resident;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Resident;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.ResidentWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

class EditResidentTask extends BaseActivity.BaseAsyncTask {
    public EditResidentTask(final BaseActivity activity, final EditResidentDelegate editResidentDelegate, final Resident resident) {
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Storing the reply in the task's response field is what lets the base task
                // inspect the result after the call.
                EditResidentTask.this.response = ResidentWS.edit_resident(LoginUser.getCurrentUser(), resident, installationId);
                return (Util.Response) EditResidentTask.this.response;
            }
        };
        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                // Called only through the success block; no failure block is set, so failures are
                // left to the base task.
                editResidentDelegate.editResidentUpdateContent(resident);
                return super.call();
            }
        };
    }

    public interface EditResidentDelegate {

        void editResidentUpdateContent(Resident resident);

        void editResidentQueryFailure();
    }
}
