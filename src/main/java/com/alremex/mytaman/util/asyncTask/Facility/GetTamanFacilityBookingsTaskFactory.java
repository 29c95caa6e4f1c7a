/*
 * Fetches the logged-in user's facility bookings between two dates through
 * GenericAsyncTaskFactory. executeGetTamanFacilityBookingsTask picks a per-caller factory instance
 * and passes the dates on as trailing arguments, which wsCallable later reads back by position to
 * call FacilityWS.mytaman_bookings_list. The reply is stored on the task, and
 * postExecutionSuccessBlock reads its facility_bookings array, parses it with FacilityJSON and
 * hands the list to the success callback, then runs the cleanup callback. The static callerPool is
 * shared by all calls and holds one factory per caller object.
 */
package com.alremex.mytaman.util.asyncTask.Facility;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.FacilityJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.FacilityWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTamanFacilityBookingsTaskFactory extends GenericAsyncTaskFactory {
    /**
     * startDate and endDate are passed as the varargs in that order, and wsCallable depends on it,
     * reading index 0 as the start and index 1 as the end.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetTamanFacilityBookingsTask(Object caller, BaseActivity activity, Date startDate, Date endDate, TaskSuccessCallable successCallable, TaskSuccessCleanupCallable successCleanupCallable, TaskFailureCallable failureCallable, TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode messageMode) {
        return getInstance(caller).executeGenericAsyncTask(activity, GetTamanFacilityBookingsTaskFactory.class.getSimpleName(), successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, messageMode, startDate,endDate);
    }

    /**
     * Returns the factory already pooled for this caller, or creates and stores one, so repeated
     * calls from the same caller reuse a single instance.
     */
    private static GetTamanFacilityBookingsTaskFactory getInstance(Object caller) {
        if (caller == null)
            return null;
        GetTamanFacilityBookingsTaskFactory taskFactory;
        if (callerPool.containsKey(caller)) {
            taskFactory = callerPool.get(caller);
        } else {
            taskFactory = new GetTamanFacilityBookingsTaskFactory();
            callerPool.put(caller, taskFactory);
        }
        return taskFactory;
    }

    /**
     * Weak keys mean this map does not keep a caller alive; once the caller is garbage-collected
     * its entry disappears.
     */
    private static WeakHashMap<Object, GetTamanFacilityBookingsTaskFactory> callerPool = new WeakHashMap<Object, GetTamanFacilityBookingsTaskFactory>();

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // These are the execute-time arguments; passing them in another order or of
                // another type fails here with ClassCastException.
                Date startDate = (Date) arguments[0];
                Date endDate = (Date) arguments[1];

                // The response goes on the task rather than into a local, because
                // postExecutionSuccessBlock reads the JSON from task.response later.
                task.response = FacilityWS.mytaman_bookings_list(
                        LoginUser.getCurrentUser(), installationId, startDate, endDate);
                return (Util.Response) task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    // If the key is missing, org.json's getJSONArray throws JSONException, which
                    // is caught below, so the success callback is skipped but cleanup still runs.
                    JSONArray facilityBookingListJSONArray = ((Util.Response) task.response).json.getJSONArray("facility_bookings");
                    ArrayList facilityBookingList = facilityBookingListJSONArray == null ? new ArrayList<>() : FacilityJSON.parseFacilityBookingList(facilityBookingListJSONArray);

                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(facilityBookingList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so cleanup happens whether parsing succeeded or threw.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
