package com.alremex.mytaman.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.fragment.ShowImageFragment;
import com.alremex.mytaman.fragment.dialog.AbstractCustomDialogFragment;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Version;
import com.alremex.mytaman.util.CustomTypefaceSpan;
import com.alremex.mytaman.util.LaunchFlow;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.GenericAsyncTaskFactory;
import com.alremex.mytaman.util.asyncTask.GetCurrentVersionTaskFactory;
import com.alremex.mytaman.util.customViews.OpenSansView;
import com.alremex.mytaman.util.dialog.LoadingProgress;
import com.alremex.mytaman.util.dialog.ProcessCompletedDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

//Parent activity of all activities. It deals with:
//1. Common UI such as action bar settings and the loading dialog
//2. App version checking. Every resume of activity causes an app version check
public abstract class BaseActivity extends AppCompatActivity {

    private static MediaPlayer mp;

    // For managing the loading dialog
    private static LoadingProgress loadingProgress = null;
    private static LoadingProgress loadingProgressTemp = null;
    private static final int defaultDialogTimeoutPeriod = 30 * 1000;
    private static final Handler loadingTimeoutHandler = new Handler();

    static boolean requireUpdateFlag;

    //A stack for tracking all async tasks. This is used for showing/closing loading dialog box
    private static final ArrayList<BaseAsyncTaskWithoutActivity> activeBaseAsyncTask = new ArrayList<>();

    private static LocalBroadcastManager localBroadcastManager;

    private MenuItem btnMenuDone;


    public boolean busy = false; //Determines whether there is any running async task.

    public String pegasusVPBaseUrl = System.getProperty("mytaman.vp", "https://vp.backend.example/api/v4/en/");

    //Use WeakReference<> instead of static, to avoid memory leak
    WeakReference<BaseActivity> activity = new WeakReference<>(this);

    protected abstract void getCurrentVersionUpdateContent(String result);

    protected abstract void getCurrentVersionPreTaskFailure();

    public Fragment getCurrentFragment() {
        return null;
    }

    public boolean isInCommitteeMode() {
        return false;
    }

    public abstract static class BaseAsyncTask extends BaseAsyncTaskWithoutActivity {

        static final String defaultProgressTitle = "Loading";
        static final String defaultProgressMessage = "Please wait...";
        boolean displayLoadingBox = true;
        protected WeakReference<BaseActivity> parentActivity;
        protected int dialogTimeoutPeriod = defaultDialogTimeoutPeriod;

        public BaseAsyncTask(BaseActivity activity, NetworkConnectionErrorMessageMode networkConnectionErrorMessageMode) {
            super(networkConnectionErrorMessageMode);
            parentActivity = new WeakReference<>(activity);
        }

        public void setDisplayLoadingBox(boolean displayLoadingBox) {
            this.displayLoadingBox = displayLoadingBox;
        }

        boolean allowAdding() {
            return true;
        }

        @Override
        protected void preExecuteChecking() {
            if (parentActivity != null
                    && (!parentActivity.get().busy || !activeBaseAsyncTask.contains(this))) {
                super.preExecuteChecking();
            } else {
                cancel(false);
                Log.d(className, "task cancelled");
            }
        }

