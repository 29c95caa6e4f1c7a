/*
 * Fetches the list of user ratings for one vendor in the background and passes the parsed list to
 * the caller. It uses the same flow as the create-rating task: a per-caller factory from a weak
 * map, the vendor passed through varargs, and a web-service call whose reply is stored on the
 * task. The success block later reads that reply and parses the "vendor_ratings" array before
 * running the success and cleanup callbacks.
 */
package com.alremex.mytaman.util.asyncTask.Vendor.UserRating;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.VendorUserRatingJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorUserRating;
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

public class GetUserRatingsTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Weak keys let a caller's factory be dropped with the caller, and repeated calls from one
     * live caller share a single factory.
     */
    private static WeakHashMap<Object, GetUserRatingsTaskFactory> callerPool = new WeakHashMap<>();

    private static GetUserRatingsTaskFactory getInstance(Object caller) {
        if (caller == null)
            return null;
        if (callerPool.containsKey(caller))
            return callerPool.get(caller);
        else
        {
            GetUserRatingsTaskFactory newItem = new GetUserRatingsTaskFactory();
            callerPool.put(caller, newItem);
            return newItem;
        }
    }

    public static AsyncTask<Void, Void, Util.BaseResponse> executeUserRatingsTask(
            final Object caller,
            BaseActivity activity,
            TaskSuccessCallable taskSuccessCallable,
            TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            TaskFailureCallable taskFailureBlock,
            TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
            Vendor vendor)
    {
        // The vendor is the only varargs argument and is read back as objects[0]; a null caller
        // makes getInstance return null, so the caller must be non-null.
        return getInstance(caller).executeGenericAsyncTask(
                activity,
                GetUserRatingsTaskFactory.class.getSimpleName(),
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureBlock,
                taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode,
                vendor);
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity t, final Object... objects)
    {
        return new BaseAsyncTaskWithoutActivity.WSCallable()
        {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException
            {
                Vendor vendor = (Vendor)objects[0];
                // installationId is inherited rather than fetched here, unlike the create task,
                // which calls Installation.id() itself.
                t.response = VendorWS.UserRating.vendor_rating_list(vendor, LoginUser.getCurrentUser(), installationId);
                return (Util.Response) t.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(
            final BaseAsyncTaskWithoutActivity t,
            final TaskSuccessCallable taskSuccessCallable,
            final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            Object... objects) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    // getJSONArray throws JSONException when "vendor_ratings" is missing or is not
                    // an array, so that case lands in the catch and the success callback is not
                    // called.
                    JSONArray vendor_ratings_json_array = ((Util.Response) t.response).json.getJSONArray("vendor_ratings");

                    ArrayList<VendorUserRating> vendorUserRatings = vendor_ratings_json_array == null ?
                            new ArrayList<VendorUserRating>() :
                            VendorUserRatingJSON.parseVendorUserRatingList(vendor_ratings_json_array);

                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(vendorUserRatings);
                } catch (JSONException e) {
                    // The exception is printed and swallowed; the finally block still runs the
                    // cleanup callback whether parsing succeeded or not.
                    e.printStackTrace();
                } finally {
                    if (taskSuccessCleanupCallable != null)
                        taskSuccessCleanupCallable.call();
                }
                // The return value comes from the base callable once both callbacks have had their
                // turn.
                return super.call();
            }
        };
    }
}
