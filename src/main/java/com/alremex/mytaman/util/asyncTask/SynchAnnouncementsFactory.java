/*
 * Synchronizes announcements with the server for one taman and hands four lists to the caller:
 * fresh, stale, trashed ids and the ones to display. executeAnnouncementsTask forwards two dates,
 * the taman id, a trash id string and a daily flag to executeGenericAsyncTask through a per-caller
 * factory taken from a weak-keyed pool. wsCallable reads those five values back by position, calls
 * the announcement sync service and stores the reply on the task. postExecutionSuccessBlock then
 * parses that stored reply, so it depends on the web step having filled task.response.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SynchAnnouncementsFactory extends GenericAsyncTaskFactory {
    /**
     * One factory per caller object. The callers are held weakly, so an entry goes away once its
     * caller is unreachable.
     */
    private static WeakHashMap<Object, SynchAnnouncementsFactory> callerPool = new WeakHashMap<>();
    /**
     * The data arguments go in the order freshLast, taman_id, staleLast, trashIds, is_daily, which
     * must stay in step with the indices read in wsCallable. taman_id and is_daily are autoboxed
     * into the varargs.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeAnnouncementsTask(
            final Object caller,
            BaseActivity activity,
            Date freshLast,
            int taman_id,
            Date staleLast,
            String trashIds,
            boolean is_daily,
            final TaskSuccessCallable taskSuccessCallable,
            final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
            final TaskFailureCallable taskFailureCallable,
            final TaskPreTaskFailureCallable taskPreTaskFailureCallable,
            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkErrorMsgMode)
    {
        return SynchAnnouncementsFactory.getInstance(caller)
                .executeGenericAsyncTask
                        (
                                activity,
                                SynchAnnouncementsFactory.class.getSimpleName(),
                                taskSuccessCallable,
                                taskSuccessCleanupCallable,
                                taskFailureCallable,
                                taskPreTaskFailureCallable,
                                networkErrorMsgMode,
                                freshLast,
                                taman_id,
                                staleLast,
                                trashIds,
                                is_daily
                        );
    }

    /**
     * Returns the pooled factory for caller, creating and storing one on first use. A null caller
     * returns null without touching the pool.
     */
    private static SynchAnnouncementsFactory getInstance(Object caller)
    {
        if ( caller == null )
            return null;

        if (SynchAnnouncementsFactory.callerPool.containsKey(caller) )
        {
            return (SynchAnnouncementsFactory)SynchAnnouncementsFactory.callerPool.get(caller);
        }
        else
        {
            SynchAnnouncementsFactory instance = new SynchAnnouncementsFactory();
            SynchAnnouncementsFactory.callerPool.put(caller, instance);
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
                Date freshLast      = (Date)arguments[0];
                // Unboxes the Integer passed as taman_id; any other type at this index throws
                // ClassCastException.
                int taman_id= (int)arguments[1];
                Date staleLast      = (Date)arguments[2];
                String trashIds     = (String)arguments[3];
                boolean is_daily     = (boolean)arguments[4];

                LoginUser currentUser    = LoginUser.getCurrentUser();

                // Kept on the task so the success block parses this same reply.
                task.response = com.alremex.mytaman.util.webservice.Api.AnnouncementWS.synchronize_local_announcement(
                        freshLast, taman_id, staleLast, trashIds, is_daily, currentUser, installationId);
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
                    // getJSONArray throws JSONException when a key is absent or is not an array. A
                    // reply lacking any of fresh, stale, trash or display therefore jumps to the
                    // catch, and the success callback is not called.
                    JSONArray freshAnnouncements = ((Util.Response)task.response).json.getJSONArray("fresh");
                    JSONArray staleAnnouncements = ((Util.Response)task.response).json.getJSONArray("stale");
                    JSONArray ids = ((Util.Response)task.response).json.getJSONArray("trash");
                    JSONArray announcements = ((Util.Response)task.response).json.getJSONArray("display");

                    ArrayList<Announcement> fresh_announcements = (freshAnnouncements == null) ? new ArrayList<Announcement>() : com.alremex.mytaman.jsonparser.AnnouncementJSON.parseAnnouncementList(freshAnnouncements);
                    ArrayList<Announcement> stale_announcements = (staleAnnouncements == null) ? new ArrayList<Announcement>() : com.alremex.mytaman.jsonparser.AnnouncementJSON.parseAnnouncementList(staleAnnouncements);
                    // optString gives each entry's string form; for example, a trash array of 12
                    // and "a7" yields "12" and "a7".
                    ArrayList<String> trash_announcements = new ArrayList<>();

                    for (int i = 0; i < ids.length(); i++)
                    {
                        trash_announcements.add(ids.optString(i));
                    }

                    ArrayList<Announcement> display_announcements = (freshAnnouncements == null) ? new ArrayList<Announcement>() : com.alremex.mytaman.jsonparser.AnnouncementJSON.parseAnnouncementList(announcements);

                    // The callback receives its arguments in this order: fresh, stale, trash ids,
                    // display.
                    if (taskSuccessCallable != null)
                        taskSuccessCallable.call(fresh_announcements, stale_announcements, trash_announcements, display_announcements);
                }
                catch (JSONException e)
                {
                    // Parse failures are only logged.
                    e.printStackTrace();
                }
                finally
                {
                    // Runs whether parsing succeeded or failed.
                    if ( taskSuccessCleanupCallable != null )
                        taskSuccessCleanupCallable.call();
                }
                return super.call();
            }
        };
    }
}
