/*
 * Fetches the current login user's emergency contact list in the background and hands the parsed
 * list to a caller-supplied success callback. The static entry point finds or creates one factory
 * per caller object and passes the callbacks to the inherited executeGenericAsyncTask. The two
 * overrides each build a callable for a given task. One stores the web-service response in
 * task.response, and the other reads that same field back and parses its "emergency_contacts"
 * array. That shared response field is the only state passed between the two callables.
 */
package com.alremex.mytaman.util.asyncTask.UsefulContact;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.EmergencyContactJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.EmergencyContactWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetEmergencyContactListTaskFactory extends GenericAsyncTaskFactory {

    /**
     * Keys are held weakly, so a caller's entry disappears once the caller is no longer strongly
     * reachable elsewhere. Lookups go through the caller's equals and hashCode.
     */
    private static WeakHashMap<Object, GetEmergencyContactListTaskFactory> callerPool = new WeakHashMap<Object, GetEmergencyContactListTaskFactory>();

    public static AsyncTask<Void,Void,Util.BaseResponse> executeGetEmergencyContactListTask(Object caller,
                                                                                BaseActivity parentActivity,
                                                                                TaskSuccessCallable taskSuccessCallable,
                                                                                TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                TaskFailureCallable taskFailureCallable,
                                                                                TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                                BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode mode) {
        // The caller must be non-null, because getInstance returns null for a null caller and the
        // result is dereferenced at once. The class's simple name is passed along as the task's
        // label.
        return GetEmergencyContactListTaskFactory.getInstance(caller).executeGenericAsyncTask(parentActivity, GetEmergencyContactListTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, mode);
    }

    /**
     * Repeated calls with the same caller return the same factory instance, so that caller's tasks
     * share it. A caller not yet in callerPool gets a fresh factory, which is registered before it
     * is returned.
     */
    private static GetEmergencyContactListTaskFactory getInstance(Object caller) {
        if (caller == null) {
            return null;
        } else if (GetEmergencyContactListTaskFactory.callerPool.containsKey(caller)) {
            return GetEmergencyContactListTaskFactory.callerPool.get(caller);
        } else {
            GetEmergencyContactListTaskFactory returnInstance = new GetEmergencyContactListTaskFactory();
            GetEmergencyContactListTaskFactory.callerPool.put(caller, returnInstance);
            return returnInstance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            public Util.Response call() throws UnknownHostException, ConnectException {
                LoginUser currentUser = LoginUser.getCurrentUser();
                // This reads the installationId value visible from the factory's inherited state,
                // not Installation.id() as the User tasks do.
                String installation = installationId;
                // Assigning task.response here is what lets the success block read the same
                // response after the request finishes.
                task.response = EmergencyContactWS.emergency_contact_list(currentUser, installation);
                return (Util.Response) task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            public Object call() throws Exception {
                try {
                    // getJSONArray throws JSONException when "emergency_contacts" is missing or is
                    // not an array. The catch below then only logs, so the success callback is
                    // skipped but cleanup still runs.
                    JSONArray emergencyContactsJSON = ((Util.Response) task.response).json.getJSONArray("emergency_contacts");
                    ArrayList emergencyContacts = emergencyContactsJSON == null ? new ArrayList<>() : EmergencyContactJSON.parseEmergencyContactList(emergencyContactsJSON);
                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(emergencyContacts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Inside finally, cleanup runs whether parsing succeeded or threw, and it runs
                    // before the base callable's result is returned.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }

}
