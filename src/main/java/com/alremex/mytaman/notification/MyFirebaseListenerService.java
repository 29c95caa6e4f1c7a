/*
 * Receives Firebase push messages, counts each one by type, and turns it into either a direct
 * launch of the trustee alarm screen or a system notification plus an in-process broadcast.
 * onMessageReceived reads the data map, then createNotification asks
 * redirectingIntentFromnotification for a target activity, decorates it with
 * buildIntentFromNotification, posts it through a PendingIntent and calls sendLocalMessage. Some
 * types have side effects while their intent is resolved: SETTINGS rewrites the "User"
 * preferences, and FEEDBACK_REPLY blocks until a profile fetch stores the current user. The static
 * token helpers keep the last Firebase token in default shared preferences, and
 * resetNotificationToken forces a new token when it no longer matches.
 */
package com.alremex.mytaman.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.activity.PendingTamanApprovalActivity;
import com.alremex.mytaman.activity.RA_TabActivity;
import com.alremex.mytaman.activity.TrusteeAlarmActivity;
import com.alremex.mytaman.activity.WelcomeActivity;
import com.alremex.mytaman.jsonparser.FeedbackJSON;
import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.model.PushNotificationCounter;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.BaseAsyncTaskWithoutActivity;
import com.alremex.mytaman.util.asyncTask.UpdateGCMTokenTask;
import com.alremex.mytaman.util.asyncTask.User.GetUserProfileTaskFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase calls onMessageReceived on a background worker thread, which is what lets the
 * FEEDBACK_REPLY branch block on a monitor without freezing the UI.
 */
