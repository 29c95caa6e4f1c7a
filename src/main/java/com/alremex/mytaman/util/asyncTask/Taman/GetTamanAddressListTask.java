/*
 * Fetches the address list of one taman as a background task and hands the parsed list to a
 * delegate. The web-service block stores its result in the inherited response field, and the
 * success block later reads that same field, parses the "taman_address_list" JSON array into
 * TamanAddress objects and passes them to the delegate. If the task fails before running, the
 * delegate is told through its pre-failure method.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.TamanAddressJSON;
import com.alremex.mytaman.model.TamanAddress;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.webservice.Api.TamanAddressWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTamanAddressListTask extends BaseActivity.BaseAsyncTask
{
	public interface GetTamanAddressListTaskDelegate
	{
		public void GetTamanAddressListSuccess(ArrayList<TamanAddress> tamanAddresses);
		public void GetTamanAddressListPreFailure();
	}

	public GetTamanAddressListTask(final BaseActivity activity,
			final GetTamanAddressListTaskDelegate delegate,
			final String tamanID)
	{
		// Network connection errors for this task are reported as a toast rather than a dialog.
		super(activity,
				BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
		
		WSRunningBlock = new BaseAsyncTaskWithoutActivity.WSCallable()
		{			
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException
			{
				// The result is kept in the inherited response field because the success block
				// reads it from there after the call returns.
				response = TamanAddressWS.taman_addresses(tamanID,
						installationId);
				
				return (Util.Response) response;
			}
		};
		
		postExecutionSuccessBlock = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
		{			
			@Override
			public Object call() throws Exception
			{	
				try
				{
					// With org.json a missing key or a non-array value throws JSONException, so
					// the catch below runs and the delegate is not called at all.
					JSONArray addressesListJSON = ((Util.Response) response).json.getJSONArray("taman_address_list");
					ArrayList<TamanAddress> addresses = null;
					
					if(addressesListJSON == null)
						addresses = new ArrayList<TamanAddress>();
					else
						addresses = TamanAddressJSON.parseTamanAdressList(addressesListJSON);
					
					// The delegate is used here without a null check, so a successful run needs a
					// non-null delegate.
					delegate.GetTamanAddressListSuccess(addresses);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				
				return super.call();
			}
		};
		
		preExecutionFailureBlock = new BaseAsyncTaskWithoutActivity.PreExecutionFailureCallable(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST)
		{					
			@Override
			public Object call() throws Exception
			{				
				// This path checks for null, so a null delegate is tolerated when the task fails
				// before running.
				if(delegate != null)
					delegate.GetTamanAddressListPreFailure();
				
				return super.call();
			}
		};
	}	
}
