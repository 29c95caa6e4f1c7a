/*
 * Turns the current user's alarm on or off through the web service, using a factory that is reused
 * for each caller. The single argument alarm_status travels as args[0]. wsCallable first writes it
 * into MyApplication's alarm state and then calls UserWS.alarm_on or UserWS.alarm_off depending on
 * its value, storing the reply on the task's response field. On success, the same boolean is
 * passed on to the success callable, and the cleanup callable runs afterwards.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;

public class SendSOSAsyncTaskFactory extends GenericAsyncTaskFactory{

    /**
     * The map holds each caller weakly, so a caller's factory entry lasts only while that caller
     * is still strongly reachable somewhere else.
     */
    private static WeakHashMap<Object, SendSOSAsyncTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeSendSOSAsyncTask(Object caller,
                                                                              BaseActivity activity,
                                                                              boolean alarm_status,
                                                                              TaskSuccessCallable taskSuccessCallable,
                                                                              TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                              TaskFailureCallable taskFailureCallable,
                                                                              TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                              BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
        // alarm_status is autoboxed into the varargs, and both callables read it back as args[0].
        return getInstance(caller).executeGenericAsyncTask(activity, SendSOSAsyncTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode,alarm_status);
    }


    /**
     * Returns the factory already recorded for the caller, or creates and records a new one. A
     * null caller gives null.
     */
    private static SendSOSAsyncTaskFactory getInstance(Object caller) {
        if (caller == null) return null;
        if (callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        SendSOSAsyncTaskFactory toReturn = new SendSOSAsyncTaskFactory();
        callerPool.put(caller, toReturn);
        return toReturn;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.WSCallable(){
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                boolean alarmOn = (boolean)args[0];
                /* update the application's alarm state before the request */
               MyApplication.getApplication().setAlarmStatus(alarmOn);

                // The application's alarm state is changed before either request is made, so it
                // already holds the requested value even if the call below throws. Exactly one of
                // the two endpoints is called for each task.
                if(alarmOn) {
                    baseAsyncTaskWithoutActivity.response = UserWS.alarm_on(LoginUser.getCurrentUser(), installationId);
                }
                else
                {
                    baseAsyncTaskWithoutActivity.response = UserWS.alarm_off(LoginUser.getCurrentUser(), installationId);

                }
                // Returns the stored reply, which the task also keeps in its response field.
                return (Util.Response) baseAsyncTaskWithoutActivity.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            @Override public Object call() throws Exception {

                try {
                   // The callable receives the value that was requested, read from args, and not
                   // one taken from the response json.
                   boolean alarmOn = (boolean) args[0];
                   if(taskSuccessCallable != null) {
                       taskSuccessCallable.call(alarmOn);
                   }
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs in the finally block, so cleanup follows the callable whether it
                    // returned normally or threw a JSONException.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }


}
