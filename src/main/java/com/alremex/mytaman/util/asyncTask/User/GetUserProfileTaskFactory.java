/*
 * Downloads the current user's profile along with the user's houses and passes both to
 * caller-supplied callbacks through the generic async task factory. executeUserTask packs the
 * callback list and an optional parameter map into the factory's argument array at positions 0 and
 * 1. wsCallable reads position 1 to build the request, and postExecutionSuccessBlock reads
 * position 0 to know whom to notify. A single shared factory instance serves every call. On
 * success the user is stored as the current login user, the alarm status and device OS are synced,
 * and each callback gets the user JSON and house array; user-not-found and device-change failures
 * restart at the contact number entry screen.
 */
package com.alremex.mytaman.util.asyncTask.User;

import android.content.Intent;
import android.os.AsyncTask;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.ContactNumberEntryActivity;
import com.alremex.mytaman.jsonparser.UserJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Created lazily on first use by getInstance and then shared by all calls.
     */
    private static GetUserProfileTaskFactory instance;

    /**
     * Callers subclass this and override call(); after super.call() they can read user, tamanID
     * and the protected userJSON and userHousesJSON fields.
     */
    public static abstract class UserDataRetrievedCallable implements Callable{
        public LoginUser user;
        public String tamanID = "";
        public boolean forcedReload = false;
        protected JSONObject userJSON;
        protected JSONArray userHousesJSON;

        protected UserDataRetrievedCallable(){

        }

        @Override
        public Object call() throws Exception {
            if (userJSON != null){
                user = UserJSON.parseLoginUser(userJSON);
                // A JSON null for "taman_id" yields the empty string.
                tamanID = userJSON.isNull("taman_id") ? "" : userJSON.getString("taman_id");
            }
            return null;
        }

        /**
         * Both JSON values are stored before call() runs so that an override sees them; the method
         * returns null regardless of what call() returns.
         */
        public Object call(JSONObject userJSON, JSONArray userHousesJSON) throws Exception{
            this.userJSON = userJSON;
            this.userHousesJSON = userHousesJSON;
            call();
            return null;
        }


    }

    public static AsyncTask<Void, Void, Util.BaseResponse> executeUserTask(BaseActivity activity,
                                              ArrayList<UserDataRetrievedCallable> userDataRetrieveCallableArray,
                                              TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                              BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode){
        // Same as the overload below, with no request parameters.
        return executeUserTask(activity, userDataRetrieveCallableArray, taskPreTaskFailureCallable, networkConnectionErrorMessageMode, null);
    }


    public static AsyncTask<Void, Void, Util.BaseResponse> executeUserTask(BaseActivity activity,
                                                                           ArrayList<UserDataRetrievedCallable> userDataRetrieveCallableArray,
                                                                           TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                           BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                           HashMap<String, Object> parameters){

        // The success, cleanup and failure callables are passed as null, so results reach callers
        // only through the callback list. The list goes in argument slot 0 and the parameters in
        // slot 1, the order the blocks below rely on.
        return getInstance().executeGenericAsyncTaskInTreadPool(activity, GetUserProfileTaskFactory.class.getSimpleName(), null, null,null, taskPreTaskFailureCallable,
                networkConnectionErrorMessageMode, (Object)userDataRetrieveCallableArray, (Object) parameters);
    }

    private static GetUserProfileTaskFactory getInstance(){
        if (instance == null){
            instance = new GetUserProfileTaskFactory();
        }
        return instance;
    }


    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task,
                                                              final Object... arguments) {
        BaseAsyncTaskWithoutActivity.WSCallable wsCallable = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // The parameter map from slot 1, possibly null, is forwarded to show_user along
                // with the current user and installation id.
                return UserWS.show_user(LoginUser.getCurrentUser(), Installation.id(), arguments == null ? null : (HashMap<String, Object>) arguments[1]);
            }
        };
        return wsCallable;
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
                                                                                               final TaskSuccessCallable taskSuccessCallable,
                                                                                               final TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                               final Object... arguments)
    {
        // The callback list is taken from slot 0 when the block is built, not when it runs.
        final ArrayList<UserDataRetrievedCallable> userDataRetrievedCallableArray = (ArrayList<UserDataRetrievedCallable>)arguments[0];
        Log.d("userDataRetrievedCallableArray", Integer.toString(userDataRetrievedCallableArray.size()));
        BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessCallable = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    Util.Response response = (Util.Response)task.response;

                    // Both "user" and "user_houses" must be present; a missing key throws
                    // JSONException, which skips everything after it, including the callbacks.
                    JSONObject userJSON = response.json.getJSONObject("user");
                    JSONArray houseListJSON =  response.json.getJSONArray("user_houses");

                    LoginUser user = UserJSON.parseLoginUser(userJSON);
                    if (user != null){
                        // Stored before the callbacks run, so they see the updated current user.
                        LoginUser.storeAsCurrentUser(user, null);
                    }
                    boolean isAlarmOn = userJSON.getBoolean("status");
                    MyApplication.getApplication().setAlarmStatus(isAlarmOn);

                    String clientOS = MyApplication.getApplication().getString(R.string.lbl_device_os);
                    String serverOS = userJSON.getString("device_os");
                    // A mismatch between the OS recorded on the server and this build's OS string
                    // starts a background update task without waiting for it.
                    if (!serverOS.equals(clientOS)){
                        new UpdateOSVersionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    Log.d(userDataRetrievedCallableArray.getClass().getSimpleName(), Integer.toString(userDataRetrievedCallableArray.size()));
                    for (UserDataRetrievedCallable userDataRetrievedCallable : userDataRetrievedCallableArray){
                        // Null callbacks are skipped; every other one receives the same user
                        // object and house array, in list order.
                        if (userDataRetrievedCallable != null) {
                            Log.d("userDataRetrievedCallable", userDataRetrievedCallable.toString());
                            userDataRetrievedCallable.call(userJSON, houseListJSON);
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

                return super.call();
            }
        };
        return postExecutionSuccessCallable;
    }


    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable postExecutionFailureBlock(TaskFailureCallable taskFailureCallable){
        BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable postExecutionFailureCallable = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {

            @Override
            public Object call() throws Exception {
                // Failure handling depends only on the error messages: user-not-found or
                // device-changed sends the user to the contact number entry screen, and anything
                // else returns without action.
                if (ErrorProcessing.errorUserDoesNotExist(errorMessages) || ErrorProcessing.errorDeviceChange(errorMessages)){
                    Log.println("postExecutionFailureBlock");
                    Intent startPageIntent = ContactNumberEntryActivity.newInstance(MyApplication.getContext(), true);
                    // Needed because the activity is started from the application context, not
                    // from an Activity.
                    startPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getApplication().startActivity(startPageIntent);
                }
                return null;
            }


        };
        return postExecutionFailureCallable;
    }


}
