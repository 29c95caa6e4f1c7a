/*
 * Reports the current user's device OS version to UserWS as a background task with no activity,
 * and shows no network error message.
 */
package com.alremex.mytaman.util.asyncTask.User;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class UpdateOSVersionTask extends BaseAsyncTaskWithoutActivity {
	
	public UpdateOSVersionTask() {
		super(NetworkConnectionErrorMessageMode.NONE);
		
		// The version sent is the lbl_device_os string resource of the application. It is read at
		// run time together with the current user and installation id. The response is stored in
		// the inherited field and returned.
		WSRunningBlock = new WSCallable() {
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException {
				String deviceOSVersion = MyApplication.getApplication().getString(R.string.lbl_device_os);
				LoginUser loginUser = LoginUser.getCurrentUser();
				String installationId = Installation.id();
				response = UserWS.update_user_os_version(loginUser, installationId, deviceOSVersion);
				return (Util.Response) response;
			}
		};
		
		// Adds nothing beyond the base success handling.
		postExecutionSuccessBlock = new PostExecutionSuccessCallable() {
			@Override
			public Object call() throws Exception {
				return super.call();
			}
		};
		
	}
	
}
