/*
 * Fetches the current user's trustees in the requested join states, filters them on the device,
 * and passes them to a success callable, with an optional leading null placeholder. Callers supply
 * varargs where args[0] is a boolean placeholder flag and args[1] is a Trustee.JoinState array.
 * wsCallable and the success block both read the arguments by those positions. The request sends
 * the de-duplicated states to TrusteeUserWS.my_trustee_users, and the success block then keeps
 * only trustees whose status appears in that same list. Factories are pooled one per caller in a
 * static WeakHashMap, so repeated calls from the same caller reuse one instance.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.TrusteeJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.webservice.Api.TrusteeUserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetTrusteesTaskFactory extends GenericAsyncTaskFactory {
    /**
     * The map is keyed weakly on the caller, so an entry lasts only while the caller is still
     * strongly reachable somewhere else.
     */
    private static WeakHashMap<Object, GetTrusteesTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetTrusteesTask(Object caller,
                                                                             BaseActivity activity,
                                                                             TaskSuccessCallable taskSuccessCallable,
                                                                             TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                             TaskFailureCallable taskFailureCallable,
                                                                             TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                             BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                             Object ...args) {
        // args is forwarded exactly as received, so the caller is responsible for its layout.
        // Wrong types at position 0 or 1 appear as ClassCastException inside the task.
        return getInstance(caller).executeGenericAsyncTask(activity, GetTrusteesTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode, args);
    }



    private static GetTrusteesTaskFactory getInstance(Object caller) {
        if (caller == null) return null;
        if (callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        GetTrusteesTaskFactory toReturn = new GetTrusteesTaskFactory();
        callerPool.put(caller, toReturn);
        return toReturn;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.WSCallable(){
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                ArrayList<Trustee.JoinState> joinStatesFetched =
                        Trustee.JoinState.removeDuplicates((Trustee.JoinState[])args[1]);
                // Stores the reply on the task for the success block.
                baseAsyncTaskWithoutActivity.response = TrusteeUserWS.my_trustee_users(LoginUser.getCurrentUser(),
                        joinStatesFetched, installationId);
                return (Util.Response) baseAsyncTaskWithoutActivity.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            @Override public Object call() throws Exception {
                boolean addPlaceholder = (boolean)args[0];
                ArrayList<Trustee.JoinState> joinStatesFetched =
                        Trustee.JoinState.removeDuplicates((Trustee.JoinState[])args[1]);
                try {
                    JSONArray jeList = ((Util.Response) baseAsyncTaskWithoutActivity.response).json.getJSONArray("trustees");
                    ArrayList<Trustee> trustees = jeList == null ? new ArrayList<Trustee>() : TrusteeJSON.parseTrusteeList(jeList);
                    ArrayList<Trustee> trusteesToReturn = new ArrayList<>();
                    for (Trustee trustee : trustees){
                        // Membership is tested with contains, which uses equals on the statuses. A
                        // trustee whose status is not in joinStatesFetched is left out of the
                        // result.
                        if (joinStatesFetched.contains(trustee.status)){
                            trusteesToReturn.add(trustee);
                        }
                    }
                    // When the flag is set, a null entry is added at index 0 only if fewer than
                    // three trustees remain. Two trustees give a three-item list that starts with
                    // null, while three or more give no placeholder. Anyone reading the list must
                    // handle that null element.
                    if (addPlaceholder && trusteesToReturn.size() < 3){
                        trusteesToReturn.add(0, (Trustee)null);//null placeholder entry at the front
                    }
                    if (taskSuccessCallable != null) taskSuccessCallable.call(trusteesToReturn);
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs in the finally block, so cleanup follows both delivery and a
                    // JSONException from getJSONArray or the parser.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
