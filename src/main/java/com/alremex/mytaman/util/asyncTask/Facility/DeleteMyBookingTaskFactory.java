/*
 * Asks the web service to delete one of the current user's facility bookings in a background task
 * and signals the caller when it succeeds. One factory instance per caller is kept in a weak map,
 * and the entry point passes the booking as the single extra argument to the inherited
 * executeGenericAsyncTask. The network step stores the reply in task.response. The success step
 * runs afterwards, calls the success callback with no arguments, and then calls the cleanup
 * callback.
 */
package com.alremex.mytaman.util.asyncTask.Facility;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.FacilityWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;

public class DeleteMyBookingTaskFactory extends GenericAsyncTaskFactory {

    /**
     * This is the same per-caller weak cache the other facility factories use; an entry disappears
     * when its caller key is garbage-collected.
     */
    private static WeakHashMap<Object, DeleteMyBookingTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeDeleteMyBookingTask(
            Object caller,
            BaseActivity activity,
            TaskSuccessCallable success,
            TaskSuccessCleanupCallable successCleanup,
            TaskFailureCallable failureCallable,
            TaskPreTaskFailureCallable preTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
            FacilityBooking facility_booking
    ) {
        // facility_booking becomes arguments[0] in wsCallable. The caller must not be null,
        // because getInstance returns null for it.
        return getInstance(caller).executeGenericAsyncTask(
                activity,
                GetFacilitiesTaskFactory.class.getSimpleName(),
                success,
                successCleanup,
                failureCallable,
                preTaskFailureCallable,
                networkConnectionErrorMessageMode,
                facility_booking
        );
    }

    private static DeleteMyBookingTaskFactory getInstance(Object caller) {
        if(caller == null) {
            return null;
        }
        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        } else {
            DeleteMyBookingTaskFactory instance = new DeleteMyBookingTaskFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                FacilityBooking facility_booking = (FacilityBooking) arguments[0];
                // The reply is kept on the task so that the base logic and the success step can
                // read it after the request.
                task.response = FacilityWS.delete_booking (
                        LoginUser.getCurrentUser(),
                        installationId,
                        facility_booking
                );
                return (Util.Response) task.response;
            }
        };
    }

    /**
     * The success step does not parse the reply. A successful delete is reported only by calling
     * taskSuccessCallable.call() with no value.
     */
    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    if(taskSuccessCallable != null) {
                        taskSuccessCallable.call();
                    }
                } catch (JSONException e) {
                    // A JSONException raised by the success callback is logged and swallowed
                    // rather than passed on.
                    e.printStackTrace();
                } finally {
                    // Cleanup sits in finally, so it runs even if the success callback throws.
                    if(taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
