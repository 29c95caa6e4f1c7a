/*
 * Loads details for one vendor from VendorWS through show_vendor_info in a generic async task and
 * hands the parsed vendor to the caller. The entry point passes the vendor as argument 0, and
 * wsCallable reads it back on the background thread. postExecutionSuccessBlock parses the vendor
 * object from the response, then runs the cleanup callback.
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
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVendorTaskFactory extends GenericAsyncTaskFactory {
	
	/**
	 * One factory per caller, held under weak keys so an entry is dropped once its caller is
	 * garbage collected.
	 */
	private static WeakHashMap<Object, GetVendorTaskFactory> callerPool = new WeakHashMap<Object, GetVendorTaskFactory>();
	
	public static AsyncTask<Void, Void, Util.BaseResponse> executeGetVendorTask(Object caller, BaseActivity activity,
			TaskSuccessCallable successCallable, TaskSuccessCleanupCallable successCleanupCallable,
			TaskFailureCallable failureCallable, TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
			Vendor vendor) {
		// Tags the task with the class's simple name and passes the vendor as the only positional
		// argument.
		return GetVendorTaskFactory.getInstance(caller).executeGenericAsyncTask(activity,
				GetVendorTaskFactory.class.getSimpleName(),
				successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, networkConnectionErrorMessageMode,
				vendor);
	}
	
	/**
	 * Gives back the caller's existing factory, or creates and stores a new one. A null caller
	 * gives null.
	 */
	private static GetVendorTaskFactory getInstance(final Object caller) {
		if (caller == null) {
			return null;
		} else {
			if (callerPool.containsKey(caller)) {
				return callerPool.get(caller);
			} else {
				GetVendorTaskFactory gtf = new GetVendorTaskFactory();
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
				// Argument 0 is the vendor passed by executeGetVendorTask.
				Vendor vendor = (Vendor) arguments[0];
				
				task.response = VendorWS.show_vendor_info(vendor, LoginUser.getCurrentUser(), installationId);
				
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
					// If "vendor" is missing or JSON null, the callback receives null instead of a
					// parsed vendor.
					JSONObject jsonObject = !response.json.isNull("vendor")?response.json.getJSONObject("vendor"):null;					
					Vendor vendor = jsonObject == null ? null : VendorJSON.parseVendor(jsonObject);
					
					if (taskSuccessCallable != null)
						taskSuccessCallable.call(vendor);
	
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					if(taskSuccessCleanupCallable!=null)
						taskSuccessCleanupCallable.call();
				}
				// Returns the base success result after the cleanup callback has run.
				return super.call();
			}
		};
	}
	
}
