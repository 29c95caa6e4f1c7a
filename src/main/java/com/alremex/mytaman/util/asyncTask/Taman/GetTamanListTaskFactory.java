/*
 * Builds and runs the task that fetches the current user's taman list, supplying the blocks that
 * GenericAsyncTaskFactory assembles into a task. A weak map keeps one factory per caller object.
 * executeGetMyTamanTask looks up that factory and runs the generic task on a thread pool with the
 * given callbacks. The web-service block stores the response on the task, and the success block
 * reads it back from that task, parses "taman_list" into Taman objects and passes the list to the
 * success callable.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTamanListTaskFactory extends GenericAsyncTaskFactory
{	
	// One factory instance per caller
	private static WeakHashMap<Object, GetTamanListTaskFactory>	callerPool	= new WeakHashMap<Object, GetTamanListTaskFactory>();

	public static AsyncTask<Void, Void, Util.BaseResponse> executeGetMyTamanTask(Object caller,
			BaseActivity parentActivity, TaskSuccessCallable taskSuccessCallable,
			TaskSuccessCleanupCallable taskSuccessCleanupCallable, TaskFailureCallable failureCallable,
			TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode mode)
	{
		// The caller must be non-null, because getInstance returns null for a null caller and the
		// call here would then fail.
		return getInstance(caller).executeGenericAsyncTaskInTreadPool(parentActivity,
				GetMyTamanTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable,
				failureCallable, preTaskFailureCallable, mode);
	}

	/**
	 * Creates a factory the first time a caller is seen and returns the same one on each later
	 * call from that caller.
	 */
	private static GetTamanListTaskFactory getInstance(Object caller)
	{
		if (caller == null)
			return null;

		if (callerPool.containsKey(caller))
			return callerPool.get(caller);

		GetTamanListTaskFactory newTaskFactory = new GetTamanListTaskFactory();
		callerPool.put(caller, newTaskFactory);

		return newTaskFactory;
	}

	@Override
	public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, Object... args)
	{
		return new BaseAsyncTaskWithoutActivity.WSCallable()
		{
			@Override
			public Util.Response call() throws UnknownHostException, ConnectException
			{
				// The response is stored on the task object because the success block built for
				// the same task reads task.response.
				task.response = TamanWS.get_taman_list(LoginUser.getCurrentUser(), installationId);
				
				return (Util.Response) task.response;
			}
		};
	};
	
	@Override
	public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
			final TaskSuccessCallable taskSuccessCallable,
			final TaskSuccessCleanupCallable taskSuccessCleanupCallable, Object... args)
	{
		return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
		{
			@Override
			public Object call() throws Exception
			{
				try
				{
					// A missing or non-array "taman_list" raises JSONException, which is printed
					// below and skips the success callable.
					JSONArray tamanList = ((Util.Response) task.response).json.getJSONArray("taman_list");
					
					ArrayList<Taman> tamanArrayList = null;
					if(tamanList == null)
						tamanArrayList = new ArrayList<Taman>();
					else
						tamanArrayList = TamanJSON.parseTamanList(tamanList); 
					
					if(taskSuccessCallable != null)
						taskSuccessCallable.call(tamanArrayList);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs in finally, so the cleanup callable is called whether parsing succeeds,
					// throws JSONException or the success callable throws.
					if (taskSuccessCleanupCallable != null)
						taskSuccessCleanupCallable.call();
				}
				
				return super.call();
			}
		};
	}
}
