/*
 * Sends a new status for one taman request on behalf of the current user and, on success, notifies
 * a delegate. The web-service block calls the approve endpoint with the request's id and the given
 * status string, and the success block hands the delegate the same request object it was given,
 * without reading the response. Network errors are shown in a dialog box.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.TamanRequestWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class SetTamanRequestStatusAsyncTask extends BaseActivity.BaseAsyncTask
{

	// Interface Definitions

	public interface SetTamanRequestStatusAsyncTaskDelegate
	{
		public void setTamanRequestStatusAsyncTaskPostExecution(TamanRequest tamanRequest);
	}

	// Constructors

	public SetTamanRequestStatusAsyncTask(final BaseActivity activity,
			final SetTamanRequestStatusAsyncTaskDelegate setTamanRequestStatusAsyncTaskDelegate, final TamanRequest tamanRequest,
				final String status)
	{
		super(activity,
				BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

		WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
		{
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException
			{
				LoginUser loginUser = LoginUser.getCurrentUser();

				// tamanRequest must be non-null, because its id is read here, while status is
				// passed on unchecked.
				response = TamanRequestWS.approve_taman_request(loginUser, tamanRequest.id, installationId, status);

				return (Util.Response) response;
			}
		};

		postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
		{
			@Override
			public Object call() throws Exception
			{				
				// The delegate gets the object passed to the constructor, unchanged, so any new
				// status must be applied by the delegate itself.
				setTamanRequestStatusAsyncTaskDelegate.setTamanRequestStatusAsyncTaskPostExecution(tamanRequest);
				
				return super.call();
			}
		};
	}
}
