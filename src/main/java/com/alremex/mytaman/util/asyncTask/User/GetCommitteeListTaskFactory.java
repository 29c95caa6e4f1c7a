/*
 * Fetches the committee member list for the current login user from the web service and gives the
 * caller a list of roles with blank entries removed. A static entry point finds or creates one
 * factory per caller object. It then asks the generic base factory to run the task on the thread
 * pool, which uses wsCallable for the network call and postExecutionSuccessBlock to parse the
 * result. The two blocks share state through task.response: the network call writes it and the
 * success block reads it.
 */
package com.alremex.mytaman.util.asyncTask.User;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.TamanRoleWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetCommitteeListTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Callers are held as weak keys, so a caller's entry can be dropped by the garbage collector
     * once nothing else references that caller; repeated calls from the same live caller reuse one
     * factory.
     */
    private static WeakHashMap<Object, GetCommitteeListTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetCommitteeListTask(Object caller,
                                                                BaseActivity activity,
                                                                TaskSuccessCallable taskSuccessCallable,
                                                                TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                TaskFailureCallable taskFailureCallable,
                                                                TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode){
        // The class simple name is passed to the base factory as the task tag; the callbacks and
        // error-message mode are forwarded unchanged.
        return getInstance(caller).executeGenericAsyncTaskInTreadPool(activity, GetCommitteeListTaskFactory.class.getSimpleName(),
                taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode);
    }

    private static GetCommitteeListTaskFactory getInstance (Object caller){
        if (caller == null){
            return null;
        }

        // Returns the cached factory for a caller seen before, otherwise creates one and registers
        // it, so each caller maps to at most one instance.
        if (callerPool.containsKey(caller)){
            return (GetCommitteeListTaskFactory) callerPool.get(caller);
        }

        GetCommitteeListTaskFactory inst = new GetCommitteeListTaskFactory();
        callerPool.put(caller, inst);
        return inst;
    }


    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... userDataRetrieveCallableArray) {
        BaseAsyncTaskWithoutActivity.WSCallable wsCallable = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Assigning task.response here is what lets the success block read the parsed JSON
                // after the background call finishes.
                task.response = TamanRoleWS.taman_committee_member_list(false, LoginUser.getCurrentUser(),
                        installationId);
                return (Util.Response)task.response;
            }
        };
        return wsCallable;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
                                                                                               final TaskSuccessCallable taskSuccessCallable,
                                                                                               final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                               final Object... userDataRetrieveCallableArray)
    {
        BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessCallable = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {

                try {
                    // Reads the "committees_list" array from the response JSON; a JSONException
                    // here skips parsing and the success callback, but the cleanup in finally
                    // still runs.
                    JSONArray committeeListJSON = ((Util.Response)task.response).json.getJSONArray("committees_list");
                    ArrayList<TamanRole> rolesList;
                    if (committeeListJSON == null){
                        rolesList = new ArrayList<TamanRole>();
                    }else{
                        rolesList = UserJSON.parseTamanRolesList(committeeListJSON);
                    }


                    // Walks backwards so that removing an element does not shift entries not yet
                    // visited; e.g. roles [A, "", B] are checked at indexes 2, 1, 0, index 1 is
                    // removed, and [A, B] remains.
                    for (int i = rolesList.size() - 1; i >= 0; --i) {
                        TamanRole role = rolesList.get(i);
                        // Roles whose name is the empty string or the literal text "null" are
                        // dropped.
                        if (role.tamanRole.equals("") || role.tamanRole.equals("null")) {
                            rolesList.remove(i);
                        }
                    }

                    if (taskSuccessCallable != null){
                        taskSuccessCallable.call(rolesList);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                finally {
                    // Runs after success or after a JSON parse failure, and always before the base
                    // success handling below.
                    if (taskSuccessCleanupCallable != null){
                        taskSuccessCleanupCallable.call();
                    }
                }

                return super.call();
            }
        };
        return postExecutionSuccessCallable;
    }
}
