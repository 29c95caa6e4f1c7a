/*
 * Deletes a resident through the web service as a background task tied to an activity, and then
 * hands that resident to a delegate. The constructor sets up two callbacks on the base task. The
 * first sends the delete request and keeps its response in the task's response field. The second,
 * the success callback, passes the same resident to the delegate.
 */
package com.alremex.mytaman.util.asyncTask.Resident;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Resident;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.ResidentWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

class DeleteResidentTask extends BaseActivity.BaseAsyncTask {

    public DeleteResidentTask(final BaseActivity activity, final DeleteResidentDelegate deleteResidentDelegate, final Resident resident) {
        // Connection errors are reported as a dialog box, per the mode given to the base task.
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);
        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                DeleteResidentTask.this.response = ResidentWS.delete_resident(resident);
                return (Util.Response) DeleteResidentTask.this.response;
            }
        };
        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                // The delegate receives the resident given to the constructor, before the base
                // success handling in super.call() runs.
                deleteResidentDelegate.deleteResidentUpdateContent(resident);
                return super.call();
            }
        };
    }

    /**
     * The caller implements this to react to the outcome; the success callback above calls
     * deleteResidentUpdateContent.
     */
    public interface DeleteResidentDelegate {

        void deleteResidentUpdateContent(Resident resident);

        void deleteResidentQueryFailure();
    }
}
