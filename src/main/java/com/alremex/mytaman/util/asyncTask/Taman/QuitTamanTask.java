/*
 * Asks the web service to remove the current user from their taman, using this device's
 * installation id. On success it runs the app-wide quit cleanup from LaunchFlow and then the
 * delegate's cleanup, passing clearLocalData to both. Network errors are shown in a dialog box.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class QuitTamanTask extends BaseActivity.BaseAsyncTask
{
	// Interface Definitions

	public interface QuitTamanTaskDelegate
	{
		public void quitTamanCleanup(boolean logOut);
	}

	// Constructors

	public QuitTamanTask(final BaseActivity parentActivity,
			final QuitTamanTaskDelegate quitTamanTaskDelegate, final boolean clearLocalData)
	{
		super(parentActivity,
				BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

		this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
		{
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException
			{
				LoginUser loginUser = LoginUser.getCurrentUser();

				String installationID = Installation.id();

				response = UserWS.quit_taman(loginUser, installationID);

				return (Util.Response) response;
			}
		};

		this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
		{
			@Override
			public Object call() throws Exception
			{
				// App-wide cleanup runs before the delegate, so the delegate sees state after
				// LaunchFlow has finished.
				LaunchFlow.quitTamanCleanup(clearLocalData);

				// The delegate has no null check, so one must be passed when the task is built.
				quitTamanTaskDelegate.quitTamanCleanup(clearLocalData);

				return super.call();
			}
		};
	}
}
