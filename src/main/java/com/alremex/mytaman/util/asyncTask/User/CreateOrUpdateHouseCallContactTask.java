/*
 * Builds a background task that either creates or edits a house call contact, choosing by whether
 * the contact already has an id. The web-service block stores the response on the task. The
 * success block then reads the "house_call_contact" object from that response before returning the
 * base callable's result.
 */
package com.alremex.mytaman.util.asyncTask.User;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.HouseCallContact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.HouseCallContactWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class CreateOrUpdateHouseCallContactTask extends BaseActivity.BaseAsyncTask {
    public CreateOrUpdateHouseCallContactTask(BaseActivity parentActivity, final HouseCallContact houseCallContact) {
        // Network connection errors for this task are reported in dialog-box mode.
        super(parentActivity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

        WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
            public Util.Response call() throws UnknownHostException, ConnectException {
                LoginUser currentUser = LoginUser.getCurrentUser();
                String installation = Installation.id();
                // A contact with a null id has never been saved, so it is sent as new. Any other
                // contact is sent as an edit of the existing record.
                if (houseCallContact.id == null) {
                    response = HouseCallContactWS.new_house_call_contact(currentUser, houseCallContact, installation);
                }else {
                    response = HouseCallContactWS.edit_house_call_contact(currentUser, houseCallContact, installation);
                }
                return (Util.Response) response;
            }
        };

        postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            public Object call() throws Exception {
               ((Util.Response) response).json.getJSONObject("house_call_contact");
               return super.call();
            }
        };
    }
}
