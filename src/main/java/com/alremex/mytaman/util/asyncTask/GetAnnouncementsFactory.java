/*
 * Fetches announcements for a date and a limit, and passes the parsed list to the caller's success
 * callback. executeAnnouncementsTask finds or creates one factory per caller in a weak map and
 * runs through the serial path of GenericAsyncTaskFactory. Repeated calls from one caller while a
 * fetch is running therefore share that fetch. The date and limit travel as a positional varargs
 * pair read back in wsCallable, and the response wsCallable stores on the task is read again by
 * the success block.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.AnnouncementJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.AnnouncementWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAnnouncementsFactory extends GenericAsyncTaskFactory {
    /**
     * Weak keys keep a factory only while its caller is reachable. Each caller has its own factory
     * and so its own running-task slot.
     */
    private static WeakHashMap<Object,GetAnnouncementsFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeAnnouncementsTask(Object caller,
                                                                               BaseActivity activity,
                                                                               final Date after,
                                                                               final int limit,
                                                                               TaskSuccessCallable successBlock,
                                                                               TaskSuccessCleanupCallable successCleanupBlock,
                                                                               TaskFailureCallable failureBlock,
                                                                               TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                               BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode)
    {
        // after and limit must stay in this order because wsCallable reads them by position. limit
        // is autoboxed to Integer.
        return getInstance(caller).executeGenericAsyncTask(activity, GetAnnouncementsFactory.class.getSimpleName(), successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, after, limit);
    }

    private static GetAnnouncementsFactory getInstance(Object caller) {
        // A null caller gets null back, so executeAnnouncementsTask needs a non-null caller.
        if(caller == null)
            return null;

        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        else {
            GetAnnouncementsFactory factory = new GetAnnouncementsFactory();
            callerPool.put(caller, factory);
            return factory;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity asyncTask, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                Date after = (Date) arguments[0];
                // The cast unboxes the Integer that was autoboxed from the int limit.
                int limit = (int) arguments[1];
                ((BaseAsyncTaskWithoutActivity) asyncTask).response = AnnouncementWS.announcement_list(after, limit, LoginUser.getCurrentUser(), installationId);
                return (Util.Response) ((BaseAsyncTaskWithoutActivity) asyncTask).response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity asyncTask,
                                                                                               final TaskSuccessCallable successBlock,
                                                                                               final TaskSuccessCleanupCallable successCleanupBlock,
                                                                                               final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    JSONArray announcementJSONArray = null;
                    // getJSONArray throws JSONException when the key is missing or not an array.
                    // The catch below then skips successBlock, but cleanup still runs.
                    announcementJSONArray = ((Util.Response) ((BaseAsyncTaskWithoutActivity) asyncTask).response).json.getJSONArray("announcement_list");

                    ArrayList announcements = (announcementJSONArray == null) ?
                            new ArrayList<>() : AnnouncementJSON.parseAnnouncementList(announcementJSONArray);


                    if (successBlock != null)
                        successBlock.call(announcements);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs whether parsing succeeded, threw JSONException, or the success
                    // block itself threw.
                    if (successCleanupBlock != null)
                        successCleanupBlock.call();
                }
                return super.call();
            }
        };
    }
}
