/*
 * Fetches the logged-in user's Taman through GenericAsyncTaskFactory on a thread pool and keeps
 * the most recent task in a static field. wsCallable calls TamanWS.show_my_taman and stores the
 * reply on the task. postExecutionSuccessBlock parses the taman object, stores it as the current
 * Taman, reads its alarm flag and passes both to the success callback, then always runs the
 * cleanup callback. Factory instances are kept per caller in a weak map shared by all calls.
 */
package com.alremex.mytaman.util.asyncTask.Taman;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTamanTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Overwritten on every execute, so it refers only to the latest task started from any caller.
     */
    private static AsyncTask<Void, Void, Util.BaseResponse> lastTask;

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetMyTamanTask(Object caller, BaseActivity activity, TaskSuccessCallable successCallable, TaskSuccessCleanupCallable successCleanupCallable, TaskFailureCallable failureCallable, TaskPreTaskFailureCallable preTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode messageMode) {
        // Uses the thread-pool variant of execution and passes no trailing arguments, since the
        // request needs only the current user and installationId.
        lastTask = getInstance(caller).executeGenericAsyncTaskInTreadPool(activity, GetMyTamanTaskFactory.class.getSimpleName(), successCallable, successCleanupCallable, failureCallable, preTaskFailureCallable, messageMode);
        return lastTask;
    }

    private static GetMyTamanTaskFactory getInstance(Object caller) {
        // A null caller gets a new factory that is not pooled, so the call still runs but nothing
        // is reused for it.
        if (caller == null)
            return new GetMyTamanTaskFactory();
        GetMyTamanTaskFactory taskFactory;
        if (callerPool.containsKey(caller)) {
            taskFactory = callerPool.get(caller);
        } else {
            taskFactory = new GetMyTamanTaskFactory();
            callerPool.put(caller, taskFactory);
        }
        return taskFactory;
    }

    /**
     * Weak keys let a caller be garbage-collected while it is still a key here, and its entry then
     * disappears.
     */
    private static WeakHashMap<Object, GetMyTamanTaskFactory> callerPool = new WeakHashMap<Object, GetMyTamanTaskFactory>();

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {

            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                task.response = TamanWS.show_my_taman(LoginUser.getCurrentUser(), installationId);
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
                    // The current Taman is stored before taman_alarm_status is read. A reply
                    // without that key therefore still updates the current Taman, but it throws
                    // JSONException and skips the success callback.
                    JSONObject tamanJSONObject = ((Util.Response) task.response).json.getJSONObject("taman");
                    Taman taman = TamanJSON.parseTaman(tamanJSONObject);
                    Taman.storeAsCurrentTaman(taman, true);
                    boolean tamanAlarmStatus = tamanJSONObject.getBoolean("taman_alarm_status");
                    if (taskSuccessCallable != null) {
                        // The callback receives two values in this order: the parsed Taman, then
                        // the alarm status boolean.
                        taskSuccessCallable.call(taman, tamanAlarmStatus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so cleanup happens even when parsing or storing threw.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }
}
