/*
 * Posts a reply to an announcement in the background and hands the parsed reply to the caller's
 * success callable. executeCreateReply gets one factory per caller object from a weak map, then
 * passes the callbacks, the announcement and the reply to the inherited generic task runner.
 * wsCallable reads the announcement and reply back in that order, sends them for the current login
 * user, and stores the response on the task. postExecutionSuccessBlock later reads that stored
 * response, parses its "reply" object, and calls the success callable, with the cleanup callable
 * run in a finally block.
 */
package com.alremex.mytaman.util.asyncTask.Announcement;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.ReplyJSON;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.RepliesWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateReplyTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Holds one factory per caller object; weak keys let an entry go once the caller is no longer
     * strongly reachable, so the pool does not itself keep callers alive.
     */
    private static WeakHashMap<Object, CreateReplyTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * Execute CreateReplyTask to create reply and send success callable along with reply.
     * @param caller Identification can be any object and calling method.
     * @param callerActivity BaseActivity that call this AsyncTask.
     * @param preTaskFailureCallable Callable to carry out any operation before Task execution, like client side
     *                               validation.
     * @param errorMessageMode Mode for showing the network error message.
     * @param announcement Announcement to create reply for
     * @param reply Reply to create
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeCreateReply(Object caller, BaseActivity callerActivity,
                                                            TaskSuccessCallable taskSuccessCallable,
                                                            TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                            TaskFailureCallable taskFailureCallable,
                                                            TaskPreTaskFailureCallable preTaskFailureCallable,
                                                            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode errorMessageMode,
                                                            Announcement announcement, Reply reply) {
        // The announcement and reply go last, in that order, as varargs; wsCallable reads them
        // back as arguments[0] and arguments[1], so swapping them here breaks those casts.
        return (getInstance(caller)).executeGenericAsyncTask(callerActivity, CreateReplyTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, preTaskFailureCallable, errorMessageMode, announcement, reply);
    }

    /**
     * Returns the pooled factory for caller, creating and storing one on first use; a null caller
     * yields null rather than a factory.
     */
    private static CreateReplyTaskFactory getInstance(Object caller) {
        if (caller == null) return null;
        if (callerPool.containsKey(caller)) return callerPool.get(caller);
        else {
            CreateReplyTaskFactory instance = new CreateReplyTaskFactory();
            callerPool.put(caller, instance);
            return instance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {

            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Positions match the argument order in executeCreateReply; any other order gives
                // a ClassCastException.
                Announcement announcement = (Announcement)arguments[0];
                Reply reply = (Reply)arguments[1];
                // Keeps the response on the task because postExecutionSuccessBlock has no other
                // way to reach it after the request finishes.
                task.response = RepliesWS.create_reply(LoginUser.getCurrentUser(), announcement, reply, installationId);
                return (Util.Response)task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    Util.Response response = (Util.Response)task.response;
                    // JSONObject.isNull is true for a missing key as well as a JSON null, so
                    // either case gives the success callable a null reply instead of throwing.
                    JSONObject replyJSON = response.json.isNull("reply") ? null : response.json.getJSONObject("reply");
                    Reply reply = replyJSON == null ? null : ReplyJSON.parseReply(replyJSON);
                    if (taskSuccessCallable != null) taskSuccessCallable.call(reply);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, so cleanup happens even when the
                    // success callable was never reached.
                    if (taskSuccessCleanupCallable != null) taskSuccessCleanupCallable.call();
                }

                // Returns whatever the base PostExecutionSuccessCallable returns by default.
                return super.call();
            }
        };
    }
}
