/*
 * Fetches a new facility booking for the current login user from the web service in a background
 * task and hands the parsed booking back to the caller. The static entry point looks up or creates
 * one factory instance per caller, then passes the callbacks and the five booking values to the
 * inherited executeGenericAsyncTaskInTreadPool. The base logic then asks wsCallable for the
 * network step and postExecutionSuccessBlock for the success step. The network step stores its
 * reply in task.response and the success step reads that same field, so the network step must run
 * first on the same task.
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
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFacilityBookingTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Maps each caller to its own factory. Because this is a WeakHashMap, an entry is dropped once
     * its caller key is garbage-collected, so the pool does not keep callers alive.
     */
    private static WeakHashMap<Object, CreateFacilityBookingTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * The caller must not be null: getInstance returns null for it, and the chained call would
     * then throw a NullPointerException.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> CreateFacilityBookingTask(
            Object caller,
            BaseActivity activity,
            TaskSuccessCallable success,
            TaskSuccessCleanupCallable successCleanup,
            TaskFailureCallable failureCallable,
            TaskPreTaskFailureCallable preTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
            Facility facility, Date start_date, Date end_date, String purpose, String remarks
    ) {
        // The trailing values become the varargs array that wsCallable reads by position, so
        // facility, start_date, end_date, purpose and remarks must stay in this order, as indexes
        // 0 to 4.
        return getInstance(caller).executeGenericAsyncTaskInTreadPool(
                activity,
                CreateFacilityBookingTaskFactory.class.getSimpleName(),
                success,
                successCleanup,
                failureCallable,
                preTaskFailureCallable,
                networkConnectionErrorMessageMode,
                facility,
                start_date,
                end_date,
                purpose,
                remarks
        );
    }

    /**
     * Returns the cached factory for this caller, or creates and stores a new one, so repeated
     * calls from the same caller reuse one instance.
     */
    private static CreateFacilityBookingTaskFactory getInstance(Object caller) {
        if(caller == null) {
            return null;
        }
        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        } else {
            CreateFacilityBookingTaskFactory instance = new CreateFacilityBookingTaskFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // These casts throw ClassCastException if the argument order at the entry point is
                // changed.
                Facility facility = (Facility) arguments[0];
                Date start_date = (Date) arguments[1];
                Date end_date = (Date) arguments[2];
                String purpose = (String) arguments[3];
                String remarks = (String) arguments[4];
                // The reply is stored on the task as well as returned, because
                // postExecutionSuccessBlock reads it back from task.response afterwards.
                task.response = FacilityWS.create_booking (
                        LoginUser.getCurrentUser(),
                        installationId,
                        facility,
                        start_date,
                        end_date,
                        purpose,
                        remarks
                );
                return (Util.Response) task.response;
            }
        };
    }

    /**
     * The success step pulls the facility_booking object from the stored JSON reply, parses it,
     * and passes the single FacilityBooking to the success callback.
     */
    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    JSONObject facility_booking_json = ((Util.Response) task.response).json.getJSONObject("facility_booking");
                    FacilityBooking facility_booking = facility_booking_json == null ? null : FacilityJSON.parseFacilityBooking(facility_booking_json);

                    if(taskSuccessCallable != null) {
                        taskSuccessCallable.call(facility_booking);
                    }
                } catch (JSONException e) {
                    // A facility_booking that cannot be read is only logged. The success callback
                    // is skipped, but cleanup and the base call still run.
                    e.printStackTrace();
                } finally {
                    // This runs whether parsing succeeded, failed, or the success callback threw,
                    // so cleanup happens on every success path.
                    if(taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                // The block returns whatever the base implementation returns.
                return super.call();
            }
        };
    }
}
