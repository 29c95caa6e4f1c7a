/*
 * Sends a request through UserWS to suspend or unsuspend another user, as a background task tied
 * to an activity that reports network errors in a dialog box. Once the request succeeds, it asks
 * the caller's delegate to tidy up.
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

public class SuspendResidentTask extends BaseActivity.BaseAsyncTask {

	public SuspendResidentTask(BaseActivity activity, final SuspendResidentTaskDelegate suspendResidentTaskDelegate, 
				final String targetUser, final boolean suspend, final String suspendNote) {
		super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

		// The current user and installation id are read when the call runs, not when the task is
		// built. The result is kept in the inherited response field and also returned.
		WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable() {
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException {
				LoginUser loginUser = LoginUser.getCurrentUser();
				String installationId = Installation.id();
				response = UserWS.suspend_user(loginUser, targetUser, suspend, suspendNote, installationId);
				return (Util.Response) response;
			}
		};
		
		// The delegate is called with no null check, so it must not be null. It runs before the
		// base success handling.
		postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
			@Override
			public Object call() throws Exception {
				suspendResidentTaskDelegate.suspendResidentCleanup();
				return super.call();
			}
		};
	}
	
	/**
	 * Callback the caller implements to react once the suspend request has succeeded.
	 */
	public interface SuspendResidentTaskDelegate{
		public void suspendResidentCleanup();
	}
	
}
