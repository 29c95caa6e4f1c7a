/*
 * Calls the visit service's has_user_objection for one visit and hands the caller the visit parsed
 * from the reply's visit object. executeUserVisitObjectionTask routes the visit through a factory
 * kept per caller in a weak-keyed pool into executeGenericAsyncTask, as its only trailing
 * argument. wsCallable reads the visit back as arguments[0], makes the call and stores the reply
 * on the task. postExecutionSuccessBlock parses that stored reply, then calls the success callback
 * and then cleanup.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;

public class UserVisitObjectionTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Callers are held weakly, so each factory lives only as long as its caller stays reachable.
     */
    private static WeakHashMap<Object, UserVisitObjectionTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * visit must stay the only trailing argument, since wsCallable reads index 0.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeUserVisitObjectionTask(
            final Object caller,
            BaseActivity activity,
            Visit visit,
            final TaskSuccessCallable taskSuccessCallable,
            final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            final TaskFailureCallable taskFailureCallable,
            final TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkErrorMsgMode)
    {
        return UserVisitObjectionTaskFactory.getInstance(caller)
                .executeGenericAsyncTask
                        (
                                activity,
                                UserVisitObjectionTaskFactory.class.getSimpleName(),
                                taskSuccessCallable,
                                taskSuccessCleanupCallable,
                                taskFailureCallable,
                                taskPreTaskFailureCallable,
                                networkErrorMsgMode,
                                visit
                        );
    }

    /**
     * Returns the factory stored for caller, or creates and stores one on first use. A null caller
     * returns null with no pool entry.
     */
    private static UserVisitObjectionTaskFactory getInstance(Object caller)
    {
        if ( caller == null )
            return null;

        if (UserVisitObjectionTaskFactory.callerPool.containsKey(caller) )
        {
            return (UserVisitObjectionTaskFactory)UserVisitObjectionTaskFactory.callerPool.get(caller);
        }
        else
        {
            UserVisitObjectionTaskFactory instance = new UserVisitObjectionTaskFactory();
            UserVisitObjectionTaskFactory.callerPool.put(caller, instance);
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
                // The first vararg must be a Visit, or the cast throws ClassCastException on the
                // background step.
                Visit visit = (Visit)arguments[0];
                task.response = com.alremex.mytaman.util.webservice.Api.VisitWS.has_user_objection(LoginUser.getCurrentUser(), visit, installationId);
                return (Util.Response) task.response;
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
                    // getJSONObject throws JSONException if visit is absent or not an object. In
                    // that case the callback is skipped and the error is logged.
                    Visit v = com.alremex.mytaman.jsonparser.VisitJSON.parseVisit(((Util.Response)task.response).json.getJSONObject("visit"));

                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(v);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Cleanup runs in finally, whether the callback ran or parsing failed.
                    if ( taskSuccessCleanupCallable != null )
                        taskSuccessCleanupCallable.call();
                }
                return super.call();
            }
        };
    }
}
