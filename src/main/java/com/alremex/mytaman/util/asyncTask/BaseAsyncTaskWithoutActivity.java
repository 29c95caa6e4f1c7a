/*
 * Runs one web-service request off the UI thread and routes its outcome to pluggable callbacks.
 * onPreExecute checks connectivity, then either cancels and runs preExecutionFailureBlock or
 * starts the timer. doInBackground calls WSRunningBlock and records any exception. onPostExecute
 * lets the response parse itself, merges recorded exceptions into error_messages, runs the success
 * or the failure block, then logs timings. Subclasses supply WSRunningBlock and
 * postExecutionSuccessBlock before execute; the default failure blocks clear the current
 * activity's busy flag and report the error.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.util.ErrorProcessing;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;
import com.alremex.mytaman.util.webservice.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAsyncTaskWithoutActivity extends AsyncTask<Void, Void, Util.BaseResponse> {
    /**
     * Request body run in doInBackground; it must be assigned before execute.
     */
    protected WSCallable WSRunningBlock;
    protected PostExecutionSuccessCallable postExecutionSuccessBlock;
    public String className;
    /**
     * Collects exceptions from the request and from parsing; their messages are appended to
     * error_messages before the failure block runs.
     */
    protected ArrayList<Exception> exceptions = new ArrayList<Exception>();
    protected ArrayList<String> error_messages = new ArrayList<String>();
    /**
     * Static, so it is shared by every task. It is true while a network-error dialog is showing,
     * which keeps a second one from opening.
     */
    private static boolean networkErrorFlag = false;
    boolean hasNetworkConnection;

    NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode = NetworkConnectionErrorMessageMode.TOAST;

    protected PostExecutionFailureCallable postExecutionFailureBlock;
    protected PreExecutionFailureCallable preExecutionFailureBlock;

    public Util.BaseResponse response;
    /**
     * These nanoTime stamps mark the start (startBlocking), the end of the request
     * (doInBackground) and the end of processing (endBlocking); logTime reads all three.
     */
    protected long timeStartWebRequest;
    protected long timeEndWebRequest;
    protected long timeEndDataProcessing;

    public BaseAsyncTaskWithoutActivity(NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
        super();
        hasNetworkConnection = false;

        this.networkConnectionErrorMessageMode = networkConnectionErrorMessageMode;

        postExecutionFailureBlock = new PostExecutionFailureCallable() {
            @Override
            public Object call() throws Exception {
                return super.call();
            }
        };

        preExecutionFailureBlock = new PreExecutionFailureCallable(networkConnectionErrorMessageMode) {
            @Override
            public Object call() throws Exception {
                // TAG is assigned inside call rather than at construction, because className is
                // set only after this block is made and subclasses may overwrite it.
                TAG = className;
                return super.call();
            }
        };

        className = this.getClass().getSimpleName();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Checked on the UI thread before the request; the result feeds
        // preExecuteCheckingCondition.
        hasNetworkConnection = com.alremex.mytaman.util.Util.checkNetwork();
        preExecuteChecking();
    }

    @Override
    protected Util.BaseResponse doInBackground(Void... contextParams) {
        try {
            response = WSRunningBlock.call();
        } catch (IOException connectError) {
            // Connection errors show the network message right away, from this background thread.
            // showNetworkConnectionError posts the UI work to the activity's UI thread.
            Log.d("BaseActivity " + connectError.getClass().getName(), connectError.getMessage());
            connectError.printStackTrace();
            exceptions.add(connectError);

            if (MyApplication.hasCurrentActivity())
                showNetworkConnectionError(MyApplication.currentActivity, this.networkConnectionErrorMessageMode);
        } catch (Exception exception) {
            Log.d("BaseActivity Exception", exception.getMessage());
            exception.printStackTrace();
            exceptions.add(exception);
        }

        // Set even after an exception, so logTime still has an end stamp.
        timeEndWebRequest = System.nanoTime();

        return response;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Util.BaseResponse result) {
        boolean params_p_error = false;

        try {
            if (this.response != null) {
                // PostExecuteProcess receives the flag and the message list and returns both,
                // possibly replaced. A true flag means success, despite its name. When response is
                // null the flag stays false and the failure block runs.
                Object[] params = result.PostExecuteProcess(this, new Object[]{params_p_error, error_messages});
                params_p_error = (Boolean) params[0];
                error_messages = (ArrayList<String>) params[1];
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
            exceptions.add(jsonError);
        } catch (NullPointerException nullPointerException) {
            // NullPointerExceptions are printed but not recorded, so they add no message.
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
        }

        // Runs after parsing, so parse errors and request errors end up in one list.
        for (Exception exception : exceptions) {
            error_messages.add(exception.getLocalizedMessage());
        }

        try {
            if (!params_p_error) {
                Log.d("error_message", error_messages.toString());

                // Must be assigned before call, because the failure block reads errorMessages.
                postExecutionFailureBlock.errorMessages = error_messages;
                postExecutionFailureBlock.call();
            } else {
                postExecutionSuccessBlock.call();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stamped after whichever block ran, so the processing time includes the callbacks.
        endBlocking();
        logTime();
    }


    /**
     * Reads "error_message" either as an array, which is flattened recursively, or as a single
     * string. Errors other than null pointers are also recorded in exceptions.
     */
    public ArrayList<String> flattenErrorArray(JSONObject error_container_obj) {
        ArrayList<String> error_messages_array = new ArrayList<String>();

        try {
            JSONArray error_messages = error_container_obj.optJSONArray("error_message");
            if (error_messages != null) {
                error_messages_array = flattenErrorArray(error_messages);
            } else {
                String error_message = error_container_obj.optString("error_message");
                if (error_message != null) {
                    error_messages_array.add(error_message);
                }
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            exceptions.add(exception);
        }

        return error_messages_array;
    }

    /**
     * Flattens depth-first and keeps order: [["a","b"],"c"] becomes [a, b, c].
     */
    private ArrayList<String> flattenErrorArray(JSONArray error_container) {
        ArrayList<String> error_messages_array = new ArrayList<String>();

        try {
            for (int error_message_counter = 0; error_message_counter < error_container.length(); error_message_counter++) {
                JSONArray error_inner_container = error_container.optJSONArray(error_message_counter);
                if (error_inner_container != null) {
                    error_messages_array.addAll(flattenErrorArray(error_inner_container));
                } else {
                    String error_message = error_container.optString(error_message_counter);
                    if (error_message != null) {
                        error_messages_array.add(error_message);
                    }
                }
            }
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            exceptions.add(e);
        }

        return error_messages_array;
    }

    protected void preExecuteChecking() {
        if (!preExecuteCheckingCondition()) {
            // An AsyncTask cancelled here gets onCancelled instead of onPostExecute, so the
            // failure block below is its only outcome callback.
            this.cancel(true);

            try {
                preExecutionFailureBlock.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startBlocking();
        }
    }

    /**
     * Overridable hook; by default only a network connection is required.
     */
    protected boolean preExecuteCheckingCondition() {
        return hasNetworkConnection;
    }

    protected void startBlocking() {
        timeStartWebRequest = System.nanoTime();
    }

    public void endBlocking() {
        timeEndDataProcessing = System.nanoTime();
    }

    private void logTime() {
        // Nanoseconds divided by 1,000,000 give milliseconds; for example, 250,000,000 ns logs as
        // 250.
        long delta = (timeEndWebRequest - timeStartWebRequest) / (1000000);
        long deltaProcessing = (timeEndDataProcessing - timeEndWebRequest) / (1000000);

        Log.d(className + " time(ms)", Long.toString(delta) + "," + Long.toString(deltaProcessing));
    }

    /**
     * Default pre-execution failure: it clears the busy flag and shows the network error in the
     * mode chosen at construction.
     */
    public static class PreExecutionFailureCallable implements Callable {
        String TAG;
        static String body = "No network connection to server. ";
        static String title = "Connection Error";
        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode = NetworkConnectionErrorMessageMode.TOAST;

        public PreExecutionFailureCallable(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
            this.networkConnectionErrorMessageMode = networkConnectionErrorMessageMode;
        }

        public Object call() throws Exception {
            resetBusy();

            if (MyApplication.hasCurrentActivity())
                showNetworkConnectionError(MyApplication.currentActivity, this.networkConnectionErrorMessageMode);

            return null;
        }

        void resetBusy() {
            Log.d(TAG, "preExecutionFail");
            if (MyApplication.hasCurrentActivity())
                MyApplication.currentActivity.busy = false;
        }
    }

    /**
     * Default success tail. Subclass blocks call super.call() after their own work so the busy
     * flag is cleared.
     */
    public static class PostExecutionSuccessCallable implements Callable {
        public Object call() throws Exception {
            if (MyApplication.hasCurrentActivity())
                MyApplication.currentActivity.busy = false;

            return null;
        }
    }

    /**
     * Default failure handling. showToast acts only when there is at least one message, joins the
     * messages with ErrorProcessing.errorMessagesString and posts the toast to the UI thread.
     */
    public static class PostExecutionFailureCallable implements Callable {
        protected ArrayList<String> errorMessages;

        public Object call() throws Exception {
            resetBusy();
            showToast();

            return null;
        }

        public void resetBusy() {
            Log.d("postExecutionFail", errorMessages.toString());
            if (MyApplication.hasCurrentActivity())
                MyApplication.currentActivity.busy = false;
        }

        void showToast() {
            if (errorMessages.size() > 0 && MyApplication.hasCurrentActivity()) {
                MyApplication.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.currentActivity, ErrorProcessing.errorMessagesString(errorMessages), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    public static class WSCallable implements Callable {
        /**
         * Read once, when the callable is built, from the application object.
         */
        public String installationId = MyApplication.getApplication().getInstallationId();

        /**
         * Returns null by default, which sends onPostExecute down the failure path.
         */
        public Util.BaseResponse call() throws UnknownHostException, ConnectException {
            return null;
        }
    }

    private static void showNetworkConnectionError(final BaseActivity activity) {
        showNetworkConnectionError(activity, NetworkConnectionErrorMessageMode.TOAST);
    }

    /**
     * Does nothing when activity is null, and NONE matches no case, so that mode shows nothing.
     * DIALOG_BOX opens a dialog only when none is open already, and its OK button clears the flag.
     */
    private static void showNetworkConnectionError(final BaseActivity activity, final NetworkConnectionErrorMessageMode mode) {
        if (activity != null) {
            Log.d("showNetworkConnectionError", "from " + activity.getClass().getSimpleName());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (mode) {
                        case DIALOG_BOX: {
                            if (!networkErrorFlag) {
                                networkErrorFlag = true;
                                ProcessCompletedDialog dialog = new ProcessCompletedDialog(activity, "Network Error", "Cannot connect to server.", false);
                                dialog.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        networkErrorFlag = false;
                                    }
                                });
                                dialog.start();
                            }
                            break;
                        }
                        case TOAST: {
                            Toast.makeText(activity, "Cannot connect to server.", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses how a network failure is reported: not at all, as a toast, or as a one-at-a-time
     * dialog.
     */
    public enum NetworkConnectionErrorMessageMode {
        NONE,
        TOAST,
        DIALOG_BOX
    }
}
