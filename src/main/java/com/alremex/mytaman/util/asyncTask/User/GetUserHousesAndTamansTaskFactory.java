/*
 * Fetches the signed-in user's profile, houses, tamans and taman house accounts from the user web
 * service and passes them to the caller's callbacks. executeGetUserProfile picks the factory kept
 * for the caller and runs the inherited generic task. That task runs wsCallable, which stores the
 * service response on the task, then the success block, which reads the response back from the
 * task. Parsing stores the user as the current user and sets the app's alarm status before the
 * success callback runs, and the cleanup callback runs last on every path.
 */
package com.alremex.mytaman.util.asyncTask.User;

import android.os.AsyncTask;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.TamanHouseAccountJSON;
import com.alremex.mytaman.jsonparser.TamanJSON;
import com.alremex.mytaman.jsonparser.UserHouseJSON;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserHousesAndTamansTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Keeps one factory per caller. Weak keys let an entry go once the caller itself is no longer
     * strongly referenced, and lookup goes by the caller's equals and hashCode.
     */
    private static WeakHashMap<Object, GetUserHousesAndTamansTaskFactory> callerPool = new WeakHashMap<>();

    /**
     * A repeated call with the same caller reuses that caller's factory. The class's simple name
     * is passed as the name argument of the inherited executeGenericAsyncTask.
     */
    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetUserProfile(Object caller,
                                                                                 BaseActivity activity,
                                                                                 TaskSuccessCallable taskSuccessCallable,
                                                                                 TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                 TaskFailureCallable taskFailureCallable,
                                                                                 TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                                 BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode){
        return getInstance(caller).executeGenericAsyncTask(activity, GetUserHousesAndTamansTaskFactory.class.getSimpleName(),
                taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, networkConnectionErrorMessageMode);
    }

    /**
     * Creates the factory on the first call for a caller and returns that same instance
     * afterwards; a null caller gets null.
     */
    private static GetUserHousesAndTamansTaskFactory getInstance (Object caller){
        if (caller == null){
            return null;
        }

        if (callerPool.containsKey(caller)){
            return (GetUserHousesAndTamansTaskFactory) callerPool.get(caller);
        }

        GetUserHousesAndTamansTaskFactory inst = new GetUserHousesAndTamansTaskFactory();
        callerPool.put(caller, inst);
        return inst;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... userDataRetrieveCallableArray) {
        BaseAsyncTaskWithoutActivity.WSCallable wsCallable = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // The response is kept on the task because the success block reads it from there,
                // not from this return value.
                task.response = UserWS.show_user(LoginUser.getCurrentUser(), installationId);
                return (Util.Response)task.response;
            }
        };
        return wsCallable;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
                                                                                               final TaskSuccessCallable taskSuccessCallable,
                                                                                               final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                               final Object... userDataRetrieveCallableArray)
    {
        BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessCallable = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {

            @Override
            public Object call() throws Exception {
                try {
                    // A response without JSON skips parsing and the success callback, but the
                    // cleanup in finally still runs.
                    if (((Util.Response)task.response).json != null){
                        Util.Response response = (Util.Response)task.response;
                        // All four keys are read before anything is stored. If any key is missing,
                        // JSONException is thrown here, so neither the current user nor the alarm
                        // status changes and the success callback is not called.
                        JSONObject userJSON = response.json.getJSONObject("user");
                        JSONArray houseListJSON =  response.json.getJSONArray("user_houses");
                        JSONArray tamanListJSON =  response.json.getJSONArray("user_tamans");
                        JSONArray houseAccountsJSON =  response.json.getJSONArray("taman_house_accounts");

                        LoginUser user = UserJSON.parseLoginUser(userJSON);
                        // The user is stored before the success callback, so callback code that
                        // reads the current user sees the new one. A null parse keeps the old
                        // current user, while the callback still receives null.
                        if (user != null){
                            LoginUser.storeAsCurrentUser(user, null);
                        }
                        // A missing or non-boolean status throws JSONException after the user has
                        // already been stored, so the alarm setting and the success callback are
                        // both skipped.
                        boolean isAlarmOn = userJSON.getBoolean("status");
                        MyApplication.getApplication().setAlarmStatus(isAlarmOn);

                        if (taskSuccessCallable != null){
                            taskSuccessCallable.call(user,
                                    UserHouseJSON.Companion.parseUserHouses(houseListJSON),
                                    TamanJSON.parseTamanList(tamanListJSON),
                                    TamanHouseAccountJSON.Companion.parseTamanHouseAccountList(houseAccountsJSON));
                        }


                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }finally {
                    // Runs after parsing succeeds, is skipped, or throws, so the caller's cleanup
                    // happens once per completed success block.
                    if (taskSuccessCleanupCallable != null){
                        taskSuccessCleanupCallable.call();
                    }
                }

                // Whatever the base callable returns is passed on; the parsed data reaches the
                // caller only through the success callback.
                return super.call();
            }
        };
        return postExecutionSuccessCallable;
    }

}
