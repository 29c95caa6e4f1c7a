/*
 * Application subclass that keeps process-wide state reachable through static members. Lifecycle
 * callbacks log every activity transition, and on resume and pause they keep currentActivity
 * pointing at the foreground screen. onCreate registers a local receiver for nine notification
 * actions; only the feedback-reply action changes state, and the rest are just logged. onCreate
 * also starts an OS-version update task and a Firebase token request. The static getters hand out
 * weakly held references to this instance. A start/stop timer pair sets or clears a background
 * flag after a 2000 ms transition window.
 */
package com.alremex.mytaman;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Installation;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.User.UpdateOSVersionTask;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends MultiDexApplication {

    /**
     * Filled in onCreate; when it is empty, getApplication stores a newly constructed instance
     * here instead.
     */
    private static WeakReference<MyApplication> app = new WeakReference<>(null);
    public static boolean isVisible = false;
    public static String MIXPANEL_TOKEN = "MIXPANEL_TOKEN_PLACEHOLDER";
    private static WeakReference<Context> mContext = new WeakReference<>(null);
    /**
     * Set on resume and cleared on pause, so it is null while no activity is in the foreground.
     */
    public static BaseActivity currentActivity;
    /**
     * Value written and returned by getGuardMode when no stored setting exists yet.
     */
    private static boolean defaultGuardModeSetting = false;
    public String installationId;
    private boolean alarmStatus = false;
    /**
     * Delay in milliseconds before the transition timer marks the app as backgrounded.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    /**
     * Written on the Timer's background thread by the scheduled task and reset by
     * stopActivityTransitionTimer.
     */
    private boolean wasInBackground;
    private int activityCounter = 0;
    /**
     * Cached once from the first resumed activity and then returned unchanged on every later call.
     */
    Point screenSize;

    ConnectionStates previousConnectionState = ConnectionStates.UNKNOWN;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d("", "onActivityCreated:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d("", "onActivityDestroyed:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d("", "onActivityPaused:" + activity.getLocalClassName());
            // Cleared here so hasCurrentActivity reports false between one activity pausing and
            // the next resuming.
            currentActivity = null;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("", "onActivityResumed:" + activity.getLocalClassName());
            // This cast requires every activity in the app to extend BaseActivity, or resuming it
            // throws ClassCastException.
            currentActivity = (BaseActivity) activity;
            // Fills the screen-size cache on the first resume; later resumes find it set and skip
            // the lookup.
            getWindowsDimensions();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d("", "onActivitySaveInstanceState:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d("", "onActivityStarted:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d("", "onActivityStopped:" + activity.getLocalClassName());
        }
    }

    enum ConnectionStates {UNKNOWN, CONNECTED, DISCONNECTED}

    @Override
    public void onCreate() {
        super.onCreate();
        androidx.fragment.app.FragmentManager.enableNewStateManager(false); // fragments are shown before onHiddenChanged, as BaseFragment.onShow expects
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        registerBroadcast();
        // Both weak references are only set after the receiver is registered, so anything reached
        // during that registration would still see the fallback getters.
        app = new WeakReference<>(this);
        mContext = new WeakReference<>(this);

        FeedbackReply.getUnreadMessagesPresent(true);

        UpdateOSVersionTask updateTask = new UpdateOSVersionTask();
        // Runs on the shared thread pool rather than the default serial executor, so it is not
        // queued behind other AsyncTasks.
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The returned token is discarded here; the next line logs the token read through
        // MyFirebaseListenerService.
        FirebaseInstanceId.getInstance().getToken();
        Log.d("Firebase token", MyFirebaseListenerService.getToken_2(this));

    }


    /**
     * If the weak reference has been cleared, a new MyApplication is constructed and stored in its
     * place.
     */
    public static MyApplication getApplication() {
        if (app.get() == null) {
            app = new WeakReference<>(new MyApplication());
        }
        return app.get();
    }

    /**
     * Falls back to getApplication, so it returns a Context whenever getApplication does.
     */
    public static Context getContext() {
        if (mContext.get() == null) {
            // Worst case
            mContext = new WeakReference<>(getApplication());
        }
        return mContext.get();
    }

    /**
     * Reads the type, title and message extras of each matching local broadcast and logs them.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String notificationType = intent.getStringExtra("NotificationType");
            String notificationTitle = intent.getStringExtra("title");
            String notificationMessage = intent.getStringExtra("message");
            String notificationData = "";

            // getStringExtra returns null for a missing key, so this check keeps notificationData
            // as an empty string in that case.
            if(intent.hasExtra("data")) {
                notificationData = intent.getStringExtra("data");
            }

            Log.d("receiver", "notificationType: " + notificationType);
            Log.d("receiver", "context: " + context);
            Log.d("receiver", "Got message: " + notificationTitle);

            // Flag unread feedback replies
            if(action.equals(getString(R.string.evt_feedback_reply))) {
                FeedbackReply.setUnreadMessagesPresent();
            }

        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent in-process through the
     * same manager with one of these nine actions reach mMessageReceiver.
     */
    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.evt_new_announcement));
        intentFilter.addAction(getString(R.string.evt_trustee_alarm));
        intentFilter.addAction(getString(R.string.evt_taman_request));
        intentFilter.addAction(getString(R.string.evt_taman_request_approval));
        intentFilter.addAction(getString(R.string.evt_permission_change));
        intentFilter.addAction(getString(R.string.evt_trustee_reply));
        intentFilter.addAction(getString(R.string.evt_visitor));
        intentFilter.addAction(getString(R.string.evt_feedback_reply));
        intentFilter.addAction(getString(R.string.evt_new_invoice));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * In-memory flag only; it starts false and is not persisted.
     */
    public boolean getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(boolean alarmState) {
        this.alarmStatus = alarmState;
    }

    /**
     * Reads the id from Installation each call and does not touch the installationId field.
     */
    public String getInstallationId() {
        String id = Installation.id();
        return id;
    }

    public static boolean hasCurrentActivity() {
        return (currentActivity != null);
    }

    /**
     * The first read writes the default so the key exists afterwards. For example, on a fresh
     * install it stores false and returns false; later calls return whatever value is stored.
     */
    public static boolean getGuardMode() {
        Context context = MyApplication.getContext();
        SharedPreferences sp = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        if (!sp.contains("GUARD_MODE")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("GUARD_MODE", defaultGuardModeSetting);
            editor.apply();
        }
        return sp.getBoolean("GUARD_MODE", defaultGuardModeSetting);
    }

    // Marks the app as backgrounded unless stopped within the transition time
    public void startActivityTransitionTimer() {
        // A new Timer is created on each call, and the previous references are overwritten.
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                MyApplication.this.wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    /**
     * The null checks allow this to be called before any start. The flag is reset even if the task
     * has already fired.
     */
    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        this.wasInBackground = false;
    }

    /**
     * Returns null until some activity has been resumed, because the cache can only be filled from
     * currentActivity.
     */
    public Point getWindowsDimensions() {
        if (screenSize == null && currentActivity != null) {
            Display display = currentActivity.getWindowManager().getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
        }
        return screenSize;
    }
}
