/*
 * Loads a resident list for the logged-in user via ResidentWS.taman_residents on a BaseAsyncTask
 * that shows connection errors as a toast. The success block takes a JSON array from the reply,
 * parses it into Owner objects with OwnerJSON and passes the list to the delegate. The failure
 * block calls the delegate's failure method instead. Both blocks read the reply through the task's
 * shared response field, which WSRunningBlock fills.
 */
package com.alremex.mytaman.util.asyncTask.Resident;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.OwnerJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Owner;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.ResidentWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class GetResidentsTask extends BaseActivity.BaseAsyncTask {
    public GetResidentsTask(BaseActivity activity, final GetResidentsDelegate getResidentsDelegate) {
        // TOAST makes the base task report connection problems as a short toast rather than a
        // dialog box.
        super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);

        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                GetResidentsTask.this.response = ResidentWS.taman_residents(LoginUser.getCurrentUser(), installationId);
                return (Util.Response) GetResidentsTask.this.response;
            }
        };

        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    // Any JSONException from reading or parsing the array is caught and only
                    // printed. In that case the delegate gets no update call, though super.call()
                    // still runs.
                    JSONArray residentsJSONArray = ((Util.Response) GetResidentsTask.this.response).json.getJSONArray("announcement_list");
                    ArrayList residentList = residentsJSONArray == null ? new ArrayList<Owner>() : OwnerJSON.parseOwnerList(residentsJSONArray);

                    getResidentsDelegate.GetResidentsUpdateContent(residentList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return super.call();
            }
        };

        postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
            @Override
            public Object call() throws Exception {
                // The failure method is called only when a delegate was given.
                if (getResidentsDelegate != null) {
                    getResidentsDelegate.GetResidentsQueryFailure();
                }
                return super.call();
            }
        };
    }

    public interface GetResidentsDelegate {

        void GetResidentsUpdateContent(ArrayList<Owner> residentList);

        void GetResidentsQueryFailure();
    }
}