public class MyFirebaseListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseListenerService";

    /**
     * Monitor shared by the profile callback and the FEEDBACK_REPLY branch; the branch holds it
     * while starting the fetch, and wait() releases it so the callback can enter and call notify.
     */
    private final Object GetUserDataTaskLock = new Object();

    /**
     * Single callback handed to GetUserProfileTaskFactory.executeUserTask; it stores the inherited
     * user field as the current user and wakes the waiting message thread.
     */
    private GetUserProfileTaskFactory.UserDataRetrievedCallable[] callables = new GetUserProfileTaskFactory.UserDataRetrievedCallable[] {
            new GetUserProfileTaskFactory.UserDataRetrievedCallable() {
                @Override
                public Object call() {
                    // store the retrieved user and wake up the thread waiting for it
                    try {
                        // If the inherited call or storing the user throws, the exception is
                        // printed and notify is not reached.
                        super.call();
                        synchronized (GetUserDataTaskLock) {
                            LoginUser.storeAsCurrentUser(user);
                            // notify must run inside the synchronized block, otherwise
                            // Object.notify throws IllegalMonitorStateException; it wakes the one
                            // thread parked in the FEEDBACK_REPLY branch.
                            GetUserDataTaskLock.notify();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }
    };

    /**
     * Constant names are matched case-insensitively against the message "type" string by
     * notificationEqual and by valueOf after upper-casing, so renaming a constant stops matching
     * the incoming type text.
     */
    public enum NotificationType {
        ANNOUNCEMENT,
        ANNOUNCEMENT_REPLY,
        TRUSTEE_ALARM,
        TAMAN_ROLE_NEW,
        TAMAN_ROLE_UPDATE,
        TAMAN_APPROVAL,
        TAMAN_REQUEST,
        TAMAN_REQUEST_APPROVED,
        TAMAN_REQUEST_REJECTED,
        TRUSTEE_REQUEST,
        TRUSTEE_REPLY,
        VISITOR,
        VISITOR_CONFIRMATION,
        FEEDBACK_REPLY ,
        SUSPEND,
        TARGET_USER_KICK,
        INVOICE,
        SETTINGS,
        PHYSICAL_ALARM_ON,
        UNDEFINED,
        GUARD_ALARM_OFF,
        GUARD_ALARM_ON,
        ISSUE_REPORT_STATUS_UPDATE,
        CHAT,
        PEGASUS_WORK
    }

    // notification id
    private static final int MESSAGE_NOTIFICATION_ID = 435345;

    // toggle for trustee_alarm activity switch
    // true = onReceive -> startActivity trustee_alarm
    // false = others
    private static final boolean useTrusteeAlarmActivity = true;


    /**
     * Called by Firebase whenever a token is issued or refreshed, including after
     * resetNotificationToken deletes the instance id.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Saves the token locally first; it is uploaded only once the user has registered, otherwise
     * only the local copy changes.
     */
    public void sendRegistrationToServer(String token) {
        saveToken(this, token);
        Log.i(TAG, "GCM Registration Token: " + token);
        if (LoginUser.getHasPerformedRegistration()) {
            // The thread pool executor lets the upload run in parallel with other AsyncTasks
            // instead of queuing behind them on the serial default.
            new UpdateGCMTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The value written here is the one getToken_2 reads and checkAndResetNotificationToken
     * compares against.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.pref_key_SENT_TOKEN_TO_SERVER), token).apply();
    }

    /**
     * Returns "" when nothing was saved, so any non-null Firebase token differs from it and
     * triggers a reset.
     */
    public static String getToken_2(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(context.getString(R.string.pref_key_SENT_TOKEN_TO_SERVER), "");
    }

    /**
     * Resets the notification token when the current firebase token differs from the saved one.
     */
    public static void checkAndResetNotificationToken(Context context) {
        // getToken can return null while Firebase has no token yet; null is treated like an
        // unchanged token and nothing happens.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null || token.equals(getToken_2(context))) {
            // this is the normal token situation, do nothing
            return;
        }

        // the token differs from the one that we already sent, do a reset
        resetNotificationToken(context);
    }

    /**
     * Deleting the instance id does blocking network work, so it runs in doInBackground; an
     * IOException is printed and onPostExecute still runs.
     */
    public static void resetNotificationToken(Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The return value is discarded; the call only asks Firebase to create a fresh
                // token, which then reaches onNewToken and is saved and uploaded.
                FirebaseInstanceId.getInstance().getToken();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




    /**
     * Only the data map is read; title, body and type may be null, payload defaults to "" and
     * silent defaults to false when their keys are absent.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();

        Map<String, String> data = remoteMessage.getData();
        Log.println("data: " + data.toString());

        String title = data.get("title");
        String message = data.get("body");
        String type = data.get("type");
        String payload = "";
        boolean silent = false;

        if (data.containsKey("data")) {
            payload = data.get("data");
        }

        if (data.containsKey("silent")) {
            String silentStr = data.get("silent");
            // parseBoolean yields true only for "true" in any letter case; "1", "yes" or null all
            // give false.
            silent = Boolean.parseBoolean(silentStr);
        }

        // Log incoming data
        Log.println(this.getClass().getSimpleName() + " from: " + from);
        Log.println(this.getClass().getSimpleName() + " title: " + title);
        Log.println(this.getClass().getSimpleName() + " body: " + message);
        Log.println(this.getClass().getSimpleName() + " type: " + type);
        Log.println(this.getClass().getSimpleName() + " data: " + payload);
        Log.println(this.getClass().getSimpleName() + " silent: " + silent);

        try {
            // A null type throws NullPointerException at toUpperCase and an unknown name throws
            // IllegalArgumentException in valueOf; both are caught, so counting is skipped but
            // delivery continues. Example: "visitor" becomes "VISITOR" and maps to
            // NotificationType.VISITOR.
            createNewRecord(new PushNotification(title, message, NotificationType.valueOf(type.toUpperCase(Locale.ROOT)), payload, false));
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }


        // With useTrusteeAlarmActivity set to true, a trustee alarm always opens
        // TrusteeAlarmActivity directly and never goes through createNotification or its local
        // broadcast.
        if (notificationEqual(NotificationType.TRUSTEE_ALARM, type)) {
            if (useTrusteeAlarmActivity) {
                invokeTrusteeAlarm(title, message, type, payload);
            } else {
                createNotification(title, message, type, payload, silent);
            }
        } else {
            createNotification(title, message, type, payload, silent);
        }
    }

    /**
     * alreadyInApp is true when the application has a tracked current activity; the NEW_TASK flag
     * set by buildIntentFromNotification is what allows startActivity from this service context.
     */
    private void invokeTrusteeAlarm(String title, String message, String type, String data) {
        Intent intent = new Intent(this, TrusteeAlarmActivity.class);
        boolean alreadyInApp = MyApplication.currentActivity != null;
        intent = buildIntentFromNotification(intent, title, message, type, data, alreadyInApp);
        startActivity(intent);
    }

    /**
     * The payload must be a JSON object with a "user" object and a "settings" array; settings are
     * applied only when validateUser accepts the user, and a JSONException from missing keys is
     * printed with nothing applied.
     */
    private void changeSettings(String title, String message, String type, String data) {
        try {
            JSONObject jsonData = new JSONObject(data);

            Log.d("currentUser", LoginUser.getCurrentUser().fullContactNumber());
            if (validateUser(jsonData.getJSONObject("user"))){
                changeSettings(jsonData.getJSONArray("settings"));
            } else Log.d("changeSettings", "invalid user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The resolved intent is filled with extras, posted as a notification unless silent, then the
     * PEGASUS_WORK cleanup runs and a local broadcast is sent in every case; resolving the intent
     * may itself block or change settings.
     */
    private void createNotification(String title, String message, String type, String payload, boolean silent) {

        BaseActivity currentActivity = MyApplication.currentActivity;

        Log.d("isCommitteeMember", Boolean.toString(LoginUser.getCurrentUser().isCommitteeMember()));

        Intent intent = redirectingIntentFromnotification(title, message, type, payload);

        if(intent != null) {

            // Here alreadyInApp is recomputed from MyApplication.currentActivity instead of the
            // local copy read above.
            intent = buildIntentFromNotification(intent, title, message, type, payload, (MyApplication.currentActivity != null));

            if (notificationEqual(NotificationType.TRUSTEE_ALARM, type)) {

                startActivity(intent);
            }
            else {

                // A random request code in 0 to 999999998 keeps PendingIntents distinct, because
                // PendingIntent matching ignores extras and FLAG_UPDATE_CURRENT would otherwise
                // overwrite the extras of an earlier notification aimed at the same activity and
                // action.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(999999999), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // A null sound leaves the notification without a custom sound; the default
                // notification tone is used otherwise.
                Uri alarmSound = null;
                if (notificationEqual(NotificationType.TRUSTEE_ALARM, type)) {
                    if (currentActivity == null) {
                        alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }

                } else {
                    alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Creating a channel with an id that already exists does not change its
                // importance, so later edits to the importance below do not reach devices that
                // already hold this channel.
                String channelId = "Example Neighbourhood Notification";

                Notification.Builder builder = new Notification.Builder(getApplicationContext())
                        .setContentTitle(title)
                        .setContentText(message)
                        .setTicker("Example Neighbourhood Notification")
                        .setSound(alarmSound)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setAutoCancel(true);

                // Notification channels exist only from API 26; from that level a notification
                // without a valid channel is not shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, "MyTaman", NotificationManager.IMPORTANCE_HIGH);
                    builder.setChannelId(channelId);
                    notificationManager.createNotificationChannel(channel);
                }

                Notification myNotification = builder.build();

                // Assigning flags replaces every flag the builder set, so auto-cancel is added
                // again here alongside the lights flag.
                myNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                // The priority field governs only below API 26; from that level the channel
                // importance decides.
                myNotification.priority = Notification.PRIORITY_HIGH;

                // silent suppresses only the system notification; the intent is still built, the
                // PEGASUS_WORK handling still runs and the local broadcast is still sent.
                if (!silent) {
                    // A fixed id means each new notification replaces the previous one instead of
                    // stacking.
                    notificationManager.notify(MESSAGE_NOTIFICATION_ID, myNotification);
                }

                // The payload arrives as a JSON text that may itself be quoted and escaped.
                // Example: "{\"id\":\"12\"}" with surrounding quotes loses its first and last
                // characters, then every backslash is dropped, leaving {"id":"12"} for Gson to
                // read into a WorkOrder.
                if (notificationEqual(NotificationType.PEGASUS_WORK, type)) {

                    // trim the quotes
                    if (payload.startsWith("\"")) {
                        // Only the first character is checked, but both the first and the last
                        // characters are removed.
                        payload = payload.substring(1, payload.length() - 1);
                    }

                    // remove the slash
                    payload = payload.replace("\\", "");

                    // A payload that is not valid JSON makes the parser throw, ending this method
                    // before the cancel and the broadcast.
                    JsonElement jsonElement = new JsonParser().parse(payload);
                    WorkOrder workOrder = new Gson().fromJson(jsonElement, WorkOrder.class);

                    // The message text decides which notification is cancelled: the two creation
                    // phrases cancel id 999, any other message cancels the id equal to the work
                    // order id; a non-numeric id throws NumberFormatException, which is caught and
                    // printed.
                    if (message.contains("created a new Work Request") || message.contains("created a new VP Case")) {
                        notificationManager.cancel(999);
                    }
                    else {
                        try {
                            notificationManager.cancel(Integer.parseInt(workOrder.getId()));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // putExtra with a WorkOrder compiles only because WorkOrder is Serializable or
                    // Parcelable; receivers registered for "work_order_service_end" read it under
                    // the key "workOrder".
                    Intent workOrderIntent = new Intent("work_order_service_end");
                    workOrderIntent.putExtra("workOrder", workOrder);
                    LocalBroadcastManager.getInstance(MyApplication.getApplication()).sendBroadcast(workOrderIntent);
                }

            }

            // Runs for every resolved intent, silent or not, so in-app listeners still learn about
            // the message.
            sendLocalMessage(type, title, message, payload);
        }
    }

    /**
     * Broadcasts only inside this process through LocalBroadcastManager; types without a mapped
     * event get an empty action, which receivers filtering on a specific action do not match.
     */
    private void sendLocalMessage(String type, String title, String message, String data) {
        String action = intentString(type);

        Intent intent = new Intent(action);

        //put the values which are also in GCM data
        intent.putExtra("NotificationType", type);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("data", data);
        // Here playDialogSound is true when an activity is showing, the opposite of the rule
        // applied by buildIntentFromNotification.
        intent.putExtra("playDialogSound", MyApplication.hasCurrentActivity()); //should play if we are already inside the app itself
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * equalsIgnoreCase returns false for a null type, so a message without a type matches no
     * constant.
     */
    public static boolean notificationEqual(NotificationType notificationType, String type) {
        return notificationType.name().equalsIgnoreCase(type);
    }

    /**
     * Maps a type to its event action string from resources; the first matching test wins, so
     * TAMAN_ROLE_UPDATE resolves to the permission-change event. CHAT, UNDEFINED and both
     * GUARD_ALARM types fall through to "".
     */
    private static String intentString(String type) {
        Context context = MyApplication.getContext();
        if (notificationEqual(NotificationType.ANNOUNCEMENT, type))
            return context.getString(R.string.evt_new_announcement);
        else if (notificationEqual(NotificationType.ANNOUNCEMENT_REPLY, type))
            return context.getString(R.string.evt_new_announcement_reply);
        else if (notificationEqual(NotificationType.TRUSTEE_ALARM, type))
            return context.getString(R.string.evt_trustee_alarm);
        else if (notificationEqual(NotificationType.TAMAN_ROLE_NEW, type) || notificationEqual(NotificationType.TAMAN_ROLE_UPDATE, type))
            return context.getString(R.string.evt_permission_change);
        else if (notificationEqual(NotificationType.TAMAN_APPROVAL, type) || notificationEqual(NotificationType.TAMAN_ROLE_UPDATE, type))
            return context.getString(R.string.evt_taman_approval);
        else if (notificationEqual(NotificationType.TAMAN_REQUEST, type))
            return context.getString(R.string.evt_taman_request);
        else if (notificationEqual(NotificationType.TAMAN_REQUEST_APPROVED, type))
            return context.getString(R.string.evt_taman_request_approval);
        else if (notificationEqual(NotificationType.TAMAN_REQUEST_REJECTED, type))
            return context.getString(R.string.evt_taman_request_rejection);
        else if (notificationEqual(NotificationType.TRUSTEE_REQUEST, type))
            return context.getString(R.string.evt_trustee_request);
        else if (notificationEqual(NotificationType.TRUSTEE_REPLY, type))
            return context.getString(R.string.evt_trustee_reply);
        else if (notificationEqual(NotificationType.VISITOR, type))
            return context.getString(R.string.evt_visitor);
        else if (notificationEqual(NotificationType.VISITOR_CONFIRMATION, type))
            return context.getString(R.string.evt_visitor_confirmation);
        else if (notificationEqual(NotificationType.FEEDBACK_REPLY, type))
            return context.getString(R.string.evt_feedback_reply);
        else if (notificationEqual(NotificationType.SUSPEND, type))
            return context.getString(R.string.evt_suspend);
        else if (notificationEqual(NotificationType.TARGET_USER_KICK, type))
            return context.getString(R.string.evt_target_user_kick);
        else if (notificationEqual(NotificationType.INVOICE, type))
            return context.getString(R.string.evt_new_invoice);
        else if (notificationEqual(NotificationType.SETTINGS, type))
            return context.getString(R.string.evt_settings);
        else if (notificationEqual(NotificationType.PHYSICAL_ALARM_ON, type))
            return context.getString(R.string.evt_physical_alarm_on);
        else if (notificationEqual(NotificationType.ISSUE_REPORT_STATUS_UPDATE, type))
            return context.getString(R.string.evt_issue_report_status_update);
        else if (notificationEqual(NotificationType.PEGASUS_WORK, type))
            return context.getString(R.string.evt_pegasus_common_defects_status_update);
        return "";
    }

    /**
     * Mutates and returns the same intent; setFlags replaces any flags already on it, SINGLE_TOP
     * hands a repeat launch to an existing top instance, and NEW_TASK is required when launching
     * from a service.
     */
    public static Intent buildIntentFromNotification(Intent intent, String title, String message, String type, String data, boolean alreadyInApp) {
        String action = intentString(type);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", action);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        // Must read the component set by the Intent constructor; a bare Intent() has none, so its
        // dialog-sound extra is false.
        intent.putExtra("playDialogSound", playDialogSound(intent)); //playDialogSound if we are not already inside the app
        intent.putExtra("alreadyInApp", alreadyInApp);

        return intent;
    }

    // whether the dialog sound should be played for an intent targeting an activity
    private static boolean playDialogSound(Intent intent) {
        if (intent.getComponent() != null) {
            String actionClassName = intent.getComponent().getClassName();
            if (TrusteeAlarmActivity.class.getName().equalsIgnoreCase(actionClassName)) {
                // if it's trustee alarm activity, we must always play dialog sound
                // even if we are already inside the app
                return true;
            }
            return MyApplication.currentActivity == null;
        }
        return false;
    }

    /**
     * A current user with both country code and contact number empty accepts any sender; otherwise
     * both fields must match exactly, and a missing key throws JSONException to the caller.
     */
    private boolean validateUser(JSONObject jsonUser) throws JSONException {
        LoginUser currentUser = LoginUser.getCurrentUser();

        if (currentUser.countryCode.equals("") && currentUser.contactNumber.equals(""))
            return true;

        return jsonUser.getString("country_code").equals(currentUser.countryCode) && jsonUser.getString("contact_number").equals(currentUser.contactNumber);
    }

    /**
     * Each array entry has "key", "value" and "type"; for example
     * {"key":"x","value":"5","type":"int"} stores int 5 under "x" and type "remove" deletes "x".
     * An unknown type is ignored.
     */
    private void changeSettings(JSONArray settings) throws JSONException {
        SharedPreferences settingsUser = getSharedPreferences("User", MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsUser.edit();

        for (int i = 0; i < settings.length(); i++) {
            JSONObject jsonChange = settings.getJSONObject(i);
            Log.println("changeSettings " + jsonChange);
            String key = jsonChange.getString("key");
            String value = jsonChange.getString("value");
            String valueType = jsonChange.getString("type");

            if (valueType.equalsIgnoreCase("int")) {
                int newValue = Integer.parseInt(value);
                editor.putInt(key, newValue);
            } else if (valueType.equalsIgnoreCase("boolean")) {
                boolean newValue = Boolean.parseBoolean(value);
                editor.putBoolean(key, newValue);
            } else if (valueType.equalsIgnoreCase("string")) {
                editor.putString(key, value);
            } else if (valueType.equalsIgnoreCase("remove")) {
                editor.remove(key);
            }
        }
        // One apply commits all edits together; apply updates the in-memory map at once, so getAll
        // below already sees the changes even before the disk write.
        editor.apply();

        Map<String, ?> all = settingsUser.getAll();
        for (String entry: all.keySet()) {
            Log.d(entry, all.get(entry).toString());
        }
    }

    /**
     * Increments the per-type counter; the IllegalArgumentException catch covers a type that
     * valueOf cannot resolve.
     */
    void createNewRecord(PushNotification notification) {
        final String TAG = notification.type + ", " + notification.message;
        Log.d("Create new record", TAG);
        try {
            PushNotificationCounter.incrementCount(NotificationType.valueOf(notification.type.toString()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the activity a notification opens for each type; SETTINGS, PHYSICAL_ALARM_ON and
     * unmatched types get a bare Intent with no target class.
     */
    Intent redirectingIntentFromnotification(String title, String message, String type, String data) {
        Intent intent;
        if (notificationEqual(NotificationType.TRUSTEE_ALARM, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.TAMAN_ROLE_NEW, type) || notificationEqual(NotificationType.TAMAN_ROLE_UPDATE, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.TAMAN_APPROVAL, type)) {
            intent = new Intent(this, PendingTamanApprovalActivity.class);
        } else if (notificationEqual(NotificationType.TAMAN_REQUEST, type)) {
            intent = new Intent(this, RA_TabActivity.class);
        } else if (notificationEqual(NotificationType.TAMAN_REQUEST_APPROVED, type)) {
            intent = new Intent(this, PendingTamanApprovalActivity.class);
        }else if(notificationEqual(NotificationType.TAMAN_REQUEST_REJECTED, type)){
            intent = new Intent(this, PendingTamanApprovalActivity.class);
        }else if (notificationEqual(NotificationType.TRUSTEE_REQUEST, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.TRUSTEE_REPLY, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.ANNOUNCEMENT, type)) {
            // Announcements reopen whatever activity class is showing, falling back to
            // MainTabActivity.
            Class<? extends BaseActivity> newActivityClass = currentActivityClassOrNew(MainTabActivity.class);
            intent = new Intent(this, newActivityClass);
        } else if (notificationEqual(NotificationType.ANNOUNCEMENT_REPLY, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.VISITOR, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.VISITOR_CONFIRMATION, type)) {

            // Same rule as currentActivityClassOrNew, written inline.
            Class<? extends BaseActivity> newActivityClass = MyApplication.currentActivity == null ?
                    MainTabActivity.class : MyApplication.currentActivity.getClass();

            intent = new Intent(this, newActivityClass);
        } else if (notificationEqual(NotificationType.FEEDBACK_REPLY, type)) {
            // The lock is taken before the fetch starts so the callback's notify cannot run before
            // this thread reaches wait; the message thread then stays blocked until the profile
            // has been stored.
            synchronized (GetUserDataTaskLock) {
                List<GetUserProfileTaskFactory.UserDataRetrievedCallable> callbacks = Arrays.asList(callables);
                GetUserProfileTaskFactory.executeUserTask(null,
                        new ArrayList<>(callbacks),
                        null,
                        BaseAsyncTaskWithoutActivity.NetworkConnectionErrorMessageMode.NONE
                );
                try {
                    GetUserDataTaskLock.wait(); // release the lock until user stuff is finished retrieve
                    Feedback feedback = null;
                    JSONObject jsonObject = new JSONObject(data);
                    // Feedback fields are read from the "feedback_api_relevant_fields" object
                    // inside the payload; a missing key lands in the JSONException handler.
                    feedback = FeedbackJSON.parseFeedback(jsonObject.getJSONObject("feedback_api_relevant_fields"));
                    if (LoginUser.getCurrentUser().isCommitteeMember() && feedback != null && !LoginUser.getCurrentUser().id.equals(feedback.tamanUser.id)) {
                        intent = new Intent(this, MainTabActivity.class);
                    } else {
                        intent = new Intent(this, MainTabActivity.class);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after success and after either caught exception, so
                    // the intent is always assigned here and replaces the one chosen in the try
                    // block.
                    if (LoginUser.getCurrentUser().isCommitteeMember()) {
                        intent = new Intent(this, MainTabActivity.class);
                    } else {
                        intent = new Intent(this, MainTabActivity.class);
                    }
                }
            }
        } else if (notificationEqual(NotificationType.SUSPEND, type)) {
            // Suspended and kicked users are both sent to WelcomeActivity.
            intent = new Intent(this, WelcomeActivity.class);
        } else if (notificationEqual(NotificationType.TARGET_USER_KICK, type)) {
            intent = new Intent(this, WelcomeActivity.class);
        } else if (notificationEqual(NotificationType.INVOICE, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.SETTINGS, type)) {
            // The settings change happens while the intent is resolved, before any notification is
            // posted, and runs even for silent messages.
            changeSettings(title, message, type, data);
            intent = new Intent();
        } else if (notificationEqual(NotificationType.PHYSICAL_ALARM_ON, type)) {
            intent = new Intent();
        } else if (notificationEqual(NotificationType.ISSUE_REPORT_STATUS_UPDATE, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else if (notificationEqual(NotificationType.PEGASUS_WORK, type)) {
            intent = new Intent(this, MainTabActivity.class);
        } else {
            intent = new Intent();
        }

        return intent;
    }

    /**
     * Returns the class of the activity currently showing, or the given class when none is
     * tracked.
     */
    Class<? extends BaseActivity> currentActivityClassOrNew(Class<? extends BaseActivity> newActivityClass) {
        return MyApplication.currentActivity != null ? MyApplication.currentActivity.getClass() : newActivityClass;
    }
}
