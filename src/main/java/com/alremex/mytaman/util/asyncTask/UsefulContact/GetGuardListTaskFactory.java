/*
 * Fetches the guard list for the current login user in the background and passes the parsed guards
 * to a caller-supplied success callback. The static entry point reuses or creates one factory per
 * caller and starts the inherited generic task. The web-service callable stores the guard response
 * in task.response. The success callable later reads that field's "users" array and parses it with
 * GuardJSON. If the JSON is malformed, the success callback is skipped and only the cleanup
 * callback runs.
 */
package com.alremex.mytaman.util.asyncTask.UsefulContact;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.GuardJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.Vendor.GetVendorListTaskFactory;
import com.alremex.mytaman.util.webservice.Api.GuardWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetGuardListTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Weak keys let a caller's factory be dropped once the caller itself is no longer strongly
     * reachable. While the caller is alive, the caller keeps getting the same factory.
     */
    private static WeakHashMap<Object, GetGuardListTaskFactory> callerPool = new WeakHashMap<Object, GetGuardListTaskFactory>();

    public static AsyncTask<Void,Void,Util.BaseResponse> executeGetGuardListTask(Object caller,
                                                                            BaseActivity parentActivity,
                                                                            TaskSuccessCallable taskSuccessCallable,
                                                                            TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                            TaskFailureCallable taskFailureCallable,
                                                                            TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode mode) {
        // A null caller makes getInstance return null, which is dereferenced here, so callers must
        // always pass a non-null object.
        return GetGuardListTaskFactory.getInstance(caller).executeGenericAsyncTask(parentActivity, GetVendorListTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, mode);
    }

    /**
     * This keeps one factory per caller: the first call for a caller creates and stores it, and
     * later calls return that stored instance.
     */
    private static GetGuardListTaskFactory getInstance(Object caller) {
        if (caller == null) {
            return null;
        } else if (GetGuardListTaskFactory.callerPool.containsKey(caller)) {
            return GetGuardListTaskFactory.callerPool.get(caller);
        } else {
            GetGuardListTaskFactory returnInstance = new GetGuardListTaskFactory();
            GetGuardListTaskFactory.callerPool.put(caller, returnInstance);
            return returnInstance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            public Util.Response call() throws UnknownHostException, ConnectException {
                LoginUser currentUser = LoginUser.getCurrentUser();
                // installationId is the value visible from the factory's inherited state. This
                // task does not call Installation.id().
                String installation = installationId;
                // The response is kept on the task so the post-execution block can parse it
                // afterwards.
                task.response = GuardWS.call_guard(currentUser, installation);
                return (Util.Response) task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            public Object call() throws Exception {
                try {
                    // A missing or non-array "users" entry throws JSONException and goes to the
                    // catch, so taskSuccessCallable is never called with a partial list.
                    JSONArray guardsJSON = ((Util.Response) task.response).json.getJSONArray("users");
                    ArrayList guards = guardsJSON == null ? new ArrayList<>() : GuardJSON.parseGuardList(guardsJSON);
                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(guards);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Because it sits in finally, the cleanup callback runs after both successful
                    // parsing and a logged JSON failure.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }

}
