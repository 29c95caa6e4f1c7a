/*
 * Fetches the call contacts for one house owner invoice and passes the parsed list to the caller's
 * success callback. One factory is kept per caller in a weak map, and work goes through the serial
 * path of GenericAsyncTaskFactory. A call made while the caller's task is still running returns
 * that task, even if the invoice id differs. The response stored on the task by wsCallable is what
 * the success block parses.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.HouseJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.HouseCallContactWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetHouseCallContactListFactory extends GenericAsyncTaskFactory {
    /**
     * Weak keys keep a factory only while its caller is reachable. Each caller has its own factory
     * and so its own running-task slot.
     */
    private static WeakHashMap<Object, GetHouseCallContactListFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeHouseCallContactListFactoryTask(Object caller,
                                                                                             BaseActivity activity,
                                                                                            TaskSuccessCallable successBlock,
                                                                                            TaskSuccessCleanupCallable successCleanupBlock,
                                                                                            TaskFailureCallable failureBlock,
                                                                                            TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                                            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                                            String houseOwnerInvoiceId)
    {
        // The invoice id is the single vararg, read back as arguments[0] in wsCallable.
        return getInstance(caller).executeGenericAsyncTask(activity, GetHouseCallContactListFactory.class.getSimpleName(),
                successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, houseOwnerInvoiceId);
    }

    private static GetHouseCallContactListFactory getInstance(Object caller) {
        // A null caller gets null back, so executeHouseCallContactListFactoryTask needs a non-null
        // caller.
        if(caller == null)
            return null;

        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        else {
            GetHouseCallContactListFactory factory = new GetHouseCallContactListFactory();
            callerPool.put(caller, factory);
            return factory;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity asyncTask, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                // The cast follows the String parameter of executeHouseCallContactListFactoryTask,
                // and a null id passes through unchanged.
                String houseOwnerInvoiceId = (String) arguments[0];
                ((BaseAsyncTaskWithoutActivity)asyncTask).response = HouseCallContactWS.house_call_contact_list(LoginUser.getCurrentUser(), houseOwnerInvoiceId, installationId);

                return (Util.Response) ((BaseAsyncTaskWithoutActivity)asyncTask).response;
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
                    // getJSONArray throws JSONException when the key is missing or not an array.
                    // The catch below then skips successBlock, but cleanup still runs.
                    JSONArray houseCallContactJSONArray = ((Util.Response)((BaseAsyncTaskWithoutActivity)asyncTask).response).json.getJSONArray("house_call_contacts");

                    ArrayList houseCallContacts = (houseCallContactJSONArray == null) ?
                            new ArrayList<>() : HouseJSON.parseHouseCallContactList(houseCallContactJSONArray);

                    if (successBlock != null)
                        successBlock.call(houseCallContacts);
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
