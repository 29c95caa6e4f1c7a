/*
 * Builds and runs background tasks that fetch the current user's push notifications for a date
 * window, page size, type and refresh flag, and passes them as four lists to a success callable
 * supplied by the caller. One factory instance is kept for each caller in a static WeakHashMap, so
 * repeated calls from the same caller reuse it. The static execute method passes its arguments as
 * varargs, and wsCallable reads them back by position. The request stores its reply in the task's
 * response field, which postExecutionSuccessBlock later reads and parses in one of two response
 * shapes.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.PushNotificationJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.util.webservice.Api.PushNotificationWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushNotificationsFactory extends GenericAsyncTaskFactory{

    /**
     * The map is keyed weakly on the caller, so an entry lasts only while the caller object is
     * still strongly reachable somewhere else.
     */
    private static WeakHashMap<Object,GetPushNotificationsFactory> callerPool = new WeakHashMap<>();
    public static AsyncTask<Void,Void,Util.BaseResponse> executePushNotificationsTask (Object caller,
                                                                                  BaseActivity activity,
                                                                                  Date fromDate, int per_page,Date toDate, String type,boolean refresh,
                                                                                  TaskSuccessCallable taskSuccessCallable,
                                                                                  TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                  TaskFailureCallable taskFailureCallable,
                                                                                  TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                                  BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode){
        // Argument order matters here: wsCallable unpacks positions 0 to 4 as fromDate, per_page,
        // toDate, type and refresh. Its casts throw ClassCastException if this order changes.
        return getInstance(caller).executeGenericAsyncTask(activity, GetPushNotificationsFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode, fromDate, per_page, toDate, type,refresh);
    }



    /**
     * Returns the factory already recorded for the caller, or creates and records a new one. A
     * null caller gives null.
     */
    private static GetPushNotificationsFactory getInstance(Object caller){
        if (caller == null) return null;
        if (callerPool.containsKey(caller)){
            return callerPool.get(caller);
        }
        GetPushNotificationsFactory toReturn = new GetPushNotificationsFactory();
        callerPool.put(caller,toReturn);
        return toReturn;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.WSCallable(){
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                Date fromDate = (Date)args[0];
                // Casting Object to int unboxes the Integer that autoboxing produced when per_page
                // was passed to the execute method.
                int per_page = (int)args[1];
                Date toDate = (Date)args[2];
                String type=(String)args[3];
                boolean refresh = (boolean)args[4];
                // Stores the reply on the task so the success block can read it after the request
                // has finished.
                baseAsyncTaskWithoutActivity.response = PushNotificationWS.user_push_notification_list(fromDate ,per_page,toDate,type,refresh,LoginUser.getCurrentUser(), installationId);
                return (Util.Response) baseAsyncTaskWithoutActivity.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity baseAsyncTaskWithoutActivity, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... args) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable(){
            @Override public Object call() throws Exception {
                try {
                    JSONObject jsonObject = ((Util.Response) baseAsyncTaskWithoutActivity.response).json;

                    // Picks the response shape. isNull is true for a key that is missing or set to
                    // JSON null, so fresh, stale and trash must all hold values to take the
                    // four-list branch. A body that has fresh and stale but a null trash falls
                    // through to push_notification_list.
                    if(!jsonObject.isNull("fresh") && !jsonObject.isNull("stale") && !jsonObject.isNull("trash") )
                    {
                        JSONArray jefresh_list = jsonObject.getJSONArray("fresh");
                        JSONArray jeStale_List  =   jsonObject.getJSONArray("stale");
                        JSONArray jeTrash_List = jsonObject.getJSONArray("trash");
                        // display is not part of the isNull check above, so a body without display
                        // throws JSONException here. The catch below prints it, the success
                        // callable is not called, and cleanup still runs.
                        JSONArray jeDisplay_List = jsonObject.getJSONArray("display");

                        ArrayList<PushNotification> Fresh =
                                (jefresh_list== null) ? new ArrayList<PushNotification>() : PushNotificationJSON.parsePushNotificationList(jefresh_list);
                        ArrayList<PushNotification> Stale =
                                jeStale_List == null ? new ArrayList<PushNotification>() : PushNotificationJSON.parsePushNotificationList(jeStale_List);
                         // Trash stays as strings and is not parsed into PushNotification objects.
                         // optString gives each element's string form without throwing.
                         ArrayList<String>  Trash_List =new ArrayList<>();
                        for(int index =0;index<jeTrash_List.length();index++ ){
                           Trash_List.add(jeTrash_List.optString(index));
                        }
                        ArrayList<PushNotification> display_list =
                                (jefresh_list== null) ? new ArrayList<PushNotification>() : PushNotificationJSON.parsePushNotificationList(jeDisplay_List);


                        // The callable receives the lists in a fixed order: fresh, stale, trash
                        // strings, display.
                        if (taskSuccessCallable != null) taskSuccessCallable.call(Fresh,Stale,Trash_List,display_list);
                     }
                    else {
                            JSONArray jePushlist = jsonObject.getJSONArray("push_notification_list");
                    ArrayList<PushNotification> pushNotification = PushNotificationJSON.parsePushNotificationList(jePushlist);
                    // The single list goes into the display slot with three empty lists before it,
                    // so both response shapes reach the callable through the same four-argument
                    // call.
                    if (taskSuccessCallable != null) taskSuccessCallable.call(new ArrayList<>(), new ArrayList<>(), new ArrayList<String>(), pushNotification);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs in the finally block, so cleanup happens after a successful delivery
                    // and also after a JSONException.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }

}
