/*
 * Loads the event list for one vendor from VendorWS in a generic async task, and on success parses
 * three arrays from the response for the caller. The static entry point gets the caller's factory
 * and passes the vendor as the only positional argument, which wsCallable reads back on the
 * background thread. postExecutionSuccessBlock turns vendor_event_list, vendor and taman_vendors
 * into lists, then runs the cleanup callback.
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

public class GetVendorEventListTaskFactory extends GenericAsyncTaskFactory {
	
	/**
	 * Per-caller cache with weak keys, so a caller's factory is dropped once that caller is
	 * garbage collected.
	 */
	private static WeakHashMap<Object, GetVendorEventListTaskFactory> callerPool = new WeakHashMap<Object, GetVendorEventListTaskFactory>();
	
	/**
	 * In this signature the vendor comes before the callbacks, but it is still passed last to
	 * executeGenericAsyncTask, where it becomes argument 0.
	 */
	public static AsyncTask<Void, Void, Util.BaseResponse> executeGetVendorEventListTask(Object caller, BaseActivity activity,
			Vendor vendor, TaskSuccessCallable successCallable, TaskSuccessCleanupCallable successCleanupCallable,
			TaskFailureCallable failureCallable, TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
		return GetVendorEventListTaskFactory.getInstance(caller).executeGenericAsyncTask(activity,
				GetVendorEventListTaskFactory.class.getSimpleName(),
				successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, networkConnectionErrorMessageMode,
				vendor);
	}
	
	/**
	 * Reuses the factory stored for this caller, or creates and stores a new one. A null caller
	 * yields null.
	 */
	private static GetVendorEventListTaskFactory getInstance(final Object caller) {
		if (caller == null) {
			return null;
		} else {
			if (callerPool.containsKey(caller)) {
				return callerPool.get(caller);
			} else {
				GetVendorEventListTaskFactory gtf = new GetVendorEventListTaskFactory();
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
				// Argument 0 is the vendor passed by executeGetVendorEventListTask.
				Vendor vendor = (Vendor) arguments[0];
				
				task.response = VendorWS.vendor_event_list(vendor, LoginUser.getCurrentUser(), installationId);
				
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
										
					// A key that is missing or holds JSON null gives a null array here, and an
					// empty list on the next line instead of a parse.
					JSONArray jsonArray_vendor_event_list = !jsonObject.isNull("vendor_event_list")?jsonObject.getJSONArray("vendor_event_list"):null;
					ArrayList vendor_event_list = jsonArray_vendor_event_list==null?new ArrayList<>():VendorJSON.parseVendorEventList(jsonArray_vendor_event_list);
					
					// The "vendor" key is read as an array and parsed as a list of vendors, not as
					// a single object.
					JSONArray jsonArray_vendor = !jsonObject.isNull("vendor")?jsonObject.getJSONArray("vendor"):null;
					ArrayList vendor = jsonArray_vendor==null?new ArrayList<>():VendorJSON.parseVendorList(jsonArray_vendor);
					
					JSONArray jsonArray_taman_vendors = !jsonObject.isNull("taman_vendors")?jsonObject.getJSONArray("taman_vendors"):null;
					ArrayList taman_vendors = jsonArray_taman_vendors==null?new ArrayList<>():VendorJSON.parseTamanVendorList(jsonArray_taman_vendors);
					
					// The callback receives the three lists in this order: events, vendors, taman
					// vendors.
					if (taskSuccessCallable != null)
						taskSuccessCallable.call(vendor_event_list, vendor, taman_vendors);
	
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
