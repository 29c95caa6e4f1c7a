/*
 * Builds and runs tasks that create a bill through BillPlzWS, reusing one factory per caller
 * object. executeBillTask hands its four arguments to executeGenericAsyncTask. The wsCallable
 * reads them back by position, and the success block turns the JSON reply into a map for the
 * caller's callback. Factories live in a WeakHashMap keyed by caller, so an entry goes away once
 * its caller is otherwise unreachable.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.util.webservice.Api.BillPlzWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBillPlzBillFactory extends GenericAsyncTaskFactory {
    private static WeakHashMap<Object, CreateBillPlzBillFactory> callerPool = new WeakHashMap<Object, CreateBillPlzBillFactory>();

    public static AsyncTask<Void, Void, Util.BaseResponse>
    executeBillTask(Object caller, BaseActivity activity,
                    String collection_id, String email, String name,
                    int amount,
                    final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                    final TaskFailureCallable taskFailureCallable, final TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
        return getInstance(caller).executeGenericAsyncTask(
                activity, CreateBillPlzBillFactory.class.getSimpleName(),
                taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode,
                collection_id, email, name, amount);
    }

    /**
     * Returns null for a null caller. Otherwise it returns the same factory for an equal key on
     * every call, creating one the first time.
     */
    private static CreateBillPlzBillFactory getInstance(Object caller) {
        if (caller == null) {
            return null;
        }

        if (callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        } else {
            CreateBillPlzBillFactory instance = new CreateBillPlzBillFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task,
                                                              final Object... arguments) {
        // The argument order must match executeBillTask: collection_id, email, name, amount. The
        // amount arrives boxed as an Integer and is unboxed by the cast.
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                String collection_id = (String) arguments[0];
                String email = (String) arguments[1];
                String name = (String) arguments[2];
                int amount = (int) arguments[3];
                // Also stored on the task, so the success block can read it back from
                // task.response.
                task.response = BillPlzWS.Companion.billplz_create_bill(collection_id, email, name, amount);
                return (Util.Response) task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
                                                                                               final TaskSuccessCallable taskSuccessCallable,
                                                                                               final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                               final Object... o) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    Util.Response response = (Util.Response) task.response;
                    // The "response" field holds escaped JSON as text. Removing every backslash
                    // (the regex matches a single one) lets it parse as an object.
                    JSONObject json = new JSONObject(response.json.getString("response").replaceAll("\\\\", ""));

                    // Gson reads into Object values, so JSON numbers arrive as Double and nested
                    // objects arrive as maps.
                    Map<String, Object> map = new Gson().fromJson(
                            json.toString(), new TypeToken<HashMap<String, Object>>() {
                            }.getType()
                    );

                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(map);
                    }
                } catch (JSONException e) {
                    // A parse failure skips the success callable, but the cleanup callable in
                    // finally still runs.
                    e.printStackTrace();
                } finally {
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }

                // super.call clears the current activity's busy flag after the callbacks have run.
                return super.call();
            }
        };
    }
}
