/*
 * Sends an edited push notification message for the current user to the server in the background
 * and reports success to the caller. executeUpdatePushNotificationAsyncTask runs the job through a
 * factory kept per caller in a weak-keyed pool, passing the notification as the only trailing
 * argument. wsCallable reads it back as arguments[0] and stores the reply on the task.
 * postExecutionSuccessBlock then calls the success callback with true and runs cleanup, and
 * nothing in the reply body is parsed.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;

public class UpdatePushNotificationAsyncTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Callers are held weakly, so a factory is dropped along with its caller once that caller
     * becomes unreachable.
     */
    private static WeakHashMap<Object, UpdatePushNotificationAsyncTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * pNotification is the single value that wsCallable expects at index 0.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeUpdatePushNotificationAsyncTask(
            final Object caller,
            BaseActivity activity,
            PushNotification pNotification,
            final TaskSuccessCallable taskSuccessCallable,
            final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            final TaskFailureCallable taskFailureCallable,
            final TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkErrorMsgMode)
    {
        return UpdatePushNotificationAsyncTaskFactory.getInstance(caller)
                .executeGenericAsyncTask
                        (
                                activity,
                                UpdatePushNotificationAsyncTaskFactory.class.getSimpleName(),
                                taskSuccessCallable,
                                taskSuccessCleanupCallable,
                                taskFailureCallable,
                                taskPreTaskFailureCallable,
                                networkErrorMsgMode,
                                pNotification
                        );
    }

    /**
     * Reuses the factory already stored for caller or creates and stores a new one. A null caller
     * returns null and leaves the pool unchanged.
     */
    private static UpdatePushNotificationAsyncTaskFactory getInstance(Object caller)
    {
        if ( caller == null )
            return null;

        if (UpdatePushNotificationAsyncTaskFactory.callerPool.containsKey(caller) )
        {
            return (UpdatePushNotificationAsyncTaskFactory)UpdatePushNotificationAsyncTaskFactory.callerPool.get(caller);
        }
        else
        {
            UpdatePushNotificationAsyncTaskFactory instance = new UpdatePushNotificationAsyncTaskFactory();
            UpdatePushNotificationAsyncTaskFactory.callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments)
    {
        return new BaseAsyncTaskWithoutActivity.WSCallable()
        {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException
            {
                // The first vararg must be a PushNotification; any other type throws
                // ClassCastException here, on the background step.
                PushNotification pNotification = (PushNotification)arguments[0];
                task.response = com.alremex.mytaman.util.webservice.Api.PushNotificationWS.edit_push_notification_message(LoginUser.getCurrentUser(), pNotification, installationId);

                return (Util.Response)task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable,
                                                                                               final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments)
    {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable()
        {
            @Override
            public Object call() throws Exception
            {
                try
                {
                    // This block only reports success, so the value is a constant true and the
                    // callback never gets false from here.
                    boolean success = true;

                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(success);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleanup runs in finally, so it follows the success callback even if that
                    // callback throws.
                    if ( taskSuccessCleanupCallable != null )
                        taskSuccessCleanupCallable.call();
                }
                return super.call();
            }
        };
    }
}
