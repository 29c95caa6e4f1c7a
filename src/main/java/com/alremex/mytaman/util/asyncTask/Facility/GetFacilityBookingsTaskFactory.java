/*
 * Loads the bookings of one facility within a date range for the current user in a background task
 * and delivers them as an ArrayList of FacilityBooking. The entry point finds or creates the
 * caller's factory in a weak map and forwards the facility and both dates to the inherited
 * executeGenericAsyncTask as extra arguments. wsCallable reads those arguments back by position,
 * sends the request, and stores the reply in task.response. The success step then parses the
 * facility_bookings array from that stored reply and passes the list to the success callback
 * before cleanup.
 */
package com.alremex.mytaman.util.asyncTask.Facility;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.FacilityJSON;
import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.FacilityBooking;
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

public class GetFacilityBookingsTaskFactory extends GenericAsyncTaskFactory {

    /**
     * A weak per-caller cache of factories: one instance is reused per caller, and the entry is
     * removed once the caller is collected.
     */
    private static WeakHashMap<Object, GetFacilityBookingsTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * Unlike its sibling factories, this entry point takes the facility and date range before the
     * callbacks, yet they are still forwarded last, as arguments 0, 1 and 2.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetFacilityBookingsTask(
            Object caller,
            BaseActivity activity,
            Facility facility,
            Date start_date,
            Date end_date,
            TaskSuccessCallable success,
            TaskSuccessCleanupCallable successCleanup,
            TaskFailureCallable failureCallable,
            TaskPreTaskFailureCallable preTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode
    ) {
        // The caller must not be null: getInstance returns null for it, and this call would then
        // throw a NullPointerException.
        return getInstance(caller).executeGenericAsyncTask(
                activity,
                GetFacilitiesTaskFactory.class.getSimpleName(),
                success,
                successCleanup,
                failureCallable,
                preTaskFailureCallable,
                networkConnectionErrorMessageMode,
                facility,
                start_date,
                end_date
        );
    }

    private static GetFacilityBookingsTaskFactory getInstance(Object caller) {
        if(caller == null) {
            return null;
        }
        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        } else {
            GetFacilityBookingsTaskFactory instance = new GetFacilityBookingsTaskFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // The positions match the forwarding order: facility at 0, start_date at 1 and
                // end_date at 2. Reordering either side breaks these casts.
                Facility facility = (Facility) arguments[0];
                Date start_date = (Date) arguments[1];
                Date end_date = (Date) arguments[2];
                // Both dates go to the service unchanged. The reply is stored on the task because
                // the success step reads it from there.
                task.response = FacilityWS.facility_bookings_list (
                        LoginUser.getCurrentUser(),
                        installationId,
                        facility,
                        start_date,
                        end_date
                );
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
                    // getJSONArray throws JSONException when facility_bookings is missing or is
                    // not an array, and that exception is handled below.
                    JSONArray facility_bookings_json = ((Util.Response) task.response).json.getJSONArray("facility_bookings");
                    // A null array becomes an empty list, so the callback always gets a list on
                    // this path.
                    ArrayList<FacilityBooking> facility_bookings = facility_bookings_json == null ? new ArrayList<FacilityBooking>() : FacilityJSON.parseFacilityBookingList(facility_bookings_json);

                    if(taskSuccessCallable != null) {
                        taskSuccessCallable.call(facility_bookings);
                    }
                } catch (JSONException e) {
                    // A parse failure is logged only. The success callback is not called, but
                    // cleanup still is.
                    e.printStackTrace();
                } finally {
                    // Cleanup runs in finally, after the success callback or after a caught parse
                    // error.
                    if(taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
