package com.alremex.mytaman.util.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.LoadingProgressDialogFragment;
import com.alremex.mytaman.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class represents Loading Progress Dialog
 */
public class LoadingProgress {

    private static String defaultMessage = "";

    private WeakReference<BaseActivity> activity = new WeakReference<>(null);
    private WeakReference<LoadingProgressDialogFragment> progress = new WeakReference<>(null);
    private String title;
    private String message;
    private boolean dialogFragmentAdded = false;

    /**
     * Constructor without associated activity
     * @param app MyApplication instance
     * @param title title string
     * @param message message string
     */
    public LoadingProgress(MyApplication app, String title, String message) {
        // title and message must not be null. An empty title stays empty and an empty message
        // falls back to defaultMessage.
        this.title = (title.length() == 0) ? "" : title;
        this.message = (message.length() == 0) ? defaultMessage : message;
    }

    /**
     * Constructor with associated activity
     * @param activity BaseActivity instance
     * @param title title string
     * @param message message string
     */
    public LoadingProgress(BaseActivity activity, String title, String message) {
        setActivity(activity);
        this.title = (title.length() == 0) ? "" : title;
        this.message = (message.length() == 0) ? defaultMessage : message;
    }

    /**
     * Set associated activity.
     *
     * @param activity BaseActivity instance
     */
    public void setActivity(BaseActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     *
     * @return boolean to check if dialogFragment is added
     */
    public boolean getDialogFragmentAdded()
    {
        return dialogFragmentAdded;
    }

    /**
     * Starts showing loading progress dialog (insert if not already exists) on the UI thread.
     *
     * @return true if the dialog was added by this call before returning
     */
    public boolean start() {
        // The result is written inside the Runnable. runOnUiThread runs it at once only when
        // start() is called on the UI thread. From any other thread it is posted, so this returns
        // false even if the dialog is added later.
        AtomicBoolean result = new AtomicBoolean(false);
        // The existing fragment is reused while the weak reference still holds it, so repeated
        // start() calls show one dialog. A new one is built only after the old one was collected.
        LoadingProgressDialogFragment dialog = progress.get();
        if(dialog == null) {
            dialog = LoadingProgressDialogFragment.newInstance(title, message);
            dialog.setCancelable(false);
            progress = new WeakReference<>(dialog);
        }
        final LoadingProgressDialogFragment fragment = dialog;
        if(activity.get() != null) {
            FragmentManager fm = activity.get().getSupportFragmentManager();
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dialogFragmentAdded stops a second add until end() or
                    // setDialogFragmentAdded(false) clears it.
                    if (activity.get().isFinishing() == false && !dialogFragmentAdded)
                    {
                        Log.d(activity.get().getClass().getSimpleName(), "started showing");
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        try {
                            // Both flags are set before the commit. An exception from the
                            // transaction is only printed and leaves them true.
                            dialogFragmentAdded = true;
                            result.set(true);
                            // The fragment may still be in the manager from an earlier start()
                            // whose removal has not run. Adding it twice would throw.
                            if(!fragment.isAdded())
                                fragmentTransaction.add(fragment, "loading");
                            // Allowing state loss lets this run after the activity saved its state
                            // without throwing. The dialog is then not restored.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (activity.get().isFinishing()) {
                        Log.d(activity.get().getClass().getSimpleName(), "isFinishing");
                    }
                    else if (!fragment.isAdded()) {
                        Log.d(activity.get().getClass().getSimpleName(), "isAdded");
                    }
                }
            });
        }
        else {
            Log.d("LoadingProgress", "MyApplication.currentActivity is null");
        }

        return result.get();
    }

    /**
     * End showing loading progress dialog (if has previously set to be shown) on the UI thread
     * of the current activity.
     */
    public void end() {
        // Removal goes through MyApplication.currentActivity, not the activity passed to start().
        // When it is null, nothing runs and the flag stays set.
        if(MyApplication.currentActivity != null) {
            final BaseActivity activity = MyApplication.currentActivity;
            MyApplication.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The fragment is removed only while it is attached and not already being
                    // removed, so repeated end() calls queue no second remove.
                    if(progress.get() != null && progress.get().isAdded()
                            && !progress.get().isRemoving()) {
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.remove(progress.get());
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                    // The flag is cleared even when nothing was removed, so the next start() may
                    // add again.
                    dialogFragmentAdded = false;
                }
            });
        }
    }

    /**
     * This overrides the flag that gates start(). Setting it true makes start() skip the add.
     */
    public void setDialogFragmentAdded(boolean bool)
    {
        dialogFragmentAdded = bool;
    }
}
