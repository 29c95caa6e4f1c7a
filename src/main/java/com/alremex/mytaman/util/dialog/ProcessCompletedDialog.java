package com.alremex.mytaman.util.dialog;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.fragment.dialog.CustomAlertDialogFragment;
import com.alremex.mytaman.util.Log;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Class to handle & display CustomAlertDialogFragment (e.g., Saved!, etc.). The dialog is
 * created and added on the activity's UI thread, so it can be started from non UI-thread classes.
 * </p>
 *
 */
public class ProcessCompletedDialog {

    /**
     * The image and the listener are held weakly. They reach the dialog only if something else
     * still references them when start() runs.
     */
    private WeakReference<BaseActivity> activity = new WeakReference<>(null);
    private WeakReference<CustomAlertDialogFragment> dialog = new WeakReference<>(null);
    private WeakReference<Drawable> dialogImage = new WeakReference<>(null);
    private WeakReference<AbstractCustomDialogFragment.MyDialogOnClickListener> neutralButtonListener = new WeakReference<>(null);
    private String title;
    private String message;
    private String neutralButtonText;
    private boolean simulateBackPressed;

    /**
    *  Empty constructor
    */
    public ProcessCompletedDialog() {}

    /**
     *
     * @param activity BaseActivity instance
     * @param title title string
     * @param message message string
     * @param simulateBackPressed boolean to simulate back pressed
     */
    public ProcessCompletedDialog(BaseActivity activity, String title, String message, boolean simulateBackPressed) {
        this.activity = new WeakReference<>(activity);
        this.title = title;
        this.message = message;
        this.simulateBackPressed = simulateBackPressed;
        // This is the default neutral button. A later setNeutralButton() call replaces both its
        // text and its listener.
        setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener());
    }

    /**
     * Utility method to check if dialog is visible to user.
     * @return bool
     */
    public boolean isVisible() {
        // Returns false when start() never ran or the fragment was collected.
        return ((dialog.get() != null) && dialog.get().isVisible());
    }

    /**
     * Utility method to start creating and showing ProcessCompletedDialog on the UI thread.
     */
    public void start() {
        if(activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = activity.get().getSupportFragmentManager();
                    // A new fragment is built on every start(), so each call adds another dialog.
                    // dialog refers only to the latest one.
                    dialog = new WeakReference<>(CustomAlertDialogFragment.newInstance(title, message));
                    if(dialogImage.get() != null) {
                        dialog.get().setImageTitle(dialogImage.get(), true);
                    }
                    dialog.get().setCancelable(false);
                    dialog.get().setNeutralButton(neutralButtonText, neutralButtonListener.get());
                    // The fragment is built before this check. When the activity is finishing, it
                    // is simply never added.
                    if (!activity.get().isFinishing()) {
                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        // The tag is "title, message". Dialogs with the same text share a tag.
                        fragmentTransaction.add(dialog.get(), title + ", " + message);
                        fragmentTransaction.commitAllowingStateLoss();

                        Log.d(getClass().getSimpleName() + " display", "from " + activity.get().getClass().getSimpleName() + ", " + title + ", " + message);
                    } else {
                        Log.d(getClass().getSimpleName(), "activity is finishing");
                    }
                }
            });
        } else {
            Log.d(getClass().getSimpleName() + " display", "activity is null, " + title + ", " + message);
        }
    }

    /**
     * Sets the image title for the dialog.
     *
     * @param image Drawable for image title
     */
    public void setImageTitle(Drawable image) {
        this.dialogImage = new WeakReference<>(image);
    }

    /**
     * Sets text and MyDialogOnClickListener for neutral button.
     *
     * @param text neutralButtonText
     * @param listener MyDialogOnClickListener
     */
    public void setNeutralButton(String text, AbstractCustomDialogFragment.MyDialogOnClickListener listener) {
        this.neutralButtonText = text;
        this.neutralButtonListener = new WeakReference<>(listener);
    }
}
