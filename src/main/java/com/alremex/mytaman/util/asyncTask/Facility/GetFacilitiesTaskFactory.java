/*
 * Fetches the facility list for the current user from the web service in a background task and
 * delivers it as an ArrayList of Facility. The entry point takes no request data beyond the
 * callbacks; it looks up or creates this caller's factory in a weak map and starts the inherited
 * executeGenericAsyncTask. The network step keeps its reply in task.response. The success step
 * later reads the facilities array from that reply, parses it, passes the list to the success
 * callback, and then runs cleanup.
 */
package com.alremex.mytaman.util.asyncTask.Facility;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.FacilityJSON;
import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.FacilityWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetFacilitiesTaskFactory extends GenericAsyncTaskFactory {

    /**
     * This weak per-caller cache gives each caller one reused factory, and the entry is released
     * when the caller is garbage-collected.
     */
    private static WeakHashMap<Object, GetFacilitiesTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetFacilitiesTask(
            Object caller,
            BaseActivity activity,
            TaskSuccessCallable success,
            TaskSuccessCleanupCallable successCleanup,
            TaskFailureCallable failureCallable,
            TaskPreTaskFailureCallable preTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode
    ) {
        // No extra arguments are passed, so wsCallable never reads its arguments array. The caller
        // must not be null, because getInstance returns null for it.
        return getInstance(caller).executeGenericAsyncTask(
                activity,
                GetFacilitiesTaskFactory.class.getSimpleName(),
                success,
                successCleanup,
                failureCallable,
                preTaskFailureCallable,
                networkConnectionErrorMessageMode
        );
    }

    private static GetFacilitiesTaskFactory getInstance(Object caller) {
        if(caller == null) {
            return null;
        }
        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        } else {
            GetFacilitiesTaskFactory instance = new GetFacilitiesTaskFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // The request carries only the current login user and the inherited
                // installationId.
                task.response = FacilityWS.mytaman_facility_list (
                        LoginUser.getCurrentUser(),
                        installationId
                );
                return (Util.Response) task.response;
            }
        };
    }

    /**
     * The success step runs after the network step and depends on task.response holding the reply
     * that wsCallable stored.
     */
    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    JSONArray facilities_json = ((Util.Response) task.response).json.getJSONArray("facilities");
                    // A null array becomes an empty list, so the success callback receives a list
                    // rather than null.
                    ArrayList<Facility> facilities = facilities_json == null ? new ArrayList<Facility>() : FacilityJSON.parseFacilityList(facilities_json);

                    if(taskSuccessCallable != null) {
                        taskSuccessCallable.call(facilities);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. The success callback is skipped, but the
                    // finally block still runs cleanup.
                    e.printStackTrace();
                } finally {
                    // Cleanup runs after the success callback, or after a failed parse, on every
                    // success path.
                    if(taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
