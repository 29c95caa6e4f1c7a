/*
 * Creates a user recommendation for a vendor, with an original and a thumbnail image file, by
 * running a generic async task built from this factory's two blocks. executeCreateRecommendation
 * picks the factory for the caller and passes the vendor and both files as positional arguments.
 * wsCallable reads them back by index and calls UserRecommendationWS on the background thread.
 * postExecutionSuccessBlock then parses the returned user_recommendation object, hands it to the
 * success callback and runs the cleanup callback after it.
 */
package com.alremex.mytaman.util.asyncTask.Vendor;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.UserRecommendationJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.UserRecommendation;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.UserRecommendationWS;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateVendorTaskFactory extends GenericAsyncTaskFactory{
	
	/**
	 * Holds one factory per caller. Because it is a WeakHashMap, callers are held weakly, so an
	 * entry is dropped once its caller is garbage collected.
	 */
	private static WeakHashMap<Object, CreateVendorTaskFactory> callerPool = new WeakHashMap<Object, CreateVendorTaskFactory>();
	
	/**
	 * The task tag is the class's simple name. vendor, originalFile and thumbnailFile must stay in
	 * this order, because wsCallable reads them as arguments 0, 1 and 2.
	 */
	public static AsyncTask<Void, Void, Util.BaseResponse> executeCreateRecommendation(Object caller, BaseActivity activity,
			TaskSuccessCallable successCallable,
			TaskSuccessCleanupCallable successCleanupCallable,
			TaskFailureCallable failureCallable,
			TaskPreTaskFailureCallable preTaskFailureCallable,
			BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
			Vendor vendor, File originalFile, File thumbnailFile){
		return CreateVendorTaskFactory.getInstance(caller).executeGenericAsyncTask(activity,
				CreateVendorTaskFactory.class.getSimpleName(),
				successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, networkConnectionErrorMessageMode,
				vendor, originalFile, thumbnailFile);
	}
	
	/**
	 * Returns the factory already stored for this caller, or creates and records one, so repeated
	 * calls from the same caller reuse one instance. A null caller gives null.
	 */
	private static CreateVendorTaskFactory getInstance(final Object caller) {
		if (caller == null) {
			return null;
		} else {
			if (callerPool.containsKey(caller)) {
				return callerPool.get(caller);
			} else {
				CreateVendorTaskFactory cvtf = new CreateVendorTaskFactory();
				callerPool.put(caller, cvtf);
				return cvtf;
			}
		}
	}
	
	@Override
	public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object...arguments){
		return new BaseAsyncTaskWithoutActivity.WSCallable() {
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException {
				// Positions match the order passed by executeCreateRecommendation: vendor, then
				// original image, then thumbnail.
				Vendor vendor = (Vendor) arguments[0];
				File originalImage = (File) arguments[1];
				File thumbnailImage = (File) arguments[2];
				
				LoginUser loginUser = LoginUser.getCurrentUser();
				String installationId = Installation.id();
				task.response = UserRecommendationWS.create_user_recommendation(loginUser, vendor, installationId, originalImage, thumbnailImage);
				return (Util.Response) task.response;
			}
		};
	}
	
	@Override
	public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
											final TaskSuccessCallable taskSuccessCallable, 
											final TaskSuccessCleanupCallable taskSuccessCleanupCallable, 
											final Object...arguments){
		return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
			public Object call() throws Exception {
				try {
					Util.Response response = (Util.Response) task.response;
					// isNull is true for a missing key or a JSON null. In that case the callback
					// receives a null recommendation and no parse is attempted.
					JSONObject userRecommendationJSONObject = !response.json.isNull("user_recommendation")?response.json.getJSONObject("user_recommendation"):null;
					
					UserRecommendation userRecommendation = userRecommendationJSONObject==null?null:UserRecommendationJSON.parseUserRecommendation(userRecommendationJSONObject);
					if (taskSuccessCallable != null)
						taskSuccessCallable.call(userRecommendation);
				}
				catch(JSONException e){
					e.printStackTrace();
				} finally{
					if(taskSuccessCleanupCallable!=null)
						taskSuccessCleanupCallable.call();
				}
				// The base success result is returned only after the cleanup callback has run.
				return super.call();
			};
		};
	}
}
