/*
 * Sends a Resident to ResidentWS.create_resident for the logged-in user on a BaseAsyncTask that
 * shows connection errors in a dialog box. The constructor only wires two blocks. WSRunningBlock
 * makes the call and stores the reply on the task. postExecutionSuccessBlock then hands the same
 * Resident object back to the delegate, not anything parsed from the server reply.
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

class CreateResidentTask extends BaseActivity.BaseAsyncTask {

    public CreateResidentTask(final BaseActivity activity, final CreateResidentDelegate createResidentDelegate, final Resident resident) {
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Writing to the outer task's response field keeps the result where the base class
                // and the success block can reach it.
                CreateResidentTask.this.response = ResidentWS.create_resident(LoginUser.getCurrentUser(), resident, installationId);
                return (Util.Response) CreateResidentTask.this.response;
            }
        };
        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                createResidentDelegate.createResidentUpdateContent(resident);
                return super.call();
            }
        };
    }

    public interface CreateResidentDelegate {

        void createResidentUpdateContent(Resident resident);

        void createResidentQueryFailure();
    }
}
