/*
 * Sends a batch of user invites to the web service in the background and hands the reply's
 * user_invites JSON object to the caller's success callback. A static weak-keyed pool keeps one
 * factory instance per caller object, and getInstance creates it on first use.
 * executeSendUserInvite passes the invite list as the only trailing argument, and wsCallable reads
 * it back as arguments[0]. wsCallable stores the reply on the task, and postExecutionSuccessBlock
 * reads that same field, so the web step must run first.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.Vendor.CreateVendorTaskFactory;
import com.alremex.mytaman.util.webservice.Api.UserInviteWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendUserInviteTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Callers are held weakly by WeakHashMap, so an entry is dropped once its caller is no longer
     * strongly reachable.
     */
    private static WeakHashMap<Object, SendUserInviteTaskFactory> callerPool = new WeakHashMap<>();
    
    /**
     * userInvites must stay the last argument because wsCallable reads it at index 0.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeSendUserInvite(
            final Object caller,
            BaseActivity activity,
            final TaskSuccessCallable taskSuccessCallable,
            final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            final TaskFailureCallable taskFailureCallable,
            final TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkErrorMsgMode,
            ArrayList<UserInvite> userInvites)
    {
        return SendUserInviteTaskFactory.getInstance(caller)
        .executeGenericAsyncTask
        (
            activity,
            CreateVendorTaskFactory.class.getSimpleName(),
            taskSuccessCallable,
            taskSuccessCleanupCallable,
            taskFailureCallable,
            taskPreTaskFailureCallable,
            networkErrorMsgMode,
            userInvites
        );
    }

    /**
     * Repeated calls from the same object reuse one instance. A null caller returns null and adds
     * nothing to the pool.
     */
    private static SendUserInviteTaskFactory getInstance(Object caller)
    {
        if ( caller == null )
            return null;

        if ( SendUserInviteTaskFactory.callerPool.containsKey(caller) )
        {
            return (SendUserInviteTaskFactory)SendUserInviteTaskFactory.callerPool.get(caller);
        }
        else
        {
            SendUserInviteTaskFactory instance =  new SendUserInviteTaskFactory();
            SendUserInviteTaskFactory.callerPool.put(caller, instance);
            return instance;
        }
    }


    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments)
    {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call()
                    throws UnknownHostException, ConnectException
            {
                // Unchecked cast: the first vararg must be an ArrayList of UserInvite.
                ArrayList<UserInvite> user_invites = (ArrayList<UserInvite>)arguments[0];
                LoginUser currentUser = LoginUser.getCurrentUser();
                String installationId = Installation.id();
                task.response = UserInviteWS.user_invite_batch_process(currentUser, user_invites, installationId);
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
                    Util.Response res = (Util.Response) task.response;
                    // isNull is true for both an absent key and a JSON null, so the success
                    // callback must accept a null object in either case.
                    JSONObject user_invites = res.json.isNull("user_invites") ? null : res.json.getJSONObject("user_invites");

                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(user_invites);
                }
                catch (JSONException e)
                {
                    // A user_invites value that is not an object lands here, and the success
                    // callback is skipped.
                    e.printStackTrace();
                }
                finally
                {
                    // Cleanup runs in finally, after the callback or after a parse failure.
                    if ( taskSuccessCleanupCallable != null )
                        taskSuccessCleanupCallable.call();
                }
                return super.call();
            }
        };
    }

}