        @Override
        protected void startBlocking() {
            timeStartWebRequest = System.nanoTime();

            //Whether it is allow to add to the queue for displaying loading dialog
            //If it is the case, the blocking process will eventually displays a loading box
            boolean allow = allowAdding();
            parentActivity.get().busy = true;

            //Adds to the queue whether or not it is allowed to add to displaying loading box
            activeBaseAsyncTask.add(this);

            if (allow && displayLoadingBox) {
                Log.d("loadingProgress", "allowed Adding, from " + className);

                if (loadingProgress == null) {
                    loadingProgress = new LoadingProgress(parentActivity.get(), defaultProgressTitle, defaultProgressMessage);
                } else {
                    loadingProgress.setActivity(parentActivity.get());
                }

                if (loadingProgress.start()) {
                    Log.d("loadingProgress", "dialogTimeoutPeriod added, from " + className);
                }
            } else {
                Log.d("loadingProgress", "disallowed Adding, from " + className);
            }

            Log.d("loadingProgress", "setting/resetting timeout, from " + className);
            loadingTimeoutHandler.removeCallbacksAndMessages(null);
            loadingTimeoutHandler.postDelayed(timeoutRunnable, dialogTimeoutPeriod);

            Log.d("loadingProgress", className + " stack size " + activeBaseAsyncTask.size());
        }

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("loadingProgress", "Timeout, from " + className + ", stack size " + activeBaseAsyncTask.size());
                endBlocking();
                stopLoadingProgress();
                Toast.makeText(parentActivity.get(), "Server request timeout", Toast.LENGTH_LONG).show();
            }
        };

        @Override
        public void endBlocking(){
            activeBaseAsyncTask.remove(this);

            boolean clearTimeout = activeBaseAsyncTask.size() == 0;

            // This executed when BaseAsyncTask is being disposed AND there are no other running base async task
	        if(clearTimeout) {
		        loadingTimeoutHandler.removeCallbacksAndMessages(null);
	        }

            if (clearTimeout && displayLoadingBox) {
                stopLoadingProgress();
                Log.d("loadingProgress", "ended dialog, from " + className);
            } else {
                Log.d("loadingProgress", "dequeued, from " + className);
            }

            Log.d("loadingProgress", className + " stack size " + activeBaseAsyncTask.size());
            timeEndDataProcessing = System.nanoTime();
        }

        void stopLoadingProgress() {
            if (loadingProgress != null) {
                Log.d("loadingProgress", "clearing timeout, from " + className);
                loadingProgress.end();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        mixpanelAPI = MixpanelAPI.getInstance(this, MyApplication.MIXPANEL_TOKEN);
        if(LoginUser.getCurrentUser().id != null && !LoginUser.getCurrentUser().id.equals("")){
            mixpanelAPI.identify(LoginUser.getCurrentUser().id);
        }

        getApp().installationId = getApp().getInstallationId();

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button
            if (getSupportActionBar().getTitle() != null)
            {
                setActionBarTitle(getSupportActionBar().getTitle().toString());
            } else {
                setActionBarTitle("MyTaman");
            }
        }

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }


        if (mp == null) {
            mp = MediaPlayer.create(this, R.raw.classic_ring_loud_ringtone);
        }
        mp.setLooping(true);

		FirebaseInstanceId.getInstance().getToken();

        checkNotificationIntent(getIntent());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base_activity, menu);
        btnMenuDone = menu.findItem(R.id.action_done);

        String originalTitle = btnMenuDone.getTitle().toString();
        /* using spanned */
        SpannableString spanString = new SpannableString(originalTitle);
        Typeface typeface = OpenSansView.OpenSans.OPENSANS_REGULAR.asTypeface(this);
        spanString.setSpan(new CustomTypefaceSpan(typeface), 0, originalTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        btnMenuDone.setTitle(spanString);

        return true;
    }

    public void setMenuDone(boolean visible, Callable callable) {
        setMenuDone("Done", visible, callable);
    }

    public void setMenuDone(String str, boolean visible, Callable callable) {
        if (btnMenuDone != null) {
            btnMenuDone.setVisible(visible);
            btnMenuDone.setTitle(str);
        }
        onMenuDoneCallable = callable;
    }

    private Callable onMenuDoneCallable;

    @Override
    protected void onResume() {
        super.onResume();
        setDefaultBackCallable();

        if(!ignoreVersionCheck) {
            GetCurrentVersionTaskFactory.executeGetCurrentVersionTask(this, null, getGetCurrentVersionTaskSuccessCallable, null, getGetCurrentVersionTaskFailureCallable, getGetCurrentVersionPreTaskFailureCallable, BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE);
            Log.d("BaseActivity", "onResume end");
        }
    }

    @Override
    protected void onPause() {
        ((MyApplication) getApplication()).startActivityTransitionTimer();

        // Removes broadcast when user press HOME or any other button that cause onPause to be called
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        cancelAllTasks();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        if(activity != null) {
            activity.clear();
        }
        showImageFragment.clear();
        mixpanelAPI.flush();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotificationIntent(intent);
    }

    private void checkNotificationIntent(Intent intent) {
        Log.println("IntentAction: " + intent.getAction());

        String action = intent.getStringExtra("action");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String type = intent.getStringExtra("type");
        String data = "";
        if (intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
        boolean playSound = intent.getBooleanExtra("playDialogSound", false);

        // To test if extras extracted correctly
        Log.println("action: " + action);
        Log.println("title: " + title);
        Log.println("message: " + message);
        Log.println("type: " + type);
        Log.println("data: " + data);


        if ((title != null) && (message != null)) {
            displayNotificationDialogBox(action, title, message, playSound, true);
        }
    }

    public Callable onBackCallable;
    Callable onBackgroundWakeCallable;

    @Override
    public void onBackPressed() {
        if (onBackCallable != null) {
            try {
                onBackCallable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDefaultBackCallable() {
        onBackCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                Log.d("BaseActivity", "onBackPressed");
                if (showImageFragment.get() == null) {
                    BaseActivity.super.onBackPressed();
                } else {
                    showImageFragment.get().onBackPressed();
                }
                return null;
            }
        };
    }

    public void setDefaultBackCallableAndTrigger() {
        setDefaultBackCallable();
        onBackPressed();
    }

    WeakReference<ShowImageFragment> showImageFragment = new WeakReference<>(null);

    public void setShowImageFragment(ShowImageFragment _showImageFragment) {
        if (showImageFragment != null) {
            showImageFragment.clear();
        }
        showImageFragment = new WeakReference<>(_showImageFragment);
    }

    public ShowImageFragment getShowImageFragment() {
        return showImageFragment.get();
    }

    public void hideOrShowActionBar() {
        showActionBar(false);
    }

    public void showActionBar(boolean show) {
        if (show) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        } else {

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    public int getActionBarVisibility() {
        if (getSupportActionBar() != null) {
            return getSupportActionBar().getCustomView().getVisibility();
        } else {
            return -1;
        }
    }

    public void hideAll() {
        showActionBar(false);
    }

    protected void registerBroadcast() {
        IntentFilter notificationCastFilter = new IntentFilter();
        notificationCastFilter.addAction(getString(R.string.evt_new_announcement));
        notificationCastFilter.addAction(getString(R.string.evt_trustee_alarm));
        notificationCastFilter.addAction(getString(R.string.evt_taman_request));
        notificationCastFilter.addAction(getString(R.string.evt_taman_request_approval));
        notificationCastFilter.addAction(getString(R.string.evt_permission_change));
        notificationCastFilter.addAction(getString(R.string.evt_trustee_reply));
        notificationCastFilter.addAction(getString(R.string.evt_visitor));
        notificationCastFilter.addAction(getString(R.string.evt_feedback_reply));
        notificationCastFilter.addAction(getString(R.string.evt_suspend));
        notificationCastFilter.addAction(getString(R.string.evt_target_user_kick));
        notificationCastFilter.addAction(getString(R.string.evt_settings));
        notificationCastFilter.addAction(getString(R.string.evt_new_invoice));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, notificationCastFilter);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String action = intent.getAction();

            String notificationType = intent.getStringExtra("NotificationType");
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            String data = "";
            if (intent.hasExtra("data")) {
                data = intent.getStringExtra("data");
            }
            boolean playSound = intent.getBooleanExtra("playDialogSound", false);

            // To test if extras extracted correctly
            Log.println("receiver notificationType: " + notificationType);
            Log.println("receiver context: " + context);
            Log.println("receiver Got message: " + title);
            Log.println("receiver data: " + data);

            displayNotificationDialogBox(action, title, message, playSound, false);

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.action_done:
                try {
                    if (onMenuDoneCallable != null)
                        onMenuDoneCallable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                Log.d("Unhandled menu item", Integer.toString(item.getItemId()));
                return super.onOptionsItemSelected(item);
        }
    }

    void check() {
        LoginUser myAccountDetails = LoginUser.getCurrentUser();
        String countryCode = myAccountDetails.countryCode;
        String phoneNumber = myAccountDetails.contactNumber;

        Log.println("installationId: " + getApp().installationId);
        Log.println("getDigestHash, UTF-8: " + Util.StringUtils.getDigestHash(phoneNumber, getApp().installationId, "UTF-8"));
        Log.println("countryCode: " + countryCode);
        Log.println("contactNumber: " + phoneNumber);
    }

    public String getActionBarTitle() {
        if (getSupportActionBar() == null || getSupportActionBar().getTitle() == null) {
            return "";
        }
        return getSupportActionBar().getTitle().toString();
    }
    public void setActionBarTitle(String titleString) {
        if (getSupportActionBar() != null && titleString != null) {

            SpannableString spanString = new SpannableString(titleString);
            Typeface typeface = OpenSansView.OpenSans.OPENSANS_REGULAR.asTypeface(this);
            spanString.setSpan(new CustomTypefaceSpan(typeface), 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            getSupportActionBar().setTitle(spanString);
        }
    }

    public MixpanelAPI mixpanelAPI;

    //Version check
    private GenericAsyncTaskFactory.TaskSuccessCallable getGetCurrentVersionTaskSuccessCallable = new GenericAsyncTaskFactory.TaskSuccessCallable() {

        @Override
        public Object call(Object... params) throws Exception {

            String latestVersion = (String) params[0];

            if (!params[1].equals("")) {
                pegasusVPBaseUrl = (String) params[1];
                if(!pegasusVPBaseUrl .endsWith("/")){
                    pegasusVPBaseUrl = pegasusVPBaseUrl  + "/";
                }
            }

            getCurrentVersionUpdateContent(latestVersion);
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskFailureCallable getGetCurrentVersionTaskFailureCallable = new GenericAsyncTaskFactory.TaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            return super.call();
        }
    };

    private GenericAsyncTaskFactory.TaskPreTaskFailureCallable getGetCurrentVersionPreTaskFailureCallable = new GenericAsyncTaskFactory.TaskPreTaskFailureCallable() {
        @Override
        public Object call() throws Exception {
            getCurrentVersionPreTaskFailure();
            return super.call();
        }
    };

    public Boolean ignoreVersionCheck = false;

    public MyApplication getApp() {
        return ((MyApplication) getApplication());
    }

    boolean getUpdateRequired(String curr) {

        String cur = "1.0.2";
        Version current = new Version(cur);
        Version required = new Version(curr);
        requireUpdateFlag = required.compareTo(current) > 0;
        Log.d("Required: " + curr, "Current: " + cur);
        Log.d("Update Required ", Boolean.toString(requireUpdateFlag));

        return requireUpdateFlag;
    }

    public void showLoading(String title, String message) {
        if (loadingProgressTemp == null) {
            loadingProgressTemp = new LoadingProgress(this, title, message);
            loadingProgressTemp.start();
        }
    }

    public void cancelLoading() {
        if (loadingProgressTemp != null) {
            loadingProgressTemp.end();
            loadingProgressTemp = null;
        }
    }

    void cancelAllTasks() {

        for (int i = activeBaseAsyncTask.size() - 1; i >= 0; i--) {
            BaseAsyncTaskWithoutActivity task = activeBaseAsyncTask.get(i);
            task.endBlocking();
            task.cancel(true);
            Log.d("cancelAllTasks", "dequeued " + task.className);
            activeBaseAsyncTask.remove(task);
        }
        if (loadingProgress != null) {
            loadingProgress.end();
        }
    }

    Point getWindowSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size;
    }

    //show update dialog
    void showUpdateDialog(String curr, String next) {
        ProcessCompletedDialog dialog = new ProcessCompletedDialog(this, "MyTaman has a new version!\n", "Latest version: " + curr + "Latest version: " + next, false);

        dialog.setNeutralButton("Update now", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = getPackageName();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    //if you can't find Google Play then you can put below link
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dialog.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("onRequestPermissionsResult", Integer.toString(1));
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("Permissions", "Granted");
                    Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (restartIntent != null) {
                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(restartIntent);
                    } else {
                        Log.d("onRequestPermissionsResult", "Cannot restart app");
                    }

                } else {
                    finish();
                }
            }
        }
    }

    private void displayNotificationDialogBox(String action, String title, String message, final boolean playSound, final boolean backButtonWhenDone) {
        Log.println("receiver Got message: " + title);
        Log.println("intentAction " + action);
        if (action != null && action.equalsIgnoreCase(getString(R.string.evt_trustee_alarm))) {
            final boolean alreadyInApp = getIntent().getBooleanExtra("alreadyInApp", true);

            Log.println("alreadyInApp " + alreadyInApp);
            ProcessCompletedDialog d = new ProcessCompletedDialog(this, title, message, false);

            d.setImageTitle(getResources().getDrawable(R.drawable.sos));
            d.setNeutralButton("OK", new AbstractCustomDialogFragment.MyDialogOnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playSound) {
                        mp.pause();
                        mp.seekTo(0);
                    }

                    if(!alreadyInApp ){
                        finishAffinity();
                    }
                    else if(backButtonWhenDone){
                        Intent intent = new Intent(activity.get(), MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });

            Log.d(this.getClass().getSimpleName(), "Displaying dialog box from " + this.getClass().getSimpleName());
            d.start();
            if (playSound) {
                mp.start();
            }
        } else if (action != null && (action.equalsIgnoreCase(getString(R.string.evt_suspend)) || action.equalsIgnoreCase(getString(R.string.evt_target_user_kick)) || action.equalsIgnoreCase(getString(R.string.evt_settings)))) {
            Log.d("displayNotificationDialogBox", "Checking");
            LaunchFlow launchFlow = new LaunchFlow(this);
            launchFlow.check(true);
        }


    }

}
