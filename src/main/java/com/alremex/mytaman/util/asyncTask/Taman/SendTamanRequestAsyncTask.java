/*
 * Sends a request for the current user to join the given taman. On success it reads the taman and
 * the new request id from the response JSON, records the id as the pending request, then gives the
 * parsed taman to the delegate's setCurrentTaman followed by proceed. On failure it shows an error
 * dialog built from the returned error messages. When those messages say the user already has a
 * taman, the dialog's OK button calls proceed with the taman passed to the constructor.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Api.TamanRequestWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class SendTamanRequestAsyncTask extends BaseActivity.BaseAsyncTask
{

	// Interface Definitions

	public interface SendTamanRequestAsyncTaskDelegate
	{
		public void setCurrentTaman(Taman taman);

		public void proceed(Taman taman);
	}

	// Constructors

	public SendTamanRequestAsyncTask(final BaseActivity parentActivity,
			final SendTamanRequestAsyncTaskDelegate sendTamanRequestAsyncTaskDelegate, final Taman taman)
	{
		super(parentActivity,
				BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.DIALOG_BOX);

		this.WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
		{
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException
			{
				LoginUser loginUser = LoginUser.getCurrentUser();

				response = TamanRequestWS.send_taman_request(loginUser, taman, installationId);

				return (Util.Response) response;
			}
		};

		this.postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
		{
			@Override
			public Object call() throws Exception
			{

				// getJSONObject throws JSONException if "taman" is missing, and nothing here
				// catches it, so it leaves this callable before any delegate call.
				Taman currentTaman = TamanJSON.parseTaman(((Util.Response) response).json.getJSONObject("taman"));

				String tamanRequestID = ((Util.Response) response).json.getJSONObject("taman_request").getString("id");

				// The pending id is recorded before the delegate calls, so code run from
				// setCurrentTaman or proceed can already read it.
				TamanRequest.setPendingTamanRequestID(tamanRequestID);

				sendTamanRequestAsyncTaskDelegate.setCurrentTaman(currentTaman);

				sendTamanRequestAsyncTaskDelegate.proceed(currentTaman);

				return super.call();
			}
		};

		this.postExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable()
		{
			@Override
			public Object call() throws Exception
			{

				ProcessCompletedDialog dialog = new ProcessCompletedDialog(parentActivity, "Error",
						ErrorProcessing.errorMessagesString(error_messages), false);

				// Only this error case gets a button that continues the flow; for any other error
				// the dialog just reports the messages.
				if (ErrorProcessing.errorUserAlreadyHasTaman(error_messages))
				{
					dialog.setNeutralButton(parentActivity.getString(R.string.btn_ok),
							new AbstractCustomDialogFragment.MyDialogOnClickListener()
							{
								@Override
								public void onClick(View view) throws Exception
								{
									// Uses the constructor's taman, since no parsed taman exists
									// on the failure path.
									sendTamanRequestAsyncTaskDelegate.proceed(taman);
								}
							});
				}

				dialog.start();

				return super.call();
			}
		};
	}
}
