/*
 * Reads the settings list from the service and reports the Android major version and an optional
 * base URL to the caller. Unlike the serial factories it runs on the thread pool executor, so it
 * is not queued behind serial tasks. One factory is kept per caller in a weak map, and a caller
 * repeating the call while its task runs gets that running task back.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.webservice.Api.TamanWS;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentVersionTaskFactory extends GenericAsyncTaskFactory {
    /**
     * Weak keys keep a factory only while its caller is reachable. Each caller has its own factory
     * and so its own running-task slot.
     */
    private static WeakHashMap<Object, GetCurrentVersionTaskFactory> callerPool = new WeakHashMap<>();

    public static AsyncTask<Void, Void, Util.BaseResponse> executeGetCurrentVersionTask(Object caller,
                                                                                   BaseActivity activity,
                                                                                   TaskSuccessCallable successBlock,
                                                                                   TaskSuccessCleanupCallable successCleanupBlock,
                                                                                   TaskFailureCallable failureBlock,
                                                                                   TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                                   BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                                   Object... arguments)
    {
        // arguments are passed through, but wsCallable here ignores them.
        return getInstance(caller).executeGenericAsyncTaskInTreadPool(activity, GetCurrentVersionTaskFactory.class.getSimpleName(),
                successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, arguments);
    }

    private static GetCurrentVersionTaskFactory getInstance(Object caller) {
        // A null caller gets null back, so executeGetCurrentVersionTask needs a non-null caller.
        if(caller == null)
            return null;

        if(callerPool.containsKey(caller)) {
            return callerPool.get(caller);
        }
        else {
            GetCurrentVersionTaskFactory factory = new GetCurrentVersionTaskFactory();
            callerPool.put(caller, factory);
            return factory;
        }
    }

    @Override
    public BaseAsyncTaskWithoutActivity.WSCallable wsCallable(final BaseAsyncTaskWithoutActivity asyncTask, final Object... arguments) {
        return new BaseAsyncTaskWithoutActivity.WSCallable() {
            @Override
            public Util.Response call() throws UnknownHostException, ConnectException {
                ((BaseAsyncTaskWithoutActivity)asyncTask).response = TamanWS.mytaman_setting_list(LoginUser.getCurrentUser(), installationId);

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
                    JSONArray settings = ((Util.Response)((BaseAsyncTaskWithoutActivity)asyncTask).response).json.getJSONArray("mytaman_setting_list");
                    // Only the last settings entry is read. Example: three entries read index 2.
                    // An empty array gives index -1, which makes getJSONObject throw
                    // JSONException, so the success block is skipped.
                    JSONObject versionObject = settings.getJSONObject(settings.length()-1);
                    String currentVersion = versionObject.getString("android_major_version");
                    // Stays empty when the key is missing or holds JSON null, since isNull is true
                    // for both.
                    String EnviromentDomain = "";
                    if(!versionObject.isNull("pegasus_vp_base_url"))
                        EnviromentDomain = versionObject.getString("pegasus_vp_base_url");

                    // The success block receives the version first and the domain second, and its
                    // call(Object...) override must read them in that order.
                    if (successBlock != null)
                        successBlock.call(currentVersion, EnviromentDomain);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleanup runs whether parsing succeeded or threw.
                    if (successCleanupBlock != null)
                        successCleanupBlock.call();
                }
                return super.call();
            }
        };
    }
}
