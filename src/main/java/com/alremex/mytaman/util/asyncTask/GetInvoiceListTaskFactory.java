/*
 * Fetches the current user's invoice list and passes the parsed invoices to the caller's success
 * callback. One factory is kept per caller in a weak map, and the task runs on the serial executor
 * through GenericAsyncTaskFactory. A repeat call while the caller's task is running returns that
 * task. The success block checks for a missing JSON body before parsing and always runs the
 * cleanup callback.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.jsonparser.InvoiceJSON;
import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.InvoiceWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GetInvoiceListTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Weak keys keep a factory only while its caller is reachable. Each caller has its own factory
     * and so its own running-task slot.
     */
    private static WeakHashMap<Object, GetInvoiceListTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetInvoiceListTask(Object caller,
                                                                         BaseActivity activity,
                                                                         TaskSuccessCallable successBlock,
                                                                         TaskSuccessCleanupCallable successCleanupBlock,
                                                                         TaskFailureCallable failureBlock,
                                                                         TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                         BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
        // No extra arguments are passed, so the varargs array is empty, and wsCallable needs none.
        return getInstance(caller).executeGenericAsyncTask(activity, GetInvoiceListTaskFactory.class.getSimpleName(),
                successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode);
    }

    private static GetInvoiceListTaskFactory getInstance(Object caller) {
        // A null caller gets null back, so executeGetInvoiceListTask needs a non-null caller.
        if(caller == null)
            return null;

        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        else {
            GetInvoiceListTaskFactory factory = new GetInvoiceListTaskFactory();
            callerPool.put(caller, factory);
            return factory;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity asyncTask, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                ((BaseAsyncTaskWithoutActivity)asyncTask).response = InvoiceWS.invoices_list(LoginUser.getCurrentUser(), installationId);

                return (Util.Response) ((BaseAsyncTaskWithoutActivity)asyncTask).response;
            }
        };
    }

    @Override
    public BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(final BaseAsyncTaskWithoutActivity asyncTask,
                                                                                               final TaskSuccessCallable successBlock,
                                                                                               final TaskSuccessCleanupCallable successCleanupBlock,
                                                                                               final Object... arguments)
    {
        return new BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable() {
            @Override
            public Object call() throws Exception {
                try {
                    // A null JSON body skips parsing and the success block without any exception,
                    // so only cleanup runs.
                    if(((Util.Response)((BaseAsyncTaskWithoutActivity)asyncTask).response).json != null) {
                        // A missing or non-array invoices_list key throws JSONException, which is
                        // caught below.
                        JSONArray invoiceObject = ((Util.Response) ((BaseAsyncTaskWithoutActivity) asyncTask).response).json.getJSONArray("invoices_list");
                        ArrayList<Invoice> invoices = InvoiceJSON.parseInvoiceList(invoiceObject);

                        if (successBlock != null)
                            successBlock.call(invoices);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs in every case: parsed, null body, JSONException, or a throwing
                    // success block.
                    if (successCleanupBlock != null)
                        successCleanupBlock.call();
                }
                return super.call();
            }
        };
    }
}
