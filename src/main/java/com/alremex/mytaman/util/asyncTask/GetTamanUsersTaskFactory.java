/*
 * Runs a background request to TamanWS.my_taman_users for the current login user, passing two
 * exclude flags, and sends the parsed user list to a success callable. Factories are pooled one
 * per caller in a static WeakHashMap, so repeated calls from the same caller reuse the same
 * instance. The execute method packs page, exclude_self and exclude_admin into varargs in that
 * order, and wsCallable unpacks them by position. The request stores its reply on the task's
 * response field, and the success block reads users_list from it and then always runs the cleanup
 * callable.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTamanUsersTaskFactory extends GenericAsyncTaskFactory{
    /**
     * The map holds the caller weakly, so an entry lasts only while the caller object is still
     * strongly reachable somewhere else.
     */
    private static WeakHashMap<Object,GetTamanUsersTaskFactory> callerPool = new WeakHashMap<>();
    public static AsyncTask<Void,Void,Util.BaseResponse> executeTamanUsersTask (Object caller,
                                                                          BaseActivity activity,
                                                                          int page,
                                                                          boolean exclude_self, boolean exclude_admin,
                                                                          TaskSuccessCallable taskSuccessCallable,
                                                                          TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                          TaskFailureCallable taskFailureCallable,
                                                                          TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                          BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode){
        // wsCallable reads positions 0 to 2 of the varargs back as page, excludeLogon and
        // excludeAdmin, so this order must be kept.
        return getInstance(caller).executeGenericAsyncTask(activity, GetTamanUsersTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode, page,exclude_self, exclude_admin);
    }



    /**
     * Returns the factory already recorded for the caller, or creates and records one. A null
     * caller gives null.
     */
    private static GetTamanUsersTaskFactory getInstance (Object caller){
        if (caller == null) return null;
        if (callerPool.containsKey(caller)){
            return callerPool.get(caller);
        }
        GetTamanUsersTaskFactory toReturn = new GetTamanUsersTaskFactory();
        callerPool.put(caller,toReturn);
        return toReturn;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.WSCallable(){
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                int page = (int)args[0];
                // The Boolean values autoboxed by the execute method are unboxed here, and in this
                // position order.
                boolean excludeLogon = (boolean)args[1];
                boolean excludeAdmin = (boolean)args[2];
                // Stores the reply on the task so the success block can read its json later.
                baseAsyncTaskWithoutActivity.response = TamanWS.my_taman_users(LoginUser.getCurrentUser(), installationId,excludeLogon,excludeAdmin);
                return (Util.Response) baseAsyncTaskWithoutActivity.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            @Override public Object call() throws Exception {
                try {
                    JSONObject jsonObject = ((Util.Response) baseAsyncTaskWithoutActivity.response).json;
                    // A missing or non-array users_list throws JSONException. That exception is
                    // printed, the callable is skipped, and cleanup still runs.
                    JSONArray jeList = jsonObject.getJSONArray("users_list");
                    // This is a raw ArrayList, so its element type is whatever
                    // UserJSON.parseTamanUsersList returns. It goes to the callable as a single
                    // argument.
                    ArrayList users = jeList == null ? new ArrayList<>() : UserJSON.parseTamanUsersList(jeList);
                    new ArrayList<>();
                    LoginUser.getCurrentUser();
                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(users);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs in the finally block, so cleanup follows both delivery and a
                    // JSONException.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
