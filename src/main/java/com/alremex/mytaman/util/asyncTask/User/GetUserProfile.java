/*
 * Builds an Android background task that downloads the current user's profile and passes its
 * contents to the app and to caller-supplied callbacks. GetUserTask wires three static factory
 * methods into its base task: wsCallable makes the server call, postExecutionSuccessBlock handles
 * the user JSON, and postExecutionFailureBlock reacts to account errors. On success the user is
 * stored as the current login user and the alarm state and device OS are synced. Each
 * UserDataRetrievedCallable then receives the raw user JSON to parse for itself.
 */
package com.alremex.mytaman.util.asyncTask.User;

import android.app.Activity;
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
import com.alremex.mytaman.util.webservice.Api.UserWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get user data from server.
 *
 *
 *  Runs GetUserTask (asynctask) to get user information. Each object from the user JSON will get parsed by the
 *  UserDataRetrievedCallable object before returning the caller.
 *
 */

class GetUserProfile {

    /**
     * Callers subclass this to receive the user object; call(JSONObject) must be used so that
     * userJSON is set before call() parses it, otherwise call() leaves user and tamanID at their
     * defaults.
     */
    public static abstract class UserDataRetrievedCallable implements Callable{
        public LoginUser user;
        public String tamanID = "";
        public boolean forcedReload = false;
        JSONObject userJSON;

        protected UserDataRetrievedCallable(){

        }

        protected UserDataRetrievedCallable (Activity activity) {
            setActivity(activity);
        }

        public void setActivity(Activity activity){

        }

        @Override
        public Object call() throws Exception {
            if (userJSON != null){
                user = UserJSON.parseLoginUser(userJSON);
                // A JSON null for "taman_id" becomes the empty string rather than the text "null".
                tamanID = userJSON.isNull("taman_id") ? "" : userJSON.getString("taman_id");
            }
            return null;
        }

        /**
         * Stores the JSON first and then runs call(), so an override of call() that invokes
         * super.call() sees the parsed user and tamanID; returns null regardless of what call()
         * returns.
         */
        public Object call(JSONObject JSON) throws Exception{
            userJSON = JSON;
            call();
            return null;
        }

    }

    private static class GetUserTask extends BaseActivity.BaseAsyncTask {

        public GetUserTask(BaseActivity activity, ArrayList<UserDataRetrievedCallable> userDataRetrieveCallableArray) {
            // Network errors for this task are shown as a toast.
            super(activity, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST);
            this.WSRunningBlock = wsCallable();
            this.postExecutionSuccessBlock = postExecutionSuccessBlock(this, userDataRetrieveCallableArray);
            this.postExecutionFailureBlock = postExecutionFailureBlock();
        }


    }

    private static BaseAsyncTaskWithoutActivity.WSCallable wsCallable(){
        BaseAsyncTaskWithoutActivity.WSCallable wsCallable = new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // Sends the current login user and this installation's id to the show_user
                // service.
                return UserWS.show_user(LoginUser.getCurrentUser(), Installation.id());
            }
        };
        return  wsCallable;
    }

    private static BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task,
                                                                                                       final ArrayList<UserDataRetrievedCallable> userDataRetrieveCallableArray){
        BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessCallable = new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    // A missing "user", "status" or "device_os" key throws JSONException, which
                    // ends this block before the remaining steps and before any callable is
                    // notified.
                    JSONObject userJSON = ((Util.Response)task.response).json.getJSONObject("user");

                    LoginUser user = UserJSON.parseLoginUser(userJSON);
                    if (user != null){
                        // The user is stored before the callables run, so callbacks that read the
                        // current login user see the new data.
                        LoginUser.storeAsCurrentUser(user, null);
                    }
                    boolean isAlarmOn = userJSON.getBoolean("status");
                    MyApplication.getApplication().setAlarmStatus(isAlarmOn);

                    String clientOS = MyApplication.getApplication().getString(R.string.lbl_device_os);
                    String serverOS = userJSON.getString("device_os");
                    // When the server's recorded OS differs from this build's string resource, a
                    // separate task is started on the shared thread pool to update it; this block
                    // does not wait for it.
                    if (!serverOS.equals(clientOS)){
                        new UpdateOSVersionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    Log.d(userDataRetrieveCallableArray.getClass().getSimpleName(), Integer.toString(userDataRetrieveCallableArray.size()));
                    for (UserDataRetrievedCallable userDataRetrievedCallable : userDataRetrieveCallableArray){
                        // Null entries in the list are skipped.
                        if (userDataRetrievedCallable != null) {
                            userDataRetrievedCallable.call(userJSON);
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

    private static BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable postExecutionFailureBlock(){
        BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable postExecutionFailureCallable = new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
            @Override
            public Object call() throws Exception {
                // Only user-not-found or device-changed errors send the user back to the contact
                // number entry screen; other failures do nothing here.
                if (ErrorProcessing.errorUserDoesNotExist(errorMessages) || ErrorProcessing.errorDeviceChange(errorMessages)){
                    Log.println("postExecutionFailureBlock");
                    Intent startPageActivity = ContactNumberEntryActivity.newInstance(MyApplication.getContext(), true);
                    // The activity is started from the application context rather than from an
                    // Activity, which on Android requires FLAG_ACTIVITY_NEW_TASK.
                    startPageActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getApplication().startActivity(startPageActivity);
                }
                return null;
            }
        };
        return postExecutionFailureCallable;
    }

}
