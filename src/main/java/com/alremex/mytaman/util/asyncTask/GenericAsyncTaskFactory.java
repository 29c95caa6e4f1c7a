/*
 * Builds and starts AsyncTasks that run a web service call and hand the parsed result to
 * caller-supplied callbacks, and hands back the task it last started while that task is still
 * running instead of starting another. Subclasses supply the network call (wsCallable) and the
 * response handling (postExecutionSuccessBlock), and this class adds the failure wrappers. The
 * entry points pick the serial or thread pool executor. executeGenericAsyncTaskWithExecutor then
 * checks the weakly held last task, and getGenericAsyncTask chooses between an activity-bound and
 * an activity-free task. Each new task's constructor calls back into the factory to fill its
 * blocks, so the subclass hooks run once per created task.
 */
package com.alremex.mytaman.util.asyncTask;

import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.util.webservice.Util;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class GenericAsyncTaskFactory {
    /**
     * Held weakly so the factory never keeps a finished task alive. It starts empty, so the first
     * call always builds a task, and only executeGenericAsyncTaskWithExecutor reads or replaces
     * it.
     */
    private WeakReference<AsyncTask<Void, Void, Util.BaseResponse>> asyncTask = new WeakReference<>(null);

    /**
     * Runs on AsyncTask.SERIAL_EXECUTOR, so the task waits behind any other task queued there. The
     * varargs reach the subclass's wsCallable and postExecutionSuccessBlock unchanged.
     */
    public AsyncTask<Void, Void, Util.BaseResponse> executeGenericAsyncTask(BaseActivity activity,
                                                                       String className,
                                                                       TaskSuccessCallable successBlock,
                                                                       TaskSuccessCleanupCallable successCleanupBlock,
                                                                       TaskFailureCallable failureBlock,
                                                                       TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                       BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                       Object... arguments) {
        return executeGenericAsyncTaskWithExecutor(
                activity, className, successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock,
                networkConnectionErrorMessageMode, AsyncTask.SERIAL_EXECUTOR, arguments);
    }


    /**
     * Same as executeGenericAsyncTask but on THREAD_POOL_EXECUTOR, so the task can run alongside
     * serially queued tasks instead of waiting behind them. It is protected, so only subclasses
     * choose this path.
     */
    protected AsyncTask<Void, Void, Util.BaseResponse> executeGenericAsyncTaskInTreadPool(BaseActivity activity,
                                                                       String className,
                                                                       TaskSuccessCallable successBlock,
                                                                       TaskSuccessCleanupCallable successCleanupBlock,
                                                                       TaskFailureCallable failureBlock,
                                                                       TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                       BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                       Object... arguments) {
        return executeGenericAsyncTaskWithExecutor(
                activity, className, successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock,
                networkConnectionErrorMessageMode, AsyncTask.THREAD_POOL_EXECUTOR, arguments);
    }

    private AsyncTask<Void, Void, Util.BaseResponse> executeGenericAsyncTaskWithExecutor(BaseActivity activity,
                                                                       String className,
                                                                       TaskSuccessCallable successBlock,
                                                                       TaskSuccessCleanupCallable successCleanupBlock,
                                                                       TaskFailureCallable failureBlock,
                                                                       TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                       BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                       Executor executor,
                                                                       Object... arguments) {
        // get() yields null both before the first call and after the previous task has been
        // garbage collected.
        AsyncTask<Void, Void, Util.BaseResponse> task = asyncTask.get();
        // A task counts as busy only while RUNNING, and executeOnExecutor switches a task to
        // RUNNING at once, so a task still queued on the serial executor counts too. Example: two
        // calls in a row on one factory return the same task object, and the second call's
        // callbacks and arguments are never used.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = getGenericAsyncTask(activity, className, successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, arguments);
            asyncTask = new WeakReference<>(task);
            // A freshly built task is always executed here, because an AsyncTask cannot be
            // executed twice. The empty Void array matches the task's Void parameter type, since
            // every input was captured in the constructor.
            task.executeOnExecutor(executor, new Void[0]);
        }

        return task;
    }

    private AsyncTask<Void, Void, Util.BaseResponse> getGenericAsyncTask(BaseActivity activity,
                                                                    String className,
                                                                    TaskSuccessCallable successBlock,
                                                                    TaskSuccessCleanupCallable successCleanupBlock,
                                                                    TaskFailureCallable failureBlock,
                                                                    TaskPreTaskFailureCallable preTaskFailureBlock,
                                                                    BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                                    Object... arguments)
    {
        // A non-null activity gives a task built on BaseActivity.BaseAsyncTask, and null gives one
        // built on BaseAsyncTaskWithoutActivity. Both receive the same name, callbacks, mode and
        // arguments.
        if (activity != null)
            return new GenericAsyncTaskWithActivity(activity, className, successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, arguments);
        else
            return new GenericAsyncTaskWithoutActivity(className, successBlock, successCleanupBlock, failureBlock, preTaskFailureBlock, networkConnectionErrorMessageMode, arguments);
    }

    /**
     * Subclass hook that builds the network call. It receives the task so the callable can store
     * the service response in that task's response field, where the success block later reads it.
     */
    public abstract BaseAsyncTaskWithoutActivity.WSCallable wsCallable(BaseAsyncTaskWithoutActivity asyncTask, Object... arguments);

    /**
     * Subclass hook run after a successful call. Each subclass here reads the task's stored
     * response, passes the parsed result to successBlock, and runs successCleanupBlock in a
     * finally block.
     */
    public abstract BaseAsyncTaskWithoutActivity.PostExecutionSuccessCallable postExecutionSuccessBlock(BaseAsyncTaskWithoutActivity asyncTask,
                                                                                                        TaskSuccessCallable successBlock,
                                                                                                        TaskSuccessCleanupCallable successCleanupBlock,
                                                                                                        Object... arguments);

    /**
     * Wraps the caller's failure callback. A null callback is allowed and skipped, and the base
     * callable's call() runs afterwards, with its result returned. It is protected, so a subclass
     * may replace it.
     */
    protected BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable postExecutionFailureBlock(final TaskFailureCallable taskFailureCallable) {
        return new BaseAsyncTaskWithoutActivity.PostExecutionFailureCallable() {
            @Override
            public Object call() throws Exception {
                if(taskFailureCallable != null)
                    taskFailureCallable.call();
                return super.call();
            }
        };
    }

    /**
     * Pre-execution counterpart of postExecutionFailureBlock, with a null callback skipped the
     * same way. It is always built with TOAST mode, whatever mode the task itself was given, and
     * it is private, so subclasses cannot replace it.
     */
    private BaseAsyncTaskWithoutActivity.PreExecutionFailureCallable preExecutionFailureBlock(final TaskPreTaskFailureCallable taskPreTaskFailureCallable) {
        return new BaseAsyncTaskWithoutActivity.PreExecutionFailureCallable(BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.TOAST) {
            @Override
            public Object call() throws Exception {
                if(taskPreTaskFailureCallable != null)
                    taskPreTaskFailureCallable.call();
                return super.call();
            }
        };
    }

    /**
     * Inner (non-static) class, so each task holds its factory and can call that factory's hooks.
     */
    private class GenericAsyncTaskWithActivity extends BaseActivity.BaseAsyncTask {
        GenericAsyncTaskWithActivity(BaseActivity activity,
                                     String className,
                                            TaskSuccessCallable successBlock,
                                            TaskSuccessCleanupCallable successCleanupBlock,
                                            TaskFailureCallable failureBlock,
                                            TaskPreTaskFailureCallable preTaskFailureBlock,
                                            BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                            Object... arguments)
        {
            // The base constructor runs before the block fields below are assigned, so it cannot
            // see them yet.
            super(activity, networkConnectionErrorMessageMode);

            this.className = className;

            // Passing this lets the network callable write the response onto this very task. The
            // same arguments array reaches both subclass hooks.
            WSRunningBlock = GenericAsyncTaskFactory.this.wsCallable(this, arguments);
            postExecutionSuccessBlock = GenericAsyncTaskFactory.this.postExecutionSuccessBlock(this, successBlock, successCleanupBlock, arguments);
            postExecutionFailureBlock = GenericAsyncTaskFactory.this.postExecutionFailureBlock(failureBlock);
            preExecutionFailureBlock = GenericAsyncTaskFactory.this.preExecutionFailureBlock(preTaskFailureBlock);
        }
    }

    /**
     * Same wiring as GenericAsyncTaskWithActivity, used when the caller passes a null activity.
     */
    private class GenericAsyncTaskWithoutActivity extends BaseAsyncTaskWithoutActivity {
        GenericAsyncTaskWithoutActivity(String className,
                                                 TaskSuccessCallable successBlock,
                                                 TaskSuccessCleanupCallable successCleanupBlock,
                                                 TaskFailureCallable failureBlock,
                                                 TaskPreTaskFailureCallable preTaskFailureBlock,
                                                 BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode,
                                                 Object... arguments)
        {
            // The base constructor runs before the blocks below are assigned.
            super(networkConnectionErrorMessageMode);

            this.className = className;

            WSRunningBlock = GenericAsyncTaskFactory.this.wsCallable(this, arguments);
            postExecutionSuccessBlock = GenericAsyncTaskFactory.this.postExecutionSuccessBlock(this, successBlock, successCleanupBlock, arguments);
            postExecutionFailureBlock = GenericAsyncTaskFactory.this.postExecutionFailureBlock(failureBlock);
            preExecutionFailureBlock = GenericAsyncTaskFactory.this.preExecutionFailureBlock(preTaskFailureBlock);
        }
    }

    /**
     * Callers override call(Object...) to receive results. The default forwards to the no-argument
     * call() and drops the params, so an override of call() alone still runs but sees no data.
     */
    public static class TaskSuccessCallable implements Callable {
        public Object call(Object... params) throws Exception {
            return call();
        }

        @Override
        public Object call() throws Exception {
            return null;
        }
    }

    /**
     * No-op default. Its call() declares no checked exception, so overrides cannot throw one, and
     * the subclasses run it in a finally block.
     */
    public static class TaskSuccessCleanupCallable implements Callable {

        @Override
        public Object call() {
            return null;
        }
    }

    /**
     * No-op default, invoked by the wrapper from postExecutionFailureBlock when it is non-null.
     */
    public static class TaskFailureCallable implements Callable {

        @Override
        public Object call() throws Exception {
            return null;
        }
    }

    /**
     * No-op default, invoked by the wrapper from preExecutionFailureBlock when it is non-null.
     */
    public static class TaskPreTaskFailureCallable implements Callable {

        @Override
        public Object call() throws Exception {
            return null;
        }
    }
}
