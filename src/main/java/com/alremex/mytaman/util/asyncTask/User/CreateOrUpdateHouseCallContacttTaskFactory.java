/*
 * Creates, edits or deletes a house call contact in the background and hands the contact returned
 * by the server to a success callback. The static entry point picks a per-caller factory and
 * passes the contact as the single extra argument to executeGenericAsyncTaskInTreadPool. The
 * web-service callable reads that argument back as arguments[0] and chooses the request from the
 * contact's state. It stores the response in task.response. The success callable then parses
 * "house_call_contact" from that response, or passes null when that entry is absent or JSON null.
 */
package com.alremex.mytaman.util.asyncTask.User;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.HouseJSON;
import com.alremex.mytaman.model.HouseCallContact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.webservice.Api.HouseCallContactWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrUpdateHouseCallContacttTaskFactory extends GenericAsyncTaskFactory {

    /**
     * The map has one factory per caller object. Its weak keys let an entry go once its caller is
     * no longer strongly reachable.
     */
    private static WeakHashMap<Object, CreateOrUpdateHouseCallContacttTaskFactory> callerPool = new WeakHashMap<Object, CreateOrUpdateHouseCallContacttTaskFactory>();

    public static AsyncTask<Void,Void,Util.BaseResponse> executeCreateOrUpdateHouseCallContacttTask(Object caller,
                                                                                               BaseActivity parentActivity,
                                                                                               TaskSuccessCallable taskSuccessCallable,
                                                                                               TaskSuccessCleanupCallable taskSuccessCleanupCallable,
                                                                                               TaskFailureCallable taskFailureCallable,
                                                                                               TaskPreTaskFailureCallable taskPreTaskFailureCallable,
                                                                                               BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode mode,
                                                                                               HouseCallContact houseCallContact) {
        // houseCallContact must be the only extra argument, since wsCallable casts arguments[0] to
        // HouseCallContact. The caller must be non-null, because getInstance returns null for a
        // null caller and that result is dereferenced.
        return CreateOrUpdateHouseCallContacttTaskFactory.getInstance(caller).executeGenericAsyncTaskInTreadPool(parentActivity, CreateOrUpdateHouseCallContacttTaskFactory.class.getSimpleName(), taskSuccessCallable, taskSuccessCleanupCallable, taskFailureCallable, taskPreTaskFailureCallable, mode, houseCallContact);
    }

    /**
     * The first request from a caller creates and registers a factory. Later requests from the
     * same caller reuse it.
     */
    private static CreateOrUpdateHouseCallContacttTaskFactory getInstance(Object caller) {
        if (caller == null) {
            return null;
        } else if (CreateOrUpdateHouseCallContacttTaskFactory.callerPool.containsKey(caller)) {
            return CreateOrUpdateHouseCallContacttTaskFactory.callerPool.get(caller);
        } else {
            CreateOrUpdateHouseCallContacttTaskFactory returnInstance = new CreateOrUpdateHouseCallContacttTaskFactory();
            CreateOrUpdateHouseCallContacttTaskFactory.callerPool.put(caller, returnInstance);
            return returnInstance;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity task, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            public Util.Response call() throws UnknownHostException, ConnectException {
                // A ClassCastException is thrown here if the first extra argument is not a
                // HouseCallContact.
                HouseCallContact houseCallContact = (HouseCallContact) arguments[0];
                LoginUser currentUser = LoginUser.getCurrentUser();
                String installation = Installation.id();
                // A null id means create. For an existing contact, name and fullContactNumber are
                // dereferenced, so both must be non-null. For example, id "5" with name "" and
                // number "" is deleted, while id "5" with name "Ali" is edited.
                if (houseCallContact.id == null) {
                    task.response = HouseCallContactWS.new_house_call_contact(currentUser, houseCallContact, installation);
                }else {
                    // an existing contact with blank name and number is deleted
                    if(houseCallContact.name.equals("") && houseCallContact.fullContactNumber.equals("")){
                        task.response = HouseCallContactWS.delete_house_call_contact(currentUser, houseCallContact, installation);
                    }else{
                        task.response = HouseCallContactWS.edit_house_call_contact(currentUser, houseCallContact, installation);
                    }
                }
                return (Util.Response) task.response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity task, final TaskSuccessCallable taskSuccessCallable, final TaskSuccessCleanupCallable taskSuccessCleanupCallable, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            public Object call() throws Exception {
                try {
                    Util.Response response = (Util.Response) task.response;
                    // isNull is true both when the key is missing and when it holds JSON null,
                    // such as a response with no contact object. The callback then receives null
                    // instead of a parse error.
                    JSONObject houseCallContactJSON = response.json.isNull("house_call_contact") ? null : response.json.getJSONObject("house_call_contact");
                    HouseCallContact houseCallContact = houseCallContactJSON == null ? null : HouseJSON.parseHouseCallContact(houseCallContactJSON);
                    if (taskSuccessCallable != null) {
                        taskSuccessCallable.call(houseCallContact);
                    }
                } catch (JSONException e) {
                    // Other JSON problems are only logged, so the success callback is skipped
                    // while cleanup still runs.
                    e.printStackTrace();
                } finally {
                    // Cleanup sits in finally so it runs once per success block, whether or not
                    // parsing threw.
                    if (taskSuccessCleanupCallable != null) {
                        taskSuccessCleanupCallable.call();
                    }
                }
                return super.call();
            }
        };
    }

}
