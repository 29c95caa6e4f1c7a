/*
 * Fetches the owner list for the current login user and hands it to a delegate by filling the
 * callable slots that BaseActivity.BaseAsyncTask runs. The web-service block stores its reply in
 * the inherited response field, and the success block reads that same field afterwards, so the
 * request has to finish before the success block is used. The two failure blocks, one for before
 * the request and one for after it, both report to the delegate through GetOwnersQueryFailure.
 */
package com.alremex.mytaman.util.asyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.OwnerJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Owner;
import com.alremex.mytaman.util.webservice.Api.OwnerWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class GetOwnersTask extends BaseActivity.BaseAsyncTask {

    /**
     * GetOwnersUpdateContent receives the parsed owners on success. GetOwnersQueryFailure is
     * called with no data from either failure block.
     */
    public interface GetOwnersDelegate{
        void GetOwnersUpdateContent(ArrayList<Owner> owners);
        void GetOwnersQueryFailure();
    }

    public GetOwnersTask(BaseActivity activity, final GetOwnersDelegate getOwnersDelegate) {
        super(activity, NetworkConnectionErrorMessageMode.TOAST);
        this.WSRunningBlock = new WSCallable(){
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Writes the inherited response field, which the success block below casts back to
                // Util.Response so that it can read its json.
                response = OwnerWS.taman_owners(LoginUser.getCurrentUser(), installationId);
                return (Util.Response) response;
            }
        };
        this.postExecutionSuccessBlock = new PostExecutionSuccessCallable(){
            @Override public Object call() throws Exception {
                try {
                    // If owners_list is missing or is not an array, getJSONArray throws
                    // JSONException. That exception is printed, the delegate is not told, and
                    // super.call() still runs.
                    JSONArray jeList = ((Util.Response) response).json.getJSONArray("owners_list");
                    ArrayList<Owner> owner =
                            jeList == null ? new ArrayList<Owner>() : OwnerJSON.parseOwnerList(jeList);
                    getOwnersDelegate.GetOwnersUpdateContent(owner);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                return super.call();
            }
        };
        this.postExecutionFailureBlock = new PostExecutionFailureCallable(){
            @Override
            public Object call() throws Exception {
                if (getOwnersDelegate !=null) getOwnersDelegate.GetOwnersQueryFailure();
                return super.call();
            }
        };
        // Uses the same TOAST error message mode that the constructor passes to the base class
        // above.
        this.preExecutionFailureBlock = new PreExecutionFailureCallable(NetworkConnectionErrorMessageMode.TOAST){
            @Override
            public Object call() throws Exception {
                if (getOwnersDelegate !=null) getOwnersDelegate.GetOwnersQueryFailure();
                return super.call();
            }
        };
    }
}
