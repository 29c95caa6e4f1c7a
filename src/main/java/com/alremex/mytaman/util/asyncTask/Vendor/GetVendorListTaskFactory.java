/*
 * Loads the vendor list from VendorWS in a generic async task that takes no positional arguments,
 * and passes the parsed list to the caller's success callback. executeGetVendorListTask fetches
 * the caller's factory, and wsCallable makes the request on the background thread.
 * postExecutionSuccessBlock parses vendor_list before running the cleanup callback.
 */
package com.alremex.mytaman.util.asyncTask.Vendor;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.VendorJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.VendorWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVendorListTaskFactory extends GenericAsyncTaskFactory {
	
	/**
	 * Per-caller cache; weak keys let an entry be dropped once its caller is garbage collected.
	 */
	private static WeakHashMap<Object, GetVendorListTaskFactory> callerPool = new WeakHashMap<Object, GetVendorListTaskFactory>();
	
	public static AsyncTask<Void, Void, Util.BaseResponse> executeGetVendorListTask(Object caller, BaseActivity activity,
			TaskSuccessCallable successCallable, TaskSuccessCleanupCallable successCleanupCallable,
			TaskFailureCallable failureCallable, TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
		// No values follow the error mode, so wsCallable and the success block receive an empty
		// arguments array.
		return GetVendorListTaskFactory.getInstance(caller).executeGenericAsyncTask(activity,
				GetVendorListTaskFactory.class.getSimpleName(),
				successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, networkConnectionErrorMessageMode);
	}
	
	/**
	 * Returns this caller's stored factory, or creates and records one. A null caller gives null.
	 */
	private static GetVendorListTaskFactory getInstance(final Object caller) {
		if (caller == null) {
			return null;
		} else {
			if (callerPool.containsKey(caller)) {
				return callerPool.get(caller);
			} else {
				GetVendorListTaskFactory gtf = new GetVendorListTaskFactory();
				callerPool.put(caller, gtf);
				return gtf;
			}
		}
	}
	
	@Override
	public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments){
		return new BaseAsyncTaskWithoutActivity.WSCallable() {
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException {
				
				// The first argument is passed as false. The response is kept on the task so the
				// success block can read it.
				task.response = VendorWS.vendors_list(false, LoginUser.getCurrentUser(), installationId);
				
				return (Util.Response) task.response;
			}
		};
	}

	@Override
	public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
			final TaskSuccessCallable taskSuccessCallable,
			final TaskSuccessCleanupCallable taskSuccessCleanupCallable, 
			final Object... arguments) {
		return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
			public Object call() throws Exception {
				try {
					Util.Response response = (Util.Response) task.response;
					JSONObject jsonObject = response.json;
										
					// getJSONArray throws JSONException when vendor_list is missing or not an
					// array. Control then goes to the catch and the success callback is not
					// called.
					JSONArray jsonArray = jsonObject.getJSONArray("vendor_list");						
					ArrayList<Vendor> vendor_list = jsonArray==null?new ArrayList<Vendor>():VendorJSON.parseVendorList(jsonArray);
					
					if (taskSuccessCallable != null)
						taskSuccessCallable.call(vendor_list);
	
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					if(taskSuccessCleanupCallable!=null)
						taskSuccessCleanupCallable.call();
				}
				return super.call();
			}
		};
	}
	
}
