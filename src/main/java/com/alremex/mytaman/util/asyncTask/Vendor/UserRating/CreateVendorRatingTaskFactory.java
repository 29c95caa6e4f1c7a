/*
 * Submits a user's rating and comment for a vendor as a background web-service call and passes the
 * parsed rating back to the caller. The static entry point picks one factory per caller object
 * from a weak map. It hands the vendor, rating and comment as varargs to the inherited generic
 * task runner. wsCallable later unpacks them in that order, calls the vendor web service with the
 * current login user and installation id, and stores the reply on the task. The success block
 * reads that stored reply, parses an optional "vendor_rating" object and runs the success and
 * cleanup callbacks.
 */
package com.alremex.mytaman.util.asyncTask.Vendor.UserRating;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.VendorUserRatingJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorUserRating;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.VendorWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateVendorRatingTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Keys are held weakly, so a caller's factory can be dropped once nothing else refers to that
     * caller; while it is alive, every call from the same caller reuses one factory.
     */
    private static WeakHashMap<Object, CreateVendorRatingTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * Returns null for a null caller, and executeCreateVendorRating dereferences the result at
     * once, so callers must pass a non-null caller.
     */
    private static CreateVendorRatingTaskFactory getInstance(Object caller) {
        if (caller == null)
            return null;
        if (callerPool.containsKey(caller))
            return callerPool.get(caller);
        else
        {
            CreateVendorRatingTaskFactory newItem = new CreateVendorRatingTaskFactory();
            callerPool.put(caller, newItem);
            return newItem;
        }
    }

    public static AsyncTask<Void, Void, Util.BaseResponse> executeCreateVendorRating(
            final Object caller,
            BaseActivity activity,
            TaskSuccessCallable taskSuccessCallable,
            TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            TaskFailureCallable taskFailureBlock,
            TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkdisplayModeErrorMessageMode,
            Vendor vendor,
            int rating_value,
            String comment)
    {
        // The rating is boxed because the varargs carry Objects, and the order vendor, rating,
        // comment must match the indexes read back in wsCallable.
        return getInstance(caller).executeGenericAsyncTask(
                activity,
                CreateVendorRatingTaskFactory.class.getSimpleName(),
                taskSuccessCallable,
                taskSuccessCleanupCallable,
                taskFailureBlock,
                taskPreTaskFailureCallable,
                networkdisplayModeErrorMessageMode,
                vendor,
                Integer.valueOf(rating_value),
                comment);
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity t, final Object... objects)
    {
        return new BaseAsyncTaskWithoutActivity.WSCallable()
        {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException
            {
                // These casts assume exactly the three arguments passed by
                // executeCreateVendorRating; reordering them there would throw ClassCastException
                // here.
                Vendor vendor = (Vendor)objects[0];
                int rating_value = ((Integer)objects[1]).intValue();
                String comment = (String)objects[2];
                LoginUser currentUser = LoginUser.getCurrentUser();
                String device_id = Installation.id();
                // The reply is stored on the task because the success block gets no result
                // parameter and reads it from t.response.
                t.response = VendorWS.UserRating.create_vendor_rating(vendor, rating_value, comment, currentUser, device_id);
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
                    Util.Response r = (Util.Response) t.response;
                    // org.json's isNull is true both for a missing key and for a JSON null, so
                    // either case passes a null rating to the success callback instead of failing.
                    JSONObject vendor_rating_json = r.json.isNull("vendor_rating") ? null : r.json.getJSONObject("vendor_rating");
                    VendorUserRating vendorUserRating = vendor_rating_json == null ? null : VendorUserRatingJSON.parseVendorUserRating(vendor_rating_json);

                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(vendorUserRating);
                } catch (JSONException e) {
                    // A parse error is printed and swallowed, so the success callback is skipped
                    // but the cleanup callback in finally still runs.
                    e.printStackTrace();
                } finally {
                    if (taskSuccessCleanupCallable != null)
                        taskSuccessCleanupCallable.call();
                }
                // After the callbacks, the return value comes from the base callable's own call.
                return super.call();
            }
        };
    }
}
